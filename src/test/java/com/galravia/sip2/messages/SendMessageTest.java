package com.galravia.sip2.messages;

import static com.galravia.sip2.messages.Messaging.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class SendMessageTest {

    @Before
    public void setUp() {
        Host.install();
    }

    private static String statuses(ListView list) {
        // Strips the "Today hh:mm" prefix of the date column, leaving only the status.
        return column(list, R.id.sh_message_date).replaceAll("Today \\d\\d:\\d\\d ?", "");
    }

    private static TextMessage stored(int index) {
        Vector conversation = VippieApplication.getMessagesStore().getMessagesByAddress(0, "carol");
        return (TextMessage) conversation.get(index);
    }

    @Test
    public void statusFollowsTheEngineResendCopyDeleteAndOffline() {
        loginToDialer();
        MessagesActivity messages = openConversation("carol@" + Host.SERVER);
        ListView list = messages.getListView();
        // Whitespace alone does not enable send.
        type(messages, R.id.edt_message_content, "  ");
        assertFalse(messages.findViewById(R.id.btn_message_send).isEnabled());

        send(messages, "Hi Carol");
        assertEquals("Hi Carol", column(list, R.id.sh_message_text));
        // carol is not yet on the test registrar, so this send fails and the stored message
        // carries flag 32.
        assertEquals("Failed", statuses(list));
        assertTrue(stored(0).hasFlag(32));
        assertEquals(1, PJSIPWrapper.getOutbox().size());

        // Once carol is on the registrar, the resend goes out as the second outbox entry and turns
        // to Sent.
        PJSIPWrapper.addRegistrarAccount(Host.SERVER, "carol", "pw");
        contextMenu(list, 0, "Resend");
        Host.settle();
        assertEquals("Hi Carol", PJSIPWrapper.getOutbox().get(1)[3]);
        assertEquals("Sent", statuses(list));
        assertTrue(stored(0).hasFlag(TextMessage.FLAG_SENT));

        contextMenu(list, 0, "Copy");
        ClipboardManager clipboard = (ClipboardManager) messages.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hi Carol", clipboard.getText().toString());

        send(messages, "Second");
        // Row 0 is the first message, so the delete leaves only Second.
        contextMenu(list, 0, "Delete");
        Host.settle();
        assertEquals("Second", column(list, R.id.sh_message_text));
        assertEquals("Second", stored(0).getBody());

        // A 503 registration result on reconnect leaves the account unregistered.
        PJSIPWrapper.setRegistrationResult(503, null);
        VippieApplication.getSipManager().getConnection().reconnect(true);
        Host.settle();
        // Unregistered, the message is stored as failed and a toast shows. It never reaches the
        // outbox, which stays at three.
        send(messages, "Offline");
        assertEquals("Not registered.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, PJSIPWrapper.getOutbox().size());
        assertEquals("Second, Offline", column(list, R.id.sh_message_text));
        assertEquals("Sent, Failed", statuses(list));
        assertTrue(stored(1).hasFlag(32));
    }
}
