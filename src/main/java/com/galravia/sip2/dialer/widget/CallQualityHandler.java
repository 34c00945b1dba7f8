/*
 * Applies quality updates to CallQualityContent, switching on msg.what. Code 3 shows the
 * QualityInfo icon. Code 4 stores the state and refreshes the description only when
 * owner.isQualityUnknown accepts it. Code 5 redraws the description from the stored state, and
 * code 6 hides it. Other codes are ignored.
 */
package com.galravia.sip2.dialer.widget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalvatra.media.audio.quality.QualityInfo;

class CallQualityHandler extends Handler {
	final CallQualityContent owner;

	CallQualityHandler(CallQualityContent callQualityContent) {
		this.owner = callQualityContent;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			if (owner.qualityIndicator == null)
				break;

			QualityInfo info = (QualityInfo) msg.obj;
			// Hidden first, so a null info, an info without an icon, or a null drawable leaves it
			// hidden.
			owner.qualityIndicator.setVisibility(View.INVISIBLE);

			if ((info != null) && (info.hasIcon())) {
				Drawable icon = info.getIcon(owner.getContext());
				if (icon != null) {
					owner.qualityIndicator.setImageDrawable(icon);
					owner.qualityIndicator.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 4:
			QualityInfo state = (QualityInfo) msg.obj;
			if (owner.isQualityUnknown(state)) {
				owner.updateDescription(state);
				owner.callState = state;
			}
			break;
		case 5:
			state = owner.callState;
			owner.updateDescription(state);
			break;
		case 6:
			if (owner.qualityDescription != null)
				owner.qualityDescription.setVisibility(View.INVISIBLE);

			break;
		}
	}
}
