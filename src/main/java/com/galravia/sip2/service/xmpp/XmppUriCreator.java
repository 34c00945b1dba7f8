/*
 * Parcelable creator for XmppUri. The raw-typed interface methods forward to typed helpers that
 * use the protected Parcel constructor and allocate XmppUri arrays.
 */
package com.galravia.sip2.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

final class XmppUriCreator implements Parcelable.Creator {
	public XmppUri createUri(Parcel in) {
		return new XmppUri(in);
	}

	public XmppUri[] createArray(int size) {
		return new XmppUri[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createUri(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
}
