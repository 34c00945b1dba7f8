/*
 * XMPP form of the library Uri. The scheme is fixed to "xmpp", and the JID is the base-class
 * address, with no fields of its own.
 */
package com.galravia.sip2.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvatra.util.Uri;

public class XmppUri extends Uri {
	public static final Parcelable.Creator CREATOR = new XmppUriCreator();

	protected XmppUri() {
	}
	
	protected XmppUri(Parcel in) {
		super(in);
	}

	public XmppUri(String username, String host) {
		this(username, host, null);
	}

	public XmppUri(String username, String host, String resource) {
		super(username, host, resource, "");
	}

	/**
	 * Asks Uri.createInstance for an XmppUri and falls back to the protected no-arg constructor
	 * when that returns null; parse then fills it in.
	 */
	private static XmppUri newEmptyInstance() {
		XmppUri self = (XmppUri) Uri.createInstance(XmppUri.class);
		return (self == null ? new XmppUri() : self);
	}
	
	@Override
	public String getScheme() {
		return "xmpp";
	}
	
	/**
	 * Returns null for null input instead of parsing.
	 */
	public static XmppUri parse(String value) {
		return (value == null ? null : (XmppUri) Uri.parse(value, newEmptyInstance()));
	}

	public String toJid() {
		return getAddress();
	}

	/**
	 * Both toJid and getBareJid return getAddress, so they always give the same string.
	 */
	public String getBareJid() {
		return getAddress();
	}

	@Override
	public int describeContents() {
		return super.describeContents();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
	}

}
