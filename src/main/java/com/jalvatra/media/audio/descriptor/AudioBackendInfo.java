/*
 * Describes an audio backend: Context-resolved icon, banner and name, plus availability and
 * compatibility checks.
 */
package com.jalvatra.media.audio.descriptor;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface AudioBackendInfo {
    Drawable getIcon(Context context);
    Drawable getBanner(Context context);
    String getName(Context context);
    boolean isCompatibleWith(AudioBackendInfo other);
    boolean isAvailable();
}
