/*
 * Binds call rows through AbstractCallsAdapter and also keeps the owning CallsList, which the
 * inherited rendering does not read.
 */
package com.galravia.sip2.dialer.widget;

import android.content.Context;

import java.util.List;

class CallsListAdapter extends AbstractCallsAdapter {
	final CallsList callsList;
	
	CallsListAdapter(CallsList callsList, Context context, @SuppressWarnings("rawtypes") List calls) {
		super(context, calls);
		this.callsList = callsList;
	}
}
