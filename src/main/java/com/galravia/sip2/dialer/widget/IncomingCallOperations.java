/*
 * Incoming-call answer control in which a central lock handle is dragged toward operation views
 * that the layout tags "call_operation". Each draggable view has a DragHelper reporting to onDrag,
 * which keeps the drag inside a circle around the container centre, and this class as its touch
 * listener. During a press, the first operation view holding the lock's core is marked selected
 * and reported once to the select listener. Child margins are recomputed when the measured size
 * changes or a touch ends.
 */
package com.galravia.sip2.dialer.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galravia.sip2.R;
import com.galravia.sip2.widget.AnsweringArrow;
import com.galravia.sip2.widget.DragHelper;
import com.galravia.sip2.widget.DragListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncomingCallOperations extends RelativeLayout implements View.OnTouchListener, DragListener {
	protected DragHelper lockDragger;
	protected DragHelper[] callOperationDraggers;

	protected View[] callOperationViews;
	protected View circleBackground;
	/**
	 * Maps view id to Boolean. A false entry makes showing the operations skip that view, leaving
	 * its visibility as it was; ids without an entry count as true.
	 */
	private final Map callOperationFlags = new HashMap();

	protected AnsweringArrow leftArrow;
	protected AnsweringArrow rightArrow;
	protected AnsweringArrow topArrow;
	protected ImageView lockView;
	private OnViewClickListener selectListener;
	private boolean dragging;
	private View selectedView;
	private int lastWidth;
	private int lastHeight;

	public IncomingCallOperations(Context context) {
		super(context);
		initialize();
	}

	public IncomingCallOperations(Context context, AttributeSet set) {
		super(context, set);
		initialize();
	}

	public IncomingCallOperations(Context context, AttributeSet set, int style) {
		super(context, set, style);
		initialize();
	}

	/**
	 * Order matters: the lock and the tagged views must exist before draggers are made, and the
	 * final hide uses both the background and the collected array.
	 */
	private void initialize() {
		inflateLayout();
		collectCallOperationViews();
		findArrowViews();
		createCallOperationDraggers();
		setCallOperationsVisible(false);
	}

	/**
	 * When topArrowOpen is false the top arrow is not hidden; it animates only if it is already
	 * visible.
	 */
	private void animateArrows(boolean topArrowOpen) {
		rotateArrows();

		if (topArrowOpen)
			topArrow.setVisibility(View.VISIBLE);

		if (leftArrow != null)
			leftArrow.startArrowAnimation();
		if (rightArrow != null)
			rightArrow.startArrowAnimation();
		if (topArrow != null && topArrow.getVisibility() == View.VISIBLE)
			topArrow.startArrowAnimation();
	}

	private void rotateArrows() {
		if (rightArrow != null)
			rightArrow.setRotation(180);
		if (topArrow != null)
			topArrow.setRotation(90);
	}

	private void stopArrows() {
		if (leftArrow != null)
			leftArrow.stopArrowAnimation();
		if (rightArrow != null)
			rightArrow.stopArrowAnimation();
		if (topArrow != null)
			topArrow.stopArrowAnimation();
	}

	private void findArrowViews() {
		leftArrow = (AnsweringArrow) findViewById(R.id.answer_left_arrow);
		rightArrow = (AnsweringArrow) findViewById(R.id.answer_right_arrow);
		topArrow = (AnsweringArrow) findViewById(R.id.answer_top_arrow);
	}

	private void createCallOperationDraggers() {
		this.callOperationDraggers = new DragHelper[this.callOperationViews.length];
		for (int i = 0; i < this.callOperationViews.length; i++) {
			if (this.callOperationViews[i] != null) {
				this.callOperationDraggers[i] = new DragHelper(this.callOperationViews[i]);
				this.callOperationDraggers[i].setListener(this);
				this.callOperationViews[i].setOnTouchListener(this);
			}

		}

	}

	/**
	 * Lock touches go only to lockDragger. Otherwise every dragger whose view shares the touched
	 * view's id gets the event. Draggers exist only for non-null views, so the null check also
	 * guards the id lookup.
	 */
	private void dispatchTouchToDragger(View view, MotionEvent event) {

		int viewId = view.getId();
		if (viewId == this.lockView.getId()) {
			this.lockDragger.onTouchEvent(event);
		} else {
			for (int i = 0; i < this.callOperationDraggers.length; i++) {

				if ((this.callOperationDraggers[i] == null) || (this.callOperationViews[i].getId() != viewId)) {
					continue;
				}

				this.callOperationDraggers[i].onTouchEvent(event);
			}
		}
	}

	private void collectCallOperationViews() {
		List viewList = new ArrayList();
		collectTaggedChildren(this, viewList);

		this.callOperationViews = new View[viewList.size()];
		viewList.toArray(this.callOperationViews);
	}

	/**
	 * Walks depth-first in child order, so the array follows the layout order; a tagged group is
	 * added and still searched.
	 */
	private void collectTaggedChildren(ViewGroup layout, List list) {

		int count = layout.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = layout.getChildAt(i);
			if ((view.getTag() instanceof String) && ("call_operation".equals(view.getTag()))) {
				list.add(view);
			}

			if (view instanceof ViewGroup) {
				collectTaggedChildren((ViewGroup) view, list);
			}
		}
	}

	public void setFlag(int viewId, boolean value) {
		this.callOperationFlags.put(viewId, value);
	}

	public boolean getFlag(int viewId, boolean value) {
		Object valueObj;
		if ((valueObj = this.callOperationFlags.get(viewId)) != null) {
			value = ((Boolean) valueObj).booleanValue();
		}

		return value;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		checkSizeChanged();
	}

	/**
	 * setLayoutParams in layoutChildren requests another layout pass; comparing with the last size
	 * stops that pass from repeating the positioning.
	 */
	private void checkSizeChanged() {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		if ((width == lastWidth) && (height == lastHeight)) {
			return;
		}

		lastWidth = width;
		lastHeight = height;

		layoutChildren();
	}

	private void layoutChildren() {
		centerLockView();
		positionAnswerAudioButton();
		positionAnswerVideoButton();
		positionRejectButton();
	}

	private void centerLockView() {
		MarginLayoutParams params = (MarginLayoutParams) lockView.getLayoutParams();
		// Centres the lock: a 400x400 container with a 100x100 lock gets top and left margins of
		// 150.
		params.topMargin = ((getMeasuredHeight() - lockView.getMeasuredHeight()) / 2);
		params.leftMargin = ((getMeasuredWidth() - lockView.getMeasuredWidth()) / 2);
		lockView.setLayoutParams(params);
	}

	private void positionRejectButton() {
		View view = findViewById(R.id.call_operation_reject);

		MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
		params.topMargin = ((getMeasuredHeight() - view.getMeasuredHeight()) / 2);
		// Places the button at the right edge, vertically centred: a width of 400 and a button of
		// 80 give a left margin of 320.
		params.leftMargin = (getMeasuredWidth() - view.getMeasuredWidth());

		view.setLayoutParams(params);
	}

	private void positionAnswerAudioButton() {
		View audioButton = findViewById(R.id.call_operation_answer_audio);

		MarginLayoutParams params = (MarginLayoutParams) audioButton.getLayoutParams();
		params.topMargin = ((getMeasuredHeight() - audioButton.getMeasuredHeight()) / 2);
		params.leftMargin = 0;

		audioButton.setLayoutParams(params);
	}

	private void positionAnswerVideoButton() {
		View videoButton = findViewById(R.id.call_operation_answer_video);
		// The video button is optional. The audio and reject buttons are looked up without a
		// check, so the layout must contain them.
		if (videoButton == null) {
			return;
		}

		MarginLayoutParams params = (MarginLayoutParams) videoButton.getLayoutParams();
		params.topMargin = 0;
		params.leftMargin = ((getMeasuredWidth() - videoButton.getMeasuredWidth()) / 2);

		videoButton.setLayoutParams(params);
	}

	private void inflateLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.incoming_call_operations, this);
		this.circleBackground = findViewById(R.id.circle_background);
		this.lockView = ((ImageView) findViewById(R.id.lock));
		lockView.setOnTouchListener(this);
		this.lockDragger = new DragHelper(this.lockView);
		this.lockDragger.setListener(this);
	}

	public void showCallOperations() {
		setCallOperationsVisible(true);
	}

	/**
	 * Hiding sets the background and every operation view GONE. Showing sets the background
	 * visible, and only the operation views whose flag is true.
	 */
	private void setCallOperationsVisible(boolean visible) {
		int visibility = (visible) ? View.VISIBLE : View.GONE;
		this.circleBackground.setVisibility(visibility);

		for (View view : this.callOperationViews) {
			boolean visible2 = (!visible || (getFlag(view.getId(), true))) ? true : false;

			if (!visible2)
				continue;

			view.setVisibility(visibility);
		}
	}

	/**
	 * Every event is consumed, so the view keeps receiving the move and up events of the gesture.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		dispatchTouchToDragger(view, event);
		int eventAction = event.getAction();
		switch (eventAction) {
		case MotionEvent.ACTION_DOWN:
			setCallOperationsVisible(true);
			dragging = true;
			break;
		case MotionEvent.ACTION_UP:
			setCallOperationsVisible(true);
			// Resets the lock and buttons to their computed margins, undoing any drag offset.
			layoutChildren();
			break;
		case MotionEvent.ACTION_MOVE:
			// Reports at most one selection per press: dragging is cleared once a view is found
			// and re-armed by the next ACTION_DOWN.
			if (dragging) {
				View selectedView = getSelectedCallOperation();
				notifySelected(selectedView);
				if (selectedView != null) {
					dragging = false;
				}
			}
			break;
		}

		// Runs after every event, so the view under the lock shows as selected; when none is under
		// it, the previously marked view is cleared.
		updateSelectedOperation();
		return true;
	}

	private void updateSelectedOperation() {
		View view = getSelectedCallOperation();
		if (view != null) {
			if (!view.isSelected()) {
				view.setSelected(true);
			}

			selectedView = view;
		} else {
			if (selectedView != null) {
				selectedView.setSelected(false);
				selectedView = null;
			}
		}
	}

	private void notifySelected(View view) {
		if ((view == null) || (selectListener == null)) {
			return;
		}

		this.selectListener.onViewClick(view);
	}

	/**
	 * Clamps a drag to a circle of radius (container width minus dragged view width) / 2 around
	 * the container's visible centre; x0,y0 is the helper's start point relative to that centre.
	 * Example: width 400 and lock 100 give radius 150. Starting at the centre with dx 300 gives
	 * distance 300, scale 0.5, and a left margin of the start plus 150. Within the radius the
	 * params are left untouched.
	 */
	@Override
	public void onDrag(DragHelper dragHelper, MarginLayoutParams params, int dx, int dy) {
		Rect rect = new Rect();
		getGlobalVisibleRect(rect);

		int centerX = rect.centerX();
		int centerY = rect.centerY();

		int x0 = dragHelper.getStartX() - centerX;
		int y0 = dragHelper.getStartY() - centerY;

		double maxDistance = (getMeasuredWidth() - dragHelper.getView().getMeasuredWidth()) / 2;

		double distance = Math.sqrt(Math.pow(x0 + dx, 2.0D) + Math.pow(y0 + dy, 2.0D));

		if (distance <= maxDistance)
			return;

		double scale = maxDistance / distance;

		params.leftMargin = (dragHelper.getStartLeftMargin() + (int) (scale * (x0 + dx)) - x0);
		params.topMargin = (dragHelper.getStartTopMargin() + (int) (scale * (y0 + dy)) - y0);
	}

	/**
	 * True when inner, shrunk by a third of its shorter side on each edge, lies inside outer's
	 * visible rectangle; a 90x90 lock leaves a 30x30 core.
	 */
	private boolean isInsideBounds(View inner, View outer) {
		Rect rect0 = new Rect();
		inner.getGlobalVisibleRect(rect0);

		int inset = Math.min(rect0.width(), rect0.height()) / 3;

		rect0.left += inset;
		rect0.top += inset;
		rect0.right -= inset;
		rect0.bottom -= inset;

		Rect rect1 = new Rect();
		outer.getGlobalVisibleRect(rect1);

		return rect1.contains(rect0);
	}

	private boolean isOverLock(View view) {
		return isInsideBounds(lockView, view);
	}

	/**
	 * When the lock core fits inside more than one view, the first in array order wins.
	 */
	private View getSelectedCallOperation() {

		View[] views = this.callOperationViews;
		int count = views.length;

		for (int i = 0; i < count; i++) {
			View view = views[i];
			if (isOverLock(view)) {
				return view;
			}
		}

		return null;
	}

	public void setCallOperationSelectListener(OnViewClickListener listener) {
		// With dragging cleared, no selection is reported until the next ACTION_DOWN.
		this.selectListener = listener;
		dragging = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		stopArrows();
		super.onDetachedFromWindow();
	}

	public void setAnsweringArrowsVisible(boolean visible) {
		animateArrows(visible);
	}

	@Override
	public void setVisibility(int visibility) {
		// Hiding stops the arrow animations. Showing again does not restart them;
		// setAnsweringArrowsVisible must be called.
		if (visibility != View.VISIBLE)
			stopArrows();

		super.setVisibility(visibility);
	}
}
