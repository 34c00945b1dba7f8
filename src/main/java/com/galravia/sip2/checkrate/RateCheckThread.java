package com.galravia.sip2.checkrate;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.api.checkrate.RateResult;
import com.galravia.sip2.settings.AppSettings;
import com.jalvatra.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

class RateCheckThread extends Thread {
	final HttpCheckRate owner;
	final String prefix;

	RateCheckThread(HttpCheckRate owner, String prefix) {
		super();
		this.owner = owner;
		this.prefix = prefix;
	}

	@Override
	public void run() {
		try {
			AppSettings settings = VippieApplication.getSettings();
			// Values are URL-encoded as UTF-8 so an '&' or '+' in the password or prefix cannot
			// break the query.
			URL url = new URL(owner.baseUrl +
					"login=" + URLEncoder.encode(settings.getLogin(), "UTF-8") +
					"&password=" + URLEncoder.encode(settings.getPassword(), "UTF-8") +
					"&prefix=" + URLEncoder.encode(prefix, "UTF-8"));

			URLConnection connection = url.openConnection();
			// Each wait is capped at 5000 ms instead of blocking the thread indefinitely.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);

			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line;
			try {
				line = reader.readLine();
			} finally {
				reader.close();
			}

			// Only the first line counts. Example: "UK;0.02;3600" gives three fields; extra fields
			// are ignored, and an empty answer only logs a warning.
			String[] fields = line == null ? new String[0] : line.trim().split(";");
			if (fields.length >= 3) {
				owner.notifyRateChecked(new RateResult(fields[0], fields[1], fields[2]));
			} else {
				Logger.warn("CheckRate: unexpected answer for prefix " + prefix + ": " + line);
			}
		} catch (Exception e) {
			// Every failure, including network errors, is only logged; listeners are not notified.
			Logger.info(e);
		}
	}
}
