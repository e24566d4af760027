package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wellario.db.MyDbSettings;
import wellario.sample.wxapi.WXEntryActivity;
import wellario.server.StubServer;

/**
 * Runs the app as a user does: the stub server in this JVM, WXEntryActivity launched under Robolectric,
 * taps as touches on the views, and waits that let the background tasks and the bus finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final StubServer server = StubServer.start(18088);
	protected WXEntryActivity act;

	@Before
	public void resetApp() throws Exception {
		server.reset();
		Field f = MyDbSettings.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Launches the app past the first-start intro, with the login saved as after an earlier login, or none
	 * when phone is null.
	 */
	protected WXEntryActivity launch(String phone, String password) {
		SharedPreferences.Editor saved = RuntimeEnvironment.getApplication()
				.getSharedPreferences("wellario", Context.MODE_PRIVATE).edit().putString("readyyindao", "1");
		if (phone != null) {
			saved.putString("phone", phone).putString("password", password);
		}
		saved.commit();
		act = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		waitFor("the welcome cover to go", () -> !act.findViewById(R.id.welcome_layout).isShown());
		return act;
	}

	/** Launches the app logged in as the seeded user 13800000001 and waits for the home page. */
	protected WXEntryActivity launchHome() {
		launch("13800000001", "123456");
		screen(MyAppIndex.class);
		return act;
	}

	protected void settle() {
		for (int i = 0; i < 15; i++) {
			step();
		}
	}

	private void step() {
		try {
			Thread.sleep(15);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	protected void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			step();
		}
		settle();
	}

	protected Fragment shown() {
		return act.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	/** Waits until the screen of that class shows, and returns it. */
	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T screen(Class<T> type) {
		waitFor(type.getSimpleName(), () -> type.isInstance(shown()) && shown().getView() != null);
		return (T) shown();
	}

	private List<View> roots() {
		List<View> roots = new ArrayList<View>();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				roots.add(dialogs.get(i).getWindow().getDecorView());
			}
		}
		if (shown() != null && shown().getView() != null) {
			roots.add(shown().getView());
		}
		roots.add(act.getWindow().getDecorView());
		return roots;
	}

	/** The view of that id on the open pop-ups first, then on the screen, then on the activity. */
	protected View view(int id) {
		for (View root : roots()) {
			View v = root.findViewById(id);
			if (v != null) {
				return v;
			}
		}
		fail("no view " + act.getResources().getResourceEntryName(id));
		return null;
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	protected void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	protected void tap(int id) {
		tap(view(id));
	}

	protected void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		settle();
	}

	/** Taps the shown view whose text is that text (a tree row, a list entry, a dialog button). */
	protected void tapText(String text) {
		View v = withText(text);
		assertNotNull("nothing shows " + text, v);
		while (!v.hasOnClickListeners() && !hasTouch(v) && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		if (v.hasOnClickListeners()) {
			v.performClick();
			settle();
		} else {
			tap(v);
		}
	}

	private boolean hasTouch(View v) {
		try {
			Field f = View.class.getDeclaredField("mListenerInfo");
			f.setAccessible(true);
			Object info = f.get(v);
			if (info == null) {
				return false;
			}
			Field t = info.getClass().getDeclaredField("mOnTouchListener");
			t.setAccessible(true);
			return t.get(info) != null;
		} catch (Exception e) {
			return false;
		}
	}

	protected View withText(String text) {
		for (View root : roots()) {
			View v = find(root, text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private View find(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected boolean shows(String text) {
		return withText(text) != null;
	}

	/** Waits for a text on the screen or a pop-up, or for a toast with it. */
	protected void expect(String text) {
		waitFor("\"" + text + "\"", () -> shows(text) || text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected void expectToast(String text) {
		waitFor("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected Map<String, Object> row(String table, String key, String value) {
		return server.find(table, key, value);
	}

	protected void assertRow(String table, String key, String value, String field, Object expected) {
		Map<String, Object> r = row(table, key, value);
		assertNotNull(table + " has no " + key + "=" + value, r);
		assertEquals(String.valueOf(expected), String.valueOf(r.get(field)));
	}
}
