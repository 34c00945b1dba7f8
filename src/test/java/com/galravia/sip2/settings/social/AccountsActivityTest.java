package com.galravia.sip2.settings.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.service.contact.db.AccountDao;
import com.galravia.sip2.settings.SettingsActivity;
import com.galravia.sip2.service.xmpp.AccountType;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.core.XmppManager;

/**
 * Drives the accounts screen against a prosody the rule starts for each test on its own free port.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsActivityTest {
    @Rule
    public XmppServer server = new XmppServer();
    AccountsActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.install();
        // Starts the XMPP service before any screen opens; saved() reads the accounts through it.
        XmppServer.startEngine();
    }

    /** Opens the screen from Settings' XMPP screen; with no account it offers the types by itself. */
    private void open(int type) {
        SettingsActivity settings = XmppServer.open(SettingsActivity.class, null);
        activity = XmppServer.open(AccountsActivity.class, settings.findPreference("settings_screen_xmpp").getIntent());
        // the screen loads its rows on its own thread
        XmppServer.await(() -> activity.accountAdapter.getCount() == XmppServer.rows("account", null));
        // A negative type leaves any dialog alone; with an account already saved no type list
        // opens, so those tests pass -1.
        if (type >= 0) {
            // Index 0 leads to the Facebook message checked below; index 2 saves a PREDEFINED
            // account.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
        }
    }

    private void save(String user, String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.account_username)).setText(user);
        ((EditText) dialog.findViewById(R.id.account_password)).setText(password);
        ((EditText) dialog.findViewById(R.id.account_host)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.account_port)).setText(Integer.toString(server.port));
        ((EditText) dialog.findViewById(R.id.account_service)).setText(XmppServer.DOMAIN);
        // Confirming saves and starts the connection; nothing waits here, so callers await the row
        // state.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private View row() {
        ListView list = (ListView) activity.findViewById(R.id.sh_accounts_list);
        // Builds a fresh view of row 0 on each call, so every click and read sees the adapter's
        // current data.
        return list.getAdapter().getView(0, null, list);
    }

    private void awaitRowState(int text) {
        // The connection state is read from the row's unread-messages view; the count check keeps
        // row() off an empty list.
        XmppServer.await(() -> activity.accountAdapter.getCount() == 1 && activity.getString(text)
                .equals(((TextView) row().findViewById(R.id.sh_unread_messages)).getText().toString()));
    }

    private void contextMenu(int item) {
        XmppServer.contextMenu((ListView) activity.findViewById(R.id.sh_accounts_list), 0, activity.getString(item));
    }

    private static XmppAccount saved() {
        // The first account the service holds; every test calling this has exactly one.
        return (XmppAccount) VippieApplication.getXmppService().getAccounts().get(0);
    }

    @Test
    public void addedJabberAccountIsSavedAndConnects() {
        open(2);
        save("alice", XmppServer.PASSWORD);
        // Both states are awaited in order.
        awaitRowState(R.string.xmpp_connecting);
        awaitRowState(R.string.xmpp_connected);
        assertEquals("alice@127.0.0.1:" + server.port + " sn:localhost", saved().toString());
        assertEquals(AccountType.PREDEFINED, saved().getAccountType());
    }

    @Test
    public void aWrongPortFixedLaterIsSavedAndTheAccountConnectsThere() {
        XmppAccount account = XmppAccount.newForType(AccountType.PREDEFINED);
        account.setLogin("alice");
        account.setPassword(XmppServer.PASSWORD);
        account.setHost("127.0.0.1");
        // Nothing listens on port 1, so the account is stored but cannot connect until it is
        // edited.
        account.setPort(1);
        account.setServiceName(XmppServer.DOMAIN);
        XmppManager.getInstance().isConnected(account);
        open(-1);
        contextMenu(R.string.menu_edit);
        save("alice", XmppServer.PASSWORD);
        awaitRowState(R.string.xmpp_connected);
        assertEquals(server.port, saved().getPort());
    }

    @Test
    public void editToAWrongPasswordEndsTheSessionAndShowsTheError() throws Exception {
        XMPPTCPConnection carol = server.befriend("carol", "alice");
        open(2);
        save("alice", XmppServer.PASSWORD);
        // Alice is online for carol before the edit, so her going offline afterwards comes from
        // the refused password.
        XmppServer.await(XmppServer.sees(carol, "alice", Presence.Mode.available, null));

        contextMenu(R.string.menu_edit);
        save("alice", "wrong");
        awaitRowState(R.string.xmpp_connection_error);
        XmppServer.await(XmppServer.sees(carol, "alice", null, null));
        // The refused password is kept as saved.
        assertEquals("wrong", saved().getPassword());
        XmppServer.await(() -> server.connections() == 1); // carol's: the refused session is closed
    }

    @Test
    public void presenceAndTextChosenOnTheRowReachTheServer() throws Exception {
        XMPPTCPConnection bob = server.befriend("bob", "alice");
        server.addAccount(AccountType.PREDEFINED, "alice");
        open(-1);

        row().findViewById(R.id.sh_contact_presence_icon).performClick();
        // Item 2 of the presence list is the one bob sees as away.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        XmppServer.await(XmppServer.sees(bob, "alice", Presence.Mode.away, null));

        row().findViewById(R.id.sh_contact_presence_text).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.account_presence_status)).setText("In a meeting");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        XmppServer.await(XmppServer.sees(bob, "alice", Presence.Mode.away, "In a meeting"));

        // offline, then online while the server is away: the choice is kept for the next start
        row().findViewById(R.id.sh_contact_presence_icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        XmppServer.await(XmppServer.sees(bob, "alice", null, null));
        // From here the app has no session; the choices below show only in the stored row.
        server.stop();
        row().findViewById(R.id.sh_contact_presence_icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        XmppServer.await(() -> XmppServer.rows("account", "presence = 2") == 1);
        // offline again: the account stops retrying before the screen closes
        row().findViewById(R.id.sh_contact_presence_icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        XmppServer.await(() -> XmppServer.rows("account", "presence = 7") == 1);
        // Lets the app's pending work finish before the rule takes the screen and server down.
        Host.settle();
    }

    @Test
    public void removeDeletesTheAccountWithItsContactsAndMessages() throws Exception {
        server.befriend("carol", "alice");
        server.addAccount(AccountType.GOOGLE, "alice");
        // Carol's contact row must exist first, so the removal is seen deleting it too.
        XmppServer.await(() -> XmppServer.rows("hub_contact", null) == 1);
        // A stored message under carol's address, which the removal must also clear.
        DatabaseHelper.getInstance().execSQL("INSERT INTO xmpp_messages (address, body) VALUES ('carol@localhost', 'hi')");
        open(-1);

        contextMenu(R.string.settings_key_xmpp_remove_account);
        XmppServer.await(() -> activity.accountAdapter.getCount() == 0); // removed on the screen's thread
        assertEquals(0, XmppServer.rows("account", null) + XmppServer.rows("hub_contact", null)
                + XmppServer.rows("xmpp_messages", null));
    }

    @Test
    public void thePredefinedAccountCannotBeRemovedTheOthersCan() {
        // Inserted straight into the database, so neither account connects; only the menus are
        // compared.
        for (AccountType type : new AccountType[] {AccountType.PREDEFINED, AccountType.GOOGLE}) {
            XmppAccount account = XmppAccount.newForType(type);
            account.setLogin("alice");
            AccountDao.insertAccount(DatabaseHelper.getInstance(), account);
        }
        open(-1);
        ListView list = (ListView) activity.findViewById(R.id.sh_accounts_list);
        // Rows follow insertion order, PREDEFINED at 0 and GOOGLE at 1; a null title clicks
        // nothing and only lists the items.
        assertEquals("Add chat contact;Edit;", XmppServer.contextMenu(list, 0, null));
        assertEquals("Add chat contact;Edit;Remove account;", XmppServer.contextMenu(list, 1, null));
    }

    @Test
    public void facebookSignInSaysItIsNotAvailableAndSavesNothing() {
        open(0);
        assertEquals("Facebook sign-in is not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Lets any pending save land before counting, so zero means nothing was stored.
        Host.settle();
        assertEquals(0, XmppServer.rows("account", null) + activity.accountAdapter.getCount());
    }

    @Test
    public void offlineChosenForAFacebookAccountIsStored() {
        XmppAccount account = XmppAccount.newForType(AccountType.FACEBOOK);
        account.setLogin("alice");
        AccountDao.insertAccount(DatabaseHelper.getInstance(), account);
        open(-1);
        contextMenu(R.string.menu_edit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.account_presence)).setSelection(2); // Online, Away, Offline
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the stored value is checked.
        XmppServer.await(() -> XmppServer.rows("account", "presence = 7") == 1);
    }
}
