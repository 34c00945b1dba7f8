package com.galravia.sip2.messages;

import static com.galravia.sip2.messages.Messaging.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.messages.MessageThread;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void formatSettingAndConversationKey() {
        addBob();
        MsgThreadsActivity threads = openThreads(loginToDialer()).get();
        threads.findViewById(R.id.btn_messages_new).performClick();
        MessagesActivity messages = follow(threads, MessagesActivity.class).get();
        type(messages, R.id.edt_recipient_number, "sip:1001@" + Host.SERVER);
        send(messages, "plain");
        assertEquals("Bob Builder", text(messages, R.id.activity_title));
        // Message type 1 wraps the next message in CPIM. The first one went out as text/plain.
        VippieApplication.getSettings().getSipSettings().setStringSetting("settings_key_message_type", "1");
        send(messages, "wrapped");
        // Each outbox entry is a string array: index 2 is the content type and 3 the body.
        String[] plain = PJSIPWrapper.getOutbox().get(0);
        String[] cpim = PJSIPWrapper.getOutbox().get(1);
        assertEquals("text/plain plain", plain[2] + " " + plain[3]);
        assertEquals("message/cpim", cpim[2]);
        assertTrue(cpim[3], cpim[3].startsWith("From: <sip:alice@" + Host.SERVER));
        assertTrue(cpim[3], cpim[3].contains("\r\nTo: <" + BOB + ">\r\n"));
        assertTrue(cpim[3], cpim[3].endsWith("\r\n\r\nContent-Type: text/plain;charset=UTF-8\r\n\r\nwrapped"));

        // the remote party's messages, however it names itself, join the user's own conversation
        PJSIPWrapper.simulateMessage("\"Bob\" <" + BOB + ";transport=udp>", "text/plain", "named");
        // A different domain and a ~[3:1234] prefix. The prefix is stripped from the text, and
        // 1234 is stored as this message's timestamp (index 3 below).
        PJSIPWrapper.simulateMessage("sip:1001@elsewhere.example", "text/plain", "~[3:1234]tagged\non two lines");
        // The user's own CPIM wrapper sent back by Bob. Only its inner text, "wrapped", is shown.
        PJSIPWrapper.simulateMessage(BOB, "message/cpim", cpim[3]);
        Host.settle();
        Vector stored = VippieApplication.getMessagesStore().getThreads(0);
        assertEquals(1, stored.size());
        // All five messages share one thread, titled by the bare user part.
        assertEquals("1001", ((MessageThread) stored.get(0)).getTitle());
        assertEquals("plain, wrapped, named, tagged\non two lines, wrapped", column(messages.getListView(), R.id.sh_message_text));
        stored = VippieApplication.getMessagesStore().getMessagesByAddress(0, "1001");
        assertEquals(1234, ((TextMessage) stored.get(3)).getTimestamp());
    }
}
