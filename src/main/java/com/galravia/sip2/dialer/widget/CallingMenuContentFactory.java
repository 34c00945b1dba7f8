/*
 * Detects the device's screen size class at construction and routes calling menu button ids to a
 * CallingMenuListener. MenuButtonClickListener reads the pressed button's id and calls
 * notifyListener, which maps each id from 0 through 10 to one listener method. release drops the
 * context, the items and the listener.
 */
package com.galravia.sip2.dialer.widget;

import android.content.Context;
import android.content.res.Configuration;

import com.jalvatra.util.Logger;

import java.util.ArrayList;

public class CallingMenuContentFactory {
	private ScreenSize screenSize;
	private CallingMenuListener listener;
	/**
	 * Set to 0 at construction and not changed by any method of this class.
	 */
	private int selectedIndex;
	private Context context;
	private ArrayList items;
	
	public CallingMenuContentFactory(Context context) {
		this.context = context;
		selectedIndex = 0;
		items = null;
		
		/* detect screen size */
		detectScreenSize();
	}

	private void detectScreenSize(){
		// The mask keeps only the size bits of screenLayout; an undefined or unrecognized size
		// falls to NORMAL through the default case.
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		
		switch(screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			setScreenSize(ScreenSize.SMALL);
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			setScreenSize(ScreenSize.NORMAL);
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			setScreenSize(ScreenSize.LARGE);
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			setScreenSize(ScreenSize.XLARGE);
			break;
		default:
			setScreenSize(ScreenSize.NORMAL);
			break;
		}
		
		Logger.log("CallingMenuContentFactory: detected screen size: " + getScreenSize().getLabel());
	}
	
	public void setListener(CallingMenuListener listener) {
		this.listener = listener;
	}
	
	/* id is the button id set on the menu button */
	void notifyListener(int id) {
		// Does nothing when no listener is set or when the id is outside 0 through 10.
		if(listener != null) {
			switch(id) {
				case 0:
					listener.onToggleVideo();
					break;
					
				case 1:
					listener.onHoldResume();
					break;
					
				case 2:
					listener.onEndCall();
					break;
					
				case 3:
					listener.onAddCall();
					break;
					
				case 4:
					listener.onExitConference();
					break;
					
				case 5:
					listener.onFinishConference();
					break;
					
				case 6:
					listener.onFunctionActions();
					break;
					
				case 7:
					listener.onHoldCall();
					break;
					
				case 8:
					listener.onToggleMicrophone();
					break;
					
				case 9:
					listener.onToggleLoudspeaker();
					break;
					
				case 10:
					listener.onToggleSpeaker();
					break;
			}
		}
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * The context is read only by detectScreenSize during construction, so clearing it does not
	 * affect later calls here; notifyListener does nothing until setListener is called again.
	 */
	public void release(){
		context = null;
		if(items != null){
			items.clear();
			items = null;
		}
		listener = null;
	}
	
	public ScreenSize getScreenSize() {
		return screenSize;
	}

	public void setScreenSize(ScreenSize screenSize) {
		this.screenSize = screenSize;
	}
}
