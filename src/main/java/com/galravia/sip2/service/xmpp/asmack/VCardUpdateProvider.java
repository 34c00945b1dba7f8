package com.galravia.sip2.service.xmpp.asmack;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

import java.io.IOException;

/**
 * Reads <code>&lt;x xmlns='vcard-temp:x:update'&gt;&lt;photo&gt;hash&lt;/photo&gt;&lt;/x&gt;</code>.
 */
class VCardUpdateProvider extends ExtensionElementProvider<VCardUpdateExtension> {

	@Override
	public VCardUpdateExtension parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment)
			throws XmlPullParserException, IOException {
		// The depth of the x start tag; only its own end tag stops the loop, not those of nested
		// elements.
		int depth = parser.getDepth();
		String hash = null;

		while (true) {
			XmlPullParser.Event event = parser.next();
			if (event == XmlPullParser.Event.START_ELEMENT && "photo".equals(parser.getName())) {
				// nextText also consumes the photo end tag. With several photo elements the last
				// one wins, and with none the hash stays null.
				hash = parser.nextText();
			} else if (event == XmlPullParser.Event.END_ELEMENT && parser.getDepth() == depth) {
				break;
			} else if (event == XmlPullParser.Event.END_DOCUMENT) {
				break;
			}
		}
		return new VCardUpdateExtension(hash);
	}
}
