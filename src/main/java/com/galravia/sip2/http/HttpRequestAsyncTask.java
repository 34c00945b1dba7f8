/*
 * Runs one HTTP request, taken from the subclass's getRequest, as an AsyncTask and delivers a
 * RequestResult to the subclass's handleResult on the main thread. onPreExecute can show a
 * progress dialog. doInBackground calls performRequest, which builds a GET or POST, runs it on a
 * newly configured client, reads the body, and either parses it or turns a failure into a FAIL
 * result. onPostExecute dismisses the dialog and hands over the result. runRequest runs the same
 * request on the caller's thread and returns the result directly.
 */
package com.galravia.sip2.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.galravia.sip2.R;
import com.galravia.sip2.util.StringUtils;
import com.jalvatra.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public abstract class HttpRequestAsyncTask extends
		AsyncTask<Void, Void, RequestResult> {


	/**
	 * Leaves showProgress false, so a task built this way never uses the null context.
	 */
	public HttpRequestAsyncTask() {
		this.context = null;
	}

	private boolean showProgress = false;

	private ProgressDialog progressDialog = null;

	private final Context context;

	/**
	 * The context is required when showProgress is true, since the dialog is built from it.
	 */
	public HttpRequestAsyncTask(boolean showProgress, Context context) {
		this.showProgress = showProgress;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			// The dialog is created at most once per task instance.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(context, null, context
						.getResources().getText(
								R.string.callback_status_connecting));
			}
			progressDialog.show();
		}
	}

	@Override
	protected void onPostExecute(RequestResult result) {
		onResult(result);
	}

	@Override
	protected RequestResult doInBackground(Void... params) {
		return performRequest(params);
	}

	protected RequestResult performRequest(Void... params) {
		final ApiRequest request = getRequest();

		// Two tasks sharing one ApiRequest object run their requests one after another.
		synchronized (request) {
			// Built outside the try, so a URL failure leaves performRequest as an
			// IllegalStateException instead of becoming a FAIL result.
			final HttpRequestBase httpRequest = buildRequest(request);

			RequestResult result = null;

			try {
				// A new client and connection manager are made for every request.
				final DefaultHttpClient httpClient = createHttpClient();
				final HttpResponse response = httpClient.execute(httpRequest);
				final int statusCode = response.getStatusLine().getStatusCode();
				// The body is read before the status is checked, so it is logged for every status.
				final String responseString = readResponse(response);
				// The request must also be a CommandType. Otherwise the cast fails, and the
				// general catch below returns a FAIL result.
				Logger.debug(String.format(
						"Action:%s|Url:%s|Status:%s|Response:%s",
						((CommandType) request).name(),
						httpRequest.getURI(), statusCode, responseString));

				switch (statusCode) {

				// Only 200 reaches parse. Any other status, such as 201 or 404, becomes FAIL
				// carrying the connection-failed string resource as its code.
				case HttpStatus.SC_OK:
					result = request.parse(responseString);
					break;

				default:
					result = new RequestResult(ResultStatus.FAIL,
							R.string.http_connection_failed, null);
					break;
				}

			} catch (IllegalStateException e) {
				// These connection and stream failures all produce FAIL with a message naming the
				// URI and keep the exception.
				Logger.debug(
						"Http: Problem with Http connection:"
								+ httpRequest.getURI(), e);
				result = new RequestResult(ResultStatus.FAIL,
						"Problems with connection to server:"
								+ httpRequest.getURI(), e);


			} catch (ClientProtocolException e) {
				Logger.debug(
						"Http: Problem with Http connection:"
								+ httpRequest.getURI(), e);
				result = new RequestResult(ResultStatus.FAIL,
						"Problems with connection to server:"
								+ httpRequest.getURI(), e);

			} catch (IOException e) {
				Logger.debug(
						"Http: Problem with parsing IOStreams:"
								+ httpRequest.getURI(), e);
				result = new RequestResult(ResultStatus.FAIL,
						"Problems with connection to server:"
								+ httpRequest.getURI(), e);

			} catch (Exception e) {
				// Catches everything else in the try, including a failing cast or an exception
				// thrown by parse.
				Logger.error("Http: Unknow error:" + httpRequest.getURI(), e);
				result = new RequestResult(ResultStatus.FAIL,
						"Unknown error:" + httpRequest.getURI(), e);
			}

			return (result);
		}
	}

	public abstract ApiRequest getRequest();

	public abstract void handleResult(RequestResult result);

	/**
	 * Runs synchronously without onPreExecute or onPostExecute, so no dialog appears and
	 * handleResult is not called.
	 */
	public RequestResult runRequest(Void... params) {
		return performRequest(params);
	}

	private HttpRequestBase buildRequest(ApiRequest request) {
		HttpRequestBase httpRequest = null;

		try {

			switch (request.getMethod()) {
			case GET:
				HttpGet get = new HttpGet(StringUtils.normalizeUrl(request
						.getUrl()));
				httpRequest = get;
				break;
			case POST:
				HttpPost post = new HttpPost(StringUtils.normalizeUrl(request
						.getUrl()));
				httpRequest = post;
				// The entity is attached only when it is non-null, so a POST may go out with an
				// empty body.
				if (request.getEntity() != null) {
					post.setEntity(request.getEntity());
				}
				break;
			default:
				break;
			}

		} catch (Exception e) {
			// Any failure here, including a null method or a URL that cannot be normalized, is
			// rethrown as IllegalStateException.
			Logger.debug("HttpRequestAsyncTask Cannot parse url", e);
			throw new IllegalStateException(e);
		}

		return httpRequest;
	}

	protected void onResult(RequestResult result) {

		// The dialog is dismissed before handleResult runs, so the subclass sees a screen without
		// it.
		if (showProgress) {
			if (progressDialog != null)
				progressDialog.dismiss();
		}
		handleResult(result);
	}

	private String readResponse(HttpResponse response) {

		// Lines are joined without separators, so a body of "a", a newline and "b" comes back as
		// "ab".
		StringBuffer str = new StringBuffer();
		String line = null;

		try {
			final InputStream in = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));
			while ((line = reader.readLine()) != null) {
				str.append(line);
			}
		} catch (Throwable t) {
			// Rethrown unchecked, so an IOException still reaches performRequest's IOException
			// catch.
			throw rethrow(t);
		}

		return str.toString();
	}
	
	/*
	 * Http configuration
	 */
	private DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");
		// With expect-continue off, a POST body is sent with its headers instead of waiting for a
		// 100 Continue reply.
		params.setBooleanParameter("http.protocol.expect-continue", false);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		/*
		 * Add https
		 */
		schemeRegistry.register(new Scheme("https", getHttpsSocketFactory(), 443));

		// Both the connect timeout and the per-read socket timeout are 30 seconds.
		HttpConnectionParams.setConnectionTimeout(params,
				30000);
		HttpConnectionParams.setSoTimeout(params, 30000);

		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		return new DefaultHttpClient(cm, params);
	}

	private SSLSocketFactory getHttpsSocketFactory()  {
		// Platform trust store with hostname verification
		return SSLSocketFactory.getSocketFactory();
	}

	/*
	 * Throws a checked exception without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException, so no throws clause is required. The
		// cast is erased, so the original exception, checked or not, is thrown unchanged. The
		// RuntimeException return type lets a caller write throw rethrow(t).
		throw (T) thrown;
	}

}
