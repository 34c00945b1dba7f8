/*
 * Listens for SCO audio state broadcasts and applies each one to its BluetoothScoController. It
 * logs the state, stores whether it equals CONNECTED, and stops SCO whenever the link is reported
 * down. The listener is then told the new state.
 */
package com.jalvatra.media.audio.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.jalvatra.util.Logger;

/** Obtain information about bluetooth SCO (link) state */
class ScoStateReceiver extends BroadcastReceiver {

    final BluetoothScoController controller;

    ScoStateReceiver(BluetoothScoController controller) {
        this.controller = controller;
    }

    /**
     * Handler for AudioManager broadcasts
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED.equals(action)) {
            // A missing extra yields -1, which is logged as UNKNOWN and counts as disconnected.
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            logScoState(state);
            // Every state other than CONNECTED, including intermediate or error states, is treated
            // as disconnected.
            applyScoState(state == AudioManager.SCO_AUDIO_STATE_CONNECTED);
        }

    }

    /**
     * Logs bluetooth SCO state
     */
    private void logScoState(int state) {
        switch (state) {
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                Logger.info("Bluetooth state changed : CONNECTED");
                break;
            case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                Logger.error("Bluetooth state changed : DISCONNECTED");
                break;
            default:
                Logger.info("Bluetooth state changed : UNKNOWN");
        }
    }

    private void applyScoState(boolean connected) {
        // Holding the controller's monitor keeps the flag update and stopBluetoothSco from
        // interleaving with setScoEnabled.
        synchronized (controller) {
            controller.updateConnected(connected);
            if(!connected) {
                // stop SCO once the link is gone
                controller.audioManager.stopBluetoothSco();
            }
        }
        // Called after the monitor is released, so listener code does not run while holding the
        // controller's lock.
        controller.notifyListener(connected);
    }

}
