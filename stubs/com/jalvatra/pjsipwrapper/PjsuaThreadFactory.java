// Stand-in for the native PJSIP engine: makes the single daemon "pjsua" thread on which
// the stand-in engine fires its callbacks, as the native pjsua worker thread does.
package com.jalvatra.pjsipwrapper;

import java.util.concurrent.ThreadFactory;

final class PjsuaThreadFactory implements ThreadFactory {
   @Override
   public Thread newThread(Runnable task) {
      Thread thread = new Thread(task, "pjsua");
      thread.setDaemon(true);
      return thread;
   }
}
