package com.galravia.sip2.dialer;

/**
 * Proximity strategy that does nothing.
 */
class NoOpProximityStrategy implements ProximityStrategy {

    /**
     * Fallback when the reflective lookups fail; enabling it leaves the screen on.
     */
    @Override
    public void setEnabled(boolean enabled) {
    }

}
