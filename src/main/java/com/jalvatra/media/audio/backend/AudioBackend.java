/*
 * Receives an Android Context and connectivity status for an audio backend implementation.
 */
package com.jalvatra.media.audio.backend;

import android.content.Context;

public interface AudioBackend {
    void setContext(Context context);
    void setInternetConnectionInfo(boolean isConnected);
}
