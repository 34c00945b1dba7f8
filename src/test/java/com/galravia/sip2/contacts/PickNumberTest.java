package com.galravia.sip2.contacts;

import static com.galravia.sip2.contacts.PhoneUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;

import com.galravia.sip2.R;
import com.galravia.sip2.messages.MessagesActivity;
import com.galravia.sip2.messages.MsgThreadsActivity;

@RunWith(RobolectricTestRunner.class)
public class PickNumberTest {

    @Before
    public void setUp() {
        install();
    }

    @Test
    public void pickedNumberFillsTheMessageRecipient() {
        addContact("Carol Jones", Phone.TYPE_HOME, "7770001", Phone.TYPE_WORK, "7770002");
        MsgThreadsActivity threads = openFromDialer(loginToDialer(), R.id.menu_dialer_messages, MsgThreadsActivity.class);
        threads.findViewById(R.id.btn_messages_new).performClick();
        MessagesActivity messages = follow(threads, MessagesActivity.class);
        messages.findViewById(R.id.btn_pick_contact).performClick();
        // Peeking leaves the intent queued for follow below, and keeps the request so the result
        // can be delivered to it.
        ShadowActivity.IntentForResult pick = shadowOf(messages).peekNextStartedActivityForResult();
        ContactsActivity contacts = follow(messages, ContactsActivity.class);

        ListView list = (ListView) contacts.findViewById(R.id.contacts_list_contacts);
        // Carol has two numbers, so a chooser opens. Item 1 is Work 7770002.
        list.performItemClick(row(list, 0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // When picking, a chosen number ends the screen with a result instead of placing a call.
        assertTrue(contacts.isFinishing());
        // The test hands the result back itself, as the system would when the picker closes.
        shadowOf(messages).receiveResult(pick.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        assertEquals("7770002", ((EditText) messages.findViewById(R.id.edt_recipient_number)).getText().toString());
    }
}
