/*
 * startScroll starts a Scroller animation. computeScroll, called by the framework on each draw,
 * copies the Scroller's current Y into the view's scroll position until the animation finishes.
 */
package wellario.myelement;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A panel whose content is scrolled vertically: placed at a start offset, then slid by a given
 * distance over a given time.
 */
public class MyScrollLayout2 extends FrameLayout {
	private Scroller scroller;

	public MyScrollLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setInitialScroll(int y) {
		// Stops any running slide first, otherwise the next computeScroll would move the content
		// away from y.
		scroller.forceFinished(true);
		scrollTo(0, y);
	}

	public void startScroll(int startY, int dy, int duration) {
		scroller.forceFinished(true);
		scroller.startScroll(0, startY, 0, dy, duration);
		// invalidate triggers a draw, and the draw calls computeScroll, which starts the animation
		// loop.
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			// Asks for another frame while the Scroller runs. For example, startScroll(0, 300,
			// 500) reaches scrollY 300 after 500 ms.
			postInvalidate();
		}
	}
}
