/*
 * Fills one call row: the status text, the shown name, the avatar and the per-call operation
 * buttons. Each step finds its view once and stores it in the CallRowViewHolder, so later binds of
 * a recycled row skip the lookup. Avatar bitmaps come from a SoftBitmapCache. The buttons are
 * driven by a CallOperationsManager created on the row's first bind.
 */
package com.galravia.sip2.dialer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravia.sip2.R;
import com.galravia.sip2.contacts.ContactsRepository;
import com.galravia.sip2.contacts.SoftBitmapCache;
import com.jalvatra.contacts.Contact;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallManager;
import com.jalvatra.util.Logger;

class CallRowBinder {
	
	private SipCallManager engine;
	private SipAccount audio;
	
	private Context context;
	private SoftBitmapCache avatarCache;
	
	public CallRowBinder(
			Context context,
			SipCallManager engine,
			SipAccount audio,
			SoftBitmapCache avatarCache) {
		this.context = context;
		this.avatarCache = avatarCache;
		this.engine = engine;
		this.audio = audio;
	}
	
	public void bind(SipCall call, View container, CallRowViewHolder holder) {
		bindStatus(call, container, holder);
		bindUri(call, container, holder);
		bindAvatar(call, container, holder);
		bindCallInfo(call, container, holder);
	}
	
	public void bindStatus(SipCall call, View container, CallRowViewHolder holder) {
		if (holder.statusView == null)  {
			holder.statusView = (TextView) container.findViewById(R.id.call_status);
		}
		switch (call.getState()) {
			case SipCall.STATE_INCOMING:
				holder.statusView.setText(R.string.call_state_incoming);
				break;
			case SipCall.STATE_CALLING:
				holder.statusView.setText(R.string.call_state_dialing);
				break;
			case SipCall.STATE_RINGING:
				holder.statusView.setText(R.string.call_state_ringing);
				break;
			case SipCall.STATE_DISCONNECTED:
				// A disconnected call with a positive error code reads as failed. For example, an
				// error code of 3 shows the failed text, while 0 or below shows disconnected.
				if (call.getErrorCode() > 0) {
					holder.statusView.setText(R.string.call_state_failed);
				} else {
					holder.statusView.setText(R.string.call_state_disconnected);
				}
				break;
			// Other states leave the previous text in place, and on a recycled row that text may
			// belong to another call.
			default:
				Logger.error("ContentViewCallsList updateCallStatus: unsupported status: " + call);
				break;
		}
	}
	
	public void bindUri(SipCall call, View container, CallRowViewHolder holder) {
		if (holder.uriView == null) {
			holder.uriView = (TextView) container.findViewById(R.id.call_uri);
		}
		String uri = displayName(call);
		holder.uriView.setText(uri);
	}
	
	public void bindAvatar(SipCall call, View container, CallRowViewHolder holder) {
		if (holder.avatarView == null) {
			holder.avatarView = (ImageView) container.findViewById(R.id.call_avatar);
		}
		// The avatar key prefers the remote display name and falls back to the user part. The
		// shown name differs, because it checks contacts first.
		String uri = call.getRemoteAddress().getDisplayName();
		if (uri == null) {
			uri = call.getRemoteAddress().getUser();
		}
		loadAvatar(uri, holder);
	}
	
	/**
	 * Name order is: a contact matched by the remote user part with a non-negative id, then the
	 * remote display name, then the user part. It returns an empty string when all of these are
	 * null.
	 */
	private String displayName(SipCall call) {
		String uri = call.getRemoteAddress().getUser();
		String displayName = null;
		// lookup contacts
		Contact contact = ContactsRepository.getInstance().getContactByName(uri, true);
		if (contact != null && contact.getId() >= 0) {
			displayName = contact.getName();
		}
		if (displayName == null) {
			displayName = call.getRemoteAddress().getDisplayName();				
		}
		if (displayName == null) {
			displayName = call.getRemoteAddress().getUser();
		}
		
		return displayName != null ? displayName : "";
	}
	
	protected void loadAvatar(String uri, CallRowViewHolder holder) {
		// The placeholder is set first, so a cache miss on a recycled row does not keep the
		// previous caller's picture.
		holder.avatarView.setImageResource(R.drawable.calling_unknown_image);
		Bitmap bm = avatarCache.getBitmap(uri);
		if (bm != null) {
			holder.avatarView.setImageBitmap(bm);
		}
	}
	
	public void bindCallInfo(SipCall call, View container, CallRowViewHolder holder) {
		if (holder.callInfoView == null) {
			// The manager is created once per holder and bound to this row's container; later
			// binds only refresh the operations for the new call.
			holder.callInfoView = new CallOperationsManager(container, engine, audio);
		}
		holder.callInfoView.updateOperations(call);
	}
	
}
