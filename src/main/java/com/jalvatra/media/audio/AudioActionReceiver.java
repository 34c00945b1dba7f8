/*
 * Forwards each broadcast's action string, after logging it, to AudioController.submitAction; an
 * intent without an action passes null through unchanged.
 */
package com.jalvatra.media.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.util.Logger;

class AudioActionReceiver extends BroadcastReceiver {

    final AudioController audioController;

    AudioActionReceiver(AudioController audioController) {
        this.audioController = audioController;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String input = intent.getAction();
        Logger.debug("AudioController action: " + input);
        audioController.submitAction(input);
    }

}
