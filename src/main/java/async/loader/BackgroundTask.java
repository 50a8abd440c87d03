package async.loader;

/**
 * Work that {@link AsyncLoader} runs off the main thread.
 *
 * @param <T> type of the result handed to {@link ResultCallback2#onSuccess}
 */
public interface BackgroundTask<T> {

    /**
     * Runs on a worker thread. Whatever it throws goes to {@link ResultCallback2#onError}.
     */
    T doInBackground() throws Exception;
}
