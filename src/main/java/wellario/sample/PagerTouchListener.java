/*
 * Passes every touch on the MyAppIndex carousel to its gesturedetector, so a tap can be recognised
 * while the pager keeps handling swipes.
 */
package wellario.sample;

import android.view.MotionEvent;
import android.view.View;

class PagerTouchListener implements View.OnTouchListener {
	final MyAppIndex appIndex;

	PagerTouchListener(MyAppIndex appIndex) {
		this.appIndex = appIndex;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the ViewPager still gets the touch and can be swiped.
		appIndex.gesturedetector.onTouchEvent(event);
		return false;
	}
}
