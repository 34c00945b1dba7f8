package com.galravia.sip2.widget;

import android.view.ViewGroup;

/**
 * Called on every move and release, before the new margins reach the view.
 */
public interface DragListener
{
  /**
	 * @param dragHelper the drag helper
	 * @param layoutParams the layout params to update
	 */
	public void onDrag(DragHelper dragHelper, ViewGroup.MarginLayoutParams layoutParams, int dX, int dY);
}
