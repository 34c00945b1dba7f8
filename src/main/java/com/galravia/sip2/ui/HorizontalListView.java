package com.galravia.sip2.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Adapter view that lays its items out in one row, left to right. A tap on an
 * item is reported to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Index of a child view. fillList adds one child per adapter position, so it equals the
	 * adapter position.
	 */
	private int selection = INVALID_POSITION;
	private final DataSetObserver observer = new HorizontalListObserver(this);

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Stops the old adapter from rebuilding this view after it is replaced.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillList();
	}

	@Override
	public View getSelectedView() {
		if (selection == INVALID_POSITION) {
			return null;
		}
		return getChildAt(selection);
	}

	@Override
	public void setSelection(int position) {
		// Not range-checked here. A position without a child makes getSelectedView return null.
		selection = position;
		requestLayout();
	}

	// rebuilds the item views from the adapter
	final void fillList() {
		removeAllViewsInLayout();
		if (adapter != null) {
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				// No view is handed in for reuse, so every item view is made anew on each rebuild.
				View child = adapter.getView(i, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = generateDefaultLayoutParams();
				}
				child.setOnClickListener(new HorizontalListItemClickListener(this, i));
				addViewInLayout(child, -1, params, true);
			}
			// A selection beyond the new item count is cleared. With no adapter it is kept as it
			// was.
			if (selection >= count) {
				selection = INVALID_POSITION;
			}
		}
		requestLayout();
		invalidate();
	}

	final void onItemTapped(View view, int position) {
		// A tap from a view built before the adapter shrank is ignored.
		if (adapter != null && position < adapter.getCount()) {
			performItemClick(view, position, adapter.getItemId(position));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		// Children may be as wide as they like but no taller than the inner height. Width is their
		// sum plus padding, e.g. 40 + 60 + 8 + 8 = 116.
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(heightSize, 0), MeasureSpec.AT_MOST);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// There is no scrolling; children past the right edge are laid out beyond it.
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(x, y, x + width, y + child.getMeasuredHeight());
			x += width;
		}
	}
}
