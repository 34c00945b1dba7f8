package com.galravia.sip2.dialer.widget;

import android.content.Context;

import java.util.List;

class CallsListAdapter extends AbstractCallsAdapter {
	final CallsList calls2;
	
	CallsListAdapter(CallsList calls, Context context, @SuppressWarnings("rawtypes") List calls2) {
		super(context, calls2);
		this.calls2 = calls;
	}
}
