/*
 * Binds an array of call records to list rows, showing each call's direction icon, a contact name
 * or a default name, either the number or a minutes:seconds value, and the call's day and time.
 * setCalls stores the array, starts a low-priority ContactResolverThread that looks up contacts
 * for the records, and refreshes the list. getView also resolves its own record, so a row is
 * correct even before the thread reaches it. Both paths go through resolveContact, which locks
 * each record so its lookup is done once. Rows reuse inflated views through ViewHolder, and each
 * row's button hands its record to the subclass's onCallClicked.
 */
package com.galravia.sip2.callslog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.calls.CallRecord;
import com.jalvatra.contacts.Contact;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class BaseCallsLogAdapter extends BaseAdapter {
    /**
     * Called from a row's call button through RowButtonClickListener with the record that row was
     * last bound to.
     */
    public abstract void onCallClicked(CallRecord callrecord);

    /**
     * Package-private so ContactResolverThread can walk the same array; null means an empty list.
     */
    CallRecord calls[];
    private final Context context;
    private final LayoutInflater inflater;
    private final boolean showButton;
    private final boolean showDuration;
    /**
     * Shown for calls from an earlier calendar day; calls from the current day show a localized
     * word instead.
     */
    private final DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final DateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public BaseCallsLogAdapter(final Context context, final boolean showButton, final boolean showDuration) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.showButton = showButton;
        this.showDuration = showDuration;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount() */
    @Override
    public int getCount() {
        // A null array, as before the first setCalls or after setCalls(null), gives an empty list
        // rather than an exception.
        return this.calls != null ? this.calls.length : 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int) */
    @Override
    public Object getItem(final int position) {
        return this.calls[position];
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int) */
    @Override
    public long getItemId(final int position) {
        // Uses the record's database id, so list ids stay stable across reloads.
        return this.calls[position].getId();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup) */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final CallRecord call = this.calls[position];
        ViewHolder holder;

        // Views and holder are built only on first use; a recycled row keeps its holder in the tag
        // and skips the findViewById calls.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.callslog_list_row, null);

            holder = new ViewHolder(this);

            holder.icon = (ImageView) convertView.findViewById(R.id.calllog_row_icon);
            holder.name = (TextView) convertView.findViewById(R.id.calllog_row_name);
            holder.number = (TextView) convertView.findViewById(R.id.calllog_row_number);
            holder.dateDay = (TextView) convertView.findViewById(R.id.calllog_row_date_day);
            holder.dateTime = (TextView) convertView.findViewById(R.id.calllog_row_date_time);
            holder.callButton = (ImageView) convertView.findViewById(R.id.callog_row_button);

            // Visibility is set only at inflation, which is valid because showButton is fixed for
            // the adapter's lifetime.
            if (this.showButton == false) {
                holder.callButton.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // May query the contacts database on the UI thread if the background resolver has not
        // reached this record yet.
        this.resolveContact(call);

        final Object contact = call.getContact();

        // A plain Object left by resolveContact means no contact matched, so the default name is
        // shown.
        if (contact instanceof Contact) {
            final Contact visiblecontact = (Contact) call.getContact();
            holder.name.setText(VippieApplication.resolveName(visiblecontact,
                    this.context.getString(R.string.contact_name_default)));

        } else {
        	holder.name.setText(R.string.contact_name_default);
        }
        
        holder.icon.setImageResource(this.iconFor(call));

        // A single text field holds either the duration or the number, chosen by the constructor
        // flag.
        if (this.showDuration)
            holder.number.setText(this.formatDuration(call));
        else
            holder.number.setText(call.getNumber());

        holder.dateDay.setText(this.formatDay(call));
        holder.dateTime.setText(this.formatTime(call));
        // A new listener is attached on every bind, so a recycled row always reports the record it
        // currently shows.
        holder.callButton.setOnClickListener(new RowButtonClickListener(this, call));

        return convertView;
    }

    
    /**
     * The list is refreshed immediately with numbers only; names resolved later appear as rows are
     * drawn again.
     */
    public void setCalls(final CallRecord[] calls) {
        this.calls = calls;

        if (calls != null) {
            final Thread thread = new ContactResolverThread(this);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }

        this.notifyDataSetChanged();
    }

    
    /**
     * Locking on the record keeps the UI thread and the resolver thread from both looking it up;
     * after the first pass getContact is non-null, so later calls return at once.
     */
    final void resolveContact(final CallRecord call) {
        synchronized (call) {
            if (call.getContact() == null) {
                final Object contact = VippieApplication.getContactsDb().getContactByName(call.getNumber(), true);
                // a plain Object marks a number without a matching contact
                call.setContact(contact != null ? contact : new Object());
            }
        }
    }

    /**
     * Unknown type values leave the result at 0, which is not a drawable id.
     */
    private int iconFor(final CallRecord call) {
        int result = 0;

        // 0 = incoming, 1 = outgoing, 2 = missed
        switch (call.getType()) {
        case 0:
            result = R.drawable.ic_list_incoming_call;
            break;
        case 1:
            result = R.drawable.ic_list_outgoing_call;
            break;
        case 2:
            result = R.drawable.ic_list_missed_call;
            break;
        }

        return result;
    }

    @SuppressWarnings("deprecation")
    private String formatDay(final CallRecord call) {
        final Date today = Calendar.getInstance().getTime();
        final Date callDate = call.getDate();

        // Compares year, month and day of month with the current time, so only calls from the same
        // calendar day count as today.
        if (callDate.getYear() == today.getYear()
                && callDate.getMonth() == today.getMonth() && callDate.getDate() == today.getDate()) {
            return this.context.getResources().getString(R.string.date_today);
        }

        return this.dayFormat.format(callDate);
    }

    private String formatTime(final CallRecord call) {
        return this.timeFormat.format(call.getDate());
    }

    private String formatDuration(final CallRecord call) {
        // Splits the seconds value into minutes and seconds; for example, 125 gives 125/60 = 2 and
        // 125%60 = 5, shown as "02:05".
        return String.format("%02d:%02d", call.getTimestamp() / 60, call.getTimestamp() % 60);
    }
}
