/*
 * Each pop-up kind owns one index into slots. show wraps the given view in a fresh untitled Dialog
 * with a transparent background and a full-width window, and hide dismisses whatever that slot
 * holds. Both go through ui, so calls from worker threads queue on the main Looper in call order.
 */
package wellario.mydialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * Shows caller-built views as pop-ups, one per slot: the message alert, the loading overlay, the
 * image-source sheet, the tree pop-up, the big panel and the time picker. Showing a slot again
 * replaces what it showed. Every method may be called from any thread; the work runs on the UI
 * thread.
 */
public class Alerts {
	/**
	 * Indexes into slots. The array size of 6 must stay one above the largest index.
	 */
	private static final int VIEW = 0, LOADING = 1, IMGS = 2, TREE = 3, BIG = 4, TIME = 5;
	private static Alerts instance = null;
	private final Dialog[] slots = new Dialog[6];
	/**
	 * Main-looper Handler that ui uses to hop to the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized Alerts getInstance() {
		if (instance == null) {
			instance = new Alerts();
		}
		return instance;
	}

	/**
	 * On the main thread the runnable runs at once, so a show and a following hide take effect in
	 * that order. Any other thread posts it instead.
	 */
	private void ui(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}

	private void show(final int slot, final Context context, final View view) {
		ui(new Runnable() {
			@Override
			public void run() {
				// Dismisses the slot's previous dialog first, so each slot tracks at most one
				// dialog.
				close(slot);
				// A view can have only one parent. Detaching it from an earlier dialog or layout
				// lets the same view be shown again.
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(view);
				// Touches outside do not close it.
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// Full width, with the height following the content.
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Stored before show so that a failed show can clear it again. show throws when
				// the context's window is no longer valid.
				slots[slot] = dialog;
				try {
					dialog.show();
				} catch (Exception e) {
					slots[slot] = null;
				}
			}
		});
	}

	private void close(int slot) {
		Dialog dialog = slots[slot];
		// Cleared before dismissing, so the slot ends empty even when dismiss throws.
		slots[slot] = null;
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	private void hide(final int slot) {
		ui(new Runnable() {
			@Override
			public void run() {
				close(slot);
			}
		});
	}

	public void showOnlyViewAlert(String anim, Activity activity, View view) {
		show(VIEW, activity, view);
	}

	public void hideMyViewAlert() {
		hide(VIEW);
	}

	/**
	 * Builds a white row with a spinner and the message, then shows it in the loading slot. This
	 * body already runs on the UI thread, so show's own ui call runs directly.
	 */
	public void showNewLoading(final Context context, final String message) {
		ui(new Runnable() {
			@Override
			public void run() {
				LinearLayout box = new LinearLayout(context);
				box.setBackgroundColor(Color.WHITE);
				box.setPadding(30, 30, 30, 30);
				box.addView(new ProgressBar(context));
				TextView text = new TextView(context);
				text.setTextColor(Color.BLACK);
				text.setPadding(20, 0, 0, 0);
				text.setText(message);
				box.addView(text);
				show(LOADING, context, box);
			}
		});
	}

	public void hideNewLoading() {
		hide(LOADING);
	}

	public void showDefineViewAlert(Activity activity, View view) {
		show(IMGS, activity, view);
	}

	public void hideImgsView() {
		hide(IMGS);
	}

	public void showTreeViewAlert(Activity activity, View view) {
		show(TREE, activity, view);
	}

	public void hideTreeView() {
		hide(TREE);
	}

	public void showBigViewAlert(Activity activity, View view) {
		show(BIG, activity, view);
	}

	public void hideBigView() {
		hide(BIG);
	}

	/**
	 * Shows the picker view with a confirm and a cancel button. Confirm calls okMethod(arg) on
	 * target by name, then both close the pop-up.
	 */
	public void showTimeViewAlert(final Activity activity, final Object target, final View timeView,
			final String okMethod, final String arg) {
		ui(new Runnable() {
			@Override
			public void run() {
				// Detached as in show, so a picker view that was shown before can be added to the
				// new box.
				if (timeView.getParent() instanceof ViewGroup) {
					((ViewGroup) timeView.getParent()).removeView(timeView);
				}
				LinearLayout box = new LinearLayout(activity);
				box.setOrientation(LinearLayout.VERTICAL);
				box.setBackgroundColor(Color.WHITE);
				box.addView(timeView);
				LinearLayout buttons = new LinearLayout(activity);
				Button ok = new Button(activity);
				ok.setText("确定");
				Button cancel = new Button(activity);
				cancel.setText("取消");
				// Zero width with weight 1 gives the two buttons equal halves of the row.
				buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				box.addView(buttons);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Needs a public okMethod taking one String. If the method is missing
							// or throws, the failure is ignored and the pop-up still closes.
							Method m = target.getClass().getMethod(okMethod, String.class);
							m.invoke(target, arg);
						} catch (Exception e) {
						}
						// close rather than hide, since the click listener already runs on the UI
						// thread.
						close(TIME);
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						close(TIME);
					}
				});
				// Replaces any picker already in the TIME slot.
				show(TIME, activity, box);
			}
		});
	}

	public void destroyTimeView() {
		hide(TIME);
	}
}
