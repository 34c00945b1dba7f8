package com.galravia.sip2.settings.social;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.rules.ExternalResource;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.MenuItem;
import android.widget.Adapter;
import android.widget.ListView;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.Host;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.messages.MessageStoreImpl;
import com.galravia.sip2.service.xmpp.AccountType;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.core.ConnectionState;
import com.galravia.sip2.service.xmpp.core.XmppManager;
import com.galravia.sip2.service.xmpp.core.XmppService;

/**
 * Debian's prosody on 127.0.0.1 for one test (config under target/prosody, a free port, users alice, bob, carol);
 * the other users as Smack clients; the phone's part for the XMPP service and the screens.
 */
public class XmppServer extends ExternalResource {
    /**
     * The server's only virtual host; every JID here is user@localhost.
     */
    public static final String DOMAIN = "localhost";
    /**
     * The password of all three registered users.
     */
    public static final String PASSWORD = "secret";
    /**
     * Static, so the tests' helpers reach them without the rule instance; after() clears both.
     */
    static ServiceController<XmppService> service;
    static final List<ActivityController> screens = new ArrayList<ActivityController>();

    public int port;
    private Process process;
    private final List<XMPPTCPConnection> clients = new ArrayList<XMPPTCPConnection>();

    @Override
    protected void before() throws Exception {
        // Port 0 picks a free loopback port; the socket closes at once so prosody can bind it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // One directory per port keeps each test's data, logs and pid file apart.
        File dir = new File("target/prosody/" + port).getAbsoluteFile();
        new File(dir, "certs").mkdirs();
        String config = new File(dir, "prosody.cfg.lua").getPath();
        Files.write(new File(config).toPath(), ("pidfile='" + dir + "/prosody.pid'; data_path='" + dir + "'\n"
                + "certificates='" + dir + "/certs'; run_as_root=true; storage='internal'\n"
                + "log={ {levels={min='info'}, to='file', filename='" + dir + "/prosody.log'} }\n"
                + "interfaces={'127.0.0.1'}; c2s_ports={" + port + "}; c2s_direct_tls_ports={}; s2s_ports={}\n"
                + "modules_enabled={'roster';'saslauth';'disco';'vcard_legacy';'ping';'pep'}\n"
                + "modules_disabled={'s2s';'offline'}; c2s_require_encryption=false\n"
                + "VirtualHost '" + DOMAIN + "'\n").getBytes("UTF-8"));
        for (String user : new String[] {"alice", "bob", "carol"}) {
            // Users are registered before the server starts; a non-zero exit fails the test.
            assertTrue(new ProcessBuilder("prosodyctl", "--config", config, "register", user, DOMAIN, PASSWORD)
                    .redirectErrorStream(true).redirectOutput(new File(dir, "prosodyctl.out")).start().waitFor() == 0);
        }
        process = new ProcessBuilder("prosody", "--config", config, "-F").redirectErrorStream(true)
                .redirectOutput(new File(dir, "prosody.out")).start();
        // Ends prosody even if the JVM exits without after() running.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls every 50 ms, for at most 20 s, until a connection to the port succeeds.
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(50)) {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                break;
            } catch (Exception e) {
                assertTrue("prosody did not start", System.currentTimeMillis() < end);
            }
        }
    }

    @Override
    protected void after() {
        // Screens first, then the service, then the clients, the server last.
        for (ActivityController screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        if (service != null) {
            service.destroy();
            service = null;
        }
        for (XMPPTCPConnection client : clients) {
            client.disconnect();
        }
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            // Interrupted while waiting: the server is killed instead.
            process.destroyForcibly();
        }
    }

    /** Stops the server (as a lost server would). */
    void stop() {
        // Unlike after(), nothing waits for the exit and the clients stay open.
        process.destroy();
    }

    /** Open client connections to the server (the test's clients and the app's sessions). */
    int connections() throws Exception {
        int count = 0;
        // Both the IPv4 and IPv6 tables; the header line's fields never match.
        for (String table : new String[] {"/proc/net/tcp", "/proc/net/tcp6"}) {
            for (String line : Files.readAllLines(new File(table).toPath())) {
                String[] fields = line.trim().split("\\s+");
                // Field 2 is the remote address and 01 the established state, so each client
                // socket to the server counts once and the server's own side never; port 5222
                // gives ":1466".
                count += fields[2].endsWith(String.format(":%04X", port)) && fields[3].equals("01") ? 1 : 0;
            }
        }
        return count;
    }

    public XMPPTCPConnection login(String user) throws Exception {
        // Static: every Roster made afterwards in this JVM accepts subscription requests at once.
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(DOMAIN).setHostAddressByNameOrIp("127.0.0.1").setPort(port)
                .setSecurityMode(SecurityMode.ifpossible).build());
        connection.connect().login(user, PASSWORD);
        // Kept so after() disconnects it.
        clients.add(connection);
        return connection;
    }

    /** Makes the users see each other's presence; returns the first one's client, logged in. */
    public XMPPTCPConnection befriend(String user, String friend) throws Exception {
        XMPPTCPConnection first = login(user);
        XMPPTCPConnection second = login(friend);
        Roster.getInstanceFor(first).createItemAndRequestSubscription(jid(friend), friend, null);
        Roster.getInstanceFor(second).createItemAndRequestSubscription(jid(user), user, null);
        await(() -> Roster.getInstanceFor(first).iAmSubscribedTo(jid(friend))
                && Roster.getInstanceFor(second).iAmSubscribedTo(jid(user)));
        // The friend's client leaves, so any presence seen for that user afterwards is the app's
        // session.
        second.disconnect();
        return first;
    }

    public static BareJid jid(String user) throws Exception {
        return JidCreate.bareFrom(user + "@" + DOMAIN);
    }

    /** The watcher sees the user with this presence mode (null: unavailable) and status text (null: any). */
    static Callable<Boolean> sees(XMPPTCPConnection watcher, String user, Presence.Mode mode, String status) {
        return () -> {
            Presence presence = Roster.getInstanceFor(watcher).getPresence(jid(user));
            // With mode null only unavailability counts; otherwise the mode must match, and the
            // status only when given.
            return mode == null ? !presence.isAvailable() : presence.isAvailable() && presence.getMode() == mode
                    && (status == null || status.equals(presence.getStatus()));
        };
    }

    /** Lets the app run until the condition holds (at most 20 s). */
    public static void await(Callable<Boolean> condition) {
        try {
            // Host.settle() runs the app between checks.
            for (long end = System.currentTimeMillis() + 20000; !condition.call(); Host.settle()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
            }
        } catch (Exception e) {
            // Only exceptions from the condition are wrapped; the timeout's AssertionError is not
            // an Exception and passes through as is.
            throw new IllegalStateException(e);
        }
    }

    static long rows(String table, String where) {
        return DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(), table, where);
    }

    static void createStartedService() {
        Intent intent;
        do {
            // Skips other services the app started; fails only once the queue runs out without
            // XmppService.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("the app did not start XmppService", intent);
        } while (!XmppService.class.getName().equals(intent.getComponent().getClassName()));
        service = Robolectric.buildService(XmppService.class, intent).create();
    }

    /** The message store singleton still holds the database of the class's previous test: it is made anew. */
    static void freshMessageStore() throws Exception {
        Field store = MessageStoreImpl.class.getDeclaredField("instance");
        store.setAccessible(true);
        // Clears the static field so the next use builds the store on this test's database.
        store.set(null, null);
    }

    static void startEngine() throws Exception {
        // Done before the service starts, so it never gets the old store.
        freshMessageStore();
        VippieApplication.startXmpp();
        createStartedService();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Created, started and resumed; registered so after() takes it down.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        Host.settle();
        return controller.get();
    }

    /** Long-presses the list's row and picks the context menu item with this title; returns the items offered. */
    static String contextMenu(ListView list, int position, String title) {
        // Without a layout the list has no child views and getChildAt returns null.
        list.layout(0, 0, 480, 800);
        list.showContextMenuForChild(list.getChildAt(position));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        Adapter items = shadowOf(menu).getAdapter();
        String offered = "";
        for (int i = 0; i < items.getCount(); i++) {
            String item = ((MenuItem) items.getItem(i)).getTitle().toString();
            offered += item + ";";
            if (item.equals(title)) {
                // Every item with a matching title is clicked; a null title clicks none.
                shadowOf(menu).clickOnItem(i);
            }
        }
        // Lets the chosen action run before the caller checks.
        Host.settle();
        return offered;
    }

    /** The user's account on this server, stored and connected as the accounts screen does. */
    XmppAccount addAccount(AccountType type, String user) {
        XmppAccount account = XmppAccount.newForType(type);
        account.setLogin(user);
        account.setPassword(PASSWORD);
        account.setHost(DOMAIN);
        account.setPort(port);
        XmppManager.getInstance().isConnected(account);
        // Blocks up to 20 s until the manager reports this account's session connected.
        await(() -> XmppManager.getInstance().getSession(account.getId()) == ConnectionState.CONNECTED);
        return account;
    }
}
