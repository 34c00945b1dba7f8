/*
 * Checked exception that PjsipManager throws, with a message naming the failing wrapper call and
 * its return code.
 */
package com.galravia.sip2.service.pjsip;

public class SipServiceException extends Exception {
   public SipServiceException() {
   }

   public SipServiceException(String message) {
      super(message);
   }
}
