package com.galravia.sip2.settings.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.PresenceBuilder;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.contacts.XmppContactActivity;
import com.galravia.sip2.service.xmpp.AccountType;

/**
 * The contact hub against the local server, with bob as a Smack client already friends with alice.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialHubTest {
    @Rule
    public XmppServer server = new XmppServer();
    XMPPTCPConnection bob;
    SocialHubActivity hub;

    @Before
    public void setUp() throws Exception {
        Host.install();
        XmppServer.startEngine();
        bob = server.befriend("bob", "alice");
    }

    /** Alice's account connected; bob has written to her; the hub open. */
    private void openWithAMessageFromBob() throws Exception {
        server.addAccount(AccountType.GOOGLE, "alice");
        XmppServer.await(XmppServer.sees(bob, "alice", Presence.Mode.available, null));
        // Sent only after bob sees alice online, since the server keeps no offline messages.
        ChatManager.getInstanceFor(bob).chatWith(XmppServer.jid("alice").asEntityBareJidIfPossible()).send("Hi Alice");
        XmppServer.await(() -> XmppServer.rows("xmpp_messages", null) == 1);
        hub = XmppServer.open(SocialHubActivity.class, null);
        // The account row first, then bob with one unread message.
        awaitRows("GOOGLE|Connected;bob|online||1;");
    }

    /** Waits for the hub's rows as the user reads them: "name|presence icon|presence text|unread;" and "account|state;". */
    private void awaitRows(String rows) {
        XmppServer.await(() -> rows.equals(rows(hub)));
    }

    static String rows(Activity hub) {
        ListView list = (ListView) hub.findViewById(R.id.sh_contact_list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Contact rows have a name view; any other row is an account row with main and
            // additional text.
            if (row.findViewById(R.id.sh_contact_name) != null) {
                TextView unread = (TextView) row.findViewById(R.id.sh_unread_messages);
                int icon = shadowOf(((ImageView) row.findViewById(R.id.sh_contact_presence_icon)).getDrawable()).getCreatedFromResId();
                text.append(((TextView) row.findViewById(R.id.sh_contact_name)).getText()).append('|')
                        .append(hub.getResources().getResourceEntryName(icon).substring(16)).append('|')
                        .append(((TextView) row.findViewById(R.id.sh_contact_presence_text)).getText()).append('|')
                        .append(unread.getVisibility() == View.VISIBLE ? unread.getText() : "").append(';');
            } else {
                text.append(((TextView) row.findViewById(R.id.main_text)).getText()).append('|')
                        .append(((TextView) row.findViewById(R.id.additional_text)).getText()).append(';');
            }
        }
        return text.toString();
    }

    @Test
    public void rosterWithPresenceTextAndAvatarFillsTheHubAndFollowsTheServer() throws Exception {
        // Flags 0 is Base64.DEFAULT.
        byte[] avatar = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);
        VCard card = new VCard();
        card.setAvatar(avatar, "image/png");
        VCardManager.getInstanceFor(bob).saveVCard(card);
        // Bob's presence is set before alice's account exists; the hub must still show it from her
        // login on.
        bob.sendStanza(PresenceBuilder.buildPresence().setMode(Presence.Mode.available).setStatus("At home").build());
        server.addAccount(AccountType.GOOGLE, "alice");
        hub = XmppServer.open(SocialHubActivity.class, null);
        awaitRows("GOOGLE|Connected;bob|online|At home|;");
        XmppServer.await(() -> XmppServer.rows("hub_contact", "avatar IS NOT NULL") == 1);
        try (Cursor cursor = DatabaseHelper.getInstance().rawQuery("SELECT avatar FROM hub_contact", null)) {
            cursor.moveToFirst();
            // The stored avatar is byte for byte the one bob published.
            assertArrayEquals(avatar, cursor.getBlob(0));
        }

        bob.sendStanza(PresenceBuilder.buildPresence().setMode(Presence.Mode.away).setStatus("Out").build());
        awaitRows("GOOGLE|Connected;bob|away|Out|;");
        server.befriend("carol", "alice");
        awaitRows("GOOGLE|Connected;bob|away|Out|;carol|online||;");
    }

    @Test
    public void hubGroupsContactsSearchesAndAddsAContactOnTheServer() throws Exception {
        openWithAMessageFromBob();
        hub.searchInput.requestFocus();
        hub.searchInput.setText("xyz");
        // No match hides every row, the account row too.
        awaitRows("");
        hub.searchInput.setText("bo");
        awaitRows("bob|online||;");
        hub.searchInput.setText("");

        // Carol is online so her client accepts alice's subscription request under the accept-all
        // roster mode.
        XMPPTCPConnection carol = server.login("carol");
        shadowOf(hub).clickMenuItem(R.id.add_xmpp_contact);
        Intent request = shadowOf(hub).getNextStartedActivityForResult().intent;
        XmppContactActivity contact = XmppServer.open(XmppContactActivity.class, request);
        ((EditText) contact.findViewById(R.id.jid_edt)).setText("carol");
        ((EditText) contact.findViewById(R.id.name_edt)).setText("Carol");
        contact.findViewById(R.id.btn_left).performClick();
        // Robolectric does not deliver the result by itself, so it is handed to the hub here.
        shadowOf(hub).receiveResult(request, shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());
        // Carol is shown under the name given, above bob.
        awaitRows("GOOGLE|Connected;Carol|online||;bob|online||1;");
        XmppServer.await(() -> XmppServer.rows("hub_contact", "jid = 'carol@localhost'") == 1
                && Roster.getInstanceFor(carol).isSubscribedToMyPresence(XmppServer.jid("alice")));

        hub.findViewById(R.id.sh_menu_btn).performClick();
        assertEquals(AccountsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contextMenuDeletesTheConversationAndRemovesTheContactFromTheRoster() throws Exception {
        openWithAMessageFromBob();
        // A second message under the "xmpp:" address form; deleting the thread must remove it too.
        DatabaseHelper.getInstance().execSQL("INSERT INTO xmpp_messages (address, body, status) VALUES ('xmpp:bob@localhost', 'Hello?', 2)");
        ListView list = (ListView) hub.findViewById(R.id.sh_contact_list);
        XmppServer.contextMenu(list, 1, hub.getString(R.string.sh_delete_thread));
        awaitRows("GOOGLE|Connected;bob|online||;");
        assertEquals(0, XmppServer.rows("xmpp_messages", null));
        XmppServer.contextMenu(list, 1, hub.getString(R.string.sh_remove_contact));
        // Removing the only contact leaves no rows, the account row included.
        awaitRows("");
        XmppServer.await(() -> !Roster.getInstanceFor(bob)
                .isSubscribedToMyPresence(XmppServer.jid("alice")));
    }
}
