/*
 * Builds parallel arrays of display labels and URIs for one contact's addresses that pass a type
 * filter bit mask. Bit 1 admits the phone-style types 1 to 4 and -1, and bit 2 admits type 5. load
 * fills the arrays. The static helpers count matches, return the first match, or read the default
 * entry's type. Both arrays stay null until load runs.
 */
package com.galravia.sip2.contacts;

import android.content.Context;

import com.galravia.sip2.R;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactAddress;
import com.jalvatra.util.Uri;

import java.util.ArrayList;

public class PhoneNumberList {
    /**
     * Type codes admitted by filter bit 1. -1 is included even though getPhoneTypeResId gives it
     * only the generic other label.
     */
    private static final int[] phoneTypeCodes = new int[] { 1, 2, 3, 4, -1 };
    private static final int[] xmppTypeCodes = new int[] { 5 };
    private String[] labels;
    private Uri[] uris;

    public Uri[] getUris() {
        return uris;
    }

    public String[] getLabels() {
        return labels;
    }

    /**
     * Filter 3 accepts types 1 to 5 and -1, and filter 2 accepts only 5. Filter 0, or any value
     * without bit 1 or bit 2, accepts nothing.
     */
    private static boolean matchesFilter(int filter, int type) {
        return (filter & 1) != 0 && containsValue(phoneTypeCodes, type)
                || (filter & 2) != 0 && containsValue(xmppTypeCodes, type);
    }

    private static boolean containsValue(int[] values, int value) {
        boolean result = false;
        for (int valueItem : values) {
            if (valueItem == value) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void load(Context context, Contact contact, int typesFilter) {
        ArrayList<String> labelList = new ArrayList<String>(10);
        ArrayList<Uri> uriList = new ArrayList<Uri>(10);
        for (Object numberObject : contact.getEntries()) {
            ContactAddress address = (ContactAddress) numberObject;
            if (matchesFilter(typesFilter, address.getType())) {
                String label = context.getResources().getString(
                        getPhoneTypeResId(address.getType()));
                Uri uri = address.getUri();
                uriList.add(uri);
                // Each label is the localized type, a space, then the display URI; for example, a
                // type 3 entry starts with the mobile label.
                labelList.add(label + " " + uri.toDisplayString());
            }
        }

        // Both lists are appended in the same step and in entry order, so labels[i] describes
        // uris[i]. With no matches both arrays are empty, not null.
        uris = new Uri[uriList.size()];
        uriList.toArray(uris);

        labels = new String[labelList.size()];
        labelList.toArray(labels);
    }

    public static int getPhoneTypeResId(int typeFlag) {
        switch (typeFlag) {
            case 1:
                return R.string.phone_type_sip_uri;
            case 2:
                return R.string.phone_type_home;
            case 3:
                return R.string.phone_type_mobile;
            case 4:
                return R.string.phone_type_work;
            case 5:
                return R.string.phone_type_xmpp;
            default:
                return R.string.phone_type_other;
        }
    }

    /**
     * Uses the same filter test as load, so the count equals the array length load would build for
     * the same filter.
     */
    public static int countMatching(Contact contact, int filter) {
        int count = 0;
        for (Object numberObject : contact.getEntries()) {
            ContactAddress address = (ContactAddress) numberObject;
            if (matchesFilter(filter, address.getType())) {
                count++;
            }
        }
        return count;
    }

    public static Uri findFirstUri(Contact contact, int filter) {
        Uri result = null;
        for (Object numberObject : contact.getEntries()) {
            ContactAddress address = (ContactAddress) numberObject;
            // Entry order decides which match wins. The result is null when none match.
            if (matchesFilter(filter, address.getType())) {
                result = address.getUri();
                break;
            }
        }
        return result;
    }

    public static int getDefaultType(Contact contact, int typesFilter) {
        int defaultValue = -1;
        // Only bit 1 is checked, and the default entry's type is returned whether or not the
        // filter admits it. The result is -1 when bit 1 is clear or the contact has no default
        // entry.
        if ((typesFilter & 1) != 0) {
            ContactAddress defaultEntry = contact.getDefaultEntry();
            if (defaultEntry != null) {
                defaultValue = defaultEntry.getType();
            }
        }
        return defaultValue;
    }
}
