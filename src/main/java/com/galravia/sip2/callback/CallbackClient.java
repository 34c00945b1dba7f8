/*
 * Holds the session state that the worker threads share: credentials, the guid issued by the
 * server and the current status poller. It builds the login, connect, status, hang-up and end URLs
 * on one base URL, performs each request and parses the XML reply with SAX. Events fan out to the
 * registered listeners. The public control methods only start threads, and those threads call back
 * into the package-private build, fetch and notify methods.
 */
package com.galravia.sip2.callback;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.util.DeviceInfo;
import com.jalvatra.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CallbackClient implements CallbackControl {
	private final String baseUrl;
	/**
	 * Set after a successful call start; notifyCallEnd and notifyCallError stop it, and
	 * HangUpThread stops it and clears it.
	 */
	StatusChecker statusChecker;
	String login;
	String password;
	/**
	 * Session id from the server; null means no session, and it decides which URL builders return
	 * a URL.
	 */
	String guid;

	public CallbackClient() {
		Logger.verbose("VPSCallback: <init>");

		// A configured callback URL wins over the settings host; either base must accept a
		// parameter appended directly, as the trailing '?' does.
		baseUrl =
			DeviceInfo.callbackUrl != null ?
				DeviceInfo.callbackUrl :
				"https://" + VippieApplication.getSettings().getHost() +
				"/vsservices/callback.aspx?";
	}

	/**
	 * Copy-on-write lets listeners be added or removed while a worker thread iterates, and a
	 * listener that is added twice is held once.
	 */
	private CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

	@Override
	public void addListener(CallbackListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeListener(CallbackListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	@Override
	public void startCall(String login, String pass, String srcNumber, String dstNumber, int type) {
		Logger.info("Callback: call" +
				" srcNumber=" + srcNumber +
				" dstNumber=" + dstNumber +
				" type=" +type);

		// Returns at once; the outcome arrives only through listener callbacks on the worker
		// thread.
		new CallStartThread(this, login, pass, srcNumber, dstNumber, type).start();
	}

	@Override
	public void hangUp() {
		new HangUpThread(this).start();
	}

	@Override
	public void endCall() {
		new EndCallThread(this).start();
	}

	@Override
	public boolean isConnected() {
		// True from the first reply carrying a guid until EndCallThread clears it.
		return guid != null;
	}

	final void notifyStatusChanged(int status, String message) {
		Logger.debug("Callback: onStatusChanged: code=" + status + " message=" + message);

		for (Iterator i = listeners.iterator(); i.hasNext(); ) {
			((CallbackListener) i.next()).onStatusChanged(status, message);
		}
	}

	final void notifyCallStarted() {
		Logger.debug("Callback: onCallStarted");

		for (Iterator i = listeners.iterator(); i.hasNext(); ) {
			((CallbackListener) i.next()).onCallStarted();
		}
	}

	final void notifyCallHangUp() {
		Logger.debug("Callback: onCallHangUp");

		for (Iterator i = listeners.iterator(); i.hasNext(); ) {
			((CallbackListener) i.next()).onCallHangUp();
		}
	}

	final void notifyCallEnd() {
		Logger.debug("Callback: onCallEnd");

		// Stops polling before listeners hear of the end, but the reference is kept.
		if (statusChecker != null) statusChecker.stop();

		for (Iterator i = listeners.iterator(); i.hasNext(); ) {
			((CallbackListener) i.next()).onCallEnd();
		}
	}

	void notifyCallError(String message) {
		Logger.debug("Callback: onCallError");

		if (statusChecker != null) statusChecker.stop();

		for (Iterator i = listeners.iterator(); i.hasNext(); ) {
			((CallbackListener) i.next()).onCallError(message);
		}
	}

	/**
	 * Never throws: network, parser and number-format failures are logged, and the result is null
	 * unless a non-zero code was read before the failure.
	 */
	CallbackResponse fetchResponse(URL url) {
		ResponseParser parser = new ResponseParser();

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();

			try {
				// Keeps the parser from loading external entities named in the reply; parsers
				// without these features skip the step silently.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// not every parser supports these features
			}

			xmlReader.setContentHandler(parser);

			URLConnection connection = url.openConnection();

			// Five-second limits keep a worker or poller thread from blocking indefinitely on an
			// unresponsive server.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);

			InputStream stream = connection.getInputStream();
			InputSource source = new InputSource(stream);

			xmlReader.parse(source);
		} catch (IOException e) {
			Logger.info(e);
		} catch (Exception e) {
			Logger.info(e);
		}

		return parser.getResult();
	}

	private static String encodeParam(String value) {
		try {
			// A null value is first turned into the text "null" by String.valueOf, so it is sent
			// as that word.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Returns null when a session already exists, so a caller must end it first as CallStartThread
	 * does, and also when the URL is malformed.
	 */
	final URL buildLoginUrl(String login, String pass, String srcNumber, String dstNumber, int type) {
		URL url = null;

		try {
			if (guid == null) {
				url = new URL(baseUrl +
						"login=" + encodeParam(login) +
						"&password=" + encodeParam(pass) +
						"&dest=" + encodeParam(dstNumber) +
						"&source=" + encodeParam(srcNumber) +
						"&type=" + type);
			}
		} catch (MalformedURLException e) {
			Logger.info(e);
			return null;
		}

		// the password is masked before logging
		Logger.debug("Callback: Login URL: " + (url != null ?
				url.toString().replace("&password=" + encodeParam(pass), "&password=***") : null));

		return url;
	}

	/**
	 * Needs an existing session; callers report a null result as a call error.
	 */
	final URL buildConnectUrl(String srcNumber, String dstNumber, int type) {
		URL url = null;

		try {
			if (guid != null) {
				url = new URL(baseUrl +
						"guid=" + guid +
						"&cmd=connect" +
						"&source=" + encodeParam(srcNumber) +
						"&dest=" + encodeParam(dstNumber) +
						"&type=" + type);
			}
		} catch (MalformedURLException e) {
			Logger.info(e);
			return null;
		}

		Logger.debug("Callback: Connect URL: " + url);

		return url;
	}

	/**
	 * Status, hang-up and end URLs share one form: the guid followed by a single cmd value, or
	 * null without a session.
	 */
	final URL buildStatusUrl() {
		URL url = null;

		try {
			if (guid != null) {
				url = new URL(baseUrl + "guid=" + guid + "&cmd=getStatus");
			}
		} catch (MalformedURLException e) {
			Logger.info(e);
			return null;
		}

		Logger.debug("Callback: GetStatus URL: " + url);

		return url;
	}

	final URL buildHangUpUrl() {
		URL url = null;

		try {
			if (guid != null) {
				url = new URL(baseUrl + "guid=" + guid + "&cmd=hangUp");
			}
		} catch (MalformedURLException e) {
			Logger.info(e);
			return null;
		}

		Logger.debug("Callback: HangUp URL: " + url);

		return url;
	}

	final URL buildEndUrl() {
		URL url = null;

		try {
			if (guid != null) {
				url = new URL(baseUrl + "guid=" + guid + "&cmd=end");
			}
		} catch (MalformedURLException e) {
			Logger.info(e);
			return null;
		}

		Logger.debug("Callback: End URL: " + url);

		return url;
	}
}
