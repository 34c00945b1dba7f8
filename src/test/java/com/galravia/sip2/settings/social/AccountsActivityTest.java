package com.galravia.sip2.settings.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.service.xmpp.AccountType;
import com.galravia.sip2.service.xmpp.XmppAccount;

@RunWith(RobolectricTestRunner.class)
public class AccountsActivityTest {
    @Rule
    public XmppServer server = new XmppServer();

    AccountsActivity activity;

    @Before
    public void setUp() {
        Host.install();
        XmppHost.startEngine();
    }

    @After
    public void tearDown() {
        XmppHost.stopEngine();
    }

    private void open() {
        activity = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        Host.settle();
    }

    /** Fills the account settings dialog on top and saves it. */
    private void fillAndSave(String user, String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.account_username)).setText(user);
        ((EditText) dialog.findViewById(R.id.account_password)).setText(password);
        ((EditText) dialog.findViewById(R.id.account_host)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.account_port)).setText(Integer.toString(server.port));
        ((EditText) dialog.findViewById(R.id.account_service)).setText(XmppServer.DOMAIN);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private View row() {
        ListView list = (ListView) activity.findViewById(R.id.sh_accounts_list);
        return list.getAdapter().getView(0, null, list);
    }

    /** Long-presses the first row and picks the context menu item. */
    private void contextMenu(String item) {
        ListView list = (ListView) activity.findViewById(R.id.sh_accounts_list);
        list.layout(0, 0, 480, 800);
        list.showContextMenuForChild(list.getChildAt(0));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        Adapter items = shadowOf(menu).getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getTitle().toString().equals(item)) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        Host.settle();
    }

    private long count(String table) {
        return DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(), table);
    }

    @Test
    public void addedAccountIsSavedAndConnects() {
        open();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        fillAndSave("alice", XmppServer.PASSWORD);
        XmppServer.await(new RowState(this, R.string.xmpp_connecting));
        XmppServer.await(new RowState(this, R.string.xmpp_connected));
        XmppAccount saved = (XmppAccount) VippieApplication.getXmppService().getAccounts().get(0);
        assertEquals("alice", saved.getLogin());
        assertEquals(AccountType.PREDEFINED, saved.getAccountType());
    }

    @Test
    public void editToAWrongPasswordEndsTheSessionAndShowsTheError() throws Exception {
        XMPPTCPConnection carol = server.befriend("carol", "alice");
        open();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        fillAndSave("alice", XmppServer.PASSWORD);
        XmppServer.await(new XmppServer.PresenceSeen(carol, "alice", Presence.Mode.available, null));

        contextMenu(activity.getString(R.string.menu_edit));
        fillAndSave("alice", "wrong");
        XmppServer.await(new RowState(this, R.string.xmpp_connection_error));
        XmppServer.await(new XmppServer.PresenceSeen(carol, "alice", null, null));
        assertEquals("wrong", ((XmppAccount) VippieApplication.getXmppService().getAccounts().get(0)).getPassword());
        carol.disconnect();
    }

    @Test
    public void presenceAndTextFromTheRowReachTheServer() throws Exception {
        XMPPTCPConnection bob = server.befriend("bob", "alice");
        XmppHost.addAccount(server, AccountType.PREDEFINED, "alice");
        open();

        row().findViewById(R.id.sh_contact_presence_icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        XmppServer.await(new XmppServer.PresenceSeen(bob, "alice", Presence.Mode.away, null));

        row().findViewById(R.id.sh_contact_presence_text).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.account_presence_status)).setText("In a meeting");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        XmppServer.await(new XmppServer.PresenceSeen(bob, "alice", Presence.Mode.away, "In a meeting"));
        bob.disconnect();
    }

    @Test
    public void removeDeletesTheAccountWithItsContactsAndMessages() throws Exception {
        server.befriend("carol", "alice").disconnect();
        XmppHost.addAccount(server, AccountType.GOOGLE, "alice");
        XmppServer.await(new Rows(this, "hub_contact", 1));
        DatabaseHelper.getInstance().execSQL("INSERT INTO xmpp_messages (address, body) VALUES ('carol@localhost', 'hi')");
        open();

        contextMenu(activity.getString(R.string.settings_key_xmpp_remove_account));
        assertEquals(0, activity.accountAdapter.getCount());
        assertEquals(0, count("account") + count("hub_contact") + count("xmpp_messages"));
    }

    @Test
    public void facebookSignInIsNotAvailable() {
        open();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Facebook sign-in is not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Host.settle();
        assertEquals(0, count("account"));
        assertEquals(0, activity.accountAdapter.getCount());
    }

    static class RowState implements Callable<Boolean> {
        final AccountsActivityTest test;
        final int text;

        RowState(AccountsActivityTest test, int text) {
            this.test = test;
            this.text = text;
        }

        @Override
        public Boolean call() {
            return test.activity.accountAdapter.getCount() == 1 && test.activity.getString(text)
                    .equals(((TextView) test.row().findViewById(R.id.sh_unread_messages)).getText().toString());
        }
    }

    static class Rows implements Callable<Boolean> {
        final AccountsActivityTest test;
        final String table;
        final long rows;

        Rows(AccountsActivityTest test, String table, long rows) {
            this.test = test;
            this.table = table;
            this.rows = rows;
        }

        @Override
        public Boolean call() {
            return test.count(table) == rows;
        }
    }
}
