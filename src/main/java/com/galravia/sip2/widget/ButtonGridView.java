package com.galravia.sip2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Layout of buttons, inflated from {@link #getLayoutId()}, whose clicks and
 * long clicks are passed to {@link #onButtonClick(Button)} and
 * {@link #onButtonLongClick(Button)}.
 */
public abstract class ButtonGridView extends LinearLayout {

	public ButtonGridView(Context context) {
		super(context);
		// Runs from the constructor, before subclass fields are set, so the layout id and button
		// ids must not depend on them.
		initButtons(context);
	}

	public ButtonGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initButtons(context);
	}

	private void initButtons(Context context) {
		setOrientation(VERTICAL);
		// Inflates the layout straight into this view.
		LayoutInflater.from(context).inflate(getLayoutId(), this);

		ButtonGridListener listener = new ButtonGridListener(this);
		for (int id : getButtonsIds()) {
			Button button = getButton(id);
			// Ids missing from the layout are skipped.
			if (button != null) {
				button.setOnClickListener(listener);
				button.setOnLongClickListener(listener);
			}
		}
	}

	protected abstract int getLayoutId();

	protected abstract int[] getButtonsIds();

	protected Button getButton(int id) {
		// Throws ClassCastException when the id names a view of another class.
		return (Button) findViewById(id);
	}

	protected void onButtonClick(Button button) {
	}

	protected boolean onButtonLongClick(Button button) {
		// Base Button returns false, so the normal click still fires after the long press.
		return button.onLongPressed();
	}
}
