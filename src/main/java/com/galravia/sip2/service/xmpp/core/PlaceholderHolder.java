/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.galravia.sip2.service.xmpp.core;

class PlaceholderHolder {
}
