/*
 * Swaps the view's background before delegating, so the pressed look changes even when no action
 * is set.
 */
package wellario.myevent;

import android.view.MotionEvent;
import android.view.View;

/**
 * An ActionTouchListener that also shows the press: the view gets backgrounds[1] while pressed and
 * backgrounds[0] when the touch ends or is cancelled.
 */
public class ButtonTouchListener extends ActionTouchListener {
	int[] backgrounds;

	public ButtonTouchListener(Object target, int[] backgrounds) {
		super(target);
		this.backgrounds = backgrounds;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int a = event.getAction();
		if (a == MotionEvent.ACTION_DOWN) {
			// backgrounds must hold at least two drawable resource ids, and index 1 is the pressed
			// look.
			v.setBackgroundResource(backgrounds[1]);
		} else if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
			v.setBackgroundResource(backgrounds[0]);
		}
		return super.onTouch(v, event);
	}
}
