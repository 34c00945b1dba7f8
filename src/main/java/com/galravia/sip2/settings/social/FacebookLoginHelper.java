/*
 * Uses the Facebook Android SDK for the login flow. The constructor builds a client and an async
 * runner for it. authorize starts a dialog-based login, and logout runs through the async runner.
 * Every SDK callback only logs under the "FB" tag. downloadBytes is a separate blocking helper
 * that fetches a URL fully into memory and returns null on failure.
 */
package com.galravia.sip2.settings.social;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.galravia.sip2.service.contact.ContactsManagerApi;
import com.galravia.sip2.service.xmpp.XmppAccount;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Handles login to Facebook.
 * 
 */
class FacebookLoginHelper
{
	/**
	 * Application id passed to the Facebook client in the constructor.
	 */
	private static final String ID = "YOUR_FACEBOOK_APP_ID";

	Facebook facebook;

	/**
	 * Built around the same Facebook client, so logout acts on that client's session.
	 */
	final AsyncFacebookRunner runner;

	ContactsManagerApi callback;
	
	XmppAccount account;

	public FacebookLoginHelper(XmppAccount account, ContactsManagerApi callback)
	{
		this.account = account;
		facebook = new Facebook(ID);
		runner = (new AsyncFacebookRunner(facebook));
		this.callback = callback;
	}

	/**
	 * Logs out from Facebook.
	 * 
	 * @param activity
	 *            activity from which this method is called
	 */
	public void logout(final Activity activity)
	{
		// Returns at once; the outcome is only logged by the request listener.
		logoutAsync(activity);
	}

	/**
	 * Executes logout from Facebook using asynchronous mechanisms.
	 * 
	 * @param activity
	 *            activity from which this method is called
	 */
	private void logoutAsync(final Activity activity)
	{
		// Each error callback logs the message and prints the stack trace; nothing is rethrown or
		// reported to the caller.
		runner.logout(activity, new RequestListener()
		{

			@Override
			public void onComplete(String s)
			{
				Log.d("FB", "onComplete: " + s);
			}

			@Override
			public void onIOException(IOException e)
			{
				Log.d("FB", "onIOException: " + e.getMessage());
				e.printStackTrace();
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e)
			{
				Log.d("FB", "onFileNotFoundException: " + e.getMessage());
				e.printStackTrace();
			}

			@Override
			public void onMalformedURLException(MalformedURLException e)
			{
				Log.d("FB", "onMalformedURLException: " + e.getMessage());
				e.printStackTrace();
			}

			@Override
			public void onFacebookError(FacebookError e)
			{
				Log.d("FB", "onFacebookError: " + e.getMessage());
				e.printStackTrace();
			}
		});
	}

	/**
	 * Starts login from the given activity with the requested permissions; completion, errors and
	 * cancel are only logged or ignored.
	 */
	public void authorize(final Activity activity, final String[] permissions)
	{
		DialogListener listener = new DialogListener()
		{
			@Override
			public void onFacebookError(FacebookError e)
			{
				Log.d("FB", "onFacebookError: " + e.getMessage());
				e.printStackTrace();
			}

			@Override
			public void onError(DialogError e)
			{
				Log.d("FB", "onError: " + e.getMessage());
				e.printStackTrace();
			}

			@Override
			public void onComplete(Bundle values)
			{
				Log.d("FB", "onComplete");
			}

			@Override
			public void onCancel()
			{
			}

		};

		// FORCE_DIALOG_AUTH makes the SDK use its own login dialog instead of single sign-on
		// through an installed Facebook app.
		facebook.authorize(activity, permissions, Facebook.FORCE_DIALOG_AUTH,
				listener);
	}

	/**
	 * Blocks until the whole response is read, so it must not run on the UI thread. Any failure,
	 * including a malformed URL, yields null.
	 */
	byte[] downloadBytes(final String dataUrl)
	{
		BufferedInputStream inputStream = null;
		byte[] bytes = null;
		try
		{
			URL url = new URL(dataUrl);
			URLConnection conn = url.openConnection();
			conn.connect();
			inputStream = new BufferedInputStream(conn.getInputStream());
			// Read until the end of the stream; available() only reports buffered bytes
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			// For example, a 10000-byte body may arrive as reads of 4096, 4096 and 1808 bytes
			// before read returns -1.
			byte[] chunk = new byte[4096];
			int count;
			while ((count = inputStream.read(chunk)) != -1)
			{
				buffer.write(chunk, 0, count);
			}
			bytes = buffer.toByteArray();
			return bytes;
		} catch (Exception e)
		{
			e.printStackTrace();
			return bytes;
		} finally
		{
			// The stream is closed on every path, and errors from close are ignored so they cannot
			// replace the result.
			if (null != inputStream)
			{
				try
				{
					inputStream.close();
				} catch (IOException e)
				{
				}
			}
		}
	}

}
