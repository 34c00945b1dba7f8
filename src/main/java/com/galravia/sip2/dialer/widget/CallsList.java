/*
 * Shows the current calls in a ListView and answers queries about them. The calls list holds
 * CallEntry objects, each pairing a SipCall with a selected flag. The same list is handed to
 * CallsListAdapter, so the adapter and the query methods share one list. Item clicks go through
 * CallsListItemClickListener, and the active call is forwarded to the adapter.
 */
package com.galravia.sip2.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galravia.sip2.R;
import com.jalvatra.sip.SipCall;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CallsList extends LinearLayout {

	OnCallSelectedListener listener;

	List calls;

	private SipCall activeCall;

	private ListView listView;
	private AbstractCallsAdapter adapter;

	/* methods */

	public CallsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.calling_calls_list, this);

		calls = new LinkedList();
	}

	public void setActiveCall(SipCall activeCall) {
		// The active call can be set before inflation finishes. It is then stored and applied to
		// the adapter in onFinishInflate.
		this.activeCall = activeCall;
		if (adapter != null)
			adapter.setCurrentCall(this.activeCall);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		listView = (ListView) findViewById(R.id.calls_list_list);
		adapter = new CallsListAdapter(this, getContext(), calls);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CallsListItemClickListener(this));
		adapter.setCurrentCall(activeCall);
	}

	public void setListener(OnCallSelectedListener listener) {
		this.listener = listener;
	}

	public int getCallsCount() {
		return calls.size();
	}

	public List getCalls() {
		// Builds a new list of the SipCall objects rather than the entries, so changing the
		// returned list leaves calls untouched.
		List result = new LinkedList();
		for (Iterator it = calls.iterator(); it.hasNext();) {
      CallEntry entry = (CallEntry) it.next();
			result.add(entry.call);
		}
		return result;
	}

	public List getSelectedCalls() {
		List result = new LinkedList();
		for (Iterator it = calls.iterator(); it.hasNext();) {
      CallEntry entry = (CallEntry) it.next();
			if (entry.selected)
				result.add(entry.call);
		}
		return result;
	}

	public int getSelectedCallsCount() {
		int i = 0;
		for (Iterator it = calls.iterator(); it.hasNext();) {
      CallEntry entry = (CallEntry) it.next();
			if (entry.selected)
				i++;
		}
		return i;
	}

	public List getSelectedConfirmedCalls() {
		List result = new LinkedList();
		for (Iterator it = calls.iterator(); it.hasNext();) {
      CallEntry entry = (CallEntry) it.next();
			// Only entries that are both selected and confirmed are kept, so the result is empty
			// when nothing is selected.
			if (entry.selected && entry.call.isConfirmed())
				result.add(entry.call);
		}
		return result;
	}

	public int getSelectedConfirmedCallsCount() {
		int i = 0;
		for (Iterator it = calls.iterator(); it.hasNext();) {
      CallEntry entry = (CallEntry) it.next();
			if (entry.selected && entry.call.isConfirmed())
				i++;
		}
		return i;
	}

	public int getConfirmedCallsCount() {
		int i = 0;
		for (Iterator it = calls.iterator(); it.hasNext();) {
      CallEntry entry = (CallEntry) it.next();
			if (entry.call.isConfirmed())
				i++;
		}
		return i;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The click listener and adapter are detached and the adapter's context is released. After
		// this listView is null, and only a new onFinishInflate sets it again.
		listView.setOnItemClickListener(null);
		listView.setAdapter(null);
		listView = null;
		if (adapter != null) {
			adapter.releaseContext();
			adapter = null;
		}
	}

}
