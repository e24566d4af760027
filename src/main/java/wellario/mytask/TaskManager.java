/*
 * Creates a HandlerThread the first time getHandler is called, and hands out the same Handler
 * after that. Nothing here quits the thread.
 */
package wellario.mytask;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Owns one background thread with a Handler on its Looper, started on first use, so nothing has to
 * set it up.
 */
public class TaskManager {
	private static TaskManager instance = null;
	private Handler handler;

	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	public synchronized Handler getHandler() {
		if (handler == null) {
			HandlerThread thread = new HandlerThread("TaskManager");
			thread.start();
			// getLooper blocks until the thread has prepared its Looper, so the Handler never gets
			// a null Looper.
			handler = new Handler(thread.getLooper());
		}
		return handler;
	}
}
