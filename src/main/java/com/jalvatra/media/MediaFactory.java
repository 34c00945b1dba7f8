/*
 * Each call builds a new DefaultMediaBackends for the given context.
 */
package com.jalvatra.media;

import android.content.Context;

public class MediaFactory {
    
    public static MediaBackends create(Context context) {
            return new DefaultMediaBackends(context);
    }

}
