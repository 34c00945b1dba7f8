package com.galravia.sip2.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Pop-up window shown next to an anchor view. Subclasses build its content in
 * {@link #onShow()}.
 */
public abstract class OverlayPopup {
	private final View anchor;
	private final PopupWindow window;

	public OverlayPopup(View anchor) {
		this.anchor = anchor;
		window = new PopupWindow(anchor.getContext());
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The background lets the window be dismissed by touches outside it.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Focusable so the window takes key events, such as back.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}

	protected abstract void onShow();

	protected void setContentView(View view) {
		window.setContentView(view);
	}

	protected void setAnimationStyle(int style) {
		window.setAnimationStyle(style);
	}

	public void show(int xoff, int yoff) {
		// Content is built before the window is shown, on every show.
		onShow();
		// Offsets are relative to the anchor's bottom-left corner.
		window.showAsDropDown(anchor, xoff, yoff);
	}

	public void dismiss() {
		window.dismiss();
	}

	public void refresh() {
		// Updating a window that is not showing is skipped.
		if (window.isShowing()) {
			window.update();
		}
	}

	public void setDismissListener(PopupWindow.OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}
}
