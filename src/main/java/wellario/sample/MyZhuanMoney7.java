/*
 * Runs one step of a multi-step settings flow, with the answers of every step held on the live
 * "zhuanmoney0" fragment. The step fills up to seven choice slots from the shared goods list,
 * shows a check mark on the chosen slot and writes that slot's acId into userOld. On submit it
 * checks the answers, sends them with userId and zhuanState as a server request, and hands the
 * result back through MessageBus to setsuccess, which shows a toast and pops the back stack. Each
 * touch target gets an ActionTouchListener set up with a method name of this fragment and a string
 * argument.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myevent.ActionTouchListener;
import wellario.util.ServerException;

public class MyZhuanMoney7 extends  MyFragmentBase {

	public String myname="zhuanmoney7";
	
	/**
	 * The three arrays line up by slot index: m7_press holds the touch areas, m7_gou the check
	 * marks and m7_txt the labels.
	 */
	int[] m7_press={R.id.m7_gustar,R.id.m7_donga,
		   R.id.m7_sport,
		   R.id.m7_yule,
		   R.id.m7_love,
		   R.id.m7_jianshen,
		   R.id.m7_ren};
	
	int[] m7_gou={R.id.m7_gustar_gou,R.id.m7_donga_gou,
			   R.id.m7_sport_gou,
			   R.id.m7_yule_gou,
			   R.id.m7_love_gou,
			   R.id.m7_jianshen_gou,
			   R.id.m7_ren_gou};
	
	int[] m7_txt={R.id.m7_gustar_text,R.id.m7_donga_text,
			   R.id.m7_sport_text,
			   R.id.m7_yule_text,
			   R.id.m7_love_text,
			   R.id.m7_jianshen_text,
			   R.id.m7_ren_text};
	
	
	/**
	 * Holds the acId of each slot; "0" marks an empty slot, and "0" is also the value
	 * toCompleteNext treats as unanswered.
	 */
	String[] m7_select={"0","0","0","0","0","0","0"};
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView=inflater.inflate(R.layout.zhuanmoney7, container,false);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both calls need getView(), so they run here rather than in onCreateView.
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
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public String getMyName() {
		return myname;
	}
	
	@Override
	public String showBottomMenu() {
		return "0";
	}	

	public void setGouEvent(String para1)
	{
		for (int i=0;i<m7_press.length;i++)
		{
			 ActionTouchListener slotListener=new ActionTouchListener(this);
			 // The slot index becomes setGouShow's argument, so tapping the third slot passes "2".
			 slotListener.setAction("setGouShow", String.valueOf(i));
			getView().findViewById(m7_press[i]).setOnTouchListener(slotListener);
		}
	}
	
	/**
	 * Tapping an empty slot copies its "0" into userOld, so the answer still counts as missing on
	 * submit.
	 */
	public void setGouShow(String para1)
	{
		//先清除其他的效果
		for (int i=0;i<m7_gou.length;i++)
		{
			// Hiding every mark first keeps at most one slot checked.
			getView().findViewById(m7_gou[i]).setVisibility(View.INVISIBLE);
		}
		//显示
		getView().findViewById(m7_gou[Integer.parseInt(para1)]).setVisibility(View.VISIBLE);
		
		((MyZhuanMoney0)MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userOld=m7_select[Integer.parseInt(para1)];
	}
	
	public void initZhuanViewAction(String data)
	{
		int myi=0;
		
		// Entries with acType "4" fill slots in list order; for goods types [4, 2, 4], slots 0 and
		// 1 get labels and slots 2 to 6 keep "0".
		for (int i=0;i<MyDbSettings.getInstance().goods.size();i++)
		{
			Map<String,Object> mymap=(Map<String,Object>) MyDbSettings.getInstance().goods.get(i);

			if (mymap.get("acType").toString().equals("4"))
			{
				((TextView)getView().findViewById(m7_txt[myi])).setText(mymap.get("acName").toString());
				m7_select[myi]=mymap.get("acId").toString();
				myi=myi+1;
			}
			
		}
		
		// Only the first filled slot whose acId equals the saved answer is checked.
		for (int i=0;i<m7_select.length;i++)
		{
			// Skipping "0" slots stops an empty slot from matching a userOld that is still "0".
			if (!m7_select[i].equals("0") && ((MyZhuanMoney0) MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userOld.equals(m7_select[i]))
			{
				getView().findViewById(m7_gou[i]).setVisibility(View.VISIBLE);
				break;
			}
		}
		
		// zhuan_btn6 submits the answers and zhuan_btn7 goes back one step.
		ActionTouchListener send=new ActionTouchListener(MyZhuanMoney7.this);
		send.setAction("toCompleteNext", "1");
		getView().findViewById(R.id.zhuan_btn6).setOnTouchListener(send);
		
		
		ActionTouchListener backListener=new ActionTouchListener(MyZhuanMoney7.this);
		backListener.setAction("toLastView", "1");
		getView().findViewById(R.id.zhuan_btn7).setOnTouchListener(backListener);
	}
	
	public void toLastView(String data)
	{
		// Pops the back stack up to and including the "zhuanmoney0" entry, then shows
		// MyZhuanMoney6 through showZhuanFragment_last.
		parent.getSupportFragmentManager().popBackStack("zhuanmoney0", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact= new MyZhuanMoney6();
		parent.showZhuanFragment_last("zhuanmoney0");
	}
	
	public void toCompleteNext(String data)
	{
		String zyi_userzhiye=((MyZhuanMoney0) MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userZhiYe;
		String zyi_userxinbie=((MyZhuanMoney0) MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userXinBie;
		String zyi_xinqus=((MyZhuanMoney0) MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userXinQus;
		String zyi_usergan=((MyZhuanMoney0) MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userQinGan;
		String zyi_usercar=((MyZhuanMoney0) MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userCar;
		String zyi_userold=((MyZhuanMoney0) MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).userOld;
		
		// If any of the six answers is still "0", the request is not sent and a toast is shown.
		if (zyi_userzhiye.equals("0")||zyi_userxinbie.equals("0")||zyi_xinqus.equals("0")||zyi_usergan.equals("0")||zyi_usercar.equals("0")||zyi_userold.equals("0"))
		{
			MyToast.getInstance().myshow(parent, "请将初始设置选择完整", 1);
		}
		else
		{
			Map<String,Object> httpparams=RequestParams.getInstance().createParams();
			httpparams.put("userId", MyDbSettings.getInstance().loginUser.get("userId")+"");
			httpparams.put("userZhiYe", zyi_userzhiye);
			httpparams.put("userXinBie", zyi_userxinbie);
			httpparams.put("userXinQus", zyi_xinqus);
			httpparams.put("userQinGan", zyi_usergan);
			httpparams.put("userCar", zyi_usercar);
			httpparams.put("userOld", zyi_userold);
			
			httpparams.put("zhuanState", ((MyZhuanMoney0) MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).zhuanState);
			
			parent.getSecCode(httpparams);
			// The task is given the name of doingSetUserAnswer and its argument "w"; that method
			// reads the parameters back through RequestParams.getParams.
			MySynTaskRequestFregment(parent, this, true,"..正在完成设置中..", "doingSetUserAnswer", "w");
		}
	}
	
	public void doingSetUserAnswer(String para1)
	{
		// On success it posts "setsuccess" with code 10; on failure it posts showEasyMessageAlert
		// with code 5, with the server's message for a ServerException and a fixed maintenance
		// text for any other error.
		try
		{
			HashMap tsrequestArgs=RequestParams.getInstance().getParams();

			// The response replaces loginUser as a whole.
			MyDbSettings.getInstance().loginUser=(HashMap) parent.myRequestServerPost(tsrequestArgs, "/usersUpdateAnswerSet", null, "0");
			MessageBus.getInstance().post(10, "setsuccess", "w");
		}
		catch (ServerException e)
		{
			MessageBus.getInstance().post(5,"showEasyMessageAlert", "0", e.message);
		}
		catch (Exception e)
		{
			MessageBus.getInstance().post(5,"showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}
	
	
	public void setsuccess(String data)
	{
		// A zhuanState of "0" picks the first-time wording; any other value picks the update
		// wording.
		if (((MyZhuanMoney0) MyDbSettings.getInstance().liveFragments.get("zhuanmoney0")).zhuanState.equals("0"))
		{
			MyToast.getInstance().myshow(parent, "用户属性设置成功", 1);
		}
		else
		{
			MyToast.getInstance().myshow(parent, "用户属性更新成功", 1);
		}
		//跳转到业务
		
		if (MyDbSettings.getInstance().liveFragments.get("usercenter")!=null)
		{
			// Returns to the user center if that fragment is live; otherwise it pops back to
			// "appindex".
			parent.getSupportFragmentManager().popBackStack("usercenter", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		else
		{
			parent.getSupportFragmentManager().popBackStack(
					"appindex",
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
}
