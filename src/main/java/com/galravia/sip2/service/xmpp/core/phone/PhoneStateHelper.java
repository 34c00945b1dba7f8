/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.galravia.sip2.service.xmpp.core.phone;

class PhoneStateHelper {

}
