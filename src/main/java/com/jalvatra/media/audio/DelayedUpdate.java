/*
 * When run, stores a non-null value as the controller's requestedAction, then calls
 * dispatchAction; with a null value the existing request is dispatched.
 */
package com.jalvatra.media.audio;

class DelayedUpdate implements Runnable {

    final AudioController controller;
    final String value;

    DelayedUpdate(AudioController controller, String value) {
        this.controller = controller;
        this.value = value;
    }

    public void run() {
        if (value != null) {
            controller.requestedAction = value;
        }
        controller.dispatchAction();
    }

}
