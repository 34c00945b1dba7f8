/*
 * Holds a statistics string as given, in a package-visible field.
 */
package com.jalvatra.media.audio;

public class AudioStreamStatistics {

    String statistics;

    public AudioStreamStatistics(String statistics) {
        this.statistics = statistics;
    }
}
