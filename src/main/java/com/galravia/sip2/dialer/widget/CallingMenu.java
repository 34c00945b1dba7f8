/*
 * Horizontal calling menu. It inflates calling_menu_view into itself, and on finishing inflation
 * it looks up the dot row and the scroll view and creates the CallingMenuContentFactory that
 * supplies its content. A listener can be passed on to the factory. On detach the factory is
 * released and the dots and view references are cleared.
 */
package com.galravia.sip2.dialer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravia.sip2.R;

import java.util.ArrayList;

public class CallingMenu extends LinearLayout {

	private CallingMenuContentFactory dotsAdapter;
	private ArrayList dots;

	private Context context;
	private LinearLayout dotsView;
	private HorizontalScrollView menuScrollView;

	public CallingMenu(Context context) {
		super(context);
		init(context);
	}

	public CallingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/* methods */

	private void init(Context context) {
		// The context is kept because the factory is created only later, in onFinishInflate.
		this.context = context;
		dots = new ArrayList();

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.calling_menu_view, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		dotsView = (LinearLayout) findViewById(R.id.calling_menu_dots_view);
		menuScrollView = (HorizontalScrollView) findViewById(R.id.calling_menu_menu_scroll_view);
		dotsAdapter = new CallingMenuContentFactory(context);
	}

	private void setDotPosition(int i) {
		 // An empty dot list, a null list or an index past the end is ignored. Dots from 0 up to,
		 // but not including, the factory's selected index turn grey, and dot i turns white. For
		 // example, selected index 2 with i=3 greys dots 0 and 1 and whitens dot 3.
		 if(dots == null || dots.isEmpty() || i >= dots.size())
		 return;
		for (int idx = 0; idx < dotsAdapter.getSelectedIndex(); idx++)
			((TextView) dots.get(idx)).setTextColor(Color.GRAY);
		((TextView) dots.get(i)).setTextColor(Color.WHITE);

	}

	@Override
	protected void onDetachedFromWindow() {
		if (dotsAdapter != null) {
			dotsAdapter.release();
			dotsAdapter = null;
		}
		if (menuScrollView != null)
			menuScrollView = null;
		if (dots != null) {
			dots.clear();
			dots = null;
		}
		if (dotsView != null) {
			dotsView.removeAllViews();
			dotsView = null;
		}
		super.onDetachedFromWindow();
	}

	private CallingMenuListener listener;

  public void setCallingMenuListener(CallingMenuListener listener) {
    this.listener = listener;
    // A listener set before onFinishInflate stays only in the field, because no factory exists yet
    // to receive it.
    if(dotsAdapter != null)
      dotsAdapter.setListener(this.listener);
  }
}
