/*
 * Bluetooth SCO operations, implemented by a working controller and by a no-op class.
 */
package com.jalvatra.media.audio.bluetooth;

public interface BluetoothScoBackend {

    void start();

    boolean isConnected();

    void setScoEnabled(boolean connect);

    void setListener(ScoListener listener);

    void release();
}
