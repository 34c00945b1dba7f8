package com.galravia.sip2.activation;

import android.os.Handler;
import android.os.Looper;

import com.jalvatra.util.Logger;

/**
 * Checks the internet connection (InternetCheckThread) and reports the result to the handler
 * in the main thread.
 */
class ConnectionCheckThread extends Thread
{
    final OperatorCodeActivationHandler handler;

    /**
     * volatile, so a value written by another thread is seen here after join.
     */
    volatile boolean connectionVerified = false;


    ConnectionCheckThread(OperatorCodeActivationHandler handler)
    {
        this.handler = handler;
    }


    @Override
    public void run()
    {
        InternetCheckThread check = new InternetCheckThread(this);
        check.start();
        try
        {
            // Waits at most 30 s. After a timeout or interruption the flag is reported as it
            // stands, false unless already set.
            check.join(30000);
        }
        catch(InterruptedException e)
        {
            Logger.info("OperatorCodeActivationHandler connection check interrupted");
        }
        new Handler(Looper.getMainLooper()).post(new ConnectionCheckedRunnable(handler, connectionVerified));
    }
}
