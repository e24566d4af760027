/*
 * Inflates money_blank as its view, names itself "myblank2" and asks for bottom menu "1". It adds
 * no behaviour of its own; other fragments supply what appears inside it.
 */
package wellario.sample;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The container fragment of money_shop_main (zoneblank_content): the shop pages are put inside it.
 */
public class MyBlank2 extends MyFragmentBase2 {
	public String myname = "myblank2";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.money_blank, container, false);
	}
}
