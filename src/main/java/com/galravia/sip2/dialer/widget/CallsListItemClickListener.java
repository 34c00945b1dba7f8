/*
 * Turns a tap on a calls list row into an OnCallSelectedListener callback, passing the tapped
 * entry's call, its position and the list's current size. Nothing happens when the CallsList has
 * no listener set.
 */
package com.galravia.sip2.dialer.widget;

import android.view.View;
import android.widget.AdapterView;

class CallsListItemClickListener implements AdapterView.OnItemClickListener {
	final CallsList list;
	
	CallsListItemClickListener(CallsList list) {
		this.list = list;
	}
	
	@Override
	public void onItemClick(@SuppressWarnings("rawtypes") AdapterView parent, View view, int position, long id) {
		CallEntry entry = (CallEntry) list.calls.get(position);
		if(list.listener != null) {
			list.listener.onCallSelected(entry.call, position, list.calls.size());
		}
	}

}
