// Stand-in for the obfuscated asmack (Smack 3) Presence, handing on to Smack 4.4.8.
package d.b.a.c;

import org.jivesoftware.smack.packet.Presence;

public class m extends k {
	final Presence presence;

	public m(o type) {
		this(new Presence(Presence.Type.valueOf(type.name())));
	}

	public m(Presence presence) {
		super(presence);
		this.presence = presence;
	}

	/** Sets the status text. */
	public void a(String status) {
		presence.setStatus(status);
	}

	public void a(int priority) {
		presence.setPriority(priority);
	}

	public void a(n mode) {
		presence.setMode(Presence.Mode.valueOf(mode.name()));
	}

	public o b() {
		return o.valueOf(presence.getType().name());
	}

	/** The status text, or null. */
	public String c() {
		return presence.getStatus();
	}

	public n e() {
		return n.valueOf(presence.getMode().name());
	}
}
