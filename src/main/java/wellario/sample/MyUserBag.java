/*
 * Wallet fragment whose onActivityCreated wires the type switch before filling the layout from the
 * shared MyDbSettings loginUser map. Each touch handler puts a new fragment into parent.myact,
 * sets any field that fragment needs, and asks the parent to show it with this screen's name.
 * typeChange instead removes the "usercenter" back-stack entry first.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import wellario.db.MyDbSettings;
import wellario.myevent.ActionTouchListener;
import wellario.util.BitmapUtils;

/**
 * Wallet screen. It shows coin balances from loginUser and opens the share data screen and the
 * income and expense lists.
 */
public class MyUserBag extends MyFragmentBase {
	public String myname = "userbag";

	@Override
	public String getMyName() {
		return myname;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.userbag, container, false);
	}
	
	@Override
	public String showBottomMenu() {
		return "1";
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//支出方式切换
		this.initTypeChange("w");
		//初始化布局
		this.initUserBagLayout();
	}
	//支出方式切换
	public void initTypeChange(String msg){
		ActionTouchListener typeChange = new ActionTouchListener(this);
		typeChange.setAction("typeChange", "w");
		getView().findViewById(R.id.ub_typechose).setOnTouchListener(typeChange);
	}
	
	//初始化布局
	public void initUserBagLayout(){
		ImageView topbg = (ImageView) getView().findViewById(R.id.ub_topbg);
		// The header drawable is scaled to the screen width.
		Bitmap bmp = BitmapUtils.loadScaledResource(parent,parent.nowwidth,R.drawable.me_01,"width");
		topbg.setImageBitmap(bmp);
		
		// Values pass through String.valueOf before parsing, so a missing key becomes "null" and
		// parseInt throws NumberFormatException.
		int coins_1 = Integer.parseInt(String.valueOf(MyDbSettings.getInstance().loginUser.get("yuCoins")));
		int coins_2 = Integer.parseInt(String.valueOf(MyDbSettings.getInstance().loginUser.get("useCoins")));
		((TextView)getView().findViewById(R.id.ub_num_1)).setText(String.valueOf(coins_1));
		((TextView)getView().findViewById(R.id.ub_num_3)).setText(String.valueOf(coins_2));
		((TextView)getView().findViewById(R.id.ub_num_2)).setText(String.valueOf(coins_1+coins_2));
		
		ActionTouchListener share= new ActionTouchListener(this);
		share.setAction("share_into", "w");
		getView().findViewById(R.id.ub_item_1).setOnTouchListener(share);
		ActionTouchListener coins1= new ActionTouchListener(this);
		coins1.setAction("money_into", "w");
		getView().findViewById(R.id.ub_item_3).setOnTouchListener(coins1);
		ActionTouchListener coins2 = new ActionTouchListener(this);
		coins2.setAction("money_outto", "w");
		getView().findViewById(R.id.ub_item_4).setOnTouchListener(coins2);
	}
	
	//支出方式切换事件
	public void typeChange(String msg){
		// POP_BACK_STACK_INCLUSIVE removes the "usercenter" entry and everything above it.
		// MyUserMoneyBag is then shown under that same name.
		parent.getSupportFragmentManager().popBackStack("usercenter",FragmentManager.POP_BACK_STACK_INCLUSIVE);
		
		parent.myact = new MyUserMoneyBag();
		parent.showNextFragment0("usercenter");
	}
	
	//积分获益分享
	public void share_into(String msg){
		parent.myact = new MyUserShareData();
		parent.showNextFragment(getMyName());
	}
	public void money_into(String msg){
		parent.myact = new MyUserShouZhi();
		((MyUserShouZhi)parent.myact).mtype = "0";
		parent.showNextFragment(getMyName());
	}
	public void money_outto(String msg){
		parent.myact = new MyUserShouZhi();
		((MyUserShouZhi)parent.myact).mtype = "1";
		parent.showNextFragment(getMyName());
	}
	
	public void intoMyCollection(String msg){
		parent.myact = new MyUserCollection();
		parent.showNextFragment(getMyName());
	}
	
	public void intoMyJiaoYi(String msg){
		parent.myact = new MyUserJiaoYi();
		parent.showNextFragment(getMyName());
	}
	
	public void intoUserAddress(String msg){
		parent.myact = new MyUserAddressList();
		parent.showNextFragment(getMyName());
	}
}
