/*
 * Renders one contact as a reusable list row and decides whether the contact matches a
 * keypad-style filter. getView inflates a new row or reuses an old one, keeping its child views in
 * a ContactRowHolder tag. It then fills the avatar, name, number, action icon and presence from
 * the contact and the shared callbacks. applyFilter must run before getView for highlights to
 * follow the current filter. It stores the filter, records where each matching name word starts,
 * and moves the contact's default entry to the first matching number. bindName and bindNumber then
 * paint those matches in the selection colour from ContactListStrings.
 */
package com.galravia.sip2.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.util.StringUtils;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactAddress;
import com.jalvatra.sip.PresenceManager;
import com.jalvatra.sip.PresenceStatus;
import com.jalvatra.sip.SipUri;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ContactListItem extends ContactRow {

	/**
	 * Current filter text, or null when filtering is off. applyFilter stores blank input as null.
	 */
	private String filter;
	/**
	 * Start offsets (Integer) in the display name of each word that matches the filter.
	 * matchFilter rebuilds the list and bindName reads it.
	 */
	public final List matchPositions = new LinkedList();
	Contact contact;
	ContactItemCallbacks callbacks;

	public ContactListItem(Contact contact, ContactItemCallbacks callbacks) {
		super();
		this.contact = contact;
		this.callbacks = callbacks;
	}


	@Override
	public View getView(Context context, LayoutInflater inflater, View rowView, int numberTypesFilter) {
		ContactRowHolder holder;
		// Loads the label and colour statics that bindName and bindNumber read further down.
		ContactListStrings.initResources(context);

		// A new row is inflated and its child views are looked up once. A reused row takes back
		// the holder stored as its tag.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.contacts_list_row, null);
			holder = new ContactRowHolder();
			holder.typeIcon = ((ImageView) rowView.findViewById(R.id.contacts_row_icon_type));
			holder.statusIcon = ((ImageView) rowView.findViewById(R.id.contacts_row_status_icon));
			holder.nameView = (TextView) rowView.findViewById(R.id.contacts_row_name);
			holder.numberView = (TextView) rowView.findViewById(R.id.contacts_row_number);
			holder.imIcon = (ImageView) rowView.findViewById(R.id.contacts_row_im_icon);
			holder.actionIcon = (ImageView) rowView.findViewById(R.id.contacts_row_icon_action);
			holder.presenceView = (TextView)rowView.findViewById(R.id.contacts_row_presence);
			rowView.setTag(holder);
		} else 
			holder = (ContactRowHolder) rowView.getTag();

		bindAvatar(holder.typeIcon);
		bindName(context, holder.nameView);
		bindNumber(holder.numberView, numberTypesFilter);
		bindAction(holder.actionIcon);
		// The IM icon is hidden on every bind, so a reused row never keeps it visible.
		hideView(holder.imIcon);
		bindStatus(holder.statusIcon, holder.presenceView);
		
		return rowView;
	}

	/**
	 * Shows the contact's photo only when the contact is removable and has a photo. Otherwise, or
	 * when the photo is null, it falls back to the icon resource the callbacks give.
	 */
	private void bindAvatar(ImageView view) {
        if (callbacks.isContactRemovable(contact)) {
            Bitmap contactPhoto = callbacks.getContactPhoto(contact);
            if (contactPhoto != null) {
            	view.setImageBitmap(contactPhoto);
            	return;
            }
        }
        view.setImageResource(callbacks.getContactIconRes(contact));
	}
	
	/**
	 * Presence is shown only for removable contacts that have a SIP URI. Both views start as GONE,
	 * so a reused row loses any old presence.
	 */
	private void bindStatus(ImageView statusIcon, TextView presenceView) {
		boolean statusVisible = false;
		boolean presVisible = false;

        if (callbacks.isContactRemovable(contact)) {
			PresenceManager presenceManager = VippieApplication.getSipManager().getPresenceManager();
            SipUri uri = contact.getUri();
            if (uri != null) {
            	
                statusVisible = true;
				PresenceStatus presence = presenceManager.getPresence(uri);
				statusIcon.setImageResource(presence.getIconRes());
				String statusText = presence.getStatusText();
				// The status text is shown unless it is blank or exactly "?". The status icon
				// still shows in that case.
				if (!StringUtils.isBlank(statusText) && !statusText.equals("?")) {
					presenceView.setText(statusText);
					presVisible = true;
				}
            }
        }
        statusIcon.setVisibility(statusVisible ? View.VISIBLE : View.GONE);
        presenceView.setVisibility(presVisible ? View.VISIBLE : View.GONE);
        
	}
	/**
	 * Highlights a filter-length span at each recorded word start. For example, filter "52" on
	 * "Jane Lake" records positions 0 and 5 and highlights "Ja" and "La".
	 */
	private void bindName(Context context, TextView nameView) { // bind contact name
		String defaultName = context.getResources().getString(R.string.contact_name_default);
		String contactName = VippieApplication.resolveName(contact, defaultName);
		Spannable textSpan = new SpannableString(contactName);
		if (filter != null && matchPositions != null) {
				int len = filter.length(); 
				for(Iterator poss = matchPositions.iterator(); poss.hasNext(); ) {
					Integer nextMatch = (Integer) poss.next();
					textSpan.setSpan(new BackgroundColorSpan(ContactListStrings.selectedTextColor),  nextMatch.intValue(), nextMatch.intValue() + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		nameView.setText(textSpan);
	}

	/**
	 * The text is the type label followed directly by the user part of the first URI that passes
	 * numberTypesFilter. It is an empty string when no entry passes.
	 */
	private void bindNumber(TextView view, int numberTypesFilter) { // bind contact phone number
		String numberToShow = "";
		int typeLen = 0;
		if (PhoneNumberList.countMatching(contact, numberTypesFilter) > 0) {
			int defIdx = PhoneNumberList.getDefaultType(contact, numberTypesFilter);
			String typeName = phoneTypeLabel(defIdx);
			typeLen = typeName.length();
			numberToShow = typeName + PhoneNumberList.findFirstUri(contact, numberTypesFilter).getUser();
		} 
		Spannable textSpan = null;
		if (filter != null) {
			textSpan = new SpannableString(numberToShow);
			int matchIdx = numberToShow.indexOf(filter);
			// Only a match that starts right after the label is highlighted, or one character
			// later when that character is '+'. For example, with a one-character label and user
			// "+4812", filter "48" is found at index 2 = typeLen+1, so "48" is highlighted.
			if (matchIdx == typeLen || (matchIdx == typeLen +1 && textSpan.charAt(typeLen) == '+'))
				textSpan.setSpan(new BackgroundColorSpan(ContactListStrings.selectedTextColor), matchIdx, matchIdx + filter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		view.setText(textSpan == null ? new SpannableString(numberToShow) : textSpan);
	}

	private void bindAction(ImageView view) {
		int actionRes = callbacks.getContactActionIconRes(contact);
		// A resource id of zero or below means the contact has no action, and the icon is hidden.
		if (actionRes <= 0)
			view.setVisibility(View.GONE);
		else {
			view.setVisibility(View.VISIBLE);
			view.setImageResource(actionRes);
			view.setOnClickListener(new ContactActionClickListener(this)); // attach handler
		}
	}

	private boolean hideView(ImageView view) {
		view.setVisibility(View.GONE);
		return false;
	}

	private String phoneTypeLabel(int type) { // map phone type to short textual label
		String label = null;
		switch(type) {
		case 1:
			label = ContactListStrings.sipTypeLabel;
			break;
		case 2:
			label = ContactListStrings.homeLabel;
			break;
		case 3:
			label = ContactListStrings.mobileLabel;
			break;
		case 4:
			label = ContactListStrings.workLabel;
			break;
		// Any type other than 1 to 4 gets the "other" label.
		default:
			label = ContactListStrings.otherLabel;
			break;
		}
		return label;
	}

	public String getDisplayName() {
		return contact.getName();
	}

	/**
	 * Null or whitespace-only text counts as no filter. In that case it clears the match
	 * positions, resets the default entry to index 0 and reports a match, so the contact stays
	 * listed. Otherwise the result is whatever matchFilter returns.
	 */
	@Override
	public boolean applyFilter(String filter) {
		if (filter != null && filter.trim().equals(""))
			filter = null;
		this.filter = filter;

		boolean matches = true;
		if (filter == null) {
			matchPositions.clear();
			contact.setDefaultIndex(0);
		} else
			matches = matchFilter(filter);

		return matches;
	}

	/**
	 * Matches when any name word begins with the filter by keypad letters, or when any entry's
	 * user part starts with the filter, with or without a leading '+'. The first such entry
	 * becomes the contact's default. If no entry matches, the default index keeps its old value.
	 */
	private boolean matchFilter(String filter) {
		boolean matchFound = false;
		int idx = 0; 
		// The name comparison ignores case. The number comparison below uses the filter exactly as
		// given.
		char[] filterChars = filter.toLowerCase().toCharArray();
		matchPositions.clear();
		String contactName = getDisplayName();
		if (contactName != null) {
			char[] nameChars = contactName.toLowerCase().toCharArray();
			// scan whole name
			int pos = 0, limit = nameChars.length;
			int nextMatch = 0;
			// Each pass skips separators and then one word, so pos keeps moving forward until it
			// reaches limit. Trailing separators produce an empty word, which matchesKeypad
			// rejects for any non-empty filter.
			while (pos < limit) {
				while (pos < limit && isSeparator(nameChars[pos])) {  // skip separators
					pos++;
				}
				nextMatch = pos;
				while (pos < limit && !isSeparator(nameChars[pos])) { // skip word
					pos++;
				}
				// nextMatch..pos now spans one word
				boolean match = matchesKeypad(nameChars, nextMatch, pos, filterChars);
				if (match) {
					matchPositions.add(Integer.valueOf(nextMatch));
					matchFound = true;
				}
			}
		}

		// idx counts entries in iteration order, so setDefaultIndex gets the position of the
		// matching entry.
		for (Iterator iter = contact.getEntries().iterator(); iter.hasNext(); idx ++) {
			ContactAddress nextPhone = (ContactAddress) iter.next();
			if (nextPhone.getUri().getUser().startsWith(filter)) {
				matchFound = true;
				contact.setDefaultIndex(idx);
				break;
			} else if (nextPhone.getUri().getUser().startsWith("+" +filter)) {
				matchFound = true;
				contact.setDefaultIndex(idx);
				break;
			}
		}
		return matchFound;
	}

	/**
	 * Checks that the word nameChars[start, pos) is at least as long as the filter. Each filter
	 * character must equal the name character at that position, or be the keypad digit whose key
	 * carries it. For example, filter "43" against "hello" matches: '4' covers 'h' and '3' covers
	 * 'e'. Any other filter character matches only itself.
	 */
	private static boolean matchesKeypad(char[] nameChars, int start, int pos,
			char[] filterChars) {
		boolean result = false;
		int fl = filterChars.length;
		// A word shorter than the filter can never match.
		if (pos - start >= fl) {
			result = true;
			for (int i = 0; i <fl; i ++) {
				char digit = filterChars[i];
				char c = nameChars[start+i];
				if (digit == c)
					continue;

				result = false;
				switch(digit) {
				case '0':
					if (c == '+') // '+' sits on the 0 key
						result = true;
					break;
				case '2':
					if (c == 'a' || c == 'b' || c == 'c')
						result = true;
					break;
				case '3':
					if (c == 'd' || c == 'e' || c == 'f')
						result = true;
					break;
				case '4':
					if (c == 'g' || c == 'h' || c == 'i')
						result = true;
					break;
				case '5':
					if (c == 'j' || c == 'k' || c == 'l')
						result = true;
					break;
				case '6':
					if (c == 'm' || c == 'n' || c == 'o')
						result = true;
					break;
				case '7':
					if (c == 'p' || c == 'q' || c == 'r' || c == 's')
						result = true;
					break;
				case '8':
					if (c == 't' || c == 'u' || c == 'v')
						result = true;
					break;
				case '9':
					if (c == 'w' || c == 'x' || c == 'y' || c =='z')
						result = true;
					break;
				}
				// Stops at the first position that fails.
				if (!result)
					break;
			}
		}
		return result;
	}

	/**
	 * Only space, newline and tab split words. Punctuation such as '-' stays inside a word.
	 */
	private static boolean isSeparator(char c) {
		boolean result = false;
		switch(c) {
		case ' ':
		case '\n':
		case '\t':
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * The callbacks object serves as both the click listener and the menu listener.
	 */
	@Override
	public ContactClickListener getClickListener() {
		return callbacks;
	}


	@Override
	public ContactMenuListener getMenuListener() {
		return callbacks;
	}

	public static ContactRow createItem(Contact contact, ContactItemCallbacks callbacks) {
		return new ContactListItem(contact, callbacks);
	}

	public Contact getContact() {
		return contact;
	}


	/**
	 * Does not reset filter or matchPositions. Call applyFilter again so the highlights fit the
	 * new contact.
	 */
	public void setContact(Contact contact) {
		this.contact = contact;
	}
}
