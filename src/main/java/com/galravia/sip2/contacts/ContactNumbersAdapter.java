/*
 * Adapter that shows each address of a contact as a row with a type label and the displayable URI.
 * Each row is inflated once, and a NumberRowHolder kept in its tag lets reused rows only rebind
 * their text. SIP entries (type 1) also show whether a presence subscription exists for the URI,
 * read from the presence manager on every bind. Other types hide that extra line.
 */
package com.galravia.sip2.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.contacts.ContactAddress;
import com.jalvatra.sip.SipUri;

import java.util.List;

class ContactNumbersAdapter extends BaseAdapter {
    private Context context;
    private List items;
    private LayoutInflater inflater;

    public ContactNumbersAdapter(Context context, List<ContactAddress> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than identifying an
        // address.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ContactAddress address = (ContactAddress) getItem(position);
        NumberRowHolder holder;
        if (view == null) {
            // No parent is passed, so the root layout parameters of the row XML are not applied.
            view = inflater.inflate(R.layout.contact_info_number_row, null);
            holder = new NumberRowHolder(this);
            holder.typeView = view.findViewById(R.id.contacts_info_numbers_type);
            holder.numberView = view.findViewById(R.id.contacts_info_numbers_number);
            holder.extraView = view.findViewById(R.id.contacts_info_additional_info);
            // The holder in the tag lets a reused view skip the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (NumberRowHolder) view.getTag();
        }
        holder.typeView.setText(getPhoneTypeResId(address.getType()));
        holder.numberView.setText(address.getUri().toDisplayString());
        // Type 1 is the SIP label in getPhoneTypeResId, and its URI is cast to SipUri; any other
        // URI class would throw here.
        if (address.getType() == 1) {
            String subStatus = getSubscriptionStatus((SipUri) address.getUri());
            holder.extraView.setText(subStatus);
            holder.extraView.setVisibility(View.VISIBLE);
        } else {
            // The line is set to GONE rather than INVISIBLE, so a view reused from a SIP row
            // neither shows the old status nor keeps its space.
            holder.extraView.setVisibility(View.GONE);
        }
        return view;
    }

    private String getSubscriptionStatus(SipUri uri) {
        boolean isSubscribed = VippieApplication.getSipManager().getPresenceManager().isSubscribed(uri);
        Resources res = this.context.getResources();
        // Picks the enabled or disabled string first, then inserts it as the single format
        // argument of the status string.
        return res.getString(R.string.contact_info_presence_subscription_status, new Object[]{res.getString(isSubscribed ? R.string.contact_info_presence_subscription_enabled : R.string.contact_info_presence_subscription_disabled)});
    }

    /**
     * Same mapping as PhoneNumberList.getPhoneTypeResId. Any unlisted code, including -1, gets the
     * generic other label.
     */
    private int getPhoneTypeResId(int phoneType) {
        switch (phoneType) {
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
}
