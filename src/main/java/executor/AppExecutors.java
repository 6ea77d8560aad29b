package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's thread pools: a background pool and the main thread. */
public class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();

    private final ExecutorService background = Executors.newCachedThreadPool();
    private final MainThreadExecutor main = new MainThreadExecutor();

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public MainThreadExecutor mainThread() {
        return main;
    }

    public MainThreadExecutor getMainExecutor() {
        return main;
    }

    /** Runs view work later on the main thread (the air drop view's refreshes). */
    public Executor executor() {
        return main;
    }

    public Executor getExecutor() {
        return background;
    }

    /** Runs the task on the background pool. */
    public void execute(Runnable task) {
        background.execute(task);
    }

    public void executeOnBackground(Runnable task) {
        background.execute(task);
    }

    /** Posts tasks to the main thread's looper. */
    public static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable task) {
            handler.post(task);
        }

        public void execute(Runnable task, long delayMillis) {
            handler.postDelayed(task, delayMillis);
        }

        public void executeDelayed(Runnable task, long delayMillis) {
            handler.postDelayed(task, delayMillis);
        }

        public void postDelayed(Runnable task, long delayMillis) {
            handler.postDelayed(task, delayMillis);
        }

        public void remove(Runnable task) {
            handler.removeCallbacks(task);
        }
    }
}
