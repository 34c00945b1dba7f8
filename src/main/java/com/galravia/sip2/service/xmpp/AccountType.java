package com.galravia.sip2.service.xmpp;

import com.galravia.sip2.R;

public enum AccountType {
	FACEBOOK(R.string.xmpp_account_facebook, R.string.xmpp_account_facebook_title, R.layout.sh_account_settings_facebook, true),
	GOOGLE(R.string.xmpp_account_google, R.string.xmpp_account_google_title, R.layout.sh_account_settings_google, true),
	PREDEFINED(R.string.xmpp_account_jabber, R.string.xmpp_account_jabber_title, R.layout.sh_account_settings_jabber, true);

	private final int 		nameResId;
	private final int 		titleRes;
	private final int 		layoutRes;
	private final boolean 	enabled;

	private AccountType(int nameResId, int titleRes, int layoutRes, boolean enabled) {
		this.nameResId = nameResId;
		this.titleRes = titleRes;
		this.layoutRes = layoutRes;
		this.enabled = enabled;
	}

	/**
	 * Codes are ordinal positions: 0 FACEBOOK, 1 GOOGLE, 2 PREDEFINED, so reordering the constants
	 * changes what each code means. An out-of-range code such as -1 or 3 gives PREDEFINED.
	 */
	public static AccountType fromCode(int code) {
		AccountType[] types = values();
		return (code >= 0 && code < types.length ? types[code] : PREDEFINED);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getNameResId() {
		return nameResId;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public int getLayoutRes() {
		return layoutRes;
	}
}
