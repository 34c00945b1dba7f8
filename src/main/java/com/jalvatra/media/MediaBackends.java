/*
 * Gives access to one audio backend and one video engine for media handling.
 */
package com.jalvatra.media;

import com.jalvatra.media.audio.backend.AudioBackend;
import com.jalvatra.media.video.backend.VideoEngine;

public interface MediaBackends {
    public AudioBackend getAudioBackend();
    public VideoEngine getVideoBackend();
}
