/*
 * Animates a three-frame sending icon. start loads the current frame's bitmap and steps the frame,
 * and each step posts a delayed message 1 whose handling steps again, so the cycle repeats until
 * stop removes pending messages. Frames 1 and 2 wait updateDelay before stepping, and frame 3
 * waits cycleDelay before returning to frame 1. Detaching from the window or becoming non-visible
 * stops the cycle.
 */
package com.galravia.sip2.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galravia.sip2.R;
import com.jalvatra.util.Logger;

/**
 * show sending indicator
 */
public class SendingIndicatorView extends ImageView
{
  protected Bitmap bitmap;
  
  protected int updateDelay = 1000;
  protected int cycleDelay = 1000;
  /**
   * Current frame number, 1 to 3; any other value falls back to the first bitmap in loadFrame and
   * is not advanced.
   */
  protected int frame = 1;
  
  protected Context context;
  
  /**
   * Created at field initialization, so it binds to the looper of the thread constructing the
   * view.
   */
  private Handler handler = new IndicatorHandler(this);;
  
  public SendingIndicatorView(Context context)
  {
    super(context);
    
    this.context = context;
    loadFrame();
  }

  public SendingIndicatorView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    
    this.context = context;
    loadFrame();
  }

  public SendingIndicatorView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    
    this.context = context;
    loadFrame();
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    // Draws the frame bitmap at the view's top-left corner before ImageView's own drawing.
    canvas.drawBitmap(this.bitmap, 0, 0, null);
    super.onDraw(canvas);
    Logger.debug("Odmalowuje indicator");
  }
  
  @Override
  protected void onDetachedFromWindow()
  {
    stop();
    super.onDetachedFromWindow();
  }
  
  public void start()
  {
    // Checking for a pending message keeps a second start from adding an overlapping chain of
    // steps while one is scheduled.
    if(!isScheduled())
    {
      loadFrame();
      advanceFrame();
    }
  }
  
  public void stop()
  {
    if(this.handler != null)
    {
      this.handler.removeMessages(1);
    }
  }
  
  private boolean isScheduled()
  {
    return this.handler.hasMessages(1);
  }
  
  protected void loadFrame()
  {
    Resources res = this.context.getResources();
    
    switch(this.frame)
    {
      case 1:
      {
        this.bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_sending1);
        break;
      }

      case 2:
      {
        this.bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_sending2);
        break;
      }

      case 3:
      {
        this.bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_sending3);
        break;
      }
      
      default:
      {
        this.bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_sending1);
        break;
      }
    }
  }
  
  final void advanceFrame()
  {
    // Each branch schedules exactly one next step; e.g. frame 3 becomes 1 after a cycleDelay wait,
    // and then 2 and 3 follow after updateDelay waits.
    switch(this.frame)
    {
      case 1:
      {
        this.frame = 2;
        scheduleNext(this.updateDelay);
        break;
      }

      case 2:
      {
        this.frame = 3;
        scheduleNext(this.updateDelay);
        break;
      }

      case 3:
      {
        this.frame = 1;
        scheduleNext(this.cycleDelay);
        break;
      }
    }
    
    loadFrame();
    this.invalidate();
  }

  public void setUpdateDelay(int delay)
  {
    this.updateDelay = delay;
  }
  
  private void scheduleNext(int delay)
  {
    if(this.handler != null)
    {
      Message msg = this.handler.obtainMessage(1);
      this.handler.sendMessageDelayed(msg, delay);
    }
  }

  @Override
  public void setVisibility(int visibility)
  {
    if(visibility != VISIBLE)
    {
      stop();
    }
    
    super.setVisibility(visibility);
  }
}
