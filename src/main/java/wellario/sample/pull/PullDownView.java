/*
 * dispatchTouchEvent records where a press began and marks the list as touched. A move shows the
 * header once the finger is past the threshold at the top, and a release there sets refreshing and
 * calls onRefresh. checkMore runs on every scroll change, layout pass and release, and it starts
 * onMore only for a list the user has touched. end posts the state changes to the main looper, so
 * notify calls from background work change the header on the UI thread.
 */
package wellario.sample.pull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Holds the ListView given in the layout, or its own one where the layout gives none. Pulling the list down from its top calls onRefresh, and
 * with auto fetch on, scrolling a touched list to its end calls onMore, once until notifyDidMore,
 * notifyFinish or a change in the row count. It only watches the touches and the list's scroll
 * position, so the list keeps the scroll listener its screen sets. The notify methods end those
 * states and may be called from any thread.
 */
public class PullDownView extends LinearLayout {

	public interface OnPullDownListener {
		void onRefresh();
		void onMore();
	}

	private ListView listView;
	private TextView header;
	private OnPullDownListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean autoFetchMore;
	/**
	 * Defaults to 1, so the fetch starts when the last row is shown.
	 */
	private int fetchBefore = 1;
	private boolean refreshing;
	private boolean loadingMore;
	private int moreCount;
	/**
	 * Set on each press and cleared when a fetch starts, so later layout passes cannot start
	 * another fetch until the user touches again.
	 */
	private boolean touched;
	private float downY;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				listView = (ListView) getChildAt(i);
			}
		}
		if (listView == null) {
			listView = new ListView(getContext());
			addView(listView);
		}
		// Zero height with weight 1 lets the list take whatever room the header leaves.
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		header = new TextView(getContext());
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 20, 0, 20);
		header.setVisibility(GONE);
		// Index 0 puts the header above the list.
		addView(header, 0);
		ViewTreeObserver observer = listView.getViewTreeObserver();
		observer.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				checkMore();
			}
		});
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				checkMore();
			}
		});
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * fetchBefore is how many rows before the end the fetch starts (1: when the last row shows).
	 */
	public void enableAutoFetchMore(boolean enable, int fetchBefore) {
		this.autoFetchMore = enable;
		this.fetchBefore = fetchBefore;
	}

	private boolean atTop() {
		// At the top means row 0 is the first visible row and it is not scrolled up past the
		// list's padding; an empty list counts as at the top.
		return listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	private boolean pulled(MotionEvent ev) {
		// The finger must be 60 dp below the press point: with density 2 that is more than 120
		// pixels.
		return ev.getY() - downY > 60 * getResources().getDisplayMetrics().density && atTop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			touched = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing) {
				header.setText("松开刷新");
				header.setVisibility(pulled(ev) ? VISIBLE : GONE);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!refreshing && pulled(ev) && listener != null) {
				refreshing = true;
				header.setText("正在刷新...");
				header.setVisibility(VISIBLE);
				listener.onRefresh();
			} else if (!refreshing) {
				header.setVisibility(GONE);
			}
			checkMore();
			break;
		}
		// Every event still goes to the children, so the list scrolls normally while the pull is
		// tracked.
		return super.dispatchTouchEvent(ev);
	}

	private void checkMore() {
		int count = listView.getCount();
		// A change in row count, such as appended rows, ends the loading state even without a
		// notify call.
		if (loadingMore && count != moreCount) {
			loadingMore = false;
		}
		if (autoFetchMore && touched && !loadingMore && !refreshing && listener != null && count > 0
				&& listView.getLastVisiblePosition() >= count - fetchBefore) {
			loadingMore = true;
			moreCount = count;
			touched = false;
			listener.onMore();
		}
	}

	private void end(final boolean refresh) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (refresh) {
					refreshing = false;
					header.setVisibility(GONE);
				} else {
					loadingMore = false;
				}
			}
		});
	}

	public void notifyDidLoad() {
		end(true);
		end(false);
	}

	public void notifyDidRefresh() {
		end(true);
	}

	public void notifyDidMore() {
		end(false);
	}

	/**
	 * Does the same as notifyDidMore.
	 */
	public void notifyFinish() {
		end(false);
	}
}
