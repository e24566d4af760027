/*
 * Gives every app test one harness: a stub server started once for the JVM on port 18088 and
 * shared by all tests, a per-test reset, and launch helpers that write the saved preferences
 * before WXEntryActivity is built. Nearly every helper ends in waitFor, which polls a condition
 * while step sleeps briefly and advances the main looper, then settles fifteen more steps. Views
 * are looked up in showing dialogs first, then the fragment in main_content, then the activity
 * window, so a pop-up's view wins over one with the same id beneath it. The call, live, row and
 * assertRow helpers reach the server directly, over HTTP or through its tables, to set up or check
 * what the screens cannot.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import wellario.db.MyDbSettings;
import wellario.sample.wxapi.WXEntryActivity;
import wellario.server.StubServer;

/**
 * Runs the app as a user does: the stub server in this JVM, WXEntryActivity launched under Robolectric,
 * taps as touches on the views, and waits that let the background tasks and the bus finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static, so one server serves every test in the run; resetApp calls its reset before each
	 * test instead of starting it again.
	 */
	protected static final StubServer server = StubServer.start(18088);
	/**
	 * Set by each launch helper; shown(), roots() and every view lookup read it, so they only work
	 * after a launch.
	 */
	protected WXEntryActivity act;

	@Before
	public void resetApp() throws Exception {
		// An earlier test's screens may still be loading in the shared pool into the settings reset here.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) MyFragmentBase.LIMITED_TASK_EXECUTOR;
		// Polls at most 300 times at 50 ms, about 15 seconds, until no task is running or queued;
		// after that it goes on without failing.
		for (int i = 0; i < 300 && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()); i++) {
			Thread.sleep(50);
		}
		// The reward sounds play the device's notification sound, which the test device must know.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(500, 0));
		// The server is reset only after the pool is idle, so a late task from an earlier test
		// cannot write into the fresh data.
		server.reset();
		// Nulls the static instance field by reflection so the settings object left by an earlier
		// test is not carried into this one.
		Field f = MyDbSettings.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Launches the app past the first-start intro, with the login saved as after an earlier login, or none
	 * when phone is null.
	 */
	protected WXEntryActivity launch(String phone, String password) {
		// Written before the activity is built so its first start reads them; commit writes
		// synchronously, unlike apply.
		SharedPreferences.Editor saved = RuntimeEnvironment.getApplication()
				.getSharedPreferences("wellario", Context.MODE_PRIVATE).edit().putString("readyyindao", "1");
		if (phone != null) {
			saved.putString("phone", phone).putString("password", password);
		}
		saved.commit();
		// setup drives the activity through create, start, post-create, resume and visible before
		// the wait below.
		act = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		waitFor("the welcome cover to go", () -> !act.findViewById(R.id.welcome_layout).isShown());
		return act;
	}

	/** Launches the app logged in as that user, on a phone that is in Hangzhou's 西湖区, to the home page. */
	protected WXEntryActivity launchInHangzhou(String phone) {
		// A GPS fix at 30.27, 120.13 becomes the last known location that the app can read.
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(30.27);
		loc.setLongitude(120.13);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
		Address a = new Address(Locale.CHINA);
		a.setAdminArea("浙江省");
		a.setLocality("杭州市");
		a.setSubLocality("西湖区");
		RuntimeEnvironment.getApplication().getSharedPreferences("wellario", Context.MODE_PRIVATE).edit()
				.putString("readyyindao", "1").putString("phone", phone).putString("password", "123456").commit();
		// The controller is built in two steps because the geocoder's answer must be set on the
		// activity's geocoder after the activity object exists but before setup runs its
		// lifecycle.
		ActivityController<WXEntryActivity> c = Robolectric.buildActivity(WXEntryActivity.class);
		((ShadowGeocoder) Shadow.extract(c.get().geocoder)).setFromLocation(Arrays.asList(a));
		act = c.setup().get();
		screen(MyAppIndex.class);
		return act;
	}

	/** Launches the app logged in as the seeded user 13800000001 and waits for the home page. */
	protected WXEntryActivity launchHome() {
		launch("13800000001", "123456");
		homeLoaded();
		return act;
	}

	/**
	 * Waits, as a user does, for the home page to show its nearby merchants before going on. With no location
	 * they come two seconds late, through the shared request map that a form's task reads back.
	 */
	protected void homeLoaded() {
		screen(MyAppIndex.class);
		expect("西湖小馆");
	}

	/**
	 * Fifteen steps of 15 ms sleep and 100 ms of looper time: about 225 ms of real time for
	 * background threads and 1.5 s of posted main-thread work.
	 */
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
		// idleFor moves the main looper's clock forward and runs everything that comes due,
		// including delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Times out on wall-clock time, 15 seconds; fail throws, which ends the loop. A condition
	 * already true costs only the trailing settle.
	 */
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
		// Both checks are needed: the fragment can be attached before its view exists, and callers
		// read views right after this returns.
		waitFor(type.getSimpleName(), () -> type.isInstance(shown()) && shown().getView() != null);
		return (T) shown();
	}

	/**
	 * Newest showing dialog first, then the fragment's view, then the decor view; the fragment's
	 * view is also inside the decor view, but the first root to match wins.
	 */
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
		// fail throws, so the null return is never reached.
		fail("no view " + act.getResources().getResourceEntryName(id));
		return null;
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/**
	 * Sets the text directly, with no key events, so only text-change listeners see it.
	 */
	protected void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	protected void tap(int id) {
		tap(view(id));
	}

	/**
	 * A down and an up at (1,1), 50 ms apart by their event times, with the same down time, then a
	 * settle so the click's work runs.
	 */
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
		// Climbs from the matched text to the nearest ancestor with a click or touch listener,
		// stopping at the top of the tree; a click listener is fired with performClick, anything
		// else gets touch events.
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

	/**
	 * View has no public way to ask for a touch listener, so its private listener info is read by
	 * reflection; any failure counts as none.
	 */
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

	/**
	 * Pre-order and depth-first, skipping hidden subtrees, so a hidden match never shadows a shown
	 * one; the text must match exactly.
	 */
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
		// The latest toast text stays until another toast replaces it, so a matching toast from
		// earlier in the test also satisfies this.
		waitFor("\"" + text + "\"", () -> shows(text) || text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected void expectToast(String text) {
		waitFor("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the list row that shows that text, as the list's item click. */
	protected void tapRow(String text) {
		View row = withText(text);
		assertNotNull("nothing shows " + text, row);
		// Climbs to the AdapterView's direct child, the only view getPositionForView maps to a
		// position.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		settle();
	}

	/** The view of that id in the row (or group) that shows that text. */
	protected View inRow(String text, int id) {
		waitFor(text, () -> shows(text));
		View row = withText(text);
		// Climbs until the row or group around the text contains the id.
		while (row.findViewById(id) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(id);
	}

	/** The next activity that one started with that action, waited for. */
	protected Intent started(Activity from, String action) {
		// A one-element array lets the lambda keep its result. Each poll drains started activities
		// oldest first and drops those with other actions, so later calls no longer see them.
		Intent[] found = new Intent[1];
		waitFor("an intent " + action, () -> {
			Intent i;
			while (found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null) {
				if (action.equals(i.getAction())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Calls the server as another phone or the other side would, and returns its answer, which must be ok. */
	protected String call(String path, String... keyValues) {
		try {
			StringBuilder form = new StringBuilder();
			// Key and value alternate and only values are URL-encoded; for example ("a", "x y",
			// "b", "1") gives a=x+y&b=1.
			for (int i = 0; i < keyValues.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
						.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port + path)
					.openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
			try (InputStream in = c.getInputStream()) {
				String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				// The whole body is the message, so a failed call shows the server's answer.
				assertTrue(body, body.contains("\"errcode\":100"));
				return body;
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The server's own row, to set what no screen of the app sets. */
	protected Map<String, Object> live(String table, String key, String value) {
		Map<String, Object> r = server.live(table, key, value);
		assertNotNull(table + " has no " + key + "=" + value, r);
		return r;
	}

	protected Map<String, Object> row(String table, String key, String value) {
		return server.find(table, key, value);
	}

	protected void assertRow(String table, String key, String value, String field, Object expected) {
		Map<String, Object> r = row(table, key, value);
		assertNotNull(table + " has no " + key + "=" + value, r);
		// Both sides are compared as strings, so expected 1 matches a stored 1 or "1", and a
		// missing field compares as "null".
		assertEquals(String.valueOf(expected), String.valueOf(r.get(field)));
	}
}
