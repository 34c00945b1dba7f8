package com.galravia.sip2.contacts;

import static com.galravia.sip2.contacts.PhoneUser.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galravia.sip2.Host;
import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Before
    public void setUp() {
        install();
    }

    @Test
    public void contactsAreListedSearchedCalledAddedAndDeleted() {
        addContact("Bob Smith", Phone.TYPE_MOBILE, "5551234");
        addContact("Carol Jones", Phone.TYPE_HOME, "7770001", Phone.TYPE_WORK, "7770002");
        ContactsActivity contacts = openFromDialer(loginToDialer(), R.id.menu_dialer_contacts, ContactsActivity.class);
        ListView list = (ListView) contacts.findViewById(R.id.contacts_list_contacts);
        assertEquals("Bob Smith, Carol Jones", column(list, R.id.contacts_row_name));

        EditText search = (EditText) contacts.findViewById(R.id.contacts_search);
        search.setText("227");
        assertEquals("Carol Jones", column(list, R.id.contacts_row_name));
        Spanned name = (Spanned) text(row(list, 0), R.id.contacts_row_name);
        // The highlight spans the three matched letters "Car".
        assertEquals(3, name.getSpanEnd(name.getSpans(0, name.length(), BackgroundColorSpan.class)[0]));
        search.setText("555");
        assertEquals("Bob Smith", column(list, R.id.contacts_row_name));
        // Nothing matches. The add button then offers the search text as "sip:4444".
        search.setText("4444");
        contacts.findViewById(R.id.btn_contacts_add).performClick();
        ContactInfoActivity added = follow(contacts, ContactInfoActivity.class);
        assertEquals("sip:4444", ((EditText) added.findViewById(R.id.contact_info_edit_sip_uri)).getText().toString());
        search.setText("");

        row(list, 0).findViewById(R.id.contacts_row_icon_action).performClick();
        assertEquals("Bob Smith", name(follow(contacts, ContactInfoActivity.class)));
        contextMenu(list, 0);
        assertEquals("Details, Edit, Call, Delete", menuItems());
        contextMenu(list, 0).clickOnItem(0);
        // Details opens with no action, and Edit with ACTION_EDIT.
        assertEquals(null, follow(contacts, ContactInfoActivity.class).getIntent().getAction());
        contextMenu(list, 0).clickOnItem(1);
        assertEquals(Intent.ACTION_EDIT, follow(contacts, ContactInfoActivity.class).getIntent().getAction());
        contextMenu(list, 0).clickOnItem(3);
        // Delete asks first, and confirming removes the contact from the address book.
        assertEquals("Delete Bob Smith?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertEquals("Carol Jones", column(list, R.id.contacts_row_name));
        Cursor left = VippieApplication.getResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        assertEquals(1, left.getCount());
        left.close();
        // a namesake is another contact: deleting it leaves this one
        addContact("Carol Jones", Phone.TYPE_MOBILE, "7770003");
        Host.settle();
        // Each row shows one number prefixed by a type letter: H home, M mobile. The namesake is a
        // separate row.
        assertEquals("H7770001, M7770003", column(list, R.id.contacts_row_number));
        contextMenu(list, 1).clickOnItem(3);
        confirm();
        assertEquals("H7770001", column(list, R.id.contacts_row_number));

        // Item 0 asks the address book to insert a contact. Dave is added before the result
        // returns, as the editor there would save him.
        shadowOf(contacts).clickMenuItem(0);
        ShadowActivity.IntentForResult insert = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_INSERT, insert.intent.getAction());
        addContact("Dave Brown", Phone.TYPE_MOBILE, "5559999");
        shadowOf(contacts).receiveResult(insert.intent, Activity.RESULT_OK, null);
        ContactInfoActivity editor = follow(contacts, ContactInfoActivity.class);
        assertEquals("Dave Brown", name(editor));
        // An OK result opens the new contact's info already in edit mode.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.contact_info_edit).getVisibility());

        // a call closes the contacts screen
        list.performItemClick(row(list, 1), 1, 0);
        // Carol has two numbers, so a chooser opens. Item 1 is her work number.
        list.performItemClick(row(list, 0), 0, 0);
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Home 7770001, Work 7770002", String.join(", ", chooser.getItems()));
        chooser.clickOnItem(1);
        contextMenu(list, 1).clickOnItem(2);
        Host.settle();
        // The engine lists calls in the order placed: Dave, Carol at work, then Dave from the
        // context Call item.
        assertEquals("sip:5559999@" + Host.SERVER + ", sip:7770002@" + Host.SERVER + ", sip:5559999@" + Host.SERVER, calledUris());
    }
}
