// Stand-in for the obfuscated asmack (Smack 3) RosterEntry, handing on to Smack 4.4.8.
package d.b.a;

import org.jivesoftware.smack.roster.RosterEntry;

public class aa {
	final RosterEntry entry;

	aa(RosterEntry entry) {
		this.entry = entry;
	}

	/** The bare JID of the entry. */
	public String a() {
		return entry.getJid().toString();
	}

	/** The name given to the entry, or null. */
	public String b() {
		return entry.getName();
	}
}
