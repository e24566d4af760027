/*
 * Fourth page of the sequence: a single choice between two options taken from goods entries with
 * acType "3". The chosen acId is stored in userXinBie on the MyZhuanMoney0 page registered under
 * "zhuanmoney0", and the choice is shown by making one of two m4_gou views visible. Next shows
 * MyZhuanMoney5 and back shows MyZhuanMoney3, each after popping the back stack down to and
 * including "zhuanmoney0".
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

import java.util.Map;

/***
 * 
 * 第四页 信别
 */
public class MyZhuanMoney4 extends MyFragmentBase {
	public String	myname	= "zhuanmoney4";

	@Override
	public String getMyName() {
		return myname;
	}

	/**
	 * Index i in m4_press, m4_gou, m4_txt and m4_select refers to the same option. A "0" left in
	 * m4_select means that slot was not filled from goods.
	 */
	int[]			m4_press	= { R.id.m4_press0, R.id.m4_press1 };
	int[]			m4_gou		= { R.id.m4_gou0, R.id.m4_gou1 };
	int[]			m4_txt		= { R.id.m4_txt0, R.id.m4_txt1 };
	String[]			m4_select={"0","0"};
	
	// 初始化所有组件显示
	public void initZhuanViewAction(String par) {
		// Slots fill in the order that type "3" entries appear in goods, and only two slots exist.
		int cu=0;
		for(int i=0;i<MyDbSettings.getInstance().goods.size();i++){
			Map mp=(Map)MyDbSettings.getInstance().goods.get(i);
			if(mp.get("acType").toString().equals("3")){
				((TextView)getView().findViewById(m4_txt[cu])).setText(mp.get("acName").toString());
				m4_select[cu]=mp.get("acId").toString();
				cu++;
			}
		}
		// Shows the tick of the first slot whose acId equals the saved userXinBie. With no match,
		// both ticks keep their layout visibility.
		for(int i=0;i<m4_select.length;i++){
			if(((MyZhuanMoney0)MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userXinBie.equals(m4_select[i])){
				getView().findViewById(m4_gou[i]).setVisibility(View.VISIBLE);
				break;
			}
		}
		
		ActionTouchListener actLis_nextview = new ActionTouchListener(this);
		actLis_nextview.setAction("toNextView", "1");
		getView().findViewById(R.id.m4_next).setOnTouchListener(actLis_nextview);

		ActionTouchListener actLis_lastview = new ActionTouchListener(this);
		actLis_lastview.setAction("toLastView", "w");
		getView().findViewById(R.id.m4_last).setOnTouchListener(actLis_lastview);

	}

	// 跳转到下一页面
	public void toNextView(String par) {
		FragmentManager fm = parent.getSupportFragmentManager();
		fm.popBackStack("zhuanmoney0", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact = new MyZhuanMoney5();
		parent.showZhuanFragment_next("zhuanmoney0");
	}

	// 跳转到前一页面
	public void toLastView(String par) {
		FragmentManager fm = parent.getSupportFragmentManager();
		fm.popBackStack("zhuanmoney0", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact = new MyZhuanMoney3();
		parent.showZhuanFragment_last("zhuanmoney0");
	}

	public void setGouEvent(String par) {
		// Option i's listener carries the string "i", which setGouShow parses back into an array
		// index.
		for (int i = 0; i < m4_press.length; i++) {
			ActionTouchListener actLis_gou = new ActionTouchListener(this);
			actLis_gou.setAction("setGouShow", String.valueOf(i));
			getView().findViewById(m4_press[i]).setOnTouchListener(actLis_gou);
		}
	}

	/**
	 * Hides both ticks before showing the touched one, so the two options act as a radio pair. For
	 * example, par "1" shows m4_gou[1] and stores m4_select[1].
	 */
	public void setGouShow(String par) {
		for (int i = 0; i < m4_gou.length; i++) {
			getView().findViewById(m4_gou[i]).setVisibility(View.INVISIBLE);
		}
		getView().findViewById(m4_gou[Integer.parseInt(par)]).setVisibility(View.VISIBLE);
		((MyZhuanMoney0)MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userXinBie=m4_select[Integer.parseInt(par)];
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Labels and acIds are loaded before the option touches are wired.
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
		View view = inflater.inflate(R.layout.moneyzhuan_4, container, false);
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
