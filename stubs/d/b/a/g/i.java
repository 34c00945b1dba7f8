// Stand-in for the obfuscated asmack (Smack 3) StringUtils, handing on to Smack 4.4.8 (jxmpp).
package d.b.a.g;

import org.jxmpp.util.XmppStringUtils;

public class i {

	/** The JID without its resource. */
	public static String d(String jid) {
		return jid != null ? XmppStringUtils.parseBareJid(jid) : null;
	}
}
