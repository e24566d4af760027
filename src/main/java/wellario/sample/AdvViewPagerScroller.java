/*
 * A Scroller for a ViewPager's page changes. It ignores the requested duration, so swipes and
 * programmatic moves take the same time with the given interpolator.
 */
package wellario.sample;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

class AdvViewPagerScroller extends Scroller {
	final MyAdvAdd advAdd;

	public AdvViewPagerScroller(MyAdvAdd advAdd, Context context, Interpolator interpolator) {
		super(context, interpolator);
		this.advAdd = advAdd;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Each wizard step slides over a fixed 500 ms.
		super.startScroll(startX, startY, dx, dy, 500);
	}
}
