/*
 * Runs MessageBus dispatch on a worker thread instead of the UI thread. It is a separate singleton
 * from MessageBus.getInstance(), so targets registered on one are never found by the other.
 */
package wellario.bus;

import android.os.Handler;

import wellario.mytask.TaskManager;

/**
 * The same dispatch as MessageBus, with its own registry, run on a worker Handler (by default
 * TaskManager's), so targets may download or do other blocking work.
 */
public class HandlerBus extends MessageBus {
	private static HandlerBus instance = null;
	private Handler handler;

	public static synchronized HandlerBus getInstance() {
		if (instance == null) {
			instance = new HandlerBus();
		}
		return instance;
	}

	/**
	 * Replaces the Handler for later posts. A null argument keeps the current one.
	 */
	public static HandlerBus bind(Handler h) {
		HandlerBus bus = getInstance();
		if (h != null) {
			bus.handler = h;
		}
		return bus;
	}

	@Override
	protected Handler handler() {
		// Looked up lazily, so TaskManager's thread starts only on the first post.
		if (handler == null) {
			handler = TaskManager.getInstance().getHandler();
		}
		return handler;
	}
}
