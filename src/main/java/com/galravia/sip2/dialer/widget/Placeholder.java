/*
 * Empty package-private class with no members.
 */
package com.galravia.sip2.dialer.widget;

class Placeholder {
}
