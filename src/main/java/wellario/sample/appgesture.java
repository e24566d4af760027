/*
 * Opens the carousel slide under a single tap and returns false so the tap is not consumed.
 */
package wellario.sample;

import android.view.GestureDetector;
import android.view.MotionEvent;

import wellario.db.MyDbSettings;

class appgesture extends GestureDetector.SimpleOnGestureListener {
	final MyAppIndex appIndex;

	appgesture(MyAppIndex appIndex) {
		this.appIndex = appIndex;
	}

	/**
	 * A tap on the carousel opens the slide shown. moveindex can run past the last slide when
	 * there is only one, so it is taken modulo the slide count.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int size = MyDbSettings.getInstance().topList.size();
		// With no slides loaded the tap is ignored, which also keeps the modulo from dividing by
		// zero; moveindex 5 with 3 slides opens "2".
		if (size > 0) {
			appIndex.toPPTContent(String.valueOf(appIndex.moveindex % size));
		}
		return false;
	}
}
