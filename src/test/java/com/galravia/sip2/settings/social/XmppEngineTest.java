package com.galravia.sip2.settings.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.SipLoginScreen;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.dialer.DialerActivity;
import com.galravia.sip2.service.contact.db.AccountDao;
import com.galravia.sip2.service.xmpp.AccountType;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.core.XmppService;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

/**
 * The XMPP engine as the app starts it at login, not as the test starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppEngineTest {
    @Rule
    public XmppServer server = new XmppServer();
    XMPPTCPConnection carol;
    DialerActivity dialer;

    @Before
    public void setUp() throws Exception {
        Host.install();
        VippieApplication.reloadSettings(); // the settings singleton still holds the last test's app
        XmppServer.freshMessageStore();
        // Carol stays online in every test as the watcher of alice's presence.
        carol = server.befriend("carol", "alice");
    }

    /** Logs in to the SIP provider as Host.USER: the app starts (the phone creates the services it starts). */
    private void login() {
        SipLoginScreen screen = Robolectric.buildActivity(SipLoginScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_username)).setText(Host.USER);
        ((EditText) screen.findViewById(R.id.login_password)).setText(Host.PASSWORD);
        screen.findViewById(R.id.login_button_continue).performClick();
        // Robolectric only records the started service; it is created here from the app's intent.
        XmppServer.createStartedService();
        Host.settle();
        dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        Host.settle();
    }

    /** An account the user saved on an earlier run. */
    private void saved(AccountType type, String user, String password) {
        XmppAccount account = XmppAccount.newForType(type);
        account.setLogin(user);
        account.setPassword(password);
        // Saved by domain name, as the user would enter it; no service name is set.
        account.setHost(XmppServer.DOMAIN);
        account.setPort(server.port);
        AccountDao.insertAccount(DatabaseHelper.getInstance(), account);
    }

    private void awaitAlice(Presence.Mode mode) {
        XmppServer.await(XmppServer.sees(carol, "alice", mode, null));
    }

    @Test
    public void engineStartsWithTheAppSignsTheSavedAccountInAndStopsWithIt() throws Exception {
        saved(AccountType.GOOGLE, "alice", XmppServer.PASSWORD);
        login();
        // without the hub opened: the contact sees the account and its message raises the chat notification
        awaitAlice(Presence.Mode.available);
        ChatTest.send(carol, "Hi Alice");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        XmppServer.await(() -> shadowOf(manager).getAllNotifications().stream().anyMatch(notification -> SocialHubMessagesActivity.class.getName()
                .equals(shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName())));

        // Leaving the login screen stops the app, and the service with it.
        Robolectric.buildActivity(SipLoginScreen.class).setup().get().onBackPressed();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(XmppService.class.getName(), stopped.getComponent().getClassName());
        // Robolectric only records the stop, so the service is destroyed here; clearing the field
        // keeps the rule from destroying it again.
        XmppServer.service.destroy();
        XmppServer.service = null;
        awaitAlice(null);
    }

    @Test
    public void presenceShowsDoNotDisturbDuringASipCall() {
        login();
        server.addAccount(AccountType.PREDEFINED, "alice");
        awaitAlice(Presence.Mode.available);

        // The returned id names the call for the hangup.
        int call = PJSIPWrapper.simulateIncomingCall("sip:bob@" + Host.SERVER, false);
        awaitAlice(Presence.Mode.dnd);
        PJSIPWrapper.simulateRemoteHangup(call);
        awaitAlice(Presence.Mode.available);
    }

    @Test
    public void predefinedAccountTakesTheSipCredentials() {
        // Stored with other credentials; after login the row must hold the SIP ones.
        saved(AccountType.PREDEFINED, "bob", "old");
        login();
        awaitAlice(Presence.Mode.available);
        XmppAccount account = AccountDao.getAccountByType(DatabaseHelper.getInstance(), AccountType.PREDEFINED);
        assertEquals(Host.USER + "/" + Host.PASSWORD, account.getLogin() + "/" + account.getPassword());
    }

    @Test
    public void networkChangeResetsTheSessionsAndTheyReconnect() throws Exception {
        login();
        server.addAccount(AccountType.PREDEFINED, "alice");
        awaitAlice(Presence.Mode.available);
        // The full JID, resource included, identifies this session.
        String session = Roster.getInstanceFor(carol).getPresence(XmppServer.jid("alice")).getFrom().toString();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast first takes alice offline, then a new session brings her back.
        awaitAlice(null);
        awaitAlice(Presence.Mode.available);
        // A different resource shows a new session, not the old one surviving.
        assertNotEquals(session, Roster.getInstanceFor(carol).getPresence(XmppServer.jid("alice")).getFrom().toString());
    }
}
