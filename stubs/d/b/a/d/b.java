// Stand-in for the obfuscated asmack (Smack 3) PacketExtensionProvider, handing on to Smack 4.4.8.
package d.b.a.d;

import org.jivesoftware.smack.xml.XmlPullParser;

public interface b {
	/** Reads the extension at the parser's start tag up to and including its end tag. */
	d.b.a.c.l a(XmlPullParser parser) throws Exception;
}
