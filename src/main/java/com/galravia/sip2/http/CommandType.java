package com.galravia.sip2.http;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.settings.SettingsStore;
import com.galravia.sip2.util.DeviceInfo;
import com.galravia.sip2.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;

/**
 * Requests sent to the provider's web services. The URL values are the added parameters
 * followed by the set ones; each call replaces them.
 */
public enum CommandType implements ApiRequest {

	/** Answer: "sip server;sip port;tunnel port;tunnel remote port". */
	Login,

	/** Answer: the balance, optionally followed by the currency. */
	Balance,

	/** Answer: the provider data, "" or "-1" when the codes are wrong. */
	GET_PROVIDER_WITH_LICENCE;

	/**
	 * Enum constants are single shared instances, so values set by one caller stay until another
	 * replaces them.
	 */
	private String[] addedParameters = new String[0];

	private String[] parameters = new String[0];

	@Override
	public synchronized void setParameters(String... parameters) {
		this.parameters = parameters;
	}

	@Override
	public synchronized void addParameters(String... parameters) {
		this.addedParameters = parameters;
	}

	@Override
	public StringEntity getEntity() {
		return null;
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	public synchronized String getUrl() {
		String url = null;

		switch (this) {
		case Login:
			// A fixed login URL in DeviceInfo wins over the one built from the host setting.
			url = (DeviceInfo.loginUrl != null ? DeviceInfo.loginUrl : "https://"
					+ VippieApplication.getSettings().getHost() + "/vsservices/login.aspx?")
					+ "login=%s&password=%s";
			break;
		case Balance:
			// no values to fill in
			return StringUtils.replaceUserCredentials(VippieApplication.getSettings().getStore()
					.getSetting("settings_key_balance_url").getValue());
		case GET_PROVIDER_WITH_LICENCE:
			SettingsStore settings = VippieApplication.getSettings().getStore();
			String base = settings.getSetting("settings_key_activation_prefix_url").getValue();
			// A blank main activation URL falls back to the backup setting.
			if (StringUtils.isBlank(base)) {
				base = settings.getSetting("settings_key_activation_prefix_url_backup").getValue();
			}
			url = base + "?f=provider_data&code=%s&imei=%s&key=%s&iac=%s";
			break;
		}

		// Added values fill the placeholders first, then set ones, all URL-encoded. For example,
		// added {"a b"} and set {"x"} give "a+b", "x". Extra values are ignored by String.format;
		// too few make it throw.
		return String.format(url, (Object[]) encodedValues());
	}

	@Override
	public RequestResult parse(String responseString) {
		// A null answer is treated as empty.
		String response = responseString == null ? "" : responseString.trim();
		RequestResult result = null;

		switch (this) {
		case Login:
			String[] fields = response.split(";");
			// Fewer than four ;-separated fields, such as "a;b;c", is a failed login.
			if (fields.length >= 4) {
				result = new RequestResult(ResultStatus.OK, fields);
			} else {
				result = new RequestResult(ResultStatus.AUTH_FAIL,
						R.string.regstate_authentification_error, null);
			}
			break;
		case Balance:
			result = new RequestResult(ResultStatus.OK, new String[] { response });
			break;
		case GET_PROVIDER_WITH_LICENCE:
			if ("".equals(response) || "-1".equals(response)) {
				result = new RequestResult(ResultStatus.AUTH_FAIL, new String[] { response });
			} else {
				result = new RequestResult(ResultStatus.OK, new String[] { response });
			}
			break;
		}

		return result;
	}

	private String[] encodedValues() {
		String[] values = new String[addedParameters.length + parameters.length];

		for (int i = 0; i < values.length; i++) {
			String value = i < addedParameters.length ? addedParameters[i]
					: parameters[i - addedParameters.length];
			try {
				// String.valueOf turns a null value into the text "null".
				values[i] = URLEncoder.encode(String.valueOf(value), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				values[i] = String.valueOf(value);
			}
		}

		return values;
	}
}
