/*
 * Holds the icon and title views found in a title layout and sets their image, text and visibility
 * without repeated view lookups.
 */
package com.galravia.sip2.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravia.sip2.R;

public class TitleViewHolder {

	private ImageView icon;
    private TextView title;

    public TitleViewHolder(View view) {
        icon = (ImageView)view.findViewById(R.id.activity_title_icon);
        title = (TextView)view.findViewById(R.id.activity_title);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleRes(int resId) {
        title.setText(resId);
    }

    public void setIconVisible(boolean visible) {
        // A hidden icon uses GONE, so it also gives up its layout space.
        icon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
