/*
 * Extends SipAccountSettings with application-wide settings: sound URIs, a cache file, timer and
 * TURN values, device traits, a reregister flag, and several accessors returning SettingsStore
 * objects.
 */
package com.galravia.sip2.settings;

import android.content.Context;
import android.net.Uri;

import com.jalvatra.account.SipAccountSettings;

import java.io.File;

public interface AppSettings extends SipAccountSettings {
	Uri getNotificationUri();

	Uri getRingtoneUri();

	File getCacheFile(Context context);
	
	int getT1Timeout();

	void setReregisterRequired(boolean required);

	boolean isReregisterRequired();
	
	SettingsStore getSipSettings();

	SettingsStore getSettingsStore();

	SettingsStore getStore();

	SettingsStore edit();

	String getLogin();

	String getDefaultDomain();

	boolean isBluetoothEnabled();

	boolean isTablet();

	String getTurnServer();
}
