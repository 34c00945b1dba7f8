/*
 * Parcelable.Creator for XmppContact. The raw-typed interface methods forward to typed helpers
 * that call the Parcel constructor and allocate arrays.
 */
package com.galravia.sip2.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

final class XmppContactCreator implements Parcelable.Creator {
	public XmppContact createContact(Parcel in) {
		return new XmppContact(in);
	}

	public XmppContact[] createArray(int size) {
		return new XmppContact[size];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return createContact(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
}
