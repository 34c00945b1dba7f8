package com.galravia.sip2.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.CheckBox;
import android.widget.EditText;

import com.galravia.sip2.messages.RequiredFieldsValidator;

@RunWith(RobolectricTestRunner.class)
public class ContactRulesTest {

    static ContactListItem row(String name, String... numbers) {
        ContactItem contact = new ContactItem();
        contact.setName(name);
        for (String number : numbers) {
            // Every number gets entry type 3. Repeated numbers go through updateEntry.
            ContactItem.updateEntry(contact, number, 3);
        }
        return new ContactListItem(contact, null);
    }

    @Test
    public void searchMatchesKeypadDigitsAndLettersAtWordStartsAndNumberPrefixes() {
        ContactListItem carol = row("Carol Anne Jones", "7770001", "+48601234");
        // Keypad digits match letters: C, A and R sit on 2, 2 and 7, so "227" matches "Carol" at
        // 0.
        assertTrue(carol.applyFilter("227"));
        assertEquals("[0]", carol.matchPositions.toString());
        // A match must start a word: "2" hits C at 0 and A of "Anne" at 6.
        assertTrue(carol.applyFilter("2"));
        assertEquals("[0, 6]", carol.matchPositions.toString());
        // Letters match word starts regardless of case.
        assertTrue(carol.applyFilter("jo"));
        assertEquals("[11]", carol.matchPositions.toString());
        assertTrue(carol.applyFilter("Jo"));
        // No word starts with keys 2 then 7, and "Carol" is 2276, so both of these fail.
        assertFalse(carol.applyFilter("27"));
        assertFalse(carol.applyFilter("2277"));
        // A number prefix match makes that number the default entry.
        assertTrue(carol.applyFilter("4860"));
        assertEquals("+48601234", carol.getContact().getDefaultEntry().getUri().getUser());
        assertTrue(carol.applyFilter("777"));
        assertEquals("7770001", carol.getContact().getDefaultEntry().getUri().getUser());
        // A blank filter matches with nothing highlighted.
        assertTrue(carol.applyFilter(" "));
        assertTrue(carol.matchPositions.isEmpty());

        ContactsAdapter adapter = new ContactsAdapter(RuntimeEnvironment.getApplication());
        adapter.setItems(new ContactRow[] {row("Bob", "5551234"), carol, row("Dave", "5559999")});
        // The adapter keeps only rows whose filter matches. An empty filter restores all three.
        adapter.filter("55");
        assertEquals(2, adapter.getCount());
        adapter.filter("5559");
        assertEquals(1, adapter.getCount());
        assertEquals("Dave", ((ContactListItem) adapter.getItem(0)).getDisplayName());
        adapter.filter("7");
        assertEquals(carol, adapter.getItem(0));
        adapter.filter("");
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void boxIsEnabledOnlyWhileEveryWatchedFieldHasText() {
        CheckBox box = new CheckBox(RuntimeEnvironment.getApplication());
        EditText sip = new EditText(RuntimeEnvironment.getApplication());
        EditText other = new EditText(RuntimeEnvironment.getApplication());
        RequiredFieldsValidator validator = new RequiredFieldsValidator(box);
        // The box is enabled only while every watched field holds non-blank text.
        validator.watch(sip);
        assertFalse(box.isEnabled());
        sip.setText("bob");
        assertTrue(box.isEnabled());
        // Whitespace alone counts as empty.
        sip.setText("  ");
        assertFalse(box.isEnabled());
        sip.setText("bob");
        // Watching an empty field disables the box, and unwatching it lifts that need.
        validator.watch(other);
        assertFalse(box.isEnabled());
        validator.unwatch(other);
        assertTrue(box.isEnabled());
        other.setText("");
        assertTrue(box.isEnabled());
    }
}
