/*
 * Callback told whether the Bluetooth SCO audio link is now connected.
 */
package com.jalvatra.media.audio.bluetooth;

public interface ScoListener {

    void onScoChanged(boolean connected);

}
