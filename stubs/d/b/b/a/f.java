// Stand-in for the obfuscated asmack (Smack 3) smackx VCard, handing on to Smack 4.4.8 (VCardManager).
package d.b.b.a;

import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.util.XmppStringUtils;

import d.b.a.ah;
import d.b.a.ai;

public class f {
	private String jid;
	private VCard vCard;

	/** Loads the vCard of the user from the server. */
	public void a(ah connection, String user) throws ai {
		try {
			String bareJid = XmppStringUtils.parseBareJid(user);
			vCard = VCardManager.getInstanceFor(connection.y()).loadVCard(JidCreate.entityBareFrom(bareJid));
			jid = vCard.getFrom() != null ? vCard.getFrom().asBareJid().toString() : bareJid;
		} catch (Exception e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			throw new ai(e);
		}
	}

	/** The bare JID the vCard belongs to. */
	public String b() {
		return jid;
	}

	/** The avatar image, or null. */
	public byte[] c() {
		return vCard != null ? vCard.getAvatar() : null;
	}

	/** The SHA-1 hash of the avatar image (hex), or null. */
	public String d() {
		return vCard != null ? vCard.getAvatarHash() : null;
	}
}
