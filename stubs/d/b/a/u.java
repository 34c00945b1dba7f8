// Stand-in for the obfuscated asmack (Smack 3) Roster, handing on to Smack 4.4.8.
package d.b.a;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class u {
	final Roster roster;

	u(Roster roster) {
		this.roster = roster;
	}

	public void a(ac listener) {
		roster.addRosterListener(new RosterListenerAdapter(listener));
	}

	/** All entries; waits for the roster that the server sends after login. */
	public Collection c() {
		if (!roster.isLoaded()) {
			try {
				roster.reloadAndWait();
			} catch (Exception e) {
				// the entries known so far
			}
		}
		List entries = new ArrayList();
		for (RosterEntry entry : roster.getEntries()) {
			entries.add(new aa(entry));
		}
		return entries;
	}

	public aa b(String user) {
		RosterEntry entry = roster.getEntry(bare(user));
		return entry != null ? new aa(entry) : null;
	}

	/** The presence of the user's best resource. */
	public d.b.a.c.m e(String user) {
		return new d.b.a.c.m(roster.getPresence(bare(user)));
	}

	/** Adds the user to the roster and asks for a subscription to his presence. */
	public void a(String user, String name, String[] groups) throws ai {
		try {
			roster.createItemAndRequestSubscription(bare(user), name, groups);
		} catch (Exception e) {
			throw ah.wrap(e);
		}
	}

	public void a(aa entry) throws ai {
		try {
			roster.removeEntry(entry.entry);
		} catch (Exception e) {
			throw ah.wrap(e);
		}
	}

	private static BareJid bare(String user) {
		try {
			return JidCreate.bareFrom(user);
		} catch (XmppStringprepException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static Collection toStrings(Collection jids) {
		List result = new ArrayList(jids.size());
		for (Object jid : jids) {
			result.add(((Jid) jid).asBareJid().toString());
		}
		return result;
	}

	static class RosterListenerAdapter implements RosterListener {
		final ac listener;

		RosterListenerAdapter(ac listener) {
			this.listener = listener;
		}

		@Override
		public void entriesAdded(Collection<Jid> addresses) {
			listener.a(toStrings(addresses));
		}

		@Override
		public void entriesUpdated(Collection<Jid> addresses) {
			listener.c(toStrings(addresses));
		}

		@Override
		public void entriesDeleted(Collection<Jid> addresses) {
			listener.b(toStrings(addresses));
		}

		@Override
		public void presenceChanged(Presence presence) {
			listener.a(new d.b.a.c.m(presence));
		}
	}
}
