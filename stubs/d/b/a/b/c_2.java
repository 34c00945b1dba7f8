// Stand-in for the obfuscated asmack (Smack 3) PacketExtensionFilter, handing on to Smack 4.4.8.
package d.b.a.b;

import org.jivesoftware.smack.filter.StanzaExtensionFilter;

public class c_2 extends StanzaExtensionFilter implements d_2 {

	public c_2(String elementName, String namespace) {
		super(elementName, namespace);
	}
}
