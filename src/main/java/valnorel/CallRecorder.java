/*
 * Tracks a single call recording and hands the engine work to background threads. startRecording
 * sets the recording flag before starting a CallRecordingThread, so a second start is ignored
 * until the thread or stopRecording clears the flag. recordingEnabled holds the saved preference
 * for callers and is not checked by startRecording.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Class responsible for call recordings.
 */
public class CallRecorder {
    /**
     * The core engine instance.
     */
    CallEngine callService;
    /**
     * boolean flag for current recording state.
     */
    boolean recording;

    /**
     * boolean flag for saved recording state.
     */
    private boolean recordingEnabled;

    /**
     * The public constructor of this class that initializes the attribute for check
     * if the recording is enabled or not.
     *
     * @param _callEngineService the engine service instance.
     */
    public CallRecorder(final CallEngine _callEngineService) {
        // The recording field is package-visible so that CallRecordingThread can reset it when the
        // call is no longer active.
        recording = false;
        this.callService = _callEngineService;
        // Reads the call_recording preference and defaults to false when it is absent.
        recordingEnabled = ValnorelApp.getInstance().getPreferences().
                getBoolean("call_recording", false);
    }

    /**
     * Starts the call recording for call with @code _pjCallID ID, using a
     * file name built from the given names.
     *
     * @param _pjCallID      The call ID.
     * @param _info          Call data holder instance.
     * @param _primaryName   The primary name used in the file name.
     * @param _secondaryName The secondary name used in the file name, may be null.
     */
    public final void startRecording(final int _pjCallID,
                                     final CallData _info, final String _primaryName,
                                     final String _secondaryName) {
        // Setting the flag here, on the calling thread, blocks a duplicate start even before the
        // thread runs.
        if (!recording) {
            recording = true;
            new CallRecordingThread(this, _primaryName, _pjCallID,
                    _secondaryName, _info).start();
        }
    }

    /**
     * Stops the recording for the given call.
     *
     * @param _pjCallID Call ID to stop recording.
     */
    public final void stopRecording(final int _pjCallID) {
        // The flag is cleared at once and the engine stop runs on its own thread, even if no
        // recording was started.
        recording = false;
        new CallRecordingStopThread(this, _pjCallID).start();
    }

    /**
     * Return @code Boolean value about recording state.
     *
     * @return boolean state of recording.
     */
    public final boolean isRecording() {
        return recording;
    }

    /**
     * Return @code Boolean value about recording enabled state.
     *
     * @return boolean state of recording.
     */
    public final boolean isRecordingEnabled() {
        return recordingEnabled;
    }

    /**
     * set current recording enabled state provided by preferences.
     *
     * @param _record boolean value for recording state.
     */
    final void setRecordingEnabled(final boolean _record) {
        // Changes only the in-memory value and does not write it back to preferences.
        this.recordingEnabled = _record;
    }
}
