/*
 * Turns four broadcast actions into a bus post, a user refresh or closing the activity through
 * killpro. WXShopActivity's showUserCenter and showUserShare send two of these actions.
 */
package wellario.sample.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import wellario.bus.MessageBus;

class IntentActionReceiver extends BroadcastReceiver {
final WXEntryActivity activity;
	IntentActionReceiver(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context1, Intent intent) {

		// getAction must be non-null here, and any action other than these four does nothing.
		String str = intent.getAction();
		if (str.equals("intoUserCenter")) {
			MessageBus.getInstance().post(300, "showUserCenter", "w");
			activity.killpro();
		}else if (str.equals("showShare")) {
			MessageBus.getInstance().post(300, "showShare", "w");
		}else if (str.equals("backAppMain")) {
			activity.MySynTaskRequest(activity, false,
					null, "flushMyAppUser", "w");
			activity.killpro();
		}else if (str.equals("pressBackBtn")) {
			activity.killpro();
		}
	}
}
