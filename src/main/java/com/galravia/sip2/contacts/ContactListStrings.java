/*
 * Holds process-wide copies of the highlight colour and the short phone-type labels. initResources
 * loads them from resources before contact rows read them.
 */
package com.galravia.sip2.contacts;

import android.content.Context;

import com.galravia.sip2.R;

class ContactListStrings {
	private static boolean initialized = false;
	static int selectedTextColor;
	static String sipTypeLabel;
	static String mobileLabel;
	static String homeLabel;
	static String workLabel;
	static String otherLabel;

	/**
	 * Reads the colour and the five labels from the context's resources while initialized is
	 * false. ContactListItem calls it from every getView.
	 */
	static void initResources(Context context) {
		if (!initialized) {
			selectedTextColor = context.getResources().getColor(R.color.contact_list_text_sel);
			sipTypeLabel = context.getString(R.string.phone_type_sip_uri_short);
			mobileLabel = context.getString(R.string.phone_type_mobile_short);
			homeLabel = context.getString(R.string.phone_type_home_short);
			workLabel = context.getString(R.string.phone_type_work_short);
			otherLabel = context.getString(R.string.phone_type_other_short);
		}
	}
}
