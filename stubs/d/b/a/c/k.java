// Stand-in for the obfuscated asmack (Smack 3) Packet, handing on to Smack 4.4.8 (Stanza).
package d.b.a.c;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public class k {
	final Stanza stanza;

	k(Stanza stanza) {
		this.stanza = stanza;
	}

	/** Wraps a received Smack stanza as a presence, a message or a plain packet. */
	public static k wrap(Stanza stanza) {
		if (stanza instanceof Presence) {
			return new m((Presence) stanza);
		}
		if (stanza instanceof Message) {
			return new f((Message) stanza);
		}
		return new k(stanza);
	}

	/** The Smack stanza behind this packet. */
	public Stanza y() {
		return stanza;
	}

	/** The sender's JID, or null. */
	public String j() {
		Jid from = stanza.getFrom();
		return from != null ? from.toString() : null;
	}

	public void h(String to) {
		stanza.setTo(jid(to));
	}

	public void i(String from) {
		stanza.setFrom(jid(from));
	}

	/** The extension with this element name and namespace, read by its registered provider; or null. */
	public l c(String elementName, String namespace) {
		ExtensionElement extension = stanza.getExtensionElement(elementName, namespace);
		return extension instanceof d.b.a.d.c_2.ParsedExtension
				? ((d.b.a.d.c_2.ParsedExtension) extension).extension : null;
	}

	static Jid jid(String value) {
		try {
			return value != null ? JidCreate.from(value) : null;
		} catch (XmppStringprepException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String toString() {
		return stanza.toString();
	}
}
