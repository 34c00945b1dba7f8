package com.galravia.sip2.service.xmpp.asmack;

import org.jivesoftware.smack.xml.XmlPullParser;

/**
 * Reads <code>&lt;x xmlns='vcard-temp:x:update'&gt;&lt;photo&gt;hash&lt;/photo&gt;&lt;/x&gt;</code>.
 */
class VCardUpdateProvider implements d.b.a.d.b {

	@Override
	public d.b.a.c.l a(XmlPullParser parser) throws Exception {
		int depth = parser.getDepth();
		String hash = null;

		while (true) {
			XmlPullParser.Event event = parser.next();
			if (event == XmlPullParser.Event.START_ELEMENT && "photo".equals(parser.getName())) {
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
