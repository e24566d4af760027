/*
 * Fifth page of the sequence: a single choice among four options taken from goods entries with
 * acType "6". The chosen acId is kept in userQinGan on the MyZhuanMoney0 page registered under
 * "zhuanmoney0", and the choice is shown by making one m5_gou view visible. Next moves on to
 * MyZhuanMoney6 and back returns to MyZhuanMoney4, each after popping the back stack down to and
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
 * 第五页 情感
 */
public class MyZhuanMoney5 extends MyFragmentBase {
	public String	myname	= "zhuanmoney5";

	@Override
	public String getMyName() {
		return myname;
	}

	/**
	 * The four arrays are indexed together: slot i has a touch target, a tick view, a label and an
	 * acId, with "0" marking an unfilled slot.
	 */
	int[]			m5_press	= { R.id.m5_press0, R.id.m5_press1, R.id.m5_press2, R.id.m5_press3 };
	int[] m5_gou			= new int[] { R.id.m5_gou0, R.id.m5_gou1, R.id.m5_gou2, R.id.m5_gou3 };
	int[] m5_txt			= new int[] { R.id.m5_txt0, R.id.m5_txt1, R.id.m5_txt2, R.id.m5_txt3 };
	String[]			m5_select={"0","0","0","0"};
	
	// 初始化所有组件显示
	public void initZhuanViewAction(String par) {
		// cu advances only on type "6" entries, so the first such entry in goods fills slot 0.
		// Only four slots exist.
		int cu=0;
		for(int i=0;i<MyDbSettings.getInstance().goods.size();i++){
			Map mp=(Map)MyDbSettings.getInstance().goods.get(i);
			if(mp.get("acType").toString().equals("6")){
				((TextView)getView().findViewById(m5_txt[cu])).setText(mp.get("acName").toString());
				m5_select[cu]=mp.get("acId").toString();
				cu++;
			}
		}
		// Restores the saved choice by showing the tick of the first slot whose acId equals
		// userQinGan. If none matches, no tick is changed here.
		for(int i=0;i<m5_select.length;i++){
			if(((MyZhuanMoney0)MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userQinGan.equals(m5_select[i])){
				getView().findViewById(m5_gou[i]).setVisibility(View.VISIBLE);
				break;
			}
		}
		
		ActionTouchListener actLis_nextview = new ActionTouchListener(this);
		actLis_nextview.setAction("toNextView", "1");
		getView().findViewById(R.id.m5_next).setOnTouchListener(actLis_nextview);

		ActionTouchListener actLis_lastview = new ActionTouchListener(this);
		actLis_lastview.setAction("toLastView", "w");
		getView().findViewById(R.id.m5_last).setOnTouchListener(actLis_lastview);

	}

	// 跳转到下一页面
	public void toNextView(String par) {
		FragmentManager fm = parent.getSupportFragmentManager();
		fm.popBackStack("zhuanmoney0", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact = new MyZhuanMoney6();
		parent.showZhuanFragment_next("zhuanmoney0");

	}

	// 跳转到前一页面
	public void toLastView(String par) {
		FragmentManager fm = parent.getSupportFragmentManager();
		fm.popBackStack("zhuanmoney0", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact = new MyZhuanMoney4();
		parent.showZhuanFragment_last("zhuanmoney0");

	}

	public void setGouEvent(String par) {
		// Each listener carries its slot index as a string, for example "2" for the third option.
		for (int i = 0; i < m5_press.length; i++) {
			ActionTouchListener actLis_gou = new ActionTouchListener(this);
			actLis_gou.setAction("setGouShow", String.valueOf(i));
			getView().findViewById(m5_press[i]).setOnTouchListener(actLis_gou);
		}
	}

	/**
	 * Hides all four ticks, then shows the touched one and copies its acId into userQinGan, so at
	 * most one tick is visible afterwards. For example, par "2" stores m5_select[2].
	 */
	public void setGouShow(String par) {
		for (int i = 0; i < m5_gou.length; i++) {
			getView().findViewById(m5_gou[i]).setVisibility(View.INVISIBLE);
		}
		getView().findViewById(m5_gou[Integer.parseInt(par)]).setVisibility(View.VISIBLE);
		((MyZhuanMoney0)MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userQinGan=m5_select[Integer.parseInt(par)];
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initZhuanViewAction must run first so that m5_select holds acIds before any touch can
		// store one.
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
		View view = inflater.inflate(R.layout.moneyzhuan_5, container, false);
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
