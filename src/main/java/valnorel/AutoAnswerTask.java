/*
 * Runs on the main thread from AutoAnswerScheduler and answers the held call unless another call
 * is already active or dialing. A CoreException is only logged.
 */
package valnorel;

/**
 * Answers the scheduled call.
 *
 */
class AutoAnswerTask implements Runnable {
    final AutoAnswerScheduler owner;

    AutoAnswerTask(final AutoAnswerScheduler scheduler) {
        owner = scheduler;
    }

    @Override
    public void run() {
        if (!owner.callManager.hasActiveCall() && !owner.callManager.hasDialingCall()) {
            try {
                CallUtils.answerCall(owner.call.getId());
            } catch (CoreException e) {
                CallUtils.logException("AutoAnswerCall", e);
            }
        }
    }

}
