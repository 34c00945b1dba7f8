package com.jalvatra.media.audio;

/**
 * Audio tuning profile of a device: echo tail and two gain levels.
 */
public class AudioProfile {
    final int tail;
    final float micGain;
    final float speakerGain;

    public AudioProfile(int tail, float micGain, float speakerGain) {
        this.tail = tail;
        this.micGain = micGain;
        this.speakerGain = speakerGain;
    }
}
