/*
 * Renders a list of CallEntry items as call rows showing the caller name, a state text, a state
 * icon and, for active calls, a running call timer. getView inflates or recycles a row and caches
 * its child views in a CallRowHolder tag. It then fills them through getDisplayName, getStateText
 * and getIconResource, which all read the entry's SipCall. getDisplayName looks contacts up in the
 * shared ContactsRepository and recurses into conference members. The call list is stored as the
 * given reference, so changes made to it appear on the next getCount or getView.
 */
package com.galravia.sip2.dialer.widget;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.contacts.ContactsRepository;
import com.jalvatra.contacts.Contact;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipConference;

import java.util.Calendar;
import java.util.List;

public abstract class AbstractCallsAdapter extends BaseAdapter {
	private Context context;
	private final LayoutInflater inflater;
	/**
	 * Raw list whose elements must be CallEntry objects, because getView casts each element to
	 * CallEntry.
	 */
	private final List calls;
	private SipCall currentCall;

	public AbstractCallsAdapter(Context context, @SuppressWarnings("rawtypes") List calls) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.calls = calls;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CallEntry entry = (CallEntry) calls.get(position);
		CallRowHolder holder;
		
		// A row is inflated only when there is no view to recycle; the holder stored as the tag
		// lets recycled rows skip the findViewById lookups.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.calling_calls_list_row, null);
			holder = new CallRowHolder(this);
			
			holder.numberText = (TextView)convertView.findViewById(R.id.calls_list_row_number);
			holder.stateText = (TextView)convertView.findViewById(R.id.calls_list_row_state);

			holder.timer = (Chronometer)convertView.findViewById(R.id.calls_list_row_timer);
			holder.timerRow = (TableRow)convertView.findViewById(R.id.calls_list_row_timer_table_row);
			holder.icon = (ImageView)convertView.findViewById(R.id.calls_list_row_icon);
			holder.qualityIndicator = (ImageView)convertView.findViewById(R.id.calls_list_row_quality_indicator);
			convertView.setTag(holder);
		} else {
			holder = (CallRowHolder)convertView.getTag();
		}
		
		holder.numberText.setText(getDisplayName(entry.call));
	
		// The base is reset only when the call is active and its row is not yet shown, so a
		// visible running timer keeps counting across refreshes; an inactive call stops and hides
		// the timer.
		if (entry.call.isActive() && !holder.timerRow.isShown()) {
			holder.timer.stop();
			/* convert the wall-clock start time to the chronometer's elapsed-realtime base */
			long elapsed = Calendar.getInstance().getTimeInMillis() - SystemClock.elapsedRealtime();
			holder.timer.setBase(entry.call.getStartTime() - elapsed);

			holder.timer.start();
			holder.timerRow.setVisibility(View.VISIBLE);
		} else if (!entry.call.isActive()) {
			holder.timer.stop();
			holder.timerRow.setVisibility(View.GONE);
		}

		// This indicator image is set only for calls in a conference.
		if (entry.call.isInConference()) {
			holder.qualityIndicator.setImageResource(R.drawable.call_menu_add_conference);
		}	

		holder.stateText.setText(this.getStateText(entry.call));
		int icon = this.getIconResource(entry.call);
		holder.icon.setImageResource(icon);
		
		return convertView;
	}
	
	/**
	 * A conference joins its members' names with newlines, for example "A\nB" for two members. A
	 * single call uses the contact name, then the remote display name, then the remote number,
	 * taking the first one that is not null.
	 */
	public String getDisplayName(SipCall call) {
		String name = null;
		if(call instanceof SipConference) {
			SipConference conf = (SipConference) call;
			int callsNumber = conf.getCallCount();
			name = "";
			for(int callInd = 0; callInd < callsNumber; callInd++) {
				name += this.getDisplayName(conf.getCall(callInd));
				if(callInd < callsNumber - 1) name += '\n';
			}
		} else {
			String number = call.getRemoteParty().getNumber();
			Contact nameContact = ContactsRepository.getInstance().getContactByName(number, true);
			
			// A contact counts only when it is not null and has a non-negative id.
			if(nameContact != null && nameContact.getId() >= 0) {
				name = nameContact.getName();
			}
			
			if(name == null) {
				name = call.getRemoteParty().getDisplayName();
			}

			if(name == null) {
				name = call.getRemoteParty().getNumber();
			}
		}
		return name;
	}

	/**
	 * Returns a string resource id; STATE_NULL shares the dialing text, an active call is split
	 * into local hold, remote hold and plain active, and any unlisted state gives 0.
	 */
	private int getStateText(SipCall call) {
		int text = 0;
		switch (call.getState()) {
		case SipCall.STATE_NULL:
		case SipCall.STATE_CALLING:
			text = R.string.call_state_dialing;
			break;
		case SipCall.STATE_INCOMING:
			text = R.string.call_state_incoming;
			break;
		case SipCall.STATE_RINGING:
			text = R.string.call_state_ringing;
			break;
		case SipCall.STATE_ACTIVE:
			if(call.isOnHold()) text = R.string.call_state_hold;
			else if(call.isRemoteOnHold()) text = R.string.call_state_remote_hold;
			else {
				text = R.string.call_state_active; 
			}
			break;
		case SipCall.STATE_DISCONNECTED:
			text = R.string.call_state_disconnected;
			break;
		}
		return text;
	}

	/**
	 * Returns a drawable resource id, with a video variant for active video calls; STATE_NULL and
	 * any unlisted state give 0.
	 */
	private int getIconResource(SipCall call) {
		int resource = 0;
		switch (call.getState()) {
		case SipCall.STATE_INCOMING:
			resource = R.drawable.ic_list_incoming;
			break;
		case SipCall.STATE_CALLING:
		case SipCall.STATE_RINGING:
			resource = R.drawable.ic_list_outgoing;
			break;
		case SipCall.STATE_ACTIVE:
			if(call.isVideo()) {
				resource = R.drawable.ic_list_incall_video;
			} else {
				resource = R.drawable.ic_list_incall;
			}
			break;
		case SipCall.STATE_DISCONNECTED:
			resource = R.drawable.ic_list_hang;
			break;
		}

		return resource;
	}

	@Override
	public int getCount() {
		return calls.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only drops the stored context; the inflater created from that context is kept.
	 */
	public void releaseContext(){
		context = null;
	}
	
	public void setCurrentCall(SipCall call) {
		this.currentCall = call;
	}
}
