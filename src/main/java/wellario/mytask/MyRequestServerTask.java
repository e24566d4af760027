/*
 * Runs a named method of the given Context by reflection on the AsyncTask background thread. Back
 * on the main thread it calls a follow-up method on the same Context: the one named by the
 * returned value, or outerrmessage with the error message. A loading alert is shown before the
 * call when a message is set, and it is hidden afterwards unless setShowLoading(false) was called.
 * Only methods declared by the Context's own class are found.
 */
package wellario.mytask;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import wellario.mydialog.Alerts;
import wellario.util.NetworkUtils;

public class MyRequestServerTask extends AsyncTask {
	private String loadingMessage = null;
	Context context;
	Method[] methods;
	private boolean showLoading = true;
	public MyRequestServerTask(Context c) {
		this.context=c;
		methods = c.getClass().getDeclaredMethods();
	}

	// params[0] is the name of the context's method, the rest are its arguments
	protected Map invokeTarget(Object... params) {
		Object[] args = null;
		Map ret=new HashMap();
		try {
			if(params.length>1){
				args = new Object[params.length-1];
			}
			for (int i = 1; i < params.length; i++) {
				if(params[i]!=null){
					args[i-1] = params[i];
				}
			}
			// Any exception is caught and only its message is kept under "err"; because put runs
			// only after a successful call, the map never holds both keys.
			ret.put("method", NetworkUtils.invokeMethodByName(methods, context, String.valueOf(params[0]), args));
		} catch (Exception e) {
			ret.put("err", e.getMessage());
		}
		return ret;
	}

	public void setLoadingMessage(String loadingMessage) {
		this.loadingMessage = loadingMessage;
	}


	protected void handleResult(Map result) {
		try {
		// A method that returned nothing leaves m null; an "err" entry, even with a null message, means
		// the call failed.
		String m=result.get("method")==null ? null : String.valueOf(result.get("method"));
		String e=result.containsKey("err") ? String.valueOf(result.get("err")) : null;
		if(m!=null){
			try {
				NetworkUtils.invokeMethodByName(methods, context, m, null);
			} catch (Exception err) {
			}
			return;
		}
		if(e!=null){
			try {
				String[] me=new String[1];
				me[0]=String.valueOf(e);
				NetworkUtils.invokeMethodByName(methods, context, "outerrmessage", me);
			} catch (Exception err) {
			}
		}
		}finally{
			// Runs in finally, so the alert is hidden even after the early return or a runtime
			// error above; this happens whenever showLoading is true, whether or not a loading
			// message was set.
			if(showLoading){
				Alerts.getInstance().hideNewLoading();	
			}
		}
	}

	public void setShowLoading(boolean b) {
		this.showLoading=b;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return invokeTarget(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Map)result);
	}

	@Override
	protected void onPreExecute() {
		if (loadingMessage != null) Alerts.getInstance().showNewLoading(context, loadingMessage);

	}
}
