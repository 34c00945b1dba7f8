package com.jalvatra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import android.os.Parcel;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UriTest {

    private static Uri parse(String text) {
        return Uri.parse(text, Uri.createInstance(Uri.class));
    }

    @Test
    public void parsesTheAddressFormsTheAppReceives() {
        Uri full = parse("sip:alice@example.com:5070;transport=tcp");
        assertEquals("sip", full.getScheme());
        assertEquals("alice", full.getUser());
        assertEquals("alice@example.com", full.getAddress());
        assertEquals(5070, full.getPort());
        // URI parameters such as ;transport=tcp are left out of asString, while the port is kept.
        assertEquals("sip:alice@example.com:5070", full.asString());

        Uri named = parse("\"Bob Smith\" <sip:bob@example.com>");
        assertEquals("Bob Smith", named.getDisplay());
        // toDisplayString gives only user@host, with no scheme and no display name.
        assertEquals("bob@example.com", named.toDisplayString());

        Uri jid = parse("carol@jabber.example/phone");
        // An address without a scheme gives a null scheme. The part after "/" becomes the resource
        // and is left out of asString.
        assertNull(jid.getScheme());
        assertEquals("phone", jid.getResource());
        assertEquals("carol@jabber.example", jid.asString());

        // Bare digits serve as both the number and the address, and there is no host.
        Uri number = parse("123456");
        assertEquals("123456", number.getNumber());
        assertEquals("123456", number.getAddress());
        assertNull(number.getHost());
    }

    @Test
    public void normalizeStripsSeparatorsOfNumbersOnly() {
        Uri number = parse("+48 (12) 345-67.89");
        number.normalize();
        // Worked example: "+48 (12) 345-67.89" becomes "+48123456789". Spaces, parentheses, dashes
        // and dots are removed, and the leading + is kept.
        assertEquals("+48123456789", number.getNumber());

        Uri name = parse("sip:john.doe@example.com");
        name.normalize();
        // The dot stays because a user name is not a number.
        assertEquals("john.doe", name.getUser());
    }

    @Test
    public void emptyUserIsNotValid() {
        assertFalse(parse("").isValid());
        assertFalse(parse("sip:@example.com").isValid());
        // A one-character user is already valid.
        assertTrue(parse("sip:1@example.com").isValid());
    }

    @Test
    public void survivesAParcelAndComparesByAddress() {
        Uri uri = parse("\"Dan\" <sip:dan@Example.com:5061>");
        Parcel parcel = Parcel.obtain();
        uri.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Uri copy = new Uri(parcel);
        parcel.recycle();

        // The host keeps its case through the Parcel.
        assertEquals("sip:dan@Example.com:5061", copy.asString());
        assertEquals("Dan", copy.getDisplay());
        assertEquals(uri, copy);
        // Equality ignores the display name and the host case, and equal values give equal hash
        // codes. A missing port makes the addresses differ.
        assertEquals(uri, parse("sip:dan@example.com:5061"));
        assertEquals(uri.hashCode(), parse("sip:dan@example.com:5061").hashCode());
        assertFalse(uri.equals(parse("sip:dan@example.com")));
    }
}
