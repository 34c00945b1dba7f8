/*
 * String helpers: empty and blank checks, joining, filling saved credentials into a URL template,
 * and re-encoding a URL.
 */
package com.galravia.sip2.util;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.settings.AppSettings;
import com.jalvatra.util.Logger;

import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;

public class StringUtils {
	public static boolean isEmpty(String s) {
		// null counts as empty, but whitespace does not, unlike isBlank.
		return s == null || s.equals("");
	}



	public static boolean isBlank(String s) {
		return s == null || s.trim().equals("");
	}



	public static String join(String delimeter, String... s) {
		StringBuilder str = new StringBuilder();

		for (int i = 0; i < s.length; i++) {
			// null parts are skipped and add no delimiter, so join(",", "a", null, "b") gives
			// "a,b".
			if (s[i] != null) {
				str.append(s[i]);

				if (i < s.length - 1) {
					str.append(delimeter);
				} else {
					break;
				}
			}
		}

		return str.toString();
	}
	
	
	public static String replaceUserCredentials(String url) {
		AppSettings settings = VippieApplication.getSettings();
		String username = settings.getUsername();
		String password = settings.getPassword();

		// Replaces each "@user@" and "@password@" with the username and password from app
		// settings.
		return url.replace("@user@",	username).replace("@password@", password);
	}



	/**
	 * Decodes the url and converts illegal characters into url-friendly format.
	 * 
	 * @param url - url to normalize
	 * @return - normalized URL
	 */
	public static String normalizeUrl(String url) {
		String resultUrl = null;

		try {
			// Decoding first means already escaped characters are not escaped twice when the URI
			// constructor quotes illegal ones.
			url = URLDecoder.decode(url, "UTF-8");
			URL rawUrl = new URL(url);
			URI uri = new URI(rawUrl.getProtocol(), rawUrl.getUserInfo(), rawUrl.getHost(), rawUrl.getPort(), rawUrl.getPath(), rawUrl.getQuery(), rawUrl.getRef());
			resultUrl = uri.toURL().toString();
		} catch (Exception e) {
			Logger.error("Cannot escape illegal characters", e);
		}

		// null when decoding or parsing fails.
		return resultUrl;
	}
}
