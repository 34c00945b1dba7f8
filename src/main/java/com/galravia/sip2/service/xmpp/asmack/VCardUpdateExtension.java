package com.galravia.sip2.service.xmpp.asmack;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * The <code>vcard-temp:x:update</code> element of a presence: the hash of the sender's avatar.
 */
class VCardUpdateExtension implements ExtensionElement {
	private final String hash;

	VCardUpdateExtension(String hash) {
		this.hash = hash;
	}

	public String getHash() {
		return hash;
	}

	@Override
	public String getElementName() {
		return "x";
	}

	@Override
	public String getNamespace() {
		return "vcard-temp:x:update";
	}

	@Override
	public CharSequence toXML(XmlEnvironment enclosingNamespace) {
		// optElement writes photo only for a non-null hash, so a null hash gives an empty x
		// element.
		XmlStringBuilder xml = new XmlStringBuilder(this, enclosingNamespace).rightAngleBracket();
		xml.optElement("photo", hash);
		return xml.closeElement(this);
	}
}
