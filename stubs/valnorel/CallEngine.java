/*
 * STAND-IN for the native VoIP engine (SIP/IAX signalling, media, codecs, recorder, TLS/ZRTP),
 * which cannot be had here. It keeps in Java what it is told and answers from that: nothing is
 * canned. Everything above the engine is the project's own code in src/main/java.
 */
package valnorel;

import android.content.Context;

public class CallEngine {

	private static final CallEngine instance = new CallEngine();

	private boolean started;
	private boolean logEnabled;
	private int networkChanges;

	public static CallEngine getInstance() {
		return instance;
	}

	/** Starts the engine; a started engine stays as it is. */
	public synchronized void start(Context context) {
		started = true;
	}

	public synchronized void stop() {
		started = false;
	}

	public synchronized boolean isStarted() {
		return started;
	}

	/** Throws while the engine is not started. */
	private void requireStarted() throws CoreException {
		if (!started) {
			throw new CoreException("engine not started");
		}
	}

	public String getLibraryRevision() {
		return "engine stand-in (Java)";
	}

	/** Told that the network changed; the stand-in counts the notices. */
	public synchronized void networkChanged() throws CoreException {
		requireStarted();
		networkChanges++;
	}

	public synchronized int getNetworkChangeCount() {
		return networkChanges;
	}

	private final java.util.List<Integer> pushUsers = new java.util.ArrayList<Integer>();

	/** Told that a push came for a registered user: the stand-in records the user id. */
	public synchronized void processPushUser(int userId) throws CoreException {
		requireStarted();
		pushUsers.add(userId);
	}

	/** The user ids processPushUser was told of, oldest first. */
	public synchronized java.util.List<Integer> getPushUsers() {
		return new java.util.ArrayList<Integer>(pushUsers);
	}

	private final java.util.Map<Integer, String> recorderPaths = new java.util.HashMap<Integer, String>();
	private final java.util.Map<Integer, Long> recorderStarts = new java.util.HashMap<Integer, Long>();

	/** Makes a recorder for a call: a WAV file (header only so far) at the path. */
	public synchronized void createRecorder(int callId, String path, CallData info) throws CoreException {
		if (recorderPaths.containsKey(callId)) {
			throw new CoreException("call " + callId + " already has a recorder");
		}
		writeWav(path, 0);
		recorderPaths.put(callId, path);
	}

	public synchronized void startRecorder(int callId) throws CoreException {
		if (!recorderPaths.containsKey(callId)) {
			throw new CoreException("call " + callId + " has no recorder");
		}
		recorderStarts.put(callId, System.currentTimeMillis());
	}

	/** Ends the recording: the file gets silence for the time recorded (8 kHz, 16 bit, mono). */
	public synchronized void stopRecorder(int callId) throws CoreException {
		String path = recorderPaths.get(callId);
		Long start = recorderStarts.remove(callId);
		if (path == null || start == null) {
			throw new CoreException("call " + callId + " is not being recorded");
		}
		writeWav(path, (int) (System.currentTimeMillis() - start) * 8);
	}

	public synchronized void destroyRecorder(int callId) throws CoreException {
		if (recorderPaths.remove(callId) == null) {
			throw new CoreException("call " + callId + " has no recorder");
		}
	}

	private static void writeWav(String path, int samples) throws CoreException {
		int dataLength = samples * 2;
		java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
		header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
		header.put("data".getBytes()).putInt(dataLength);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
			out.write(header.array());
			out.write(new byte[dataLength]);
		} catch (java.io.IOException e) {
			throw new CoreException("cannot write " + path + ": " + e.getMessage());
		}
	}

	/** The chat messages sent, as "accountId|number|text", oldest first. */
	private final java.util.List<String> sentMessages = new java.util.ArrayList<String>();

	/**
	 * Sends a chat message to a number through an account: refused while the engine is stopped or the
	 * account is not registered, otherwise taken as delivered.
	 */
	public synchronized boolean sendMessage(int accountId, String number, String text) {
		AccountState state = CallManager.getInstance().getAccountState(accountId);
		if (!started || state == null || state.getRegistrationInfo().getState() != RegistrationState.READY) {
			return false;
		}
		sentMessages.add(accountId + "|" + number + "|" + text);
		return true;
	}

	public synchronized java.util.List<String> getSentMessages() {
		return new java.util.ArrayList<String>(sentMessages);
	}

	/** The far end's part: a chat message from a number arrives and is handed to the app. */
	public void deliverIncomingMessage(String from, String text) {
		ChatMessageReceiver.onMessageReceived(com.valnorel.android.phone.ValnorelApp.getInstance(), from, text);
	}

	// Settings screens (audio, call recording, advanced): each value told is kept and answered back.
	private int pendingAudioDriver = -1;
	private int audioDriver = -1;
	private int resamplerMode;
	private boolean echoCancellation = true;
	private boolean automaticGainControl = true;
	private boolean noiseSuppression = true;
	private boolean callRecording;
	private int zrtpCacheClears, tlsCertListClears, trustedSslClears;

	/** Chooses the audio driver (index of the driver list); applyAudioConfig puts it to use. */
	public synchronized void setAudioDriver(int driver, int captureDevice, int playbackDevice) throws CoreException {
		pendingAudioDriver = driver;
	}

	public synchronized void applyAudioConfig() throws CoreException {
		audioDriver = pendingAudioDriver;
	}

	/** The driver in use, -1 before any was applied. */
	public synchronized int getAudioDriver() {
		return audioDriver;
	}

	public synchronized void setResamplerMode(int mode) throws CoreException {
		resamplerMode = mode;
	}

	public synchronized int getResamplerMode() {
		return resamplerMode;
	}

	public synchronized void setEchoCancellation(boolean on) throws CoreException {
		echoCancellation = on;
	}

	public synchronized boolean isEchoCancellation() {
		return echoCancellation;
	}

	public synchronized void setAutomaticGainControl(boolean on) throws CoreException {
		automaticGainControl = on;
	}

	public synchronized boolean isAutomaticGainControl() {
		return automaticGainControl;
	}

	public synchronized void setNoiseSuppression(boolean on) throws CoreException {
		noiseSuppression = on;
	}

	public synchronized boolean isNoiseSuppression() {
		return noiseSuppression;
	}

	/** The stand-in's media clock runs at 48 kHz. */
	public int getSampleRate() {
		return 48000;
	}

	/** Whether every call is recorded. */
	public synchronized void setCallRecording(boolean on) {
		callRecording = on;
	}

	public synchronized boolean isCallRecording() {
		return callRecording;
	}

	/** Recordings go to external storage, which has to be mounted. */
	public boolean isExternalStorageAvailable() {
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
	}

	/** Forgets the ZRTP peers' shared secrets; the stand-in keeps none and counts the clears. */
	public synchronized void clearZrtpCache() throws CoreException {
		requireStarted();
		zrtpCacheClears++;
	}

	public synchronized int getZrtpCacheClearCount() {
		return zrtpCacheClears;
	}

	/** Forgets the TLS certificates accepted for SIP servers; the stand-in counts the clears. */
	public synchronized void clearTlsCertList() throws CoreException {
		tlsCertListClears++;
	}

	public synchronized int getTlsCertListClearCount() {
		return tlsCertListClears;
	}

	/** Forgets the SSL certificates the user chose to trust; the stand-in counts the clears. */
	public synchronized void clearTrustedSslCertificates() throws CoreException {
		trustedSslClears++;
	}

	public synchronized int getTrustedSslClearCount() {
		return trustedSslClears;
	}

	public boolean isLogEnabled() {
		return logEnabled;
	}

	/** Turns the engine's debug log on. */
	public synchronized void enableDebugLogging() throws CoreException {
		logEnabled = true;
	}

	/** Turns the engine's debug log off. */
	public synchronized void disableDebugLogging() throws CoreException {
		logEnabled = false;
	}

	public void log(String line) throws CoreException {
		if (!logEnabled) {
			throw new CoreException("logging is off");
		}
		android.util.Log.i("CallEngine", line);
	}
}
