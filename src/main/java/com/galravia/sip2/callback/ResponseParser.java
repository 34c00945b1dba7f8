/*
 * SAX handler that fills one CallbackResponse from the reply. It copies the character data inside
 * the code, text, account_state and guid elements into the matching fields. A flag set on an
 * element's start and cleared on its end decides which field each chunk of characters goes to.
 */
package com.galravia.sip2.callback;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ResponseParser extends DefaultHandler {
	private boolean inCode;
	private boolean inAccountState;
	private boolean inGuid;
	private boolean inText;
	private CallbackResponse response;

	@Override
	public void startDocument() {
		response = new CallbackResponse();
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void startElement(String nsURI, String strippedName, String tagName,
							 Attributes attributes) {
		if (strippedName.equals("code")) {
			inCode = true;
		} else if (strippedName.equals("text")) {
			inText = true;
		} else if (strippedName.equals("account_state")) {
			inAccountState = true;
		} else if (strippedName.equals("guid")) {
			inGuid = true;
		}
	}

	@Override
	public void endElement(String nsURI, String strippedName, String tagName) {
		if (strippedName.equals("code")) {
			inCode = false;
		} else if (strippedName.equals("text")) {
			inText = false;
		} else if (strippedName.equals("account_state")) {
			inAccountState = false;
		} else if (strippedName.equals("guid")) {
			inGuid = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (inCode) {
			// parseInt throws on non-numeric text; CallbackClient catches the exception and keeps
			// whatever was parsed before it.
			response.code = Integer.parseInt(new String(ch, start, length));
		} else if (inText) {
			response.text = new String(ch, start, length);
		} else if (inGuid) {
			response.guid = new String(ch, start, length);
		} else if (inAccountState) {
			response.accountState = new String(ch, start, length);
		}
	}

	public CallbackResponse getResult() {
		// A missing or zero code, or a parse that never began, yields null, which callers treat as
		// a failed request.
		return response != null && response.code != 0 ? response : null;
	}
}
