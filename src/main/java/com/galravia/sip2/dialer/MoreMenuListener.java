/*
 * Opens the call options popup on a click unless one is already open. It stores the popup in the
 * panel and registers a dismiss listener that clears that field again.
 */
package com.galravia.sip2.dialer;

import android.view.View;

class MoreMenuListener implements View.OnClickListener {

	final ContentViewActiveCall panel;

	MoreMenuListener(ContentViewActiveCall panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (panel.moreMenu == null) {
			panel.moreMenu = new ActiveCallOptions(panel, panel.moreButton);
			panel.moreMenu.setDismissListener(new MoreMenuDismissListener(this));

			// adjust menu position
			int x = -panel.moreButton.getMeasuredWidth() / 2;
			// A 96-pixel-high button gives a y offset of -48, which is passed to show together
			// with 0.
			int y = -panel.moreButton.getMeasuredHeight() / 2;
			panel.moreMenu.show(0, y);
		}
	}
}
