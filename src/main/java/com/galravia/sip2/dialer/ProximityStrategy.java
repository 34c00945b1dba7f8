package com.galravia.sip2.dialer;

/**
 * Interface used to control the behaviour of proximity sensor, to shut off
 * the screen when the user holds the device to his head.
 */
interface ProximityStrategy {
    
    /**
     * True asks for the screen to turn off near the sensor; false ends that.
     */
    void setEnabled(boolean enabled);
    
}
