// Stand-in for the obfuscated asmack (Smack 3) MessageTypeFilter, handing on to Smack 4.4.8.
package d.b.a.b;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class a_2 implements d_2 {
	private final Message.Type type;

	public a_2(d.b.a.c.j type) {
		this.type = Message.Type.valueOf(type.name());
	}

	@Override
	public boolean accept(Stanza stanza) {
		return stanza instanceof Message && ((Message) stanza).getType() == type;
	}
}
