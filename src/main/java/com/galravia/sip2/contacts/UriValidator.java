/*
 * Asked by AvatarRetriever, just before an avatar is set, whether the requested URI is still
 * current.
 */
package com.galravia.sip2.contacts;

public interface UriValidator {
    boolean isStillValid(String uri);
}
