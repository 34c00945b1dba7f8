package com.galravia.sip2.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.SipLoginScreen;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.dialer.DialerActivity;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

/** What the user and the phone do in the contacts, presence and call log tests. */
public final class PhoneUser {

    private PhoneUser() {
    }

    public static void install() {
        // Each test starts with this, before any screen is built.
        Host.install();
    }

    /** Logs in on the login screen and opens the dialer that it starts. */
    public static DialerActivity loginToDialer() {
        SipLoginScreen screen = Robolectric.buildActivity(SipLoginScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_username)).setText(Host.USER);
        ((EditText) screen.findViewById(R.id.login_password)).setText(Host.PASSWORD);
        screen.findViewById(R.id.login_button_continue).performClick();
        Host.settle();
        return follow(screen, DialerActivity.class);
    }

    /** Opens the screen of the given type that the activity started last. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each follow takes the next
        // started screen in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume. Settling then runs the work they post.
        T next = Robolectric.buildActivity(type, intent).setup().get();
        Host.settle();
        return next;
    }

    /** Opens a screen from the dialer's options menu. */
    public static <T extends Activity> T openFromDialer(DialerActivity dialer, int menuItem, Class<T> type) {
        shadowOf(dialer).clickMenuItem(menuItem);
        return follow(dialer, type);
    }

    /** The phone's address book gets a contact with numbers given as (Phone.TYPE, number) pairs. */
    public static long addContact(String name, Object... numbers) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        Uri raw = VippieApplication.getResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        // The last path segment of the inserted URI is the raw contact id.
        long id = Long.parseLong(raw.getLastPathSegment());
        // numbers must alternate an Integer type and a String number. An odd count or other types
        // throw here.
        for (int i = 0; i < numbers.length; i += 2) {
            values = new ContentValues();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.TYPE, (Integer) numbers[i]);
            values.put(Phone.NUMBER, (String) numbers[i + 1]);
            VippieApplication.getResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        return id;
    }

    public static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter's current data, with no recycled view and no
        // layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    public static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    /** The texts of one view on each row of the list. */
    public static String column(ListView list, int id) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // An empty list gives "".
            texts.append(i > 0 ? ", " : "").append(text(row(list, i), id));
        }
        return texts.toString();
    }

    /** Opens the first contact's info from its row icon. */
    static ContactInfoActivity openInfo(ContactsActivity contacts, ListView list) {
        // Always the first row, so tests keep the contact they mean at the top.
        row(list, 0).findViewById(R.id.contacts_row_icon_action).performClick();
        return follow(contacts, ContactInfoActivity.class);
    }

    public static String name(ContactInfoActivity info) {
        return ((TextView) info.findViewById(R.id.contact_info_name)).getText().toString();
    }

    /** Edit, enter the SIP address, set the presence box and save. */
    static void editSipAddress(ContactInfoActivity info, String address, boolean subscribe) {
        // The first press enters editing and the second, after the fields are set, saves.
        info.findViewById(R.id.btn_right).performClick();
        ((EditText) info.findViewById(R.id.contact_info_edit_sip_uri)).setText(address);
        ((CheckBox) info.findViewById(R.id.contact_info_presence_subscription)).setChecked(subscribe);
        info.findViewById(R.id.btn_right).performClick();
        Host.settle();
    }

    /** The remote URIs of the calls the engine has. */
    public static String calledUris() {
        StringBuilder uris = new StringBuilder();
        for (int call : PJSIPWrapper.getCalls()) {
            uris.append(uris.length() > 0 ? ", " : "").append(PJSIPWrapper.getCallRemoteUri(call));
        }
        return uris.toString();
    }

    /** Opens the context menu of a list row as a long press does. */
    public static ShadowAlertDialog contextMenu(ListView list, int position) {
        // getChildAt counts laid-out children, so position matches the adapter position only while
        // the list is unscrolled.
        list.showContextMenuForChild(list.getChildAt(position));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    public static String menuItems() {
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < items.getCount(); i++) {
            // The dialog lists MenuItem objects, read here by their titles.
            texts.append(i > 0 ? ", " : "").append(((MenuItem) items.getItem(i)).getTitle());
        }
        return texts.toString();
    }

    /** Answers the latest confirmation dialog with its positive button. */
    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted, so settling lets it finish before the caller checks.
        Host.settle();
    }
}
