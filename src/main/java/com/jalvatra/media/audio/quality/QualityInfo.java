package com.jalvatra.media.audio.quality;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Quality of a call as the in-call indicator shows it: a level with an
 * optional description, its background and an icon (resource ids, 0 = none).
 */
public class QualityInfo {
    private final int level;
    private final int descriptionId;
    private final int backgroundId;
    private final int iconId;

    public QualityInfo(int level, int descriptionId, int backgroundId, int iconId) {
        this.level = level;
        this.descriptionId = descriptionId;
        this.backgroundId = backgroundId;
        this.iconId = iconId;
    }

    public boolean isSameAs(QualityInfo other) {
        // Compares levels only; descriptions and icons are ignored.
        return other != null && other.level == level;
    }

    public boolean hasDescription() {
        // Resource id 0 means none, here and for the background and icon.
        return descriptionId != 0;
    }

    public String getDescription(Context context) {
        // Null when there is no description.
        return hasDescription() ? context.getString(descriptionId) : null;
    }

    public Drawable getDrawable(Context context) {
        return backgroundId != 0 ? context.getResources().getDrawable(backgroundId) : null;
    }

    public boolean hasIcon() {
        return iconId != 0;
    }

    public Drawable getIcon(Context context) {
        return hasIcon() ? context.getResources().getDrawable(iconId) : null;
    }
}
