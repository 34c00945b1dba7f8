// Stand-in for the obfuscated asmack (Smack 3) PacketTypeFilter, handing on to Smack 4.4.8.
package d.b.a.b;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;

public class f implements d_2 {
	private final Class type;

	/** Accepts the packets of one class: d.b.a.c.m (presence) or d.b.a.c.f (message). */
	public f(Class packetType) {
		type = packetType == d.b.a.c.m.class ? Presence.class
				: packetType == d.b.a.c.f.class ? Message.class : Stanza.class;
	}

	@Override
	public boolean accept(Stanza stanza) {
		return type.isInstance(stanza);
	}
}
