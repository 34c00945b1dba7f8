package com.galravia.sip2.activation;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.jalvatra.util.Logger;

/**
 * Sets the handler's connectionVerified only on an HTTP 200 from the probe. It never sets the flag
 * to false, and any exception leaves it unchanged.
 */
class InternetCheckThread extends Thread
{
    final ConnectionCheckThread handler;

    InternetCheckThread(ConnectionCheckThread handler)
    {
        this.handler = handler;
    }

    @Override
    public void run()
    {
        HttpGet reqGet = new HttpGet("http://google.com");
        Logger.info("OperatorCodeActivationHandler checking internet connection via google");

        try {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(reqGet);
            if(response.getStatusLine().getStatusCode() == 200){
                Logger.info("OperatorCodeActivationHandler Got response from google");
                handler.connectionVerified = true;
            }

        } catch (Exception e) {
        }

    }
}
