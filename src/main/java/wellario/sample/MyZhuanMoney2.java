/*
 * Second page of the sequence. It labels up to seven option slots from goods entries whose acType
 * is "2" and marks the slot whose acId equals userZhiYe on the MyZhuanMoney0 page held in
 * liveFragments under "zhuanmoney0". A touch on any slot makes it the single selection and writes
 * it back to that field. Next and back controls rebuild the back stack and show MyZhuanMoney3 or
 * MyZhuanMoney1. onActivityCreated runs initZhuanViewAction first and setGouEvent second, so
 * labels and ids are filled before option touches are wired.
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

import java.util.Map;

/***
 * 
 *  第二页介绍  职业
 */
public class MyZhuanMoney2 extends MyFragmentBase {
	public String	myname	= "zhuanmoney2";

	@Override
	public String getMyName() {
		return myname;
	}

	/**
	 * Parallel arrays: the view id at m2_press[i] pairs with the acId at m2_select[i]. A "0" marks
	 * a slot that no goods entry filled.
	 */
	int[]			m2_press={R.id.m2_press1,R.id.m2_press2,R.id.m2_press3,R.id.m2_press4,R.id.m2_press5,R.id.m2_press6,R.id.m2_press7};
	String[]			m2_select={"0","0","0","0","0","0","0"};
	
	// 初始化所有组件显示
	public void initZhuanViewAction(String par) {
		// cu counts matches, so the nth entry of type "2" in goods lands in slot n. The layout
		// offers seven slots, so at most seven such entries fit.
		int cu=0;
		for(int i=0;i<MyDbSettings.getInstance().goods.size();i++){
			Map mp=(Map)MyDbSettings.getInstance().goods.get(i);
			if(mp.get("acType").toString().equals("2")){
				((TextView)getView().findViewById(m2_press[cu])).setText(mp.get("acName").toString());
				m2_select[cu]=mp.get("acId").toString();
				cu++;
			}
		}
		for(int i=0;i<m2_select.length;i++){
			// Only the first slot whose acId equals userZhiYe gets the gou background; the others
			// keep their layout background.
			if(((MyZhuanMoney0)MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userZhiYe.equals(m2_select[i])){
				getView().findViewById(m2_press[i]).setBackgroundResource(R.drawable.gou);
				break;
			}
		}
		
		
		// Two images are scaled by width: one to 190 dip, the other to the screen width less 20
		// dip.
		Bitmap img_m2_bg = BitmapUtils.loadScaledResource(parent, parent.dip2px(190), R.drawable.bg_m2, "width");
		((ImageView)getView().findViewById(R.id.m2_data1)).setImageBitmap(img_m2_bg);
		Bitmap img_m2_bg2 = BitmapUtils.loadScaledResource(parent, parent.nowwidth - parent.dip2px(20), R.drawable.bg_m2_2, "width");
		((ImageView)getView().findViewById(R.id.m2_data2)).setImageBitmap(img_m2_bg2);

		// Both navigation listeners pass "w", which toNextView and toLastView ignore.
		ActionTouchListener actLis_nextview = new ActionTouchListener(this);
		actLis_nextview.setAction("toNextView", "w");
		getView().findViewById(R.id.m2_next).setOnTouchListener(actLis_nextview);
		
		ActionTouchListener actLis_lastview = new ActionTouchListener(this);
		actLis_lastview.setAction("toLastView", "w");
		getView().findViewById(R.id.m2_last).setOnTouchListener(actLis_lastview);
	}

	// 跳转到下一页面
	public void toNextView(String par){
		FragmentManager fm=parent.getSupportFragmentManager();
		fm.popBackStack("zhuanmoney0", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact=new MyZhuanMoney3();
		parent.showZhuanFragment_next("zhuanmoney0");
	}
	// 跳转到前一页面
	public void toLastView(String par){
		FragmentManager fm=parent.getSupportFragmentManager();
		fm.popBackStack("zhuanmoney0", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact=new MyZhuanMoney1();
		parent.showZhuanFragment_last("zhuanmoney0");
	}
	
	public void setGouEvent(String par){
		// Each slot gets its own listener carrying its index as a string, which setGouShow later
		// receives as par.
		for(int i=0;i<m2_press.length;i++){
			ActionTouchListener actLis_gou = new ActionTouchListener(this);
			actLis_gou.setAction("setGouShow", String.valueOf(i));
			getView().findViewById(m2_press[i]).setOnTouchListener(actLis_gou);
			
		}
	}
	/**
	 * Resets every slot to nogou, then marks the touched index and stores that slot's acId in
	 * userZhiYe, so exactly one slot shows gou. For example, par "3" marks m2_press[3] and stores
	 * m2_select[3].
	 */
	public void setGouShow(String par){	
		for(int i=0;i<m2_press.length;i++){
			getView().findViewById(m2_press[i]).setBackgroundResource(R.drawable.nogou);
		}
		getView().findViewById(m2_press[Integer.parseInt(par)]).setBackgroundResource(R.drawable.gou);
		((MyZhuanMoney0)MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userZhiYe=m2_select[Integer.parseInt(par)];
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initZhuanViewAction("w");
		setGouEvent("w");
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
		View view = inflater.inflate(R.layout.moneyzhuan_2, container, false);
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}
}
