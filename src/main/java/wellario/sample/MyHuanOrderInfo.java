/*
 * Detail screen for one order. The caller fills the public fields before showing it, and
 * setDefaultContent, run from onActivityCreated, copies them into the layout. It maps h_ordState
 * to a status label and decides whether the address block and the ship button appear. realToFaHuo
 * hands listindex and h_ordCode to a new MyHuanFaHuo and asks the host to show it next;
 * cancel_fahuo goes back.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import wellario.myevent.ActionTouchListener;

public class MyHuanOrderInfo extends MyFragmentBase {
	public String myname = "huanorderinfo";
	/**
	 * State code as text; it must parse as an integer, because setDefaultContent passes it to
	 * Integer.parseInt.
	 */
	public String h_ordState = "2";
	public String listindex = "0";

	public String hpdtName;
	public String h_ordCode;
	public String h_pdtNum;
	public String h_ordCoins;
	public String userName;
	public String userPhone;
	public String adUserName;
	public String adUserPhone;
	public String adAddress;
	public String adMemo;

	/**
	 * Parsed as a float in setDefaultContent, so it must be numeric text or NumberFormatException
	 * is thrown.
	 */
	public String moneyPercent = "0";
	public String costPrice = "0";

	public void cancel_fahuo(String fvx) {
		parent.onBackPressed();
	}

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setDefaultContent();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_huan_order_info, container,
				false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void realToFaHuo(String fvx) {
		// The new fragment is stored on parent.myact and given the row index and order code before
		// parent.showNextFragment is called with this screen's name.
		parent.myact = new MyHuanFaHuo();
		((MyHuanFaHuo) parent.myact).listindex = listindex;
		((MyHuanFaHuo) parent.myact).h_ordCode = h_ordCode;

		parent.showNextFragment(getMyName());
	}

	public void setDefaultContent() {
		((TextView) getView().findViewById(R.id.order_fahuo_name)).setText(userName);
		((TextView) getView().findViewById(R.id.order_fahuo_phone)).setText(userPhone);

		((TextView) getView().findViewById(R.id.order_info_code)).setText(h_ordCode);
		((TextView) getView().findViewById(R.id.order_info_pdtname)).setText(hpdtName);
		((TextView) getView().findViewById(R.id.order_info_pdtnum)).setText(h_pdtNum);
		// Coins plus 金币, with "+amount元" added only when the integer part of moneyPercent is not
		// zero: coins "100" with "12.5" gives "100金币+12.5元", while "0.5" truncates to 0 and gives
		// "100金币".
		String orderVal = h_ordCoins + "金币";
		if(new Float(moneyPercent.toString()).intValue()==0){
			
		}else{
			orderVal += "+"+moneyPercent+"元";
		}
		((TextView) getView().findViewById(R.id.order_info_pdtsum))
				.setText(orderVal);
		// States 2, 3 and 6 are labelled here and 5 below; any other value keeps the layout's
		// default text.
		if (h_ordState.equals("2")) {
			((TextView) getView().findViewById(R.id.order_info_state)).setText("未发货");
		} else if (h_ordState.equals("3")) {
			((TextView) getView().findViewById(R.id.order_info_state)).setText("已发货");
		}else if (h_ordState.equals("6")){
			((TextView) getView().findViewById(R.id.order_info_state)).setText("交易成功");
		}

		// State 5 hides the whole address block; for every other state the address fields are
		// filled, even with null values.
		if (h_ordState.equals("5")) {
			((TextView) getView().findViewById(R.id.order_info_state)).setText("未使用");
			getView().findViewById(R.id.order_ad_layout).setVisibility(View.GONE);
		} else {
			((TextView) getView().findViewById(R.id.order_ad_name)).setText(adUserName);
			((TextView) getView().findViewById(R.id.order_ad_phone)).setText(adUserPhone);
			((TextView) getView().findViewById(R.id.order_ad_address)).setText(adAddress);
			((TextView) getView().findViewById(R.id.order_ad_memo)).setText(adMemo);
		}
		
		ActionTouchListener cancelFaHuoListen = new ActionTouchListener(this);
		cancelFaHuoListen.setAction("cancel_fahuo","w");
		getView().findViewById(R.id.faHuoCancelBtn).setOnTouchListener(cancelFaHuoListen);

		// The ship button shows only for states up to 2; for 3, 5, 6 and above it is hidden, and a
		// non-numeric state throws NumberFormatException.
		if(Integer.parseInt(h_ordState)>2){
			getView().findViewById(R.id.order_info_fahuo_btn).setVisibility(View.GONE);
		}else{
			ActionTouchListener realToFaHuoListen = new ActionTouchListener(this);
			realToFaHuoListen.setAction("realToFaHuo","w");
			getView().findViewById(R.id.order_info_fahuo_btn).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.order_info_fahuo_btn).setOnTouchListener(realToFaHuoListen);
		}
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}

}
