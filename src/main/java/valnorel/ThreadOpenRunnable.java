/*
 * Runnable that opens a message thread from the compose activity through the compose launcher,
 * using the thread id fixed at construction.
 */
package valnorel;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

public class ThreadOpenRunnable implements Runnable {
    final ComposeMessageActivity activity;
    final long threadId;

    public ThreadOpenRunnable(ComposeMessageActivity activity, long threadId) {
        this.activity = activity;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        ComposeLauncher.openThread(this.activity, this.threadId);
    }
}
