package com.galravia.sip2.settings.social;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.rules.ExternalResource;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.impl.JidCreate;

import com.galravia.sip2.Host;

/**
 * Debian's prosody on 127.0.0.1 with its own config under target/, a free port and the users
 * alice, bob and carol (password {@link #PASSWORD}) on the domain localhost. Stopped after the test.
 */
public class XmppServer extends ExternalResource {
    public static final String DOMAIN = "localhost";
    public static final String PASSWORD = "secret";

    public int port;
    private Process process;

    @Override
    protected void before() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        File dir = new File("target/prosody/" + port).getAbsoluteFile();
        new File(dir, "certs").mkdirs();
        File config = new File(dir, "prosody.cfg.lua");
        Files.write(config.toPath(), ("pidfile='" + dir + "/prosody.pid'; data_path='" + dir + "/data'\n"
                + "certificates='" + dir + "/certs'; run_as_root=true\n"
                + "log={ {levels={min='info'}, to='file', filename='" + dir + "/prosody.log'} }\n"
                + "interfaces={'127.0.0.1'}; c2s_ports={" + port + "}; c2s_direct_tls_ports={}; s2s_ports={}\n"
                + "modules_enabled={'roster';'saslauth';'disco';'vcard_legacy';'ping';'pep'}\n"
                + "modules_disabled={'s2s';'offline'}\n"
                + "authentication='internal_hashed'; storage='internal'; c2s_require_encryption=false\n"
                + "VirtualHost '" + DOMAIN + "'\n").getBytes(StandardCharsets.UTF_8));
        new File(dir, "data").mkdirs();
        for (String user : new String[] {"alice", "bob", "carol"}) {
            assertTrue(new ProcessBuilder("prosodyctl", "--config", config.getPath(), "register", user, DOMAIN, PASSWORD)
                    .redirectErrorStream(true).redirectOutput(new File(dir, "prosodyctl.out")).start().waitFor() == 0);
        }
        process = new ProcessBuilder("prosody", "--config", config.getPath(), "-F")
                .redirectErrorStream(true).redirectOutput(new File(dir, "prosody.out")).start();
        long end = System.currentTimeMillis() + 20000;
        while (!new PortOpen(port).call()) {
            assertTrue("prosody did not start", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    @Override
    protected void after() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            process.destroyForcibly();
        }
    }

    /** The other user's side: a plain Smack client logged in as the user, accepting subscriptions. */
    public XMPPTCPConnection login(String user) throws Exception {
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(DOMAIN).setHostAddressByNameOrIp("127.0.0.1").setPort(port)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible).build());
        connection.connect().login(user, PASSWORD);
        return connection;
    }

    /** Makes the users see each other's presence; returns the first one's client, logged in. */
    public XMPPTCPConnection befriend(String user, String friend) throws Exception {
        XMPPTCPConnection first = login(user);
        XMPPTCPConnection second = login(friend);
        Roster.getInstanceFor(first).createItemAndRequestSubscription(jid(friend), friend, null);
        Roster.getInstanceFor(second).createItemAndRequestSubscription(jid(user), user, null);
        long end = System.currentTimeMillis() + 20000;
        while (!Roster.getInstanceFor(first).iAmSubscribedTo(jid(friend))
                || !Roster.getInstanceFor(second).iAmSubscribedTo(jid(user))) {
            assertTrue("no subscription", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        second.disconnect();
        return first;
    }

    public static BareJid jid(String user) throws Exception {
        return JidCreate.bareFrom(user + "@" + DOMAIN);
    }

    /** Lets the app run until the condition holds (at most 20 s). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting for " + condition, System.currentTimeMillis() < end);
                Host.settle();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static class PortOpen implements Callable<Boolean> {
        final int port;

        PortOpen(int port) {
            this.port = port;
        }

        @Override
        public Boolean call() {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    /** The other user sees the presence mode and status text of the user. */
    static class PresenceSeen implements Callable<Boolean> {
        final XMPPTCPConnection watcher;
        final String user;
        final Presence.Mode mode;
        final String status;

        PresenceSeen(XMPPTCPConnection watcher, String user, Presence.Mode mode, String status) {
            this.watcher = watcher;
            this.user = user;
            this.mode = mode;
            this.status = status;
        }

        @Override
        public Boolean call() throws Exception {
            Presence presence = Roster.getInstanceFor(watcher).getPresence(jid(user));
            return mode == null ? !presence.isAvailable() : presence.isAvailable() && presence.getMode() == mode
                    && (status == null || status.equals(presence.getStatus()));
        }
    }

    /** Whether the user asked for (and was granted) the watcher's presence, as the watcher's roster says. */
    static class Subscribed implements Callable<Boolean> {
        final XMPPTCPConnection watcher;
        final String user;
        final boolean subscribed;

        Subscribed(XMPPTCPConnection watcher, String user, boolean subscribed) {
            this.watcher = watcher;
            this.user = user;
            this.subscribed = subscribed;
        }

        @Override
        public Boolean call() throws Exception {
            return Roster.getInstanceFor(watcher).isSubscribedToMyPresence(jid(user)) == subscribed;
        }
    }
}
