/*
 * Forwards a click on a calling menu button to the menu factory as that button's id.
 */
package com.galravia.sip2.dialer.widget;

import android.view.View;

import com.galravia.sip2.dialer.widget.buttons.CallingMenuButton;

class MenuButtonClickListener implements View.OnClickListener {
	/**
	 * Must be set before any click arrives, and the clicked view must be a CallingMenuButton.
	 */
	CallingMenuContentFactory menu;
	
	@Override
	public void onClick(View v) {
		CallingMenuButton button = (CallingMenuButton) v;
		int id = button.getButtonId();
		
		menu.notifyListener(id);
	}
}
