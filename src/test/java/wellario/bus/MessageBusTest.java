/*
 * Checks MessageBus timing and target choice under Robolectric. A posted call waits its full delay
 * on the main looper and goes only to the most recently registered activity still alive. When that
 * activity finishes, calls fall back to the older one.
 */
package wellario.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MessageBusTest {

    public static class Host extends Activity {
        public String got;

        public void showIt(String text) {
            got = text;
        }
    }

    @Test
    public void callRunsAfterItsDelayOnTheNewestLiveDeclarer() {
        Host older = Robolectric.buildActivity(Host.class).setup().get();
        Host newer = Robolectric.buildActivity(Host.class).setup().get();
        MessageBus.getInstance().register(older);
        MessageBus.getInstance().register(newer);

        MessageBus.getInstance().post(1000, "showIt", "a");
        // At 999 ms nothing has run yet; one more millisecond delivers the call.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertNull(newer.got);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals("a", newer.got);
        assertNull(older.got);

        // finish makes the newer host no longer live, so the next post reaches the older one.
        newer.finish();
        MessageBus.getInstance().post(5, "showIt", "b");
        ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
        assertEquals("b", older.got);
        assertEquals("a", newer.got);
    }
}
