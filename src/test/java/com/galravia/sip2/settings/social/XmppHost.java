package com.galravia.sip2.settings.social;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.content.Intent;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.messages.MessageStore;
import com.galravia.sip2.service.xmpp.AccountType;
import com.galravia.sip2.service.xmpp.XmppAccount;
import com.galravia.sip2.service.xmpp.core.ConnectionState;
import com.galravia.sip2.service.xmpp.core.XmppManager;
import com.galravia.sip2.service.xmpp.core.XmppService;

/** The phone's part for the XMPP engine: it creates the service the app starts and destroys the one it stops. */
final class XmppHost {
    static ServiceController<XmppService> service;

    private XmppHost() {
    }

    /** Creates the XmppService that the app asked for, as the phone does. */
    static void createStartedService() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("the app did not start XmppService", intent);
        } while (!XmppService.class.getName().equals(intent.getComponent().getClassName()));
        service = Robolectric.buildService(XmppService.class, intent).create();
    }

    static void startEngine() {
        forgetMessageStore();
        VippieApplication.startXmpp();
        createStartedService();
    }

    /** The message store singleton still holds the database of the class's previous test. */
    static void forgetMessageStore() {
        try {
            Field instance = MessageStore.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys the service (closing every connection), unless the test did. */
    static void stopEngine() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    /** The user's account on the test server, stored and connected as the accounts screen does. */
    static XmppAccount addAccount(XmppServer server, AccountType type, String user) {
        XmppAccount account = XmppAccount.newForType(type);
        account.setLogin(user);
        account.setPassword(XmppServer.PASSWORD);
        account.setHost(XmppServer.DOMAIN);
        account.setPort(server.port);
        XmppManager.getInstance().isConnected(account);
        XmppServer.await(new StateIs(account, ConnectionState.CONNECTED));
        return account;
    }

    static class StateIs implements Callable<Boolean> {
        final XmppAccount account;
        final ConnectionState state;

        StateIs(XmppAccount account, ConnectionState state) {
            this.account = account;
            this.state = state;
        }

        @Override
        public Boolean call() {
            return XmppManager.getInstance().getSession(account.getId()) == state;
        }
    }
}
