/*
 * Shows three money totals from the shared loginUser map and wires four touch areas. Income and
 * spending both open MyUserShouZhiMoney, with mtype "0" or "1". The total area opens MyReadyCash.
 * The switch clears the "usercenter" back stack entry and shows MyUserBag in its place.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import wellario.db.MyDbSettings;
import wellario.myevent.ActionTouchListener;

/**
 * Wallet screen showing totals from loginUser, with links to income, spending and cash-out.
 */
public class MyUserMoneyBag extends MyFragmentBase{
	public String myname="usermoneybag";
	@Override
	public String getMyName() {
		return myname;
	}
	@Override
	public String showBottomMenu() {
		return "1";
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
		// Unlike the other user screens, the base onCreateView is not called; the layout is
		// inflated directly.
		View v = inflater.inflate(R.layout.fragment_usermoneybag, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The switch is wired before initLayout reads the totals from loginUser.
		initTypeChange("w");
		initLayout("w");
		
	}
	/**
	 * The three totals come from the shared loginUser. Each key must be present, or toString
	 * throws NullPointerException.
	 */
	public void initLayout(String a){
		((TextView)getView().findViewById(R.id.user_moneybag_allmoney)).setText(MyDbSettings.getInstance().loginUser.get("totalZhuanMoney").toString());
		((TextView)getView().findViewById(R.id.user_moneybag_yifallmoney)).setText(MyDbSettings.getInstance().loginUser.get("totalTiXuanMoney").toString());
		((TextView)getView().findViewById(R.id.user_moneybag_yuallmoney)).setText(MyDbSettings.getInstance().loginUser.get("yuMoney").toString());
		ActionTouchListener bTouch2=new ActionTouchListener(this);
		bTouch2.setAction("money_into", "w" );
		getView().findViewById(R.id.user_moneybag_layout_small3).setOnTouchListener(bTouch2);
		ActionTouchListener bTouch3=new ActionTouchListener(this);
		bTouch3.setAction("money_outto", "w" );
		getView().findViewById(R.id.user_moneybag_layout_small4).setOnTouchListener(bTouch3);
		ActionTouchListener bTouch4=new ActionTouchListener(this);
		bTouch4.setAction("user_tixian", "w" );
		getView().findViewById(R.id.user_moneybag_total_1).setOnTouchListener(bTouch4);
	}
	/**
	 * Income and spending share MyUserShouZhiMoney. mtype is set to "0" here and "1" in
	 * money_outto, each before the fragment is shown.
	 */
	public void money_into(String a){
		parent.myact=new MyUserShouZhiMoney();
		((MyUserShouZhiMoney)parent.myact).mtype="0";
		parent.showNextFragment(getMyName());
	}
	public void money_outto(String a){
		parent.myact=new MyUserShouZhiMoney();
    	((MyUserShouZhiMoney)parent.myact).mtype="1";
       	parent.showNextFragment(getMyName());
	}
	public void initTypeChange(String a){
		ActionTouchListener bTouch2=new ActionTouchListener(this);
		bTouch2.setAction("typeChange", "w" );
		getView().findViewById(R.id.yyhk_big_layout_switch).setOnTouchListener(bTouch2);
	}
	public void typeChange(String a){
		FragmentManager fm = parent.getSupportFragmentManager();
		// POP_BACK_STACK_INCLUSIVE removes the "usercenter" entry and every entry above it, this
		// screen included. showNextFragment0 then shows MyUserBag under that same name.
		fm.popBackStack("usercenter", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact=new MyUserBag();
		parent.showNextFragment0("usercenter");
	}
	//提现
	public void user_tixian(String actid){
		// MyReadyCash is shown with no fields set on it first.
		parent.myact=new MyReadyCash();
		parent.showNextFragment(getMyName());
	}
}
