// Stand-in for the obfuscated asmack (Smack 3) Message, handing on to Smack 4.4.8.
package d.b.a.c;

import org.jivesoftware.smack.packet.Message;

public class f extends k {
	final Message message;

	public f(String to, j type) {
		this(new Message(jid(to), Message.Type.valueOf(type.name())));
	}

	public f(Message message) {
		super(message);
		this.message = message;
	}

	public void c(String body) {
		message.setBody(body);
	}

	/** The body, or null. */
	public String c() {
		return message.getBody();
	}

	public j a() {
		return j.valueOf(message.getType().name());
	}
}
