/*
 * Runs the app's launcher under Robolectric against a local stub server and reports the first
 * screen as text. All waiting is done by advancing Robolectric's main looper, so queued UI work
 * runs only when this code idles it.
 */
package wellario.sample;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wellario.sample.wxapi.WXEntryActivity;
import wellario.server.StubServer;

/**
 * The start command (mvn -q test -Dtest=StartApp): starts the stub server, launches the app's
 * launcher under Robolectric, waits for the start sequence and prints what the first screen shows
 * (on a fresh install the intro, then the login screen it leads to).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start(18088);
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		View welcome = activity.findViewById(R.id.welcome_layout);
		long end = System.currentTimeMillis() + 20000;
		// Each round advances fake looper time by 50 ms and then sleeps 20 ms of real time for
		// work off the main thread. The 20000 ms limit is real time, so a welcome layout that
		// never hides ends the wait after about 20 s, and the run goes on with whatever is shown.
		while (welcome.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// If no fragment sits in main_content, shown is null and the next line throws, which fails
		// the run.
		Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
		System.out.println("Screen: " + shown.getClass().getSimpleName());
		printTexts(shown.getView());
		if (shown instanceof MyFirstReady) {
			((MyFirstReady) shown).intoLogin("w");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
			System.out.println("After the intro: " + shown.getClass().getSimpleName());
			printTexts(shown.getView());
		}
	}

	/**
	 * Walks the view tree depth first, in child order. isShown also checks ancestors, so a hidden
	 * view is skipped with its whole subtree. An empty EditText prints its hint in brackets, for
	 * example "  [Phone]", and text that is blank after trimming prints nothing.
	 */
	private void printTexts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().toString();
			if (text.length() == 0 && t instanceof EditText && t.getHint() != null) {
				text = "[" + t.getHint() + "]";
			}
			if (text.trim().length() > 0) {
				System.out.println("  " + text.trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i));
			}
		}
	}
}
