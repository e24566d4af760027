/*
 * Welcome page with one confirm button. Tapping it runs backFirstLogin, which sends a back press
 * to the activity so the page below shows again.
 */
package wellario.sample;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wellario.myevent.ActionTouchListener;

/**
 * Welcome page shown once after a registration without a referrer. MyAppIndex clears
 * MyDbSettings.firstLoginPending before opening it, so it does not come back.
 */
public class MyFirstLogin extends MyFragmentBase {
	public String myname = "firstlogin";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.money_first_login, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActionTouchListener ok = new ActionTouchListener(this);
		ok.setAction("backFirstLogin", "w");
		// The listener calls backFirstLogin by name, so that method must keep its name and its
		// String parameter.
		getView().findViewById(R.id.first_login_ok).setOnTouchListener(ok);
	}

	// 返回首页
	public void backFirstLogin(String s) {
		parent.onBackPressed();
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}
}
