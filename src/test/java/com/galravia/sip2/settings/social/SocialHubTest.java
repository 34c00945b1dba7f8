package com.galravia.sip2.settings.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.PresenceBuilder;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.contacts.XmppContactActivity;
import com.galravia.sip2.service.xmpp.AccountType;

@RunWith(RobolectricTestRunner.class)
public class SocialHubTest {
    @Rule
    public XmppServer server = new XmppServer();

    static final byte[] AVATAR = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);

    XMPPTCPConnection bob;
    SocialHubActivity hub;

    @Before
    public void setUp() throws Exception {
        Host.install();
        XmppHost.startEngine();
        bob = server.befriend("bob", "alice");
    }

    @After
    public void tearDown() {
        XmppHost.stopEngine();
        bob.disconnect();
    }

    private void open() {
        hub = Robolectric.buildActivity(SocialHubActivity.class).setup().get();
        Host.settle();
    }

    /** The hub's rows as the user reads them: "name|presence text|unread" for contacts, "title|state" for accounts. */
    String rows() {
        ListView list = (ListView) hub.findViewById(R.id.sh_contact_list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View name = row.findViewById(R.id.sh_contact_name);
            if (name != null) {
                TextView unread = (TextView) row.findViewById(R.id.sh_unread_messages);
                text.append(((TextView) name).getText()).append('|')
                        .append(((TextView) row.findViewById(R.id.sh_contact_presence_text)).getText()).append('|')
                        .append(unread.getVisibility() == View.VISIBLE ? unread.getText() : "").append(';');
            } else {
                text.append(((TextView) row.findViewById(R.id.main_text)).getText()).append('|')
                        .append(((TextView) row.findViewById(R.id.additional_text)).getText()).append(';');
            }
        }
        return text.toString();
    }

    private void contextMenu(int position, String item) {
        ListView list = (ListView) hub.findViewById(R.id.sh_contact_list);
        list.layout(0, 0, 480, 800);
        list.showContextMenuForChild(list.getChildAt(position));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        Adapter items = shadowOf(menu).getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getTitle().toString().equals(item)) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        Host.settle();
    }

    @Test
    public void rosterWithPresenceTextAndAvatarFillsTheHubAndFollowsTheServer() throws Exception {
        VCard card = new VCard();
        card.setAvatar(AVATAR, "image/png");
        VCardManager.getInstanceFor(bob).saveVCard(card);
        bob.sendStanza(PresenceBuilder.buildPresence().setMode(Presence.Mode.available).setStatus("At home").build());
        XmppHost.addAccount(server, AccountType.GOOGLE, "alice");
        open();
        XmppServer.await(new Rows(this, "GOOGLE|Connected;bob|At home|;"));
        XmppServer.await(new AvatarStored("bob"));

        bob.sendStanza(PresenceBuilder.buildPresence().setMode(Presence.Mode.away).setStatus("Out").build());
        XmppServer.await(new Rows(this, "GOOGLE|Connected;bob|Out|;"));
        server.befriend("carol", "alice").disconnect();
        XmppServer.await(new Rows(this, "GOOGLE|Connected;bob|Out|;carol||;"));
    }

    @Test
    public void hubGroupsContactsSearchesAndAddsAContactOnTheServer() throws Exception {
        XmppHost.addAccount(server, AccountType.GOOGLE, "alice");
        XmppServer.await(new XmppServer.PresenceSeen(bob, "alice", Presence.Mode.available, null));
        ChatManager.getInstanceFor(bob).chatWith(XmppServer.jid("alice").asEntityBareJidIfPossible()).send("Hi Alice");
        XmppServer.await(new Table("xmpp_messages", 1));
        open();
        XmppServer.await(new Rows(this, "GOOGLE|Connected;bob||1;"));

        hub.searchInput.requestFocus();
        hub.searchInput.setText("xyz");
        XmppServer.await(new Rows(this, ""));
        hub.searchInput.setText("bo");
        XmppServer.await(new Rows(this, "bob||;"));
        hub.searchInput.setText("");

        XMPPTCPConnection carol = server.login("carol");
        shadowOf(hub).clickMenuItem(R.id.add_xmpp_contact);
        Intent request = shadowOf(hub).getNextStartedActivityForResult().intent;
        ActivityController<XmppContactActivity> controller = Robolectric.buildActivity(XmppContactActivity.class, request).setup();
        ((EditText) controller.get().findViewById(R.id.jid_edt)).setText("carol");
        ((EditText) controller.get().findViewById(R.id.name_edt)).setText("Carol");
        controller.get().findViewById(R.id.btn_left).performClick();
        shadowOf(hub).receiveResult(request, shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
        XmppServer.await(new Rows(this, "GOOGLE|Connected;Carol||;bob||1;"));
        XmppServer.await(new XmppServer.Subscribed(carol, "alice", true));
        carol.disconnect();
    }

    @Test
    public void contextMenuRemovesTheContactAndDeletesTheConversation() throws Exception {
        XmppHost.addAccount(server, AccountType.GOOGLE, "alice");
        XmppServer.await(new XmppServer.PresenceSeen(bob, "alice", Presence.Mode.available, null));
        ChatManager.getInstanceFor(bob).chatWith(XmppServer.jid("alice").asEntityBareJidIfPossible()).send("Hi Alice");
        XmppServer.await(new Table("xmpp_messages", 1));
        open();
        XmppServer.await(new Rows(this, "GOOGLE|Connected;bob||1;"));

        contextMenu(1, hub.getString(R.string.sh_delete_thread));
        XmppServer.await(new Table("xmpp_messages", 0));
        contextMenu(1, hub.getString(R.string.sh_remove_contact));
        XmppServer.await(new Rows(this, ""));
        XmppServer.await(new XmppServer.Subscribed(bob, "alice", false));
    }

    static class Rows implements Callable<Boolean> {
        final SocialHubTest test;
        final String rows;

        Rows(SocialHubTest test, String rows) {
            this.test = test;
            this.rows = rows;
        }

        @Override
        public Boolean call() {
            return rows.equals(test.rows());
        }

        @Override
        public String toString() {
            return rows + " (shown: " + test.rows() + ")";
        }
    }

    static class Table implements Callable<Boolean> {
        final String table;
        final long rows;

        Table(String table, long rows) {
            this.table = table;
            this.rows = rows;
        }

        @Override
        public Boolean call() {
            return DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(), table) == rows;
        }
    }

    static class AvatarStored implements Callable<Boolean> {
        final String user;

        AvatarStored(String user) {
            this.user = user;
        }

        @Override
        public Boolean call() {
            try (Cursor cursor = DatabaseHelper.getInstance().rawQuery("SELECT avatar FROM hub_contact WHERE jid = ?",
                    new String[] {user + "@" + XmppServer.DOMAIN})) {
                if (!cursor.moveToFirst() || cursor.getBlob(0) == null) {
                    return false;
                }
                assertArrayEquals(AVATAR, cursor.getBlob(0));
                return true;
            }
        }
    }
}
