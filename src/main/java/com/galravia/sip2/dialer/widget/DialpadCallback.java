package com.galravia.sip2.dialer.widget;

public interface DialpadCallback {
	void onStart();

	void onCharacter(String digit, int pressCount);

	void onStop();
}
