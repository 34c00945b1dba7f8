/*
 * Callback that receives the view that was clicked.
 */
package com.galravia.sip2.dialer.widget;

import android.view.View;

public interface OnViewClickListener {
	public void onViewClick(View view);
}
