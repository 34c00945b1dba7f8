/*
 * Clears the panel's moreMenu when the popup is dismissed, so MoreMenuListener builds a fresh menu
 * on the next click.
 */
package com.galravia.sip2.dialer;

import android.widget.PopupWindow;

class MoreMenuDismissListener implements PopupWindow.OnDismissListener {
	final MoreMenuListener owner;

	MoreMenuDismissListener(MoreMenuListener owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		owner.panel.moreMenu = null;
	}
}
