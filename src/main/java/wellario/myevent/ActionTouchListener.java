/*
 * Stores method names and arguments that are set after construction, and on each touch event picks
 * which one to call through UiTask. UiTask runs synchronously here, on the thread delivering the
 * touch. ACTION_DOWN records the time that ACTION_UP later uses to tell a long press from a tap.
 */
package wellario.myevent;

import android.view.MotionEvent;
import android.view.View;

import wellario.mytask.UiTask;

/**
 * Calls the action method of target by name, with the given arguments, when a touch on the view
 * ends. A press held at least argument tenths of a second calls the post action instead, when one
 * is set. In move mode the start, move and stop methods get the touch's screen Y as an int.
 */
public class ActionTouchListener implements View.OnTouchListener {
	Object target;
	String action;
	/**
	 * Starts empty, so a tap without setAction arguments calls a no-argument action method.
	 */
	Object[] args = new Object[0];
	String postAction;
	String argument;
	String moveType;
	String startMethod;
	String moveMethod;
	String stopMethod;
	long downTime;

	public ActionTouchListener(Object target) {
		this.target = target;
	}

	public void setAction(String action, Object... args) {
		this.action = action;
		this.args = args;
	}

	/**
	 * Passes the view and arg as two arguments, so the action method must take exactly two
	 * parameters.
	 */
	public void setViewAction(String action, View view, String arg) {
		setAction(action, view, arg);
	}

	public void setArgument(String argument) {
		this.argument = argument;
	}

	public void setPostAction(String postAction) {
		this.postAction = postAction;
	}

	public void setMoveType(String moveType) {
		this.moveType = moveType;
	}

	public void setStartMethod(String startMethod) {
		this.startMethod = startMethod;
	}

	public void setMoveMethod(String moveMethod) {
		this.moveMethod = moveMethod;
	}

	public void setStopMethod(String stopMethod) {
		this.stopMethod = stopMethod;
	}

	private void move(String method, MotionEvent event) {
		if (moveType != null && method != null) {
			// getRawY is relative to the screen, truncated to int by the cast.
			new UiTask(target, method, (int) event.getRawY()).run();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downTime = event.getEventTime();
			move(startMethod, event);
			break;
		case MotionEvent.ACTION_MOVE:
			move(moveMethod, event);
			break;
		case MotionEvent.ACTION_UP:
			move(stopMethod, event);
			if (postAction != null && argument != null
					&& event.getEventTime() - downTime >= Long.parseLong(argument) * 100) {
				new UiTask(target, postAction, args).run();
			} else if (action != null) {
				new UiTask(target, action, args).run();
			}
			break;
		}
		// Returning true for every event keeps MOVE and UP coming after DOWN. It also stops the
		// view's own click handling.
		return true;
	}
}
