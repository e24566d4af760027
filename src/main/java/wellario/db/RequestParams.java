package wellario.db;

import java.util.HashMap;

/**
 * Keeps the current request map. The creating methods start a fresh map and keep it; the others
 * return the kept one, so a task can post the map that was filled and signed before it started.
 */
@SuppressWarnings({"rawtypes"})
public class RequestParams {
	private static RequestParams instance = null;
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

	public HashMap createParams() {return fresh();}
	public HashMap newParams() {return fresh();}
	public HashMap createMap() {return fresh();}
	public HashMap buildMap() {return fresh();}
	public HashMap commonParams() {return fresh();}
	public HashMap getParamMap() {return fresh();}
	public HashMap createBaseParams() {return fresh();}
	public HashMap getBaseParams() {return fresh();}
	public HashMap getSecParams() {return fresh();}

	public HashMap getParams() {return saved();}
	public HashMap createSignedParams() {return saved();}
	public HashMap lastParams() {return saved();}
	public HashMap getCurrentMap() {return saved();}
	public HashMap getPostParams() {return saved();}
	public HashMap getRequestMap() {return saved();}
	public HashMap newPostParams() {return saved();}
	public HashMap newSignedParams() {return saved();}
	public HashMap buildParams() {return saved();}
	public HashMap createHashMap() {return saved();}
	public HashMap createHashParams() {return saved();}
	public HashMap createSavedParams() {return saved();}
	public HashMap getCurrentParams() {return saved();}
	public HashMap getHeaders() {return saved();}
	public HashMap getLastParams() {return saved();}
	public HashMap getPreparedParams() {return saved();}
	public HashMap getSavedParams() {return saved();}
	public HashMap newHeaderParams() {return saved();}
	public HashMap newSearchParams() {return saved();}
	public HashMap passwordParams() {return saved();}
}
