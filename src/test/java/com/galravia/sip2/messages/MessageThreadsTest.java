package com.galravia.sip2.messages;

import static com.galravia.sip2.messages.Messaging.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.dialer.DialerActivity;
import com.galravia.sip2.settings.social.XmppServer;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class MessageThreadsTest {

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void threadsShowNamesOpenCallAndDelete() {
        addBob();
        DialerActivity dialer = loginToDialer();
        PJSIPWrapper.simulateMessage(BOB, "text/plain", "Hi Alice");
        PJSIPWrapper.simulateMessage("sip:1002@" + Host.SERVER, "text/plain", "Hello");
        Host.settle();

        MsgThreadsActivity threads = openThreads(dialer).get();
        ListView list = (ListView) threads.findViewById(R.id.messages_threads_list);
        String names = column(list, R.id.sh_contact_name);
        // The thread order is not fixed, so either order passes and Bob's row is found by name.
        assertTrue(names, names.equals("Bob Builder, 1002") || names.equals("1002, Bob Builder"));
        int bob = names.startsWith("Bob") ? 0 : 1;

        shadowOf(list).performItemClick(bob);
        MessagesActivity conversation = follow(threads, MessagesActivity.class).get();
        assertEquals("Bob Builder", text(conversation, R.id.activity_title));
        assertEquals("Hi Alice", column(conversation.getListView(), R.id.sh_message_text));

        // A new message has no recipient yet, so the recipient input is shown.
        threads.findViewById(R.id.btn_messages_new).performClick();
        MessagesActivity compose = follow(threads, MessagesActivity.class).get();
        assertEquals("New message", text(compose, R.id.activity_title));
        assertEquals(View.VISIBLE, compose.findViewById(R.id.contact_input_panel).getVisibility());

        // Deletes the thread with 1002, the row that is not Bob's.
        contextMenu(list, 1 - bob, "Delete");
        // the screen reloads the threads on its own thread
        XmppServer.await(() -> "Bob Builder".equals(column(list, R.id.sh_contact_name)));
        assertEquals(0, VippieApplication.getMessagesStore().getMessagesByAddress(0, "1002").size());

        // After the delete, Bob's thread is the only row, and calling from it dials his SIP
        // address.
        contextMenu(list, 0, "Call");
        assertEquals(BOB, PJSIPWrapper.getCallRemoteUri(PJSIPWrapper.getCalls()[0]));
    }
}
