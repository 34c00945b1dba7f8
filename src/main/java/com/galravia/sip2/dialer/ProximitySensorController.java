package com.galravia.sip2.dialer;

import android.content.Context;

import com.jalvatra.util.Logger;

/**
 * Turns off screen when object is close to the proximity sensor.
 * <p/>
 * Android SDK doesn't provide any public API for proximity sensor control, so
 * we use undocumented, unsupported PowerManager options to do the job.
 */
public class ProximitySensorController {
    private Context context;
    
    private ProximityStrategy strategy;
    
    /**
     * The strategy is chosen once, here; support is never rechecked later.
     */
    public ProximitySensorController(Context context) {
        this.context = context;
        selectStrategy();
    }
    
    private void selectStrategy() {
        // Unless both flag fields and release(int) are found, the no-op strategy is used, so
        // strategy is never null.
        if (ReflectiveProximityStrategy.isSupported()) {
            Logger.debug("Using undocumented strategy for proximity sensor");
            strategy = new ReflectiveProximityStrategy(context);
        } else {
            strategy = new NoOpProximityStrategy();
        }
    }
    
    public void setSensorEnabled(boolean enabled) {
        strategy.setEnabled(enabled);
    }
    
}
