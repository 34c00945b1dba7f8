/*
 * Holds the highlight color used for filtered text in contact list rows; loadColors reads it from
 * resources.
 */
package com.galravia.sip2.contacts;

import android.content.Context;

import com.galravia.sip2.R;

class ContactColors {
    private static boolean colorsLoaded;
    static int selectedTextColor;

    static void loadColors(Context context) {
        if (!colorsLoaded) {
            selectedTextColor = context.getResources().getColor(R.color.contact_list_text_sel);
        }
    }
}
