/*
 * Passes SCO link changes to AudioController, calling onBluetoothConnected when the link connects
 * and onBluetoothDisconnected when it does not.
 */
package com.jalvatra.media.audio;

import com.jalvatra.media.audio.bluetooth.ScoListener;

class ScoStateListener implements ScoListener {

    final AudioController controller;

    ScoStateListener(AudioController controller) {
        this.controller = controller;
    }

    public void onScoChanged(boolean connected) {
        if (connected) controller.onBluetoothConnected();
        else controller.onBluetoothDisconnected();
    }

}
