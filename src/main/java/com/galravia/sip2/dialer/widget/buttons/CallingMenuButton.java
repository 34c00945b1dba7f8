/*
 * Calling menu button that carries an integer id, which MenuButtonClickListener passes to the menu
 * factory to choose the action.
 */
package com.galravia.sip2.dialer.widget.buttons;

import com.galravia.sip2.widget.Button;

public class CallingMenuButton extends Button {
	private int buttonId;
	
	public int getButtonId() {
		return buttonId;
	}

	public void setButtonId(int buttonId) {
		this.buttonId = buttonId;
	}
	
	/**
	 * Equality compares only the button ids.
	 */
	@Override
	public boolean equals(Object o) {
		return this.getButtonId() == ((CallingMenuButton)o).getButtonId();
	}

	protected CallingMenuButton() {
		super(null);
	}
}
