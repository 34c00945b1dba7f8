/*
 * Receives a raw list of contact rows together with a number-type filter.
 */
package com.galravia.sip2.contacts;

import java.util.List;

public interface ContactListCallback
{
    public void addContactRows(List list, int numberTypesFilter);
}
