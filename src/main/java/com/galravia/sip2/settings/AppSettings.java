package com.galravia.sip2.settings;

import android.content.Context;
import android.net.Uri;

import com.jalvatra.account.SipAccountSettings;

import java.io.File;

public interface AppSettings extends SipAccountSettings {
	Uri getNotificationUri();

	Uri getRingtoneUri();

	File getCacheFile(Context context);
	
	boolean isVideoEnabled2();
	
	int getAudioMode();

	void setReregisterRequired(boolean required);

	boolean isStunEnabled2();
	
	SettingsStore getSipSettings();
}
