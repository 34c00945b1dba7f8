/*
 * Reads two PowerManager flag values and the WakeLock.release(int) method through reflection, then
 * creates a wake lock with the screen-off flag. Enabling acquires that lock, and disabling
 * releases it through the reflected method with the second flag. isSupported checks that all three
 * members exist, and ProximitySensorController uses this class only when that check passes. The
 * lookups and the wake lock are static, so every construction overwrites the values shared by all
 * instances.
 */
package com.galravia.sip2.dialer;

import android.content.Context;
import android.os.PowerManager;

import com.jalvatra.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Proximity strategy that uses undocumented reflection API to enable the
 * proximity sensor.
 */
class ReflectiveProximityStrategy implements ProximityStrategy {
    /**
     * Both flags stay 0 when their field is missing or cannot be read.
     */
    private static int screenOffWakeLockFlag;
    private static int waitForProximityNegativeFlag;
    
    private static Method releaseMethod;
    
    /**
     * Static, so setEnabled on any instance acts on the lock created by the most recent
     * constructor.
     */
    private static PowerManager.WakeLock wakeLock;
    
    private Context context;
    
    public ReflectiveProximityStrategy(Context context) {
        this.context = context;
        
        // The flags must be read before createWakeLock, because newWakeLock uses
        // screenOffWakeLockFlag.
        readFlagValues();
        loadReleaseMethod();
        createWakeLock();
    }
    
    private void createWakeLock() {
        PowerManager powerManager =
                (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(screenOffWakeLockFlag, "Vippie");
    }
    
    private void readFlagValues() {
        Field flagField = findScreenOffWakeLockField();
        if (flagField != null) {
            try {
                // For a static field getInt ignores its object argument, so passing the class
                // object is harmless.
                screenOffWakeLockFlag = flagField.getInt(PowerManager.class);
                Logger.verbose(String.format("PROXIMITY_SCREEN_OFF_WAKE_LOCK = %d",
                        screenOffWakeLockFlag));
            } catch (Exception e) {
                Logger.warn("Error while reading flag value: " + e);
            }
        }
        flagField = findWaitForProximityNegativeField();
        if (flagField != null) {
            try {
                waitForProximityNegativeFlag = flagField.getInt(PowerManager.class);
                Logger.verbose(String.format("WAIT_FOR_PROXIMITY_NEGATIVE = %d",
                        waitForProximityNegativeFlag));
            } catch (Exception e) {
                Logger.warn("Error while reading flag value: " + e);
            }
        }
    }
    
    private void loadReleaseMethod() {
        releaseMethod = findReleaseMethod();
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            // The isHeld checks matter because wake locks are reference-counted by default: a
            // second acquire would need a second release before the lock was freed.
            if (! wakeLock.isHeld())
                wakeLock.acquire();
        } else {
            if (wakeLock.isHeld())
                releaseWakeLock();
        }
    }
    
    private void releaseWakeLock() {
        try {
            // Passes the reflected flag as the int argument of release(int). If the call throws,
            // the error is logged and the lock may still be held.
            releaseMethod.invoke(wakeLock, waitForProximityNegativeFlag);
        } catch (Exception e) {
            Logger.error("Error while releasing proximity wakelock: " + e);
        }
    }

    /**
     * Checks if this phone is likely to implement the undocumented screen-off
     * mode. If the WakeLock flags are present, and the method used to release
     * the wake lock accepts an extra parameter, the strategy is deemed suported.
     * 
     * @return True if the phone supports the undocumented screen-off mode. False
     *         otherwise.
     */
    public static boolean isSupported() {
        // All three lookups run even when an earlier one fails, and each logs its own warning.
        Field off = findScreenOffWakeLockField();
        Field neg = findWaitForProximityNegativeField();
        Method rel = findReleaseMethod();
        
        return (off != null && neg != null && rel != null);
    }
    
 
	private static Field findScreenOffWakeLockField() {
		Field screenOffWakeLockFlag = null;
		try {
			screenOffWakeLockFlag = PowerManager.class
					.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
		} catch (Exception e) {
			Logger.warn("PROXIMITY_SCREEN_OFF_WAKE_LOCK obtain error: " + e);
		}
		return screenOffWakeLockFlag;
	}
    
    private static Field findWaitForProximityNegativeField() {
        Field wFPN = null;
        try {
        	wFPN = PowerManager.class.getDeclaredField("WAIT_FOR_PROXIMITY_NEGATIVE");
    	} catch (Exception e) {
    		Logger.warn("WAIT_FOR_PROXIMITY_NEGATIVE obtain error: " + e);
    	}
        if (wFPN == null) {
            // the flag's public name since Android 5
            try {
                wFPN = PowerManager.class.getDeclaredField("RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY");
            } catch (Exception e) {
                Logger.warn("RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY obtain error: " + e);
            }
        }
        return wFPN;
    }
    private static Method findReleaseMethod() {
        Method method = null;
        try {
            // getMethod finds only public methods, and Integer.TYPE selects the primitive int
            // overload rather than release().
            method = PowerManager.WakeLock.class.getMethod("release", Integer.TYPE);
    	} catch (Exception e) {
    		Logger.warn("release method obtain error: " + e);
    	}
        
        return method;
    }
}
