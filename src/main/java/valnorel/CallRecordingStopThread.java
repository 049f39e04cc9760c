/*
 * Stops and then destroys the engine recorder for one call on a background thread. The recorder is
 * destroyed even if stopRecorder throws a CoreException; the exception is ignored.
 */
package valnorel;

class CallRecordingStopThread extends Thread {
    final CallRecorder owner;
    /**
     * The call ID assigned by the core engine.
     */
    private int pjCallID;

    /**
     * The public constructor of this class.
     *
     * @param recorder The recorder that stops the recording.
     * @param pjCallID Call ID to stop recording.
     */
    public CallRecordingStopThread(final CallRecorder recorder, final int pjCallID) {
        super();
        this.owner = recorder;
        this.pjCallID = pjCallID;
    }

    @Override
    public void run() {
        super.run();
        try {
            try {
                owner.callService.stopRecorder(pjCallID);
            } finally {
                owner.callService.destroyRecorder(pjCallID);
            }
        } catch (CoreException e) {
            // Do nothing.
        }
    }
}
