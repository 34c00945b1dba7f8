package com.galravia.sip2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * image button that shows its content description as a word under its image
 */
public class LabeledImageButton extends ImageButton
{
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * Needs a content description; toString on a missing one throws.
   */
  public LabeledImageButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    this.paint.setColor(Color.BLACK);
    this.paint.setTextAlign(Paint.Align.CENTER);
    // 12 sp, scaled by the user's font size setting.
    this.paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    // Extra bottom padding of one text line leaves room for the label under the image.
    setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) Math.ceil(this.paint.getFontSpacing()));
    // Wide enough for the whole label plus the side padding.
    setMinimumWidth((int) Math.ceil(this.paint.measureText(getContentDescription().toString())) + getPaddingLeft() + getPaddingRight());
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // Baseline sits below the bottom padding edge by the ascent, which is negative; height 100,
    // padding 20, ascent -11 gives a baseline of 91.
    canvas.drawText(getContentDescription().toString(), getWidth() / 2f, getHeight() - getPaddingBottom() - this.paint.ascent(), this.paint);
  }
}
