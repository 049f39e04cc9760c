/*
 * Builds a recording file name and starts an engine recorder for one call on a background thread.
 * The steps run in order: make sure the recordings directory exists, build the name, check that
 * the call is ACTIVE or ALERTING, then create and start the recorder. If the call is not live, the
 * owner's recording flag is cleared instead.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class CallRecordingThread extends Thread {
    final CallRecorder owner;
    private String primaryName;
    private int pjCallID;
    private CallData info;
    private String secondaryName;

    /**
     * The public constructor of this class.
     *
     * @param _owner         The recorder that started this recording.
     * @param _primaryName   The primary name used in the file name.
     * @param _pjCallID      The call ID.
     * @param _secondaryName The secondary name used in the file name, may be null.
     * @param _info          Call data holder instance.
     */
    public CallRecordingThread(final CallRecorder _owner, final String _primaryName, final int _pjCallID,
                               final String _secondaryName, final CallData _info) {
        super();
        this.owner = _owner;
        this.primaryName = _primaryName;
        this.pjCallID = _pjCallID;
        this.info = _info;
        this.secondaryName = _secondaryName;
    }

    @Override
    public void run() {
        super.run();
        String fileName;

        // Make sure the recordings directory exists.
        File file = new File(ValnorelApp.recordingsPath);
        // Creates the directory only when nothing exists at that path.
        if (!file.exists() && !file.isDirectory()) {
            file.mkdir();
        }

        // The path is used directly as a prefix, so it has to end with a separator for the file to
        // land inside the directory.
        fileName = ValnorelApp.recordingsPath;

        // Names end with the day, month, year, an underscore, then hours, minutes and seconds, and
        // the extension .WAV.
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
        Date currentTime = new Date();
        if (secondaryName == null) {
            // Every character that is not a letter or decimal digit becomes one underscore, so
            // "100#2" becomes "100_2".
            primaryName = primaryName.replaceAll("[^\\p{L}\\p{Nd}]", "_"); // Get rid of strange chars.
            fileName += "Call_" + primaryName + "_"
                    + dateFormat.format(currentTime) + ".WAV";
        } else {
            primaryName = primaryName.replaceAll("[^\\p{L}\\p{Nd}]", "_");
            secondaryName = secondaryName
                    .replaceAll("[^\\p{L}\\p{Nd}]", "_");
            fileName += "Call_" + primaryName + "_" + secondaryName
                    + "_" + dateFormat.format(currentTime) + ".WAV";
        }

        AppLog.info("CallRecorder", fileName + " "
                + pjCallID + " " + info);

        // Clearing the flag lets a later startRecording try again.
        if (!isCallActive()) {
            owner.recording = false;
        } else {
            try {
                // The recorder is created before it is started. If either step throws a
                // CoreException, it is logged and the recording flag is cleared.
                owner.callService.createRecorder(pjCallID, fileName, info);
                owner.callService.startRecorder(pjCallID);
            } catch (CoreException e)
              {
                CallUtils.logException("CallRecorder", e);
                owner.recording = false;
            }
        }
    }

    /**
     * A missing call or missing call info throws a NullPointerException, which is treated as not
     * active.
     */
    private boolean isCallActive() {
        CallState state;
        try {
            state = ValnorelApp.getInstance().callManager
                    .getCall(pjCallID).getInfo().getState();
        } catch (NullPointerException e) {
            return false;
        }

        return state.equals(CallState.ACTIVE)
                || state.equals(CallState.ALERTING);
    }
}
