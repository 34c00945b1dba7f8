/*
 * Binder variant that keeps one holder of its own. It loads avatars straight into the image view
 * through the owner's contact image loader instead of a bitmap cache.
 */
package com.galravia.sip2.dialer;

import android.content.Context;
import android.view.View;

import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;
import com.jalvatra.util.Logger;

/**
 * Evaluates Call and builds the UI structures to be presented to user
 *
 */
class ContactRowRenderer extends CallRowBinder {

	final CallsListPanel owner;
	
	/**
	 * There is one shared holder, so this renderer serves a single container view.
	 */
	private CallRowViewHolder holder = new CallRowViewHolder();
	
	public ContactRowRenderer(
			CallsListPanel owner,
			Context context,
			SipCallManager engine,
			SipAccount audio) {
		// No cache is passed because loadAvatar is overridden and the override never reads it.
		super(context, engine, audio, null);

		this.owner = owner;
	}
	
	public void bind(SipCall call, View container) {
		super.bind(call, container, holder);
	}
	
	@Override
	protected void loadAvatar(String uri, CallRowViewHolder holder) {
		try {
			owner.contactImageLoader.loadInto(
					uri, 
					new AlwaysAcceptFilter(owner, uri), 
					holder.avatarView, 
					owner.activity, 
					owner.handler);
		} catch (Exception e) {
			Logger.error("ContentViewCallsList error loading avatar: " + e);
		}
	}

}
