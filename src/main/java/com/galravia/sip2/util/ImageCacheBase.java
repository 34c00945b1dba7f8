package com.galravia.sip2.util;

/**
 * Marker interface for image cache implementations
 */
public interface ImageCacheBase {
}
