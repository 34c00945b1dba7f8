/*
 * Serializable settings for one XMPP account: credentials, server, presence, a token with its
 * expiry, avatar and an SSL flag. Most string getters turn null into "", and equals, hashCode,
 * toString and toContentValues read through those getters. Identity covers only id, host, login,
 * password, port, service name, token and account type. newForType builds a default account, and
 * toContentValues maps the fields to database columns.
 */
package com.galravia.sip2.service.xmpp;

import android.content.ContentValues;

import java.io.Serializable;

public class XmppAccount implements Serializable {

	/**
	 * Not among the columns that toContentValues writes.
	 */
	private long 		id;
	private String 		login;
	private String 		password;
	private String 		host;
	private int 		port;
	private String 		resource;
	private boolean 	enabled;
	private int 		presence;
	private String 		presenceText;
	private String 		serviceName;
	private AccountType accountType;
	private String 		token;
	private long 		expirationTime;
	private byte[] 		avatar;
	private String 		name;
	private boolean 	sslEnabled;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Returns "" instead of null. The resource, service name, login, password and presence text
	 * getters follow the same rule; getToken and getName do not.
	 */
	public String getHost() {
		return host != null ? host : "";
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getResource() {
		return resource != null ? resource : "";
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getServiceName() {
		return serviceName != null ? serviceName : "";
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getLogin() {
		return login != null ? login : "";
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password != null ? password : "";
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getPresence() {
		return presence;
	}

	public void setPresence(int presence) {
		this.presence = presence;
	}

	public String getPresenceText() {
		return presenceText != null ? presenceText : "";
	}

	public void setPresenceText(String presenceText) {
		this.presenceText = presenceText;
	}

	/**
	 * Uses the login as the JID when it already contains '@'; otherwise it joins login and host
	 * with '@'. Example: login "a" and host "h" give "a@h". This reads the raw fields, not the
	 * null-safe getters.
	 */
	public String getJid() {
		return (login != null && login.contains("@") ? login : String.format("%s@%s", login,
				host));
	}

	public AccountType getAccountType() {
		return accountType;
	}

	public void setAccountType(AccountType accountType) {
		this.accountType = accountType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}

	public byte[] getAvatar() {
		return avatar;
	}

	public void setAvatar(byte[] avatar) {
		this.avatar = avatar;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public boolean isSslEnabled() {
		return sslEnabled;
	}

	public void setSslEnabled(boolean sslEnabled) {
		this.sslEnabled = sslEnabled;
	}

	@Override
	public String toString() {
		// Formats login@host:port and adds "/resource" and " sn:name" only when they are
		// non-empty. Example: login a, host h, port 5222 and resource r give "a@h:5222/r". The
		// password and token are left out.
		return String.format("%s@%s:%s%s%s", getLogin(), getHost(), port, !getResource().equals("") ? "/" + getResource() : "",
				!getServiceName().equals("") ? " sn:" + getServiceName() : "");
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Standard 31-multiplier combination. The long id is folded into an int by XOR-ing its
		// high and low 32 bits.
		result = prime * result + ((getHost() == null) ? 0 : getHost().hashCode());
		result = prime * result + (int) (getId() ^ (getId() >>> 32));
		result = prime * result + ((getLogin() == null) ? 0 : getLogin().hashCode());
		result = prime * result + ((getPassword() == null) ? 0 : getPassword().hashCode());
		result = prime * result + getPort();
		result = prime * result + ((getServiceName() == null) ? 0 : getServiceName().hashCode());
		result = prime * result + ((getToken() == null) ? 0 : getToken().hashCode());
		result = prime * result + ((getAccountType() == null) ? 0 : getAccountType().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same runtime class, so a subclass instance never equals a plain
		// XmppAccount.
		if (getClass() != obj.getClass()) {
			return false;
		}
		XmppAccount other = (XmppAccount) obj;
		if (getHost() == null) {
			if (other.getHost() != null)
				return false;
		} else if (!getHost().equals(other.getHost()))
			return false;
		if (getId() != other.getId())
			return false;
		if (getLogin() == null) {
			if (other.getLogin() != null)
				return false;
		} else if (!getLogin().equals(other.getLogin()))
			return false;
		if (getPassword() == null) {
			if (other.getPassword() != null)
				return false;
		} else if (!getPassword().equals(other.getPassword()))
			return false;
		if (getPort() != other.getPort())
			return false;
		if (!getServiceName().equals(other.getServiceName()))
			return false;
		if (getToken() == null) {
			if (other.getToken() != null)
				return false;
		} else if (!getToken().equals(other.getToken()))
			return false;
		// AccountType is an enum, so comparing references is enough.
		if (getAccountType() != other.getAccountType())
			return false;
		return true;
	}

	/**
	 * The id, resource and enabled flag are not written, and SSL is stored as 1 or 0. The account
	 * type is stored by ordinal, so it must be non-null, and reordering AccountType constants
	 * changes what stored numbers mean.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("account_type", getAccountType().ordinal());
		values.put("login", getLogin());
		values.put("passwd", getPassword());
		values.put("host", getHost());
		values.put("port", getPort());
		values.put("presence", getPresence());
		values.put("presence_text", getPresenceText());
		values.put("service_name", getServiceName());
		values.put("token", getToken());
		values.put("expiration_time", getExpirationTime());
		values.put("avatar", getAvatar());
		values.put("name", getName());
		values.put("ssl_enabled", isSslEnabled() ? 1 : 0);
		return values;
	}

	/**
	 * Builds an account with port 5222, resource "softphone" and an empty service name; login and
	 * password stay unset. Each of the three listed types gets a fixed host, and one of them also
	 * enables SSL. Any other type keeps a null host, which getHost reports as "".
	 */
	public static XmppAccount newForType(AccountType type) {
		String host = null;
		boolean ssl = false;
		switch(type) {
		case FACEBOOK:
			host = "facebook.com";
			break;
		case GOOGLE:
			host = "gmail.com";
			ssl = true;
			break;
		case PREDEFINED:
			host = "jabber.org";
			break;
		}
		XmppAccount my = new XmppAccount();
		// online
		my.setPresence(2);
		my.setAccountType(type);
		my.setHost(host);
		my.setPort(5222);
		my.setServiceName("");
		my.setSslEnabled(ssl);
		my.setResource("softphone");
		return my;
	}
}
