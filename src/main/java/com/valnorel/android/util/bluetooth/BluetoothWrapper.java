package com.valnorel.android.util.bluetooth;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

/**
 * Routes call audio to a Bluetooth headset (SCO link) while a call is up, when one is connected.
 */
public class BluetoothWrapper {

	private static BluetoothWrapper instance;

	private final AudioManager audioManager;

	private BluetoothWrapper(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static synchronized BluetoothWrapper getInstance(Context context) {
		if (instance == null) {
			instance = new BluetoothWrapper(context.getApplicationContext());
		}
		return instance;
	}

	/** A headset with a voice (SCO) link is connected and the platform allows SCO off call. */
	public boolean canUseBluetooth() {
		if (!audioManager.isBluetoothScoAvailableOffCall()) {
			return false;
		}
		for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
			if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
				return true;
			}
		}
		return false;
	}

	/** Opens or closes the SCO link that carries the call audio. */
	public void setBluetoothOn(boolean on) {
		if (on) {
			audioManager.startBluetoothSco();
			audioManager.setBluetoothScoOn(true);
		} else if (audioManager.isBluetoothScoOn()) {
			audioManager.setBluetoothScoOn(false);
			audioManager.stopBluetoothSco();
		}
	}
}
