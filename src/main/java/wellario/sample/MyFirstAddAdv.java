/*
 * Guide page whose start button runs toMerchantIndex. That method works in a fixed order. It
 * stores the "addyindao" flag, pops the back stack down past "appindex", and then sets
 * parent.myact to a new MyMerchantIndex before calling showNextFragment3.
 */
package wellario.sample;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wellario.myevent.ActionTouchListener;

/**
 * Guide shown before the first visit of the merchant area and after a shop is added. It saves
 * "addyindao", which MyAppIndex reads, and goes on to MyMerchantIndex.
 */
public class MyFirstAddAdv extends MyFragmentBase {
	public String myname = "firstaddadv";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.money_ready_addadv, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActionTouchListener start = new ActionTouchListener(this);
		start.setAction("toMerchantIndex", "w");
		getView().findViewById(R.id.addadv_start).setOnTouchListener(start);
	}

	// 保存引导已看，进入商家中心
	public void toMerchantIndex(String s) {
		// Same preferences file that parent.getDataByKey reads.
		parent.getSharedPreferences("wellario", Context.MODE_PRIVATE).edit().putString("addyindao", "1").commit();
		// Both openers push this guide under "appindex", so popping it returns to the home page.
		parent.getSupportFragmentManager().popBackStack("appindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// parent.myact is assigned before showNextFragment3 is called. That call gets the same
		// "appindex" tag that was just popped.
		parent.myact = new MyMerchantIndex();
		parent.showNextFragment3("appindex");
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}
}
