/*
 * Runs each task on a worker from one shared pool and posts exactly one outcome back to the main
 * thread: onSuccess with the returned value, or onError with the Exception it threw, each with the
 * Context given to execute.
 */
package async.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs a {@link BackgroundTask} off the main thread and hands its result, or the exception
 * it threw, to a {@link ResultCallback2} on the main thread.
 */
public final class AsyncLoader {

    /**
     * Shared by every execute call; the cached pool reuses idle threads and starts new ones when
     * all are busy, so tasks don't wait behind each other, and daemon threads don't keep the
     * process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "AsyncLoader");
            thread.setDaemon(true);
            return thread;
        }
    });

    private AsyncLoader() {
    }

    public static <T> void execute(final Context context, final BackgroundTask<T> task, final ResultCallback2<T> callback) {
        // Built on the main Looper so both posts below run on the main thread whichever thread
        // called execute.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.doInBackground();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(context, result);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(context, e);
                        }
                    });
                }
            }
        });
    }
}
