/*
 * Moves a view by rewriting its margin layout params as touch events arrive. A down event records
 * the raw touch point and the current margins. Each move shifts the margins by the distance from
 * that point. An up event calls moveTo with the start point itself, so the offset is zero and the
 * view returns to where the drag began.
 */
package com.galravia.sip2.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * just a helper for dragging views around.
 * 
 */
public class DragHelper
{
  private int startX;
  private int startY;
  
  private int startTopMargin;
  private int startLeftMargin;
  
  private View view;
  private boolean started = false;
  
  private DragListener listener;
  
  public DragHelper(View view)
  {
    this.view = view;
  }
  
  public void onTouchEvent(MotionEvent event)
  {
    switch(event.getAction())
    {
      case MotionEvent.ACTION_DOWN:
      {
        if(!this.started)
        {
          this.startX = (int)event.getRawX();
          this.startY = (int)event.getRawY();
        }
        
        // The view's layout params must be MarginLayoutParams, or this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.view.getLayoutParams();
        this.startTopMargin = params.topMargin;
        this.startLeftMargin = params.leftMargin;
        
        break;
      }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
      {
        moveTo(this.startX, this.startY);
        break;
      }
      case MotionEvent.ACTION_MOVE:
      {
        int currentX = (int)event.getRawX();
        int currentY = (int)event.getRawY();
        
        moveTo(currentX, currentY);
        break;
      }
    }
  }
  
  public int getStartX()
  {
    return this.startX;
  }

  public int getStartY()
  {
    return this.startY;
  }

  public int getStartTopMargin()
  {
    return this.startTopMargin;
  }

  public int getStartLeftMargin()
  {
    return this.startLeftMargin;
  }

  private void moveTo(int x, int y)
  {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.view.getLayoutParams();
    
    // Offsets are measured from the raw touch point of the down event; e.g. a start x of 100 and a
    // current x of 130 give dX 30, so a starting left margin of 20 becomes 50.
    int dX = x - this.startX;
    int dY = y - this.startY;
    
    params.leftMargin = this.startLeftMargin + dX;
    params.topMargin = this.startTopMargin + dY;
    
    if(this.listener != null)
    {
      // The listener gets the params before setLayoutParams runs, so any changes it makes to them
      // are applied too.
      this.listener.onDrag(this, params, dX, dY);
    }
    
    this.view.setLayoutParams(params);
  }

  public View getView()
  {
    return this.view;
  }
  
  public void setListener(DragListener listener)
  {
    this.listener = listener;
  }
}
