/*
 * Third page of the sequence. It labels up to nine options from goods entries with acType "5" and
 * lets several be ticked, keeping their comma-joined acIds in userXinQus on the MyZhuanMoney0 page
 * registered under "zhuanmoney0". A tick is a visible m3_gou view, and the stored string is
 * rebuilt from the visible ticks after every touch. Advancing to MyZhuanMoney4 is refused with a
 * message while userXinQus is "0"; going back shows MyZhuanMoney2.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.myevent.ActionTouchListener;

import java.util.Map;

/***
 * 
 * 第三页 关注兴趣
 */
public class MyZhuanMoney3 extends MyFragmentBase {
	public String	myname	= "zhuanmoney3";

	@Override
	public String getMyName() {
		return myname;
	}

	/**
	 * m3_press, m3_gou, m3_txt and m3_select share one index: slot i has a touch target, a tick
	 * view, a label and an acId.
	 */
	int[]	m3_press	= { R.id.m3_press0, R.id.m3_press1, R.id.m3_press2, R.id.m3_press3, R.id.m3_press4,
			R.id.m3_press5, R.id.m3_press6, R.id.m3_press7, R.id.m3_press8 };
	int[]	m3_gou		= { R.id.m3_gou0, R.id.m3_gou1, R.id.m3_gou2, R.id.m3_gou3, R.id.m3_gou4, R.id.m3_gou5,
			R.id.m3_gou6, R.id.m3_gou7, R.id.m3_gou8 };
	
	int[]	m3_txt	= { R.id.m3_txt0, R.id.m3_txt1, R.id.m3_txt2, R.id.m3_txt3, R.id.m3_txt4, R.id.m3_txt5,
			R.id.m3_txt6, R.id.m3_txt7, R.id.m3_txt8 };
	
	String[]	m3_select={"0","0","0","0","0","0","0","0","0"};
	
	// 初始化所有组件显示
	public void initZhuanViewAction(String par) {
		// Slots fill in the order that type "5" entries appear in goods; only nine slots exist.
		int cu=0;
		for(int i=0;i<MyDbSettings.getInstance().goods.size();i++){
			Map mp=(Map)MyDbSettings.getInstance().goods.get(i);
			if(mp.get("acType").toString().equals("5")){
				((TextView)getView().findViewById(m3_txt[cu])).setText(mp.get("acName").toString());
				m3_select[cu]=mp.get("acId").toString();
				cu++;
			}
		}
		// The saved selection is split on commas, so "12,15" gives ["12","15"]. Each filled slot
		// whose acId appears in that list shows its tick.
		String[] userXinQus=((MyZhuanMoney0)MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userXinQus.split(",");
		for(int i=0;i<m3_select.length;i++){
			for(int k=0;k<userXinQus.length;k++){
				// Slots still holding "0" are skipped, so the "0" placeholder never ticks an
				// unfilled slot.
				if(!m3_select[i].equals("0") && userXinQus[k].equals(m3_select[i])){
					getView().findViewById(m3_gou[i]).setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		
		ActionTouchListener actLis_nextview = new ActionTouchListener(this);
		actLis_nextview.setAction("toNextView", "1");
		getView().findViewById(R.id.m3_next).setOnTouchListener(actLis_nextview);

		ActionTouchListener actLis_lastview = new ActionTouchListener(this);
		actLis_lastview.setAction("toLastView", "w");
		getView().findViewById(R.id.m3_last).setOnTouchListener(actLis_lastview);
	}

	// 跳转到下一页面
	public void toNextView(String par) {
		// "0" means nothing is ticked, because setGouShow resets the field to "0" before
		// rebuilding it. In that case a message is posted and the page stays where it is.
		if(((MyZhuanMoney0)MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userXinQus.equals("0")){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "请选择一个关注领域");
			return;
		}
		
		FragmentManager fm = parent.getSupportFragmentManager();
		fm.popBackStack("zhuanmoney0", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact = new MyZhuanMoney4();
		parent.showZhuanFragment_next("zhuanmoney0");
	}

	// 跳转到前一页面
	public void toLastView(String par) {
		FragmentManager fm = parent.getSupportFragmentManager();
		fm.popBackStack("zhuanmoney0", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact = new MyZhuanMoney2();
		parent.showZhuanFragment_last("zhuanmoney0");
	}

	public void setGouEvent(String par) {
		for (int i = 0; i < m3_press.length; i++) {
			ActionTouchListener actLis_gou = new ActionTouchListener(this);
			actLis_gou.setAction("setGouShow", String.valueOf(i));
			getView().findViewById(m3_press[i]).setOnTouchListener(actLis_gou);
		}
	}

	public void setGouShow(String par) {
		int cu = 0;
		
		View mview=getView().findViewById(m3_gou[Integer.parseInt(par)]);
		
		// Ticking a new slot: visible ticks are counted in slot order and every one from the third
		// onward is hidden, then the touched slot is shown, so at most three stay ticked. For
		// example, with ticks at 1, 4 and 6 and a touch on 7, slot 6 is hidden, leaving 1, 4 and
		// 7. Touching a ticked slot only clears it.
		if (mview.getVisibility() != View.VISIBLE) {
			for (int i = 0; i < m3_gou.length; i++) {
				if (getView().findViewById(m3_gou[i]).getVisibility() == View.VISIBLE) {
					cu++;
					if (cu >= 3) {
						getView().findViewById(m3_gou[i]).setVisibility(View.INVISIBLE);
					}
				}
			}
			mview.setVisibility(View.VISIBLE);
		} else {
			mview.setVisibility(View.INVISIBLE);
		}

		((MyZhuanMoney0)MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userXinQus="0";
		
		// After the reset to "0", each ticked slot's acId is appended in slot order,
		// comma-separated. Ticks on slots whose acIds are "12" and "15" give "12,15".
		for (int i = 0; i < m3_gou.length; i++) {
			if (getView().findViewById(m3_gou[i]).getVisibility() == View.VISIBLE) {
				if(((MyZhuanMoney0)MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userXinQus.equals("0")){
					((MyZhuanMoney0)MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userXinQus=m3_select[i];
				}else{
					((MyZhuanMoney0)MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userXinQus +=","+ m3_select[i];
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Ticks are restored from userXinQus before setGouEvent wires the slot touches.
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
		View view = inflater.inflate(R.layout.moneyzhuan_3, container, false);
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
