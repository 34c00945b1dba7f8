/*
 * Callback invoked when a contact row is clicked, receiving that row.
 */
package com.galravia.sip2.contacts;

public interface ContactClickListener
{
    void onContactClicked(ContactRow row);    
}
