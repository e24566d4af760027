/*
 * Trade menu with three touch areas. Two open MyUserOrderList inside this activity with hpdtType
 * "1" or "2". The third starts another activity for shop orders, passing the user id, app version
 * and location as extras.
 */
package wellario.sample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wellario.db.MyDbSettings;
import wellario.myevent.ActionTouchListener;

public class MyUserJiaoYi extends MyFragmentBase{
	public String myname="userjiaoyi";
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
		View v=super.onCreateView(inflater,container, savedInstanceState);
		v = inflater.inflate(R.layout.fragment_userjiaoyi, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUserJiaoYiLayout();
	}
	public void initUserJiaoYiLayout(){
		ActionTouchListener tto1=new ActionTouchListener(this);
		tto1.setAction("toMyHuanOrder", "w" );
		getView().findViewById(R.id.user_jiaoyi_layout_u1).setOnTouchListener(tto1);
		ActionTouchListener p1=new ActionTouchListener(this);
		p1.setAction("toMyQuanOrder", "w" );
		getView().findViewById(R.id.user_jiaoyi_layout_u2).setOnTouchListener(p1);
		ActionTouchListener bTouch2=new ActionTouchListener(this);
		bTouch2.setAction("toMyShoppingOrder", "w" );
		getView().findViewById(R.id.user_jiaoyi_layout_u3).setOnTouchListener(bTouch2);
	}
	//去换的记录
	public void toMyHuanOrder(String a){
		// The next fragment is created and configured in parent.myact before showNextFragment is
		// called with this screen's name.
		parent.myact=new MyUserOrderList();
    	((MyUserOrderList)parent.myact).hpdtType="1";
		parent.showNextFragment(getMyName());
	}
	//去券的订单
	public void toMyQuanOrder(String act0){ 
		parent.myact=new MyUserOrderList();
    	((MyUserOrderList)parent.myact).hpdtType="2";
       	parent.showNextFragment(getMyName());
	}
	//去商城订单
	public void toMyShoppingOrder(String act0){
		Intent in=new Intent();
		// latitude and longitude are sent as strings through String.valueOf, while merchantId and
		// from_setup are fixed at "0".
		in.putExtra("pageType", "1");
		// Needs loginUser to hold "userId". A missing key throws NullPointerException at toString.
		in.putExtra("userId", MyDbSettings.getInstance().loginUser.get("userId").toString());
		in.putExtra("apptime", MyDbSettings.getInstance().version);
		in.putExtra("locxxx", String.valueOf(parent.latitude));
		in.putExtra("locyyy", String.valueOf(parent.longitude));
		in.putExtra("merchantId", "0");
		in.putExtra("from_setup", "0");
		
		// The target package and request code are passed to parent.gotoactivity as given, with the
		// intent built above.
		parent.gotoactivity(in,"sswl.kantu.shop", 1787);
	}
}
