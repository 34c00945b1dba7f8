package com.galravia.sip2.contacts;

import static com.galravia.sip2.contacts.PhoneUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoTest {

    @Before
    public void setUp() {
        install();
    }

    @Test
    public void contactInfoAttachesASipAddressWithPresence() {
        long bob = addContact("Bob Smith", Phone.TYPE_MOBILE, "5551234");
        addPhoto(bob);
        ContactsActivity contacts = openFromDialer(loginToDialer(), R.id.menu_dialer_contacts, ContactsActivity.class);
        ListView list = (ListView) contacts.findViewById(R.id.contacts_list_contacts);
        ContactInfoActivity info = openInfo(contacts, list);
        assertEquals("Bob Smith", name(info));
        ListView numbers = (ListView) info.findViewById(R.id.contact_info_numbers);
        assertEquals("Mobile", column(numbers, R.id.contacts_info_numbers_type));
        assertEquals("5551234", column(numbers, R.id.contacts_info_numbers_number));
        ImageView photo = (ImageView) info.findViewById(R.id.contact_info_image);
        // The photo loads in the background. The loop gives it up to 50 settles, then the assert
        // below fails.
        for (int i = 0; i < 50 && photo.getDrawable() == null; i++) {
            Host.settle();
        }
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);

        // The left button opens the address book's view of this contact for a result.
        info.findViewById(R.id.btn_left).performClick();
        ShadowActivity.IntentForResult details = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, details.intent.getAction());
        assertEquals(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, bob), details.intent.getData());

        // The first right press enters editing. The presence box stays disabled until the SIP
        // field has text.
        info.findViewById(R.id.btn_right).performClick();
        CheckBox presence = (CheckBox) info.findViewById(R.id.contact_info_presence_subscription);
        assertEquals(View.VISIBLE, presence.getVisibility());
        assertFalse(presence.isEnabled());
        ((EditText) info.findViewById(R.id.contact_info_edit_sip_uri)).setText("bob@" + Host.SERVER);
        assertTrue(presence.isEnabled());
        presence.setChecked(true);
        // The second right press saves and closes the screen.
        info.findViewById(R.id.btn_right).performClick();
        Host.settle();
        assertTrue(info.isFinishing());
        assertTrue(PJSIPWrapper.isSubscribedTo("sip:bob@" + Host.SERVER));
        // Only the user part "bob" is stored, without the host.
        assertEquals("r" + bob + " bob", storedSipNumbers());

        info = openInfo(contacts, list);
        numbers = (ListView) info.findViewById(R.id.contact_info_numbers);
        assertEquals("SIP address, Mobile", column(numbers, R.id.contacts_info_numbers_type));
        assertEquals("Presence subscription: on", text(row(numbers, 0), R.id.contacts_info_additional_info).toString());
        // 180 is the SIP Ringing response.
        PJSIPWrapper.setCallOutcome("bob@" + Host.SERVER, 180);
        // Row 0 is the SIP address, listed ahead of the phone numbers.
        numbers.performItemClick(row(numbers, 0), 0, 0);
        Host.settle();
        assertEquals("sip:bob@" + Host.SERVER, PJSIPWrapper.getCallRemoteUri(PJSIPWrapper.getCalls()[0]));

        // Saving with the box unchecked ends the subscription. Saving an empty address deletes the
        // stored row and the SIP entry.
        editSipAddress(openInfo(contacts, list), "bob", false);
        assertFalse(PJSIPWrapper.isSubscribedTo("sip:bob@" + Host.SERVER));
        editSipAddress(openInfo(contacts, list), "", false);
        assertEquals("", storedSipNumbers());
        numbers = (ListView) openInfo(contacts, list).findViewById(R.id.contact_info_numbers);
        assertEquals("Mobile", column(numbers, R.id.contacts_info_numbers_type));
    }

    /** The app's contacts table: lookup key and SIP number of each row. */
    static String storedSipNumbers() {
        // Rows are joined with no separator, so one row gives "r<id> bob" and none gives "".
        Cursor stored = DatabaseHelper.getInstance().query("contacts", new String[] {"key", "sip_number"}, null, null, null, null, null);
        StringBuilder rows = new StringBuilder();
        while (stored.moveToNext()) {
            rows.append(stored.getString(0)).append(' ').append(stored.getString(1));
        }
        stored.close();
        return rows.toString();
    }

    static void addPhoto(long contact) {
        // A 4x4 PNG; PNG is lossless, so the quality argument has no effect.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, contact);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, png.toByteArray());
        // Stored as a photo data row of the given raw contact.
        VippieApplication.getResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }
}
