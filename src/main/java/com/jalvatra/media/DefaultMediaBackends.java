/*
 * Wraps the audio and video engine instances returned by AudioEngineWebRTC.getInstance and
 * VideoEngineWebRTC.getInstance, and gives each of them the context passed in. Both getters return
 * those same objects.
 */
package com.jalvatra.media;

import android.content.Context;

import com.jalvatra.media.audio.backend.AudioBackend;
import com.jalvatra.media.audio.backend.webrtc.AudioEngineWebRTC;
import com.jalvatra.media.video.backend.VideoEngine;
import com.jalvatra.media.video.backend.webrtc.VideoEngineWebRTC;

public class DefaultMediaBackends implements MediaBackends {
    
    /**
     * A field initializer, so it runs before the constructor body that calls setContext on it.
     */
    AudioBackend audioBackend = AudioEngineWebRTC.getInstance();
    VideoEngine videoBackend;

    public DefaultMediaBackends(Context context) {
        audioBackend.setContext(context);
        videoBackend = VideoEngineWebRTC.getInstance();
        videoBackend.setContext(context);
    }

    @Override
    public synchronized AudioBackend getAudioBackend() {
        return audioBackend;
    }

    @Override
    public synchronized VideoEngine getVideoBackend() {
        return videoBackend;
    }

}
