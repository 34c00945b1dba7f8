/*
 * Declares an empty package-private class that has no members.
 */
package com.galravia.sip2.service.xmpp.asmack;

class AsmackUtils {
}
