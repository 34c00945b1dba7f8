/*
 * Parcelable contact identified only by its XmppUri; id, name and group never affect equals or
 * hashCode. The constructors chain down to the four-argument one, with id -1, name null and group
 * "" as defaults. Parcel order is id, URI, name, group.
 */
package com.galravia.sip2.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

public class XmppContact implements Parcelable, Cloneable {
	private long			id;
	private XmppUri 		uri;
	private String 			name;
	private String 			group;
	
	/**
	 * Raw-typed creator that Android calls to rebuild contacts through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new XmppContactCreator();
	
	public XmppContact(XmppUri uri) {
		this(uri, null);
	}

	public XmppContact(XmppUri uri, String name) {
		this(-1, uri, name);
	}
	
	public XmppContact(long id, XmppUri uri, String name) {
		this(id, uri, name, "");
	}
	
	public XmppContact(long id, XmppUri uri, String name, String group) {
		// A null URI is rejected because equals, hashCode and writeToParcel all dereference it.
		if (uri == null)
			throw new NullPointerException();
		this.id = id;
		this.uri = uri;
		this.name = name;
		this.group = group;
	}

	/**
	 * Must read in the same order that writeToParcel writes. XmppUri consumes its own share of the
	 * parcel in between.
	 */
	public XmppContact(Parcel parcel) {
		id		= parcel.readLong();
		uri		= new XmppUri(parcel);
		name 	= parcel.readString();
		group	= parcel.readString();
	}

	public XmppUri getUri() {
		return uri;
	}
	
	public String getName() {
		return name;
	}
	
	public String getGroup() {
		return group;
	}

	public String getStatusMessage() {
		return group;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			if (o instanceof XmppContact) {
				if (o == this) {
					result = true;
				} else {
					XmppContact c = (XmppContact)o;
					result = uri.equals(c.uri);
				}
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		return uri.hashCode();
	}

	@Override
	public String toString() {
		return String.format("jid: %s name: %s", uri, name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		uri.writeToParcel(out, flags);
		out.writeString(name);
		out.writeString(group);
	}
}
