/*
 * Runs a named method of a target object by reflection on the AsyncTask background thread, then
 * calls back into the same target on the main thread. onPreExecute shows a loading alert when a
 * message was set. doInBackground stores the method's return value or error message in a map.
 * handleResult uses that map to pick the follow-up call and hides the loading alert. Only methods
 * declared by the target's own class are found, since getDeclaredMethods leaves out inherited
 * ones.
 */
package wellario.mytask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import wellario.mydialog.Alerts;
import wellario.util.NetworkUtils;

public class MyRequestServerFragment extends AsyncTask implements Parcelable {
	private String loadingMessage = null;
	Object target;
	Context context;
	Method[] methods;
	private boolean showLoading = true;
	public MyRequestServerFragment(Context c,Object target) {
		this.context=c;
		this.target=target;
		methods = target.getClass().getDeclaredMethods();
	}

	// params[0] is the name of the target's method, the rest are its arguments
	protected Map invokeTarget(Object... params) {
		Object[] args = null;
		Map ret=new HashMap();
		try {
			if(params.length > 1){
				// With only a method name, args stays null; a null argument leaves its slot empty,
				// so ("load", "a", null) gives args ["a", null].
				args = new Object[params.length-1];
			}
			for (int i = 1; i < params.length; i++) {
				if(params[i] != null) {
					args[i - 1] = params[i];
				}
			}
			ret.put("method", NetworkUtils.invokeMethodByName(methods, target, String.valueOf(params[0]), args));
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
			if(m != null){
				try {
					// A non-null return value is taken as the name of another target method, which
					// is called with no arguments; a failure of that call is ignored.
					NetworkUtils.invokeMethodByName(methods, target, m, null);
				} catch (Exception err) {}
				return;
			}
			if(e != null) {
				try {
					String[] me = new String[1];
					me[0] = String.valueOf(e);
					NetworkUtils.invokeMethodByName(methods, target, "outerrmessage", me);
				} catch (Exception err) {
				}
			}
		} finally {
			if(showLoading) {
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

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
