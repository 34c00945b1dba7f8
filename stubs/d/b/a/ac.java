// Stand-in for the obfuscated asmack (Smack 3) RosterListener, handing on to Smack 4.4.8.
package d.b.a;

import java.util.Collection;

public interface ac {
	/** Entries added (bare JIDs). */
	void a(Collection addresses);

	/** Entries deleted (bare JIDs). */
	void b(Collection addresses);

	/** Entries updated (bare JIDs). */
	void c(Collection addresses);

	/** Presence of a roster contact changed. */
	void a(d.b.a.c.m presence);
}
