/*
 * Empty class with no fields or methods; it carries no state or behavior.
 */
package com.galravia.sip2.dialer;

class CallsListMarker {
}
