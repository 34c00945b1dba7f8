// Stand-in for the obfuscated asmack (Smack 3) ProviderManager, handing on to Smack 4.4.8.
package d.b.a.d;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smack.xml.XmlPullParser;

import java.io.IOException;

public class c_2 {
	private static final c_2 INSTANCE = new c_2();

	public static c_2 a() {
		return INSTANCE;
	}

	/** Registers the provider for this element name and namespace with Smack. */
	public void b(String elementName, String namespace, Object provider) {
		ProviderManager.addExtensionProvider(elementName, namespace,
				new ProviderAdapter(elementName, namespace, (b) provider));
	}

	/** What a registered provider read from a received stanza. */
	public static class ParsedExtension implements ExtensionElement {
		final String elementName;
		final String namespace;
		public final d.b.a.c.l extension;

		ParsedExtension(String elementName, String namespace, d.b.a.c.l extension) {
			this.elementName = elementName;
			this.namespace = namespace;
			this.extension = extension;
		}

		@Override
		public String getElementName() {
			return elementName;
		}

		@Override
		public String getNamespace() {
			return namespace;
		}

		@Override
		public CharSequence toXML(XmlEnvironment enclosingNamespace) {
			return new XmlStringBuilder(this, enclosingNamespace).closeEmptyElement();
		}
	}

	static class ProviderAdapter extends ExtensionElementProvider<ParsedExtension> {
		final String elementName;
		final String namespace;
		final b provider;

		ProviderAdapter(String elementName, String namespace, b provider) {
			this.elementName = elementName;
			this.namespace = namespace;
			this.provider = provider;
		}

		@Override
		public ParsedExtension parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment)
				throws IOException, SmackParsingException {
			try {
				return new ParsedExtension(elementName, namespace, provider.a(parser));
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
	}
}
