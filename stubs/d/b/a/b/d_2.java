// Stand-in for the obfuscated asmack (Smack 3) PacketFilter, handing on to Smack 4.4.8 (StanzaFilter).
package d.b.a.b;

import org.jivesoftware.smack.filter.StanzaFilter;

public interface d_2 extends StanzaFilter {
}
