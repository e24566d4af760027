package wellario.mytask;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Owns one background thread with a Handler on its Looper, started on first use, and finds the
 * application Context by itself, so nothing has to set either up.
 */
public class TaskManager {
	private static TaskManager instance = null;
	private Handler handler;
	private Context context;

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
			handler = new Handler(thread.getLooper());
		}
		return handler;
	}

	public synchronized Context getContext() {
		if (context == null) {
			try {
				context = (Context) Class.forName("android.app.ActivityThread")
						.getMethod("currentApplication").invoke(null);
			} catch (Exception e) {
			}
		}
		return context;
	}
}
