package com.jalvatra.contacts;

import com.jalvatra.sip.SipUri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Abstract contact data.
 * <p>
 * Contact may have multiple contact entries. Each such entry is uri (string)
 * and number type associated with it. First added number is used as default
 * contact entry.
 * 
 */
public class Contact
{
	/**
	 * Holds ContactAddress items. addEntry skips an address equal to one already present, meaning
	 * the same type and uri.
	 */
	private List entries;
	/**
	 * Not checked when set. getDefaultEntry returns null when it is out of range.
	 */
	private int defaultIndex = 0;
	private Object tag;

	// Contact name
	protected String name;

	// Id
	protected long id = -1;
	
	protected Contact()
	{
		this.entries = new ArrayList(6);
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public List getEntries()
	{
		return this.entries;
	}
	
	public long getId()
	{
	    return id;
	}
	
	public void setTag(Object tag)
	{
		this.tag = tag;
	}

	public Object getTag()
	{
		return tag;
	}

	/**
	 * Sets defalt contact entry index.
	 * 
	 * @param index
	 *            the index
	 */
	public void setDefaultIndex(int index)
	{
		this.defaultIndex = index;
	}

	/**
	 * Get default contact address. Uses default contact index to return default
	 * contact address similar to the one returned by {@link #getEntries()} at
	 * index returned by {@link #defaultIndex}.
	 * 
	 * @return contact address or none if defaults index out of bounds
	 */
	public ContactAddress getDefaultEntry()
	{
		if (defaultIndex < 0 || defaultIndex >= entries.size())
		{
			return null;
		}

		return (ContactAddress) entries.get(defaultIndex);
	}

	/**
	 * Adds new contact address to this <tt>Contact</tt>.
	 * 
	 * @param uri
	 *            the contact address value (normally an URI)
	 * @param type
	 *            the connection type
	 */
	protected void addEntry(String uri, int type)
	{
		ContactAddress entry = new ContactAddress(uri, type);
		// contains and add run under one lock, so two concurrent adds of the same address leave
		// one copy.
		synchronized (this.entries)
		{
			if (!this.entries.contains(entry))
			{
				this.entries.add(entry);
			}
		}
	}

	/**
	 * Sets default contact uri. If contact address with type 1 exists its uri
	 * is replaced with given <tt>uri</tt>. Otherwise new contact address is
	 * created and inserted at the first position.
	 * 
	 * @param uri
	 *            the uri to use as defaut uri
	 */
	public void setUri(SipUri uri)
	{
		for (Iterator it = entries.iterator(); it.hasNext();)
		{
			ContactAddress contactAddress = (ContactAddress) it.next();
			if (contactAddress.getType() == 1)
			{
				// Changing the uri in place keeps the entry at its list position, so defaultIndex
				// still selects it.
				contactAddress.uri = uri;
				return;
			}
		}

		// Inserting at 0 shifts every entry up by one. A defaultIndex of 0 now selects this new
		// entry.
		entries.add(0, new ContactAddress(uri, 1));
	}

	/**
	 * Gets default contact uri (of type 1).
	 * 
	 * @return contact's default uri (of type 1) or null.
	 */
	public SipUri getUri()
	{
		for (Iterator it = entries.iterator(); it.hasNext();)
		{
			ContactAddress contactAddress = (ContactAddress) it.next();
			if (contactAddress.getType() == 1)
			{
				// The cast holds because type 1 entries are built as SipUri, both by createUri and
				// by setUri.
				return (SipUri) contactAddress.getUri();
			}
		}

		return null;
	}

	/**
	 * Removes the last entry (with {@link ContactAddress#type} equal to 1)
	 * from this contact.
	 */
	public void removeUri()
	{
		ContactAddress nonDefault = null;
		for (Iterator it = entries.iterator(); it.hasNext();)
		{
			ContactAddress entry = (ContactAddress) it.next();
			if (entry.getType() == 1)
			{
				nonDefault = entry;
			}
		}
		
		if (nonDefault != null)
		{
			// Later entries shift down one place, and defaultIndex is not adjusted.
			entries.remove(nonDefault);
		}
	}
	
	public String toString()
	{
	    // A null name prints as "null".
	    return String.format("id: %d name: %s", id, getName());
	}
}
