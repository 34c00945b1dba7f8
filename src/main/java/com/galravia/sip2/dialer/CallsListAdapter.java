/*
 * List adapter that shows the current calls array, with one inflated row per call, and delegates
 * all row filling to a CallRowBinder. The adapter owns a CallsListAvatarCache. That cache redraws
 * the list when a bitmap arrives and, on a miss, starts a contact image load using the loader,
 * activity and handler kept here.
 */
package com.galravia.sip2.dialer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galravia.sip2.R;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;

class CallsListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	private final CallRowBinder rowBinder;
	
	private SipCall[] calls;
	
	com.galravia.sip2.contacts.AvatarLoader contactImageLoader;
	Activity activity;
	Handler handler;
	
	private SipCallManager engine;
	private SipAccount audio;
	
	/**
	 * Field initializers run before the constructor body, so the rowBinder built below receives a
	 * ready cache.
	 */
	private final CallsListAvatarCache avatarCache = new CallsListAvatarCache(this);
	
	public CallsListAdapter(Context context, 
			SipCallManager engine,
			SipAccount audio,
			com.galravia.sip2.contacts.AvatarLoader contactImageLoader,
			Activity activity,
			Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.engine = engine;
		this.audio = audio;
		this.contactImageLoader = contactImageLoader;
		this.activity = activity;
		this.handler = handler;
		this.rowBinder = new CallRowBinder(context, engine, audio, avatarCache);
	}
	
	public void setCalls(SipCall[] calls) {
		this.calls = calls;
	}
	
	@Override
	public int getCount() {
		// Null calls, as before setCalls runs, count as an empty list.
		return calls != null ? calls.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return calls[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CallRowViewHolder holder;
		if (convertView == null) {
			// A fresh row gets an empty holder, and CallRowBinder fills its views on the first
			// bind.
			convertView = this.inflater.inflate(R.layout.new_calling_calls_list_entry, null);
			holder = new CallRowViewHolder();
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse their holder, keeping its cached views and operations manager.
			holder = (CallRowViewHolder) convertView.getTag();
		}
		
		SipCall call = calls[position];

		rowBinder.bind(call, convertView, holder);
		
		return convertView;
	}
	
}
