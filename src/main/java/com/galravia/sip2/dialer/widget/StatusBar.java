/*
 * Dialer status strip. The constructor inflates dialer_status_bar into this layout and
 * onFinishInflate caches its text views, so the setters work only on an instance inflated from
 * XML. Register and account texts are set directly. The left and right custom texts go through
 * setCustomText, which reveals their shared row.
 */
package com.galravia.sip2.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravia.sip2.R;

public class StatusBar extends LinearLayout {
	private TextView registerStateView;
	private TextView accountStateView;
	private View customPanelRow;
	private TextView customLeftView;
	private TextView customRightView;

	public StatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.dialer_status_bar, this);
	}

	@Override
	protected void onFinishInflate() {
		registerStateView = ((TextView) findViewById(R.id.status_register));
		accountStateView = ((TextView) findViewById(R.id.status_account));
		customPanelRow = findViewById(R.id.custom_panel_row);
		customLeftView = ((TextView) findViewById(R.id.custom_left_text));
		customRightView = ((TextView) findViewById(R.id.custom_right_text));
	}

	public void setRegisterStateText(String text) {
		registerStateView.setText(text);
	}

	public void setRegisterStateText(int resId) {
		registerStateView.setText(resId);
	}

	public void setAccountStateText(String text) {
		accountStateView.setText(text);
	}

	public void setAccountStateVisible(boolean visible) {
		// INVISIBLE keeps the view's space in the row while hidden.
		accountStateView.setVisibility(((visible) ? View.VISIBLE : View.INVISIBLE));
	}

	public void setAccountStateText(int resId) {
		accountStateView.setText(resId);
	}

	public void setCustomRightText(String text) {
		setCustomText(2, text);
	}

	public void setCustomLeftText(String text) {
		setCustomText(1, text);
	}

	private void setCustomText(int pos, String text) {
		switch (pos) {
		case 1:
			customLeftView.setText(text);
			break;
		case 2:
			customRightView.setText(text);
			break;
		}

		// Only non-empty text shows the row. Null or empty text clears that view but never hides
		// the row.
		if ((text != null) && (!("".equals(text)))) {
			customPanelRow.setVisibility(View.VISIBLE);
		}
	}
}
