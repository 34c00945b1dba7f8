package com.galravia.sip2.sip;

/**
 * Carries one registration event to the manager's listeners. SipManager posts it on the main
 * looper, so listeners hear events there in posting order.
 */
class RegistrationEventRunnable
  implements Runnable
{
  /**
   * These are the event kinds. fireRegistrationEvent ignores any other value.
   */
  static final int OPEN = 1;
  static final int READY = 2;
  static final int CLOSE = 3;
  static final int REGISTRATION_STARTED = 4;
  static final int REGISTRATION_RESULT = 5;
  final SipManager manager;
  final int event;
  final int code;
  final int errorCode;
  final String reason;
  
  RegistrationEventRunnable(SipManager manager, int event, int code, int errorCode, String reason)
  {
    this.manager = manager;
    this.event = event;
    this.code = code;
    this.errorCode = errorCode;
    this.reason = reason;
  }
  
  @Override
  public void run()
  {
    this.manager.fireRegistrationEvent(this.event, this.code, this.errorCode, this.reason);
  }
}
