package com.jalvatra.calls;

import com.jalvatra.contacts.Contact;

import java.util.Date;

/**
 * Single record of the call history.
 */
public class CallRecord
{
    protected long id;
    
    protected String number;
    
    // 0 = incoming, 1 = outgoing, 2 = missed
    protected int type;
    
    // duration in seconds
    protected int duration;
    
    protected Date date;
    
    /**
     * Null until resolved, then a Contact or a plain object meaning no contact.
     */
    private Object contact;
    
    protected CallRecord()
    {
    }
    
    public long getId()
    {
        return this.id;
    }
    
    public String getNumber()
    {
        return this.number;
    }
    
    public int getType()
    {
        return this.type;
    }
    
    public int getDuration()
    {
        return this.duration;
    }
    
    public Date getDate()
    {
        return this.date;
    }
    
    /**
     * Returns the length of the call in seconds.
     */
    public long getTimestamp()
    {
        return this.duration;
    }
    
    /**
     * Returns the resolved contact, a plain object when the number has no
     * contact, or null when not resolved yet.
     */
    public Object getContact()
    {
        return this.contact;
    }
    
    public void setContact(Object contact)
    {
        this.contact = contact;
    }
    
    public long getContactId()
    {
        // -1 when the record has no resolved Contact.
        return this.contact instanceof Contact ? ((Contact) this.contact).getId() : -1;
    }
}
