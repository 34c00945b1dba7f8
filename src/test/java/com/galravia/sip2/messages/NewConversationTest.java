package com.galravia.sip2.messages;

import static com.galravia.sip2.messages.Messaging.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.view.View;
import android.widget.ListView;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.contacts.ContactsActivity;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class NewConversationTest {

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void pickedRecipientGetsTheMessageAndTheThreadAppears() {
        addBob();
        ActivityController<MsgThreadsActivity> threads = openThreads(loginToDialer());
        // Nothing is stored yet, so the loaded list shows the empty text.
        assertEquals("No messages.", text(threads.get(), R.id.messages_message).toString());
        threads.get().findViewById(R.id.btn_messages_new).performClick();
        // Paused while compose is in front. Resuming it later makes it reload the threads.
        threads.pause();
        MessagesActivity compose = follow(threads.get(), MessagesActivity.class).get();
        type(compose, R.id.edt_message_content, "Hello Bob");
        // Send stays disabled while there is text but no recipient.
        assertFalse(compose.findViewById(R.id.btn_message_send).isEnabled());

        compose.findViewById(R.id.btn_pick_contact).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(compose).getNextStartedActivityForResult();
        // The contact picker is built from the intent compose started for a result. Its result is
        // then handed back by hand.
        ActivityController<ContactsActivity> contacts = Robolectric.buildActivity(ContactsActivity.class, pick.intent).setup();
        Host.settle();
        // Bob is the only contact, so he is row 0.
        shadowOf((ListView) contacts.get().findViewById(R.id.contacts_list_contacts)).performItemClick(0);
        shadowOf(compose).receiveResult(pick.intent, shadowOf(contacts.get()).getResultCode(), shadowOf(contacts.get()).getResultIntent());
        // Picking fills in the number, not the name.
        assertEquals("1001", text(compose, R.id.edt_recipient_number).toString());

        compose.findViewById(R.id.btn_message_send).performClick();
        Host.settle();
        // The recipient is Bob's SIP address, made from 1001 and the server.
        assertArrayEquals(new String[] {BOB, "sip:alice@" + Host.SERVER, "text/plain", "Hello Bob", "1"}, PJSIPWrapper.getOutbox().get(0));
        assertEquals("Bob Builder", text(compose, R.id.activity_title));
        assertEquals(View.VISIBLE, compose.findViewById(R.id.activity_title_icon).getVisibility());
        // After the first send the recipient panel hides, and the title shows the contact with a
        // presence icon.
        assertEquals(View.GONE, compose.findViewById(R.id.contact_input_panel).getVisibility());
        assertEquals("Hello Bob", column(compose.getListView(), R.id.sh_message_text));

        threads.resume();
        // Resuming reloads the threads on another thread, so wait for them.
        awaitLoaded(threads.get());
        ListView list = (ListView) threads.get().findViewById(R.id.messages_threads_list);
        assertEquals("Bob Builder", column(list, R.id.sh_contact_name));
        assertEquals("Hello Bob", column(list, R.id.sh_contact_presence_text));
    }
}
