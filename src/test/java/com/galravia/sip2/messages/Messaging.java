package com.galravia.sip2.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.SipLoginScreen;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.dialer.DialerActivity;
import com.galravia.sip2.settings.social.XmppServer;

/** What the user, the phone and the remote party do in the SIP message tests. */
final class Messaging {
    /**
     * The user part 1001 is the number addBob stores, and the tests expect Bob's name in place of
     * this address.
     */
    static final String BOB = "sip:1001@" + Host.SERVER;

    private Messaging() {
    }

    /** Logs in on the login screen and opens the dialer that it starts. */
    static DialerActivity loginToDialer() {
        SipLoginScreen screen = Robolectric.buildActivity(SipLoginScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_username)).setText(Host.USER);
        ((EditText) screen.findViewById(R.id.login_password)).setText(Host.PASSWORD);
        screen.findViewById(R.id.login_button_continue).performClick();
        // Lets the login finish before the started dialer intent is read.
        Host.settle();
        return follow(screen, DialerActivity.class).get();
    }

    /** Opens the screen that the activity started last. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // followed once only.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the activity started some other screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen is live before the queued work
        // settles.
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        Host.settle();
        return next;
    }

    static ActivityController<MsgThreadsActivity> openThreads(DialerActivity dialer) {
        shadowOf(dialer).clickMenuItem(R.id.menu_dialer_messages);
        ActivityController<MsgThreadsActivity> threads = follow(dialer, MsgThreadsActivity.class);
        awaitLoaded(threads.get());
        return threads;
    }

    /** The threads' screen loads them on its own thread, showing "Loading…" until they come. */
    static void awaitLoaded(MsgThreadsActivity threads) {
        // It compares with the loading string instead of a fixed text, so any result ends the
        // wait, including the empty-list message.
        XmppServer.await(() -> !threads.getString(R.string.msg_loading).equals(text(threads, R.id.messages_message).toString()));
    }

    /** The conversation as VippieApplication.openMessages opens it. */
    static MessagesActivity openConversation(String address) {
        Intent intent = new Intent(VippieApplication.getAppContext(), MessagesActivity.class);
        intent.putExtra("EXTRA_ADDRESS", address);
        // The same 0 that the tests pass to the messages store lookups.
        intent.putExtra("MESSAGES_TYPE", 0);
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
        Host.settle();
        return messages;
    }

    /** Bob Builder, with the phone number 1001, in the phone's address book. */
    static void addBob() {
        ContentValues values = new ContentValues();
        values.put("display_name", "Bob Builder");
        // The raw contact's id is the last path segment of the returned URI. The phone row below
        // is linked to it.
        Uri raw = VippieApplication.getResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, Long.parseLong(raw.getLastPathSegment()));
        values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        values.put(Phone.NUMBER, "1001");
        VippieApplication.getResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void send(MessagesActivity messages, String text) {
        type(messages, R.id.edt_message_content, text);
        messages.findViewById(R.id.btn_message_send).performClick();
        Host.settle();
    }

    static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    /** The texts of one view on each row of the list. */
    static String column(ListView list, int id) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built from the adapter rather than the list's children, so rows not laid
            // out count too. The null makes a fresh view each time.
            TextView view = (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
            // Rows are joined with ", ", and an empty list gives an empty string.
            texts.append(i > 0 ? ", " : "").append(view.getText());
        }
        return texts.toString();
    }

    /** Long-presses the row and picks the context menu item with this title. */
    static void contextMenu(ListView list, int row, String item) {
        // Lays out the rows so that getChildAt finds the one to long-press.
        shadowOf(list).populateItems();
        list.getChildAt(row).performLongClick();
        // The context menu shows as the latest alert dialog.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < shadowOf(menu).getAdapter().getCount(); i++) {
            if (item.equals(((MenuItem) shadowOf(menu).getAdapter().getItem(i)).getTitle().toString())) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        // An unknown title fails the test instead of silently doing nothing.
        throw new AssertionError("no context menu item " + item);
    }

    /** The message notification (id 2), or null. */
    static Notification messageNotification() {
        Context app = VippieApplication.getAppContext();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
    }
}
