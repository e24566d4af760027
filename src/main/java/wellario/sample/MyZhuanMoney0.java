/*
 * Only carries the questionnaire state: it inflates the empty money_blank layout and has no logic
 * of its own. Each answer field starts at "0" until a page writes it.
 */
package wellario.sample;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the questionnaire answers while pages 1 to 7 are shown. The pages find it in liveFragments
 * under "zhuanmoney0" and MyZhuanMoney7 sends the fields. "0" means not answered yet.
 */
public class MyZhuanMoney0 extends MyFragmentBase {
	public String myname = "zhuanmoney0";
	// "0" first setup, "1" update of earlier answers
	public String zhuanState = "0";
	public String userZhiYe = "0";
	public String userXinBie = "0";
	// comma list of the chosen interests
	public String userXinQus = "0";
	public String userQinGan = "0";
	public String userCar = "0";
	public String userOld = "0";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.money_blank, container, false);
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}
}
