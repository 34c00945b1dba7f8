package com.jalvatra.media.audio;

public class AudioStreamStatistics {

    String model;

    public AudioStreamStatistics(String model) {
        this.model = model;
    }
}
