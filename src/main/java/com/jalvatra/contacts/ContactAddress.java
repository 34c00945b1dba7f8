package com.jalvatra.contacts;

import com.galravia.sip2.service.xmpp.XmppUri;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Uri;

/**
 * A contact address.
 * <tt>ContactAddress</tt> holds contact address data with addres connection
 * type. <tt>ContactAddress</tt> are held by <tt>Contact</tt> entities.
 * 
 */
public class ContactAddress
{
	// Contact address
	Uri uri;

	// Number type
	int type;
	
	/**
	 * Creates new contact address object with specified <tt>value</tt> and
	 * number <tt>type</tt>.
	 * 
	 * @param value
	 *            the address value (normally a sip uri)
	 * @param type
	 *            the address connection type
	 */
	ContactAddress(String value, int type)
	{
		// The value is parsed according to type: 5 uses XmppUri, and every other type uses SipUri.
		this(createUri(value, type), type);
	}

	/**
	 * Creates new contact address with connection <tt>type</tt> and given
	 * <tt>uri</tt> address.
	 * 
	 * @param uri
	 *            the contact address
	 * @param type
	 *            the connection type
	 */
	public ContactAddress(Uri uri, int type)
	{
		this.uri = uri;
		this.type = type;
	}

	/**
	 * Gets contact address connection <tt>type</tt>.
	 * 
	 * @return the contact address connection <tt>type</tt>
	 */
	public int getType()
	{
		return this.type;
	}

	/**
	 * Gets contact address as uri.
	 * 
	 * @return the {@link Uri} object
	 */
	public Uri getUri()
	{
		return this.uri;
	}

	/**
	 * Creates new contact address uri object (like {@link SipUri}) using proper
	 * uri constructor for the specified <tt>value</tt> and connection
	 * <tt>type</tt>.
	 * 
	 * @param value
	 *            the uri value (eg sip address)
	 * @param type
	 *            the connection type
	 * @return the constructed {@link Uri} correponding to <tt>value</tt> and
	 *         connection <tt>type</tt>
	 */
	private static final Uri createUri(String value, int type)
	{
		switch (type)
		{
			case 1:
				// String concatenation turns a null value into the text "null" rather than passing
				// null to parse.
				return SipUri.parse("" + value);
			case 5:
				return XmppUri.parse(value);
			default:
				return SipUri.parse("" + value);
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o)
	{
		if(!(o instanceof ContactAddress))
		{
			return false;
		}
		
		// A null argument has already failed the instanceof check above and returned false.
		if(o == this)
		{
			return true;
		}
		
		ContactAddress ca = (ContactAddress)o;
		
		// Both uris must be non-null here. Addresses with equal uris but different types are not
		// equal.
		return ca.type == this.type && ca.uri.equals(this.uri);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// Hashes by uri only, which is consistent with equals. The uri is mutable, so changing it
		// while the address sits in a hash-based collection breaks lookups there.
		return this.uri.hashCode();
	}
}
