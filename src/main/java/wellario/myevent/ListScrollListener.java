/*
 * onScroll keeps the latest visible range in fields, and onScrollStateChanged reports it once
 * scrolling settles, so the target is called once per scroll and not on every frame.
 */
package wellario.myevent;

import android.widget.AbsListView;

import wellario.mytask.UiTask;

/**
 * When a list stops scrolling, calls method(firstVisibleItem, visibleItemCount) on target, both as
 * text.
 */
public class ListScrollListener implements AbsListView.OnScrollListener {
	Object target;
	String method;
	int first;
	int count;

	public ListScrollListener(Object target, String method) {
		this.target = target;
		this.method = method;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// The target method must take two String parameters. After settling with rows 10 to 17
			// shown, it receives "10" and "8".
			new UiTask(target, method, String.valueOf(first), String.valueOf(count)).run();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		first = firstVisibleItem;
		count = visibleItemCount;
	}
}
