package com.galravia.sip2.settings.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.EntityBareJid;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.service.xmpp.AccountType;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.XmppPresence;
import com.galravia.sip2.service.xmpp.core.XmppManager;

/**
 * Chat through the app's PREDEFINED alice account, with bob as a Smack client.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public XmppServer server = new XmppServer();
    XMPPTCPConnection bob;
    XmppAccount alice;
    /**
     * A StringBuffer, since Smack calls the listener on its own thread while the test reads it.
     */
    final StringBuffer bobReceived = new StringBuffer();

    @Before
    public void setUp() throws Exception {
        Host.install();
        XmppServer.startEngine();
        bob = server.befriend("bob", "alice");
        ChatManager.getInstanceFor(bob).addIncomingListener(new Received(bobReceived));
        alice = server.addAccount(AccountType.PREDEFINED, "alice");
        // The server's config turns offline storage off, so nobody writes to alice before her
        // session is seen online.
        XmppServer.await(XmppServer.sees(bob, "alice", Presence.Mode.available, null));
    }

    static void send(XMPPTCPConnection from, String text) throws Exception {
        ChatManager.getInstanceFor(from).chatWith(XmppServer.jid("alice").asEntityBareJidIfPossible()).send(text);
    }

    /** What the chat notification opens. */
    static Intent notificationIntent() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for exactly one notification; with two at once the condition never holds and the
        // wait times out.
        XmppServer.await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // The intent saved in the notification's PendingIntent is the one the app would start.
        return shadowOf(notifications.get(0).contentIntent).getSavedIntent();
    }

    /** Waits for the conversation's messages as shown, "text;" each. */
    static void awaitShown(Activity chat, String messages) {
        ListView list = (ListView) chat.findViewById(android.R.id.list);
        XmppServer.await(() -> {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                TextView body = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.sh_message_text);
                // Rows without a message text view add nothing, so only bodies are compared.
                text.append(body != null ? body.getText() + ";" : "");
            }
            return messages.equals(text.toString());
        });
    }

    @Test
    public void incomingMessageIsNotifiedAndTheConversationShowsItReadAndSendsAReply() throws Exception {
        send(bob, "Hi Alice");
        XmppServer.await(() -> XmppServer.rows("xmpp_messages", "status & 2 = 0") == 1);
        Intent intent = notificationIntent();
        assertEquals(SocialHubMessagesActivity.class.getName(), intent.getComponent().getClassName());
        // stored after it, a message from a minute before; and one under the address's "xmpp:" form
        String before = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000));
        DatabaseHelper.getInstance().execSQL("INSERT INTO xmpp_messages (address, body, status, date) VALUES "
                + "('bob@localhost', 'Are you in?', 0, '" + before + "'), ('xmpp:bob@localhost', 'Hello?', 0, '" + before + "')");

        SocialHubMessagesActivity chat = XmppServer.open(SocialHubMessagesActivity.class, intent);
        // The earlier message shows first though stored later; the "xmpp:" row is not shown.
        awaitShown(chat, "Are you in?;Hi Alice;");
        // Opening still sets bit 2 on all three rows, the "xmpp:" one included.
        XmppServer.await(() -> XmppServer.rows("xmpp_messages", "status & 2 = 2") == 3);

        chat.messageInput.setText("Hello Bob");
        chat.findViewById(R.id.btn_message_send).performClick();
        awaitShown(chat, "Are you in?;Hi Alice;Hello Bob;");
        // The sent message is stored with bit 4 set, besides reaching bob.
        XmppServer.await(() -> XmppServer.rows("xmpp_messages", "body = 'Hello Bob' AND status & 4 = 4") == 1);
        XmppServer.await(() -> "Hello Bob;".equals(bobReceived.toString()));
    }

    @Test
    public void severalContactsOpenTheHubAndTheConversationCopiesDeletesAndNeedsAConnection() throws Exception {
        send(bob, "Hi Alice");
        send(server.befriend("carol", "alice"), "Hello from Carol");
        XmppServer.await(() -> XmppServer.rows("xmpp_messages", "status & 2 = 0") == 2);
        // the engine's thread notifies after it stored the message: the notification follows the second one
        XmppServer.await(() -> SocialHubActivity.class.getName().equals(notificationIntent().getComponent().getClassName()));
        // Read again: the intent checked in the condition above is not kept.
        Intent intent = notificationIntent();

        SocialHubActivity hub = XmppServer.open(SocialHubActivity.class, intent);
        XmppServer.await(() -> SocialHubTest.rows(hub).contains(";bob|")); // the hub loads its rows on its own thread
        ((ListView) hub.findViewById(R.id.sh_contact_list)).performItemClick(null, 1, 0);
        SocialHubMessagesActivity chat = XmppServer.open(SocialHubMessagesActivity.class, shadowOf(hub).getNextStartedActivity());
        awaitShown(chat, "Hi Alice;");

        // The message sits at position 1 of the conversation list.
        XmppServer.contextMenu(chat.getListView(), 1, chat.getString(R.string.menu_copy_to_clipboard));
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hi Alice", clipboard.getText().toString());
        XmppServer.contextMenu(chat.getListView(), 1, chat.getString(R.string.menu_delete));
        awaitShown(chat, "");

        // the user takes the account offline on the accounts screen
        XmppManager.getInstance().setPresence(alice, new XmppPresence(alice.getJid(), 7, ""));
        chat.messageInput.setText("Are you there?");
        chat.findViewById(R.id.btn_message_send).performClick();
        // Sending while offline stops at a toast, checked at once with no await.
        assertEquals(chat.getString(R.string.xmpp_not_registered_error), ShadowToast.getTextOfLatestToast());
    }

    static class Received implements IncomingChatMessageListener {
        final StringBuffer bodies;

        Received(StringBuffer bodies) {
            this.bodies = bodies;
        }

        @Override
        public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
            bodies.append(message.getBody()).append(';');
        }
    }
}
