package com.galravia.sip2.contacts;

import java.util.List;

public interface ContactListCallback
{
    public void onContactListChanged(List list, int index);
}
