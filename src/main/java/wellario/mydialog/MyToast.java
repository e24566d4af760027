/*
 * Singleton that creates and shows a new Toast on each call. duration is Toast.LENGTH_SHORT or
 * LENGTH_LONG, and the call must come from a thread with a Looper, normally the UI thread.
 */
package wellario.mydialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short text as a Toast for the given Toast duration.
 */
public class MyToast {
	private static MyToast instance = null;

	public static synchronized MyToast getInstance() {
		if (instance == null) {
			instance = new MyToast();
		}
		return instance;
	}

	public void myshow(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
