/*
 * Works as a singleton dispatcher. Objects register themselves, and post schedules a Runnable on
 * handler(). When the Runnable fires, find scans the targets front to back for a live one with a
 * matching public method, which is then invoked reflectively. Subclasses change the thread by
 * overriding handler().
 */
package wellario.bus;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls a public method by name on a registered fragment or activity after a delay, on the UI
 * thread. The receiver is the most recently registered live object whose class has a public method
 * of that name taking as many Strings as were posted; a post nobody takes is dropped.
 */
public class MessageBus {
	private static MessageBus instance = null;
	/**
	 * Held weakly, so registering does not keep a finished fragment or activity in memory. Cleared
	 * entries are pruned on the next register.
	 */
	private final List<WeakReference<Object>> targets = new ArrayList<WeakReference<Object>>();
	private Handler handler;

	public static synchronized MessageBus getInstance() {
		if (instance == null) {
			instance = new MessageBus();
		}
		return instance;
	}

	/**
	 * Created on first use. The main Looper makes every post run on the UI thread.
	 */
	protected Handler handler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	/**
	 * Registering again moves the object to the front, so the fragment whose view was created last
	 * wins over others that declare the same name.
	 */
	public synchronized void register(Object target) {
		// remove also drops entries whose referent was collected, so the list does not fill with
		// dead references.
		remove(target);
		targets.add(0, new WeakReference<Object>(target));
	}

	private void remove(Object target) {
		for (int i = targets.size() - 1; i >= 0; i--) {
			Object o = targets.get(i).get();
			if (o == null || o == target) {
				targets.remove(i);
			}
		}
	}

	/**
	 * A fragment counts only while attached, and an activity until it is finishing. Any other
	 * object is always live.
	 */
	private static boolean isLive(Object o) {
		if (o instanceof Fragment) {
			return ((Fragment) o).isAdded();
		}
		if (o instanceof Activity) {
			return !((Activity) o).isFinishing();
		}
		return true;
	}

	private synchronized Object[] find(String method, int count) {
		for (WeakReference<Object> ref : targets) {
			Object o = ref.get();
			if (o == null || !isLive(o)) {
				continue;
			}
			for (Method m : o.getClass().getMethods()) {
				// Matches on name and argument count only, so the first such overload that
				// getMethods lists wins, inherited public methods included.
				if (m.getName().equals(method) && m.getParameterTypes().length == count) {
					return new Object[]{o, m};
				}
			}
		}
		return null;
	}

	public void post(int delayMs, final String method, final String... args) {
		handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The lookup happens when the Runnable fires, not at post time, so a target
				// registered during the delay can still receive the call.
				Object[] found = find(method, args.length);
				if (found == null) {
					return;
				}
				try {
					Method m = (Method) found[1];
					m.setAccessible(true);
					// The cast passes each String as its own argument rather than the whole array
					// as one. Exceptions from the call are swallowed.
					m.invoke(found[0], (Object[]) args);
				} catch (Exception e) {
				}
			}
		}, delayMs);
	}
}
