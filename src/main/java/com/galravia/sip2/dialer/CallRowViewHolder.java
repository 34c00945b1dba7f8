/*
 * Per-row view cache that CallRowBinder fills lazily on a row's first bind.
 */
package com.galravia.sip2.dialer;

import android.widget.ImageView;
import android.widget.TextView;

class CallRowViewHolder {
	public TextView statusView;
	public TextView uriView;
	public ImageView avatarView;
	public CallOperationsManager callInfoView;
}
