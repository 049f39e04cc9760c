package valnorel;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the chat screens that a thread has changed: the sending and receiving code fire it, the
 * conversation list and the open chat listen while they are started.
 */
public final class ConversationChangeNotifier {
    private static final ConversationChangeNotifier instance = new ConversationChangeNotifier();

    private final List<ConversationChangeListener> listeners = new ArrayList<ConversationChangeListener>();

    private ConversationChangeNotifier() {
    }

    public static ConversationChangeNotifier getInstance() {
        return instance;
    }

    public synchronized void addListener(ConversationChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ConversationChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyConversationChanged(long threadId, boolean visible) {
        List<ConversationChangeListener> copy;
        synchronized (this) {
            copy = new ArrayList<ConversationChangeListener>(listeners);
        }
        for (ConversationChangeListener listener : copy) {
            listener.onConversationChanged(threadId, visible);
        }
    }
}
