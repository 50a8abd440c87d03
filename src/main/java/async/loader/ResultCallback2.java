package async.loader;

import android.content.Context;

/**
 * Receives the outcome of a {@link BackgroundTask} on the main thread, together with the
 * Context the task was started with.
 *
 * @param <T> type of the result
 */
public interface ResultCallback2<T> {

    void onSuccess(Context context, T result);

    void onError(Context context, Exception e);
}
