/*
 * One XMPP contact row in the contacts list, with keypad-style search. applyFilter stores the
 * filter. For non-blank text it scans the display name word by word and records the start of each
 * word whose prefix matches the filter character by character. getView then highlights each
 * recorded start over the filter's length. The display name is cached and rebuilt after
 * setContact, and the status line shows the contact's status message.
 */
package com.galravia.sip2.contacts;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.service.xmpp.XmppContact;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class XmppContactListItem extends ContactRow {
    /**
     * Start indexes, in the display name, of words whose prefix matched the last non-blank filter.
     * matchesFilter fills it and highlightName reads it.
     */
    public List matchPositions = new LinkedList();
    private String displayName;
    private XmppContact contact;
    /**
     * Last filter given to applyFilter, or null when that was blank. Its length sets the width of
     * each highlight.
     */
    private String filter;
    private ContactEventListener eventListener;

    public XmppContactListItem(XmppContact contact, ContactEventListener eventListener) {
        this.contact = contact;
        this.eventListener = eventListener;
    }

    public String getDisplayName() {
        // Built on first use; setContact clears it so the next read reflects the new contact.
        if (displayName == null) {
            updateDisplayName();
        }
        return displayName;
    }

    private void updateDisplayName() {
        displayName = formatDisplayName(contact);
    }

    public static String formatDisplayName(XmppContact contact) {
        String name = contact.getName();
        // A null or blank name falls back to the bare display URI. Otherwise a name N gives "N
        // (display URI)".
        if (name != null && !name.trim().equals("")) {
            return String.format("%s (%s)", name, contact.getUri().toDisplayString());
        }
        return contact.getUri().toDisplayString();
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View view, int numberTypesFilter) {
        XmppContactRowHolder holder;
        // Loads the highlight color before binding, so it is set when highlightName uses it.
        ContactColors.loadColors(context);
        // A reused view keeps its holder in the tag, so the view lookups run only when a row is
        // first inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.contacts_list_xmpp_row, null);
            holder = new XmppContactRowHolder();
            holder.nameView = view.findViewById(R.id.contacts_row_name);
            holder.statusView = view.findViewById(R.id.contacts_row_presence_status);
            holder.typeIcon = view.findViewById(R.id.contacts_row_icon_type);
            holder.statusIcon = view.findViewById(R.id.contacts_row_status_icon);
            view.setTag(holder);
        } else {
            holder = (XmppContactRowHolder) view.getTag();
        }
        highlightName(context, holder.nameView);
        setIcon(context, holder.typeIcon);
        showStatus(context, holder.statusView);
        return view;
    }

    private void highlightName(Context context, TextView nameView) {
        String name = getDisplayName();
        SpannableString spannable = new SpannableString(name);
        String textFilter = filter;
        // Without a filter the name is shown without spans, even if matchPositions still holds
        // earlier starts.
        if (textFilter != null) {
            int filterLength = textFilter.length();
            if (matchPositions != null) {
                Iterator<Integer> iterator = matchPositions.iterator();
                while (iterator.hasNext()) {
                    Integer position = iterator.next();
                    // Each span starts at a recorded word start and covers the filter's length.
                    // Starts are recorded only for words at least that long, so against the name
                    // that was filtered the span ends inside the name.
                    spannable.setSpan(new BackgroundColorSpan(ContactColors.selectedTextColor), position, position.intValue() + filterLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        nameView.setText(spannable);
    }

    private void setIcon(Context context, ImageView iconView) {
        iconView.setImageResource(R.drawable.ic_list_contact_xmpp);
    }

    private void showStatus(Context context, TextView statusView) {
        statusView.setText(this.contact.getStatusMessage());
    }

    @Override
    public boolean applyFilter(String filteringToken) {
        String newFilter;
        // A null or whitespace-only token clears the filter. Any other text is stored as given,
        // surrounding spaces included, and those spaces count toward its length.
        if (filteringToken == null || !filteringToken.trim().equals("")) {
            newFilter = filteringToken;
        } else {
            newFilter = null;
        }
        filter = newFilter;
        // With no filter every row is accepted, and matchPositions is left as it was.
        if (newFilter == null) {
            return true;
        }
        return matchesFilter(newFilter);
    }

    // Records the start of every word of the display name that matches the filter.
    private boolean matchesFilter(String filteringToken) {
        char[] filterChars = filteringToken.toCharArray();
        boolean matched = false;
        matchPositions.clear();
        String name = getDisplayName();
        if (name != null) {
            // The name is lowercased to compare against the lowercase keypad letters. The filter
            // is not lowercased, so an uppercase letter in the filter never matches a letter in
            // the name.
            char[] nameChars = name.toLowerCase().toCharArray();
            int length = nameChars.length;
            int pos = 0;
            // Each pass skips a run of separators, then finds the end of the next word. For
            // example, name "pm room" with filter "76" records starts 0 and 3. A trailing
            // separator run leaves an empty word, which cannot match because the filter is
            // non-empty here.
            while (pos < length) {
                int end;
                int pos2 = pos;
                while (pos2 < length && isSeparator(nameChars[pos2])) {
                    pos2++;
                }
                for (end = pos2; end < length && !isSeparator(nameChars[end]); end++) {
                }
                if (matchesDigitsAt(nameChars, pos2, end, filterChars)) {
                    matched = true;
                    matchPositions.add(Integer.valueOf(pos2));
                }
                pos = end;
            }
        }
        return matched;
    }

    // A keypad digit in the filter matches any of the letters printed on that key.
    private static boolean matchesDigitsAt(char[] labelChars, int labelStart, int labelEnd, char[] filteringChars) {
        boolean matches = false;
        int filterLength = filteringChars.length;
        // A word shorter than the filter cannot match, and only the word's prefix is compared. For
        // example, filter "26" matches "ambient".
        if (labelEnd - labelStart >= filterLength) {
            int j = 0;
            while (j < filterLength) {
                char digitChar = filteringChars[j];
                char labelChar = labelChars[labelStart + j];
                // Identical characters match directly, so a digit matches the same digit and any
                // other filter character matches itself.
                if (digitChar != labelChar) {
                    switch (digitChar) {
                        case '0':
                            // '0' also matches '+'. '1' has no case of its own and matches only
                            // itself.
                            if (labelChar != '+') {
                                return matches;
                            }
                            break;
                        case '2':
                            if (labelChar != 'a' && labelChar != 'b' && labelChar != 'c') {
                                return matches;
                            }
                            break;
                        case '3':
                            if (labelChar != 'd' && labelChar != 'e' && labelChar != 'f') {
                                return matches;
                            }
                            break;
                        case '4':
                            if (labelChar != 'g' && labelChar != 'h' && labelChar != 'i') {
                                return matches;
                            }
                            break;
                        case '5':
                            if (labelChar != 'j' && labelChar != 'k' && labelChar != 'l') {
                                return matches;
                            }
                            break;
                        case '6':
                            if (labelChar != 'm' && labelChar != 'n' && labelChar != 'o') {
                                return matches;
                            }
                            break;
                        case '7':
                            // 7 and 9 carry four letters each, as on a phone keypad.
                            if (labelChar != 'p' && labelChar != 'q' && labelChar != 'r' && labelChar != 's') {
                                return matches;
                            }
                            break;
                        case '8':
                            if (labelChar != 't' && labelChar != 'u' && labelChar != 'v') {
                                return matches;
                            }
                            break;
                        case '9':
                            if (labelChar != 'w' && labelChar != 'x' && labelChar != 'y' && labelChar != 'z') {
                                return matches;
                            }
                            break;
                        default:
                            // Any other differing filter character, including space, ends the
                            // match.
                            return matches;
                    }
                }
                j++;
            }
            matches = true;
        }
        return matches;
    }

    /**
     * Only tab, newline and space split words. The "(" added by formatDisplayName stays part of
     * the URI word, so that word matches only a filter beginning with "(".
     */
    private static boolean isSeparator(char aChar) {
        switch (aChar) {
            case '\t':
            case '\n':
            case ' ':
                return true;
            default:
                return false;
        }
    }

    @Override
    public ContactClickListener getClickListener() {
        // One listener serves both clicks and the context menu, so ContactEventListener must be
        // assignable to both listener types.
        return eventListener;
    }

    @Override
    public ContactMenuListener getMenuListener() {
        return eventListener;
    }

    public XmppContact getContact() {
        return this.contact;
    }

    /**
     * Clears the cached name but not the filter or matchPositions, so applyFilter must run again
     * for highlights to fit the new name.
     */
    public void setContact(XmppContact contact) {
        displayName = null;
        this.contact = contact;
    }
}
