/*
 * Builds the merchant's product menu and sends each tapped entry to a list or add page.
 * initPdtIndexLayout binds views to ActionTouchListener actions by method name. The edit entries
 * pass a second value, which becomes hpdtState on the new MyKanPdtList. Every entry requires
 * attrMap shLev to be at least 0; otherwise an alert offers gotoRenZhen. toPdtLayout and
 * toAdvLayout swap this page with the advert page under the merchantindex back-stack name.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wellario.db.MyDbSettings;
import wellario.myevent.ActionTouchListener;

public class MyPdtIndex extends MyFragmentBase {
	public String myname = "pdtindex";
	/**
	 * A caller sets this to "1" to jump straight to the add page once, after the view is built.
	 */
	public String goaddpdt = "0";
	/**
	 * "0" while the product tab is current and "1" for the advert tab; the toggles below act only
	 * when the tab changes.
	 */
	public String sellayout = "0";

	// 初始化商品管理页面
	public void initPdtIndexLayout() {
		ActionTouchListener touchListener = new ActionTouchListener(this);
		touchListener.setAction("to_add_kanpdt", "w");
		getView().findViewById(R.id.pdtindex_to_add_pdt).setOnTouchListener(touchListener);
		ActionTouchListener touchListener1 = new ActionTouchListener(this);
		// The second value becomes hpdtState: "0" here, "1" for failed review, "8" for the review
		// page and "2" for shelf changes.
		touchListener1.setAction("to_edit_kanpdt", "0", "0");
		getView().findViewById(R.id.pdtindex_to_edit_pdt).setOnTouchListener(touchListener1);
		// 审核不通过的商品
		ActionTouchListener touchListener2 = new ActionTouchListener(this);
		touchListener2.setAction("to_edit_kanpdt", "1", "1");
		getView().findViewById(R.id.pdtindex_to_edit_pdt_shbtg).setOnTouchListener(touchListener2);
		// 到审核页面
		ActionTouchListener touchListener3 = new ActionTouchListener(this);
		touchListener3.setAction("to_edit_kanpdt", "0", "8");
		getView().findViewById(R.id.pdtindex_to_edit_pdt_audit).setOnTouchListener(touchListener3);
		// 上下架商品！
		ActionTouchListener touchListener4 = new ActionTouchListener(this);
		touchListener4.setAction("to_edit_kanpdt", "1", "2");
		getView().findViewById(R.id.pdtindex_to_edit_pdt_topselling).setOnTouchListener(touchListener4);
		ActionTouchListener touchListener5 = new ActionTouchListener(this);
		touchListener5.setAction("to_bind_over", "w");
		getView().findViewById(R.id.pdtindex_to_to_bind_over_pdt).setOnTouchListener(touchListener5);

		ActionTouchListener onTouchActionListener1 = new ActionTouchListener(this);
		onTouchActionListener1.setAction("toPdtLayout", "w");
		getView().findViewById(R.id.merchantindex_to_myPdtLayout).setOnTouchListener(onTouchActionListener1);

		ActionTouchListener onTouchActionListener2 = new ActionTouchListener(this);
		onTouchActionListener2.setAction("toAdvLayout", "w");
		getView().findViewById(R.id.merchantindex_to_advLayout).setOnTouchListener(onTouchActionListener2);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.initPdtIndexLayout();
		if(goaddpdt.equals("1"))
		{
		  // It is cleared first, so coming back to this page does not jump to the add page again.
		  goaddpdt="0";
			// hpdtType "1" opens MyKanPdtAdd, "2" opens MyKanQuanAdd, and any other value stays on
			// this page. A missing hpdtType throws NullPointerException.
			if(MyDbSettings.getInstance().attrMap.get("hpdtType").equals("1"))
			{	
				parent.myact = new MyKanPdtAdd();
				parent.showNextFragment(getMyName());
			}
			else if(MyDbSettings.getInstance().attrMap.get("hpdtType").equals("2"))
			{
				parent.myact = new MyKanQuanAdd();
				parent.showNextFragment(getMyName());
			}
		}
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
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.my_pdt_index, container, false);
		return rootView;
	}

	@Override
	public String getMyName() {
		return myname;
	}
	
	public void toPdtLayout(String test) {
		if (this.sellayout.equals("1")) {
			// sellayout is set on this instance, which is then replaced; a new MyPdtIndex starts
			// again at "0".
			this.sellayout = "0";
			android.support.v4.app.FragmentManager fm2 = parent.getSupportFragmentManager();
			// Popping merchantindex inclusively removes that entry and everything added after it.
			// The replacement is then shown under the same name, so the tabs swap instead of
			// stacking.
			fm2.popBackStack("merchantindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			parent.myact = new MyPdtIndex();
			parent.showNextFragment0("merchantindex");
		}
	}

	public void toAdvLayout(String test) {
		if (this.sellayout.equals("0")) {
			this.sellayout = "1";
			android.support.v4.app.FragmentManager fm2 = parent.getSupportFragmentManager();
			fm2.popBackStack("merchantindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			parent.myact = new MyAdvIndex();
			parent.showNextFragment0("merchantindex");
		}
	}

	public void to_add_kanpdt(String test) {
		// shLev must parse as an integer. A value of 0 or more passes the certification gate; a
		// negative value shows the alert instead.
		if(Integer.parseInt(MyDbSettings.getInstance().attrMap.get("shLev").toString())>=0)
		{
			if(MyDbSettings.getInstance().attrMap.get("hpdtType").equals("1"))
			{	
				parent.myact = new MyKanPdtAdd();
				// This add path opens through showNextFragment3, while onActivityCreated uses
				// showNextFragment for the same pages.
				parent.showNextFragment3(getMyName());
			}
			else if(MyDbSettings.getInstance().attrMap.get("hpdtType").equals("2"))
			{
				parent.myact = new MyKanQuanAdd();
				parent.showNextFragment3(getMyName());
			}
		}
		else
			parent.showMessageAlert("0", "亲你未通过商家认证，是否现在去认证", "gotoRenZhen", this.getMyName());
	}

	public void to_edit_kanpdt(String test, String hpdtState) {
		if(Integer.parseInt(MyDbSettings.getInstance().attrMap.get("shLev").toString())>=0)
		{
			parent.myact = new MyKanPdtList();
			((MyKanPdtList) parent.myact).hpdtState = hpdtState;
			parent.showNextFragment(getMyName());
		} else
			parent.showMessageAlert("0", "亲你未通过商家认证，是否现在去认证", "gotoRenZhen", this.getMyName());
	}

	public void to_bind_over(String test) {
		if(Integer.parseInt(MyDbSettings.getInstance().attrMap.get("shLev").toString()) >= 0)
		{
			// Bound-over products use MyKanPdtList2 with hpdtState fixed at "3".
			parent.myact = new MyKanPdtList2();
			((MyKanPdtList2)parent.myact).hpdtState="3";
			
			parent.showNextFragment(getMyName());
		} else
			parent.showMessageAlert("0", "亲你未通过商家认证，是否现在去认证", "gotoRenZhen", this.getMyName());
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

}
