/*
 * Singleton holding one shared raw HashMap of request parameters, which callers fill in place.
 */
package wellario.db;

import java.util.HashMap;

/**
 * Keeps the current request map. createParams starts a fresh map and keeps it; getParams returns
 * the kept one, so a task can post the map that was filled and signed before it started.
 */
@SuppressWarnings({"rawtypes"})
public class RequestParams {
	private static RequestParams instance = null;
	// volatile, so a map made by createParams on one thread is seen by getParams on another.
	private volatile HashMap current = null;

	public static synchronized RequestParams getInstance() {
		if (instance == null) {
			instance = new RequestParams();
		}
		return instance;
	}

	private HashMap fresh() {
		current = new HashMap();
		return current;
	}

	private synchronized HashMap saved() {
		if (current == null) {
			current = new HashMap();
		}
		return current;
	}

	// Each call discards the previous map, so entries already put into it are no longer returned
	// by getParams.
	public HashMap createParams() {return fresh();}

	// Returns the same map until the next createParams, and creates an empty one only when none
	// exists yet.
	public HashMap getParams() {return saved();}
}
