/*
 * A Scroller for MyAppIndex's carousel that keeps the start point and distance the pager gives and
 * replaces only the duration.
 */
package wellario.sample;

import android.content.Context;
import android.widget.Scroller;

class SlowScroller extends Scroller {
	final MyAppIndex appIndex;

	public SlowScroller(MyAppIndex appIndex, Context context) {
		super(context);
		this.appIndex = appIndex;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The carousel always slides over 800 ms, whatever duration the pager asks for.
		super.startScroll(startX, startY, dx, dy, 800);
	}
}
