/*
 * A trade screen with two order entry buttons, only one of which is shown, chosen by the shop's
 * hpdtType ("1" or "2") in attrMap. Both buttons get their listeners first. Each opens
 * MyHuanOrderList with the matching hpdtType only when shLev is above 0; at 0 it shows a
 * pending-review notice, and below 0 it asks whether to go to gotoRenZhen.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wellario.db.MyDbSettings;
import wellario.myevent.ActionTouchListener;

public class MyJiaoYiIndex extends MyFragmentBase {
	public String myname = "jiaoyiindex";
	
	public void checkShType(String s){
		// An hpdtType other than "1" or "2" leaves both buttons as the layout sets them.
		if(MyDbSettings.getInstance().attrMap.get("hpdtType").toString().equals("1")){
			getView().findViewById(R.id.btnhuanorder).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.huanyou_order).setVisibility(View.GONE);
		}else if(MyDbSettings.getInstance().attrMap.get("hpdtType").toString().equals("2")){
			getView().findViewById(R.id.btnhuanorder).setVisibility(View.GONE);
			getView().findViewById(R.id.huanyou_order).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public String getMyName() {
		return myname;
	}
	
	public void initJiaoYiIndexLayout(){  //交易界面
        ActionTouchListener btnlistener2 = new ActionTouchListener(this);
        btnlistener2.setAction("toMyOrder","w");
        getView().findViewById(R.id.btnhuanorder).setOnTouchListener(btnlistener2);
        ActionTouchListener huanyouListener = new ActionTouchListener(this);
        huanyouListener.setAction("to_huan_you_order","w");
        getView().findViewById(R.id.huanyou_order).setOnTouchListener(huanyouListener);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both listeners are attached before one button is hidden, so whichever stays visible
		// already responds.
		initJiaoYiIndexLayout();
		checkShType("w");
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
		// The base class result is not used; the returned view is inflated from jiaoyi_index.
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.jiaoyi_index, container, false);
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	public void toMyOrder(String s){//到我的订单
		// shLev must parse as an integer, e.g. "2" opens the list, "0" shows the review notice,
		// and "-1" shows the prompt whose confirm action is named gotoRenZhen on this screen.
		if(Integer.parseInt(MyDbSettings.getInstance().attrMap.get("shLev").toString()) > 0){
			parent.myact = new MyHuanOrderList();
			((MyHuanOrderList)parent.myact).hpdtType = "1";
			parent.showNextFragment(getMyName());
		}
		else if(Integer.parseInt(MyDbSettings.getInstance().attrMap.get("shLev").toString()) == 0){
			parent.showEasyMessageAlert("0", "亲你的商家认证正在审核中");	
		}
		else{//未认证
			parent.showMessageAlert("0", "亲你未通过商家认证，是否现在去认证", "gotoRenZhen",this.getMyName());	
		}
	}

	public void to_huan_you_order(String s){
		if(Integer.parseInt(MyDbSettings.getInstance().attrMap.get("shLev").toString()) > 0){
			parent.myact = new MyHuanOrderList();
			((MyHuanOrderList)parent.myact).hpdtType = "2";
			parent.showNextFragment(getMyName());
		}
		else if(Integer.parseInt(MyDbSettings.getInstance().attrMap.get("shLev").toString()) == 0){
			parent.showEasyMessageAlert("0", "亲你的商家认证正在审核中");	
		}
		else{//未认证
			parent.showMessageAlert("0", "亲你未通过商家认证，是否现在去认证", "gotoRenZhen",this.getMyName());	
		}
	}
}
