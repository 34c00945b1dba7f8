package com.jalvatra.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SipUriTest {

    @Test
    public void parsesTheFormsTheCallersHandIn() {
        // A null address gives null, not an exception.
        assertNull(SipUri.parse(null));

        SipUri full = SipUri.parse("sip:bob@pbx.example:5070");
        assertEquals("bob", full.getUserName());
        // A non-default port stays in asString.
        assertEquals("sip:bob@pbx.example:5070", full.asString());
        assertFalse(full.lacksDomain());

        SipUri named = SipUri.parse("\"Bob Smith\" <sip:bob@pbx.example>");
        assertEquals("Bob Smith", named.getDisplayName());
        // The display name is dropped from asString and kept only in getDisplayName.
        assertEquals("sip:bob@pbx.example", named.asString());

        // A number from the address book or the call log: no scheme, no domain, but a SIP address.
        SipUri number = SipUri.parse("0123456");
        assertEquals("sip", number.getScheme());
        assertEquals("0123456", number.getNumber());
        assertTrue(number.lacksDomain());
        assertTrue(number.isPhoneNumber());
        // An address without a quoted name gives a null display name, not an empty one.
        assertNull(SipUri.parse("sip:bob").getDisplayName());
    }

    @Test
    public void ownDomainIsAddedOnlyWhereTheAddressHasNone() {
        // VippieApplication.withOwnDomain: "server" or "server:port" (port other than 5060).
        SipUri dialed = SipUri.obtain("+4812345");
        // The domain is taken as given, with or without a port. A new SipUri is returned, and
        // dialed itself keeps no domain.
        assertEquals("sip:+4812345@sip.example:5080", SipUri.withDomain(dialed, "sip.example:5080").asString());
        assertEquals("sip:+4812345@sip.example", SipUri.withDomain(dialed, "sip.example").asString());
        assertEquals("sip:+4812345", dialed.asString());

        SipUri named = SipUri.parse("\"Carol\" <sip:carol>");
        // The display name survives adding the domain.
        SipUri resolved = SipUri.withDomain(named, "sip.example");
        assertEquals("carol@sip.example", resolved.getAddress());
        assertEquals("Carol", resolved.getDisplayName());
        assertFalse(resolved.lacksDomain());
    }

    @Test
    public void dialerTellsNumbersFromNames() {
        // Spaces, parentheses and dashes may separate digits, and * and # count as dial
        // characters. A + is accepted only in front and only with digits after it.
        assertTrue(SipUri.isPhoneNumber("+48 (12) 345-67"));
        assertTrue(SipUri.isPhoneNumber("*100#"));
        assertFalse(SipUri.isPhoneNumber("12+3"));
        assertFalse(SipUri.isPhoneNumber("bob"));
        assertFalse(SipUri.isPhoneNumber("+"));
        assertFalse(SipUri.isPhoneNumber(null));
        assertFalse(SipUri.parse("sip:bob@pbx.example").isPhoneNumber());
    }

    @Test
    public void travelsInAnIntentAsTheTransferTarget() {
        // ContactsActivity puts the picked address as "uri"; ContentViewActiveCall reads it as a SipUri.
        Intent result = new Intent();
        result.putExtra("uri", SipUri.parse("\"Dan\" <sip:dan@pbx.example:5061>"));
        // This round trip through a Parcel is the same one an Intent takes between activities.
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without SipUri's class loader, the extras cannot unmarshal the SipUri when it is read.
        received.setExtrasClassLoader(SipUri.class.getClassLoader());

        SipUri uri = received.getParcelableExtra("uri");
        assertEquals("sip:dan@pbx.example:5061", uri.asString());
        assertEquals("Dan", uri.getDisplayName());
    }
}
