package valnorel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

/**
 * The asynchronous query and delete handler of the chat screens; the thread deletes of
 * DeleteThreadListener run through it.
 */
public class BaseQueryHandler extends AsyncQueryHandler {
    /** Token of the thread deletes. */
    public static final int DELETE_THREADS_TOKEN = 1801;

    public BaseQueryHandler(ContentResolver resolver) {
        super(resolver);
    }
}
