package com.galravia.sip2.activation;

/**
 * Passes the connection check result to the handler on the main thread.
 */
class ConnectionCheckedRunnable implements Runnable
{
    final OperatorCodeActivationHandler handler;

    final boolean connected;


    ConnectionCheckedRunnable(OperatorCodeActivationHandler handler, boolean connected)
    {
        this.handler = handler;
        this.connected = connected;
    }


    @Override
    public void run()
    {
        handler.onConnectionChecked(connected);
    }
}
