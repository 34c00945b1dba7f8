package com.galravia.sip2.activation;

import android.os.Handler;
import android.os.Looper;

import com.galravia.sip2.R;
import com.galravia.sip2.http.RequestResult;
import com.galravia.sip2.http.ResultStatus;
import com.jalvatra.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends one activation request; the server answers a non-empty text other than "-1" when it accepts it.
 */
class ActivationRequestThread extends Thread
{
    final BaseActivationHandler handler;

    final String url;


    ActivationRequestThread(BaseActivationHandler handler, String url)
    {
        this.handler = handler;
        this.url = url;
    }


    @Override
    public void run()
    {
        RequestResult result;
        boolean accepted = false;
        try
        {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(new HttpGet(url));
            // Any status other than 200 is a connection failure. With 200, an empty body or "-1"
            // gives AUTH_FAIL.
            if(response.getStatusLine().getStatusCode() == 200)
            {
                // Lines are joined without separators and then trimmed, so " -1\n" still counts as
                // a refusal.
                String body = readBody(response).trim();
                accepted = !"".equals(body) && !"-1".equals(body);
                result = new RequestResult(accepted ? ResultStatus.OK : ResultStatus.AUTH_FAIL, new String[]{body});
            }
            else
            {
                result = new RequestResult(ResultStatus.FAIL, R.string.http_connection_failed, null);
            }
        }
        catch(Exception e)
        {
            // Any exception ends as FAIL carrying the exception, and accepted stays false.
            Logger.info("Activation request failed: " + e);
            result = new RequestResult(ResultStatus.FAIL, R.string.http_connection_failed, e);
        }
        // the callbacks touch the screens, so the answer is handed on in the main thread
        new Handler(Looper.getMainLooper()).post(new ActivationResponseRunnable(handler, accepted, result));
    }


    /**
     * Reads the whole body as UTF-8. The reader is closed even when reading fails.
     */
    private String readBody(HttpResponse response) throws Exception
    {
        StringBuilder body = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
        try
        {
            String line;
            while((line = reader.readLine()) != null)
            {
                body.append(line);
            }
        }
        finally
        {
            reader.close();
        }
        return body.toString();
    }
}
