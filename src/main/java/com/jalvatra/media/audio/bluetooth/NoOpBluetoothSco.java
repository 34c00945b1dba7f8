/*
 * Backend for API levels below 8: every call does nothing, and isConnected always returns false.
 */
package com.jalvatra.media.audio.bluetooth;

public class NoOpBluetoothSco implements BluetoothScoBackend {

	@Override
	public void start() {
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public void setScoEnabled(boolean connect) {
		
	}

	@Override
	public void release() {

	}

	@Override
	public void setListener(ScoListener listener) {
	}

}
