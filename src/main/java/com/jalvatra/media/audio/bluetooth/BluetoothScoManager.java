/*
 * Chooses a backend once at construction, BluetoothScoController on API level 8 or higher and
 * NoOpBluetoothSco below that. Every public call is forwarded to that backend.
 */
package com.jalvatra.media.audio.bluetooth;

import android.content.Context;

import com.jalvatra.util.Logger;

public class BluetoothScoManager {

	private BluetoothScoBackend sco;

	public BluetoothScoManager(Context context) {
		sco = createBackend(context);
	}

	public void start() {
		sco.start();
	}

	public void release() {
		sco.release();
	}

	private BluetoothScoBackend createBackend(Context context) {
		return isApiSupported() ? new BluetoothScoController(context) : new NoOpBluetoothSco();
	}

	private static int getSdkLevel() {
		// Parses the SDK string; for example "8" gives 8, which passes the level-8 check.
		return Integer.parseInt(android.os.Build.VERSION.SDK);
	}

	private static boolean isApiSupported() {
		return getSdkLevel() >= 8;
	}

	public synchronized static boolean isBluetoothSupported() {
		Logger.verbose("Bluetooth checking if bluetooth is supported...");

		boolean supported = isApiSupported();

		if(supported) {
			Logger.verbose("Bluetooth is supported");
		}
		else {
			Logger.verbose("Bluetooth not supported in current api level");
		}

		return supported;
	}

	public boolean isConnected() {
		return sco.isConnected();
	}

	public void setScoEnabled(boolean connect) {
		sco.setScoEnabled(connect);
	}


	public void setListener(ScoListener listener) {
		sco.setListener(listener);
	}

}
