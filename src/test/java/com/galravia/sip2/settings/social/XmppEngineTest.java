package com.galravia.sip2.settings.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

@RunWith(RobolectricTestRunner.class)
public class XmppEngineTest {
    @Rule
    public XmppServer server = new XmppServer();

    XMPPTCPConnection carol;

    @Before
    public void setUp() throws Exception {
        Host.install();
        VippieApplication.reloadSettings(); // the settings singleton still holds the last test's app
        carol = server.befriend("carol", "alice");
    }

    @After
    public void tearDown() {
        XmppHost.stopEngine();
        carol.disconnect();
    }

    /** Logs in to the SIP provider as Host.USER; the app starts, and the phone creates the services it starts. */
    private void login() {
        SipLoginScreen screen = Robolectric.buildActivity(SipLoginScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_username)).setText(Host.USER);
        ((EditText) screen.findViewById(R.id.login_password)).setText(Host.PASSWORD);
        screen.findViewById(R.id.login_button_continue).performClick();
        XmppHost.createStartedService();
        Host.settle();
        Robolectric.buildActivity(DialerActivity.class).setup();
        Host.settle();
    }

    private XmppAccount saved(AccountType type, String user, String password) {
        XmppAccount account = XmppAccount.newForType(type);
        account.setLogin(user);
        account.setPassword(password);
        account.setHost("127.0.0.1");
        account.setPort(server.port);
        account.setServiceName(XmppServer.DOMAIN);
        AccountDao.insertAccount(DatabaseHelper.getInstance(), account);
        return account;
    }

    @Test
    public void engineStartsWithTheAppAndStopsWithIt() {
        saved(AccountType.GOOGLE, "alice", XmppServer.PASSWORD);
        login();
        Robolectric.buildActivity(SocialHubActivity.class).setup();
        XmppServer.await(new XmppServer.PresenceSeen(carol, "alice", Presence.Mode.available, null));

        Robolectric.buildActivity(SipLoginScreen.class).setup().get().onBackPressed();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(XmppService.class.getName(), stopped.getComponent().getClassName());
        XmppHost.stopEngine();
        XmppServer.await(new XmppServer.PresenceSeen(carol, "alice", null, null));
    }

    @Test
    public void presenceShowsDoNotDisturbDuringASipCall() {
        login();
        XmppHost.addAccount(server, AccountType.PREDEFINED, "alice");
        XmppServer.await(new XmppServer.PresenceSeen(carol, "alice", Presence.Mode.available, null));

        int call = PJSIPWrapper.simulateIncomingCall("sip:bob@" + Host.SERVER, false);
        XmppServer.await(new XmppServer.PresenceSeen(carol, "alice", Presence.Mode.dnd, null));
        PJSIPWrapper.simulateRemoteHangup(call);
        XmppServer.await(new XmppServer.PresenceSeen(carol, "alice", Presence.Mode.available, null));
    }

    @Test
    public void predefinedAccountTakesTheSipCredentials() {
        saved(AccountType.PREDEFINED, "bob", "old");
        login();
        XmppServer.await(new XmppServer.PresenceSeen(carol, "alice", Presence.Mode.available, null));
        XmppAccount account = AccountDao.getAccountByType(DatabaseHelper.getInstance(), AccountType.PREDEFINED);
        assertEquals(Host.USER + "/" + Host.PASSWORD, account.getLogin() + "/" + account.getPassword());
    }

    @Test
    public void networkChangeReconnectsTheSessions() throws Exception {
        login();
        XmppHost.addAccount(server, AccountType.PREDEFINED, "alice");
        XmppServer.await(new XmppServer.PresenceSeen(carol, "alice", Presence.Mode.available, null));
        String session = Roster.getInstanceFor(carol).getPresence(XmppServer.jid("alice")).getFrom().toString();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        XmppServer.await(new XmppServer.PresenceSeen(carol, "alice", null, null));
        XmppServer.await(new XmppServer.PresenceSeen(carol, "alice", Presence.Mode.available, null));
        assertNotEquals(session, Roster.getInstanceFor(carol).getPresence(XmppServer.jid("alice")).getFrom().toString());
    }
}
