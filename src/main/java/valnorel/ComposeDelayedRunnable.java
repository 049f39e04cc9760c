/*
 * Runs the delayed compose update on whichever activity the owning handler holds at the moment run
 * is called.
 */
package valnorel;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

class ComposeDelayedRunnable implements Runnable {
    final ComposeMessageHandler owner;

    ComposeDelayedRunnable(ComposeMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ComposeMessageActivity.runDelayedUpdate(this.owner.activity);
    }
}
