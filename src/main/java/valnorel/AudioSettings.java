package valnorel;

import android.os.Build;

public class AudioSettings {

	public AudioSettings() {
		this.sampleRate = 8000;
		this.frameMs = 20;
		this.minBufferMs = 300;
		this.maxBufferMs = 800;
		this.tailLength = 13;
		this.fftSize = 512;
		this.hopSize = 256;
		this.maxCount = 999;
		this.startOffset = 0;
		// stream type depends on the platform version
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.audioStreamType = 7;
		else
			this.audioStreamType = 1;
		this.minVolume = -16;
		this.maxVolume = -16;
		this.enabled = false;
	}

	/** sample frequency */
	public int sampleRate;

	/** frame duration in ms */
	public int frameMs;

	public int minBufferMs;

	public int maxBufferMs;

	public int tailLength;

	public int fftSize;

	public int hopSize;

	public int maxCount;

	public int startOffset;

	public int audioStreamType;
	public int minVolume;
	public int maxVolume;
	public boolean enabled;

	/** number of samples in one frame */
	public int getFrameSize() {
		return sampleRate * frameMs / 1000;
	}

}
