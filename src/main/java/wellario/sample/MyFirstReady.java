/*
 * Intro pager shown on the first start. onActivityCreated builds one text page and one indicator
 * image per entry in pageTexts, and hides every page button. The pager gets a ReadyPagerAdapter
 * and a ReadyPageChangeListener, both built with this fragment. The separate ready_into view runs
 * intoLogin, which stores "readyyindao", assigns MyLogin to parent.myact and calls
 * showNewFragment0.
 */
package wellario.sample;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wellario.myevent.ActionTouchListener;

/**
 * Intro pages shown on the first start instead of the login page. Entering saves "readyyindao",
 * which the activity reads at start, and opens MyLogin.
 */
public class MyFirstReady extends MyFragmentBase {
	public String myname = "firstready";
	View[] pageViews;
	/**
	 * Holds one indicator image per page, added to ready_dots in page order.
	 */
	ImageView[] yuandian;
	View intolayout;
	/**
	 * Starts at 0, the page whose indicator is drawn as selected.
	 */
	int showindex = 0;
	int showfinish = 0;
	String[] pageTexts = { "看广告，赚金币", "答题目，赚现金", "金币兑换周边好礼" };

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.money_ready, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LinearLayout dots = (LinearLayout) getView().findViewById(R.id.ready_dots);
		pageViews = new View[pageTexts.length];
		yuandian = new ImageView[pageTexts.length];
		for (int i = 0; i < pageViews.length; i++) {
			pageViews[i] = LayoutInflater.from(parent).inflate(R.layout.money_ready_item, null);
			((TextView) pageViews[i].findViewById(R.id.ready_item_text)).setText(pageTexts[i]);
			// Every page button is hidden here, unlike in MyFirstLookAdv, so entry goes only
			// through ready_into.
			pageViews[i].findViewById(R.id.ready_item_btn).setVisibility(View.GONE);
			yuandian[i] = new ImageView(parent);
			// Each indicator is 11 dp square with 2 dp of padding on each side, converted with
			// dip2px.
			yuandian[i].setLayoutParams(new LinearLayout.LayoutParams(parent.dip2px(11.0f), parent.dip2px(11.0f)));
			yuandian[i].setPadding(parent.dip2px(2.0f), 0, parent.dip2px(2.0f), 0);
			yuandian[i].setImageResource(i == 0 ? R.drawable.yuan_dian_1 : R.drawable.yuan_dian_0);
			dots.addView(yuandian[i]);
		}
		intolayout = getView().findViewById(R.id.ready_into);
		ActionTouchListener into = new ActionTouchListener(this);
		into.setAction("intoLogin", "w");
		intolayout.setOnTouchListener(into);
		ViewPager vp = (ViewPager) getView().findViewById(R.id.ready_vp);
		vp.setAdapter(new ReadyPagerAdapter(this));
		vp.setOnPageChangeListener(new ReadyPageChangeListener(this));
		// The enter button may show from now on, on the last page.
		showfinish = 1;
	}

	// 保存引导已看，进入登录页面
	public void intoLogin(String s) {
		// Same preferences file that parent.getDataByKey reads.
		parent.getSharedPreferences("wellario", Context.MODE_PRIVATE).edit().putString("readyyindao", "1").commit();
		// MyLogin is assigned to parent.myact before showNewFragment0 is called.
		parent.myact = new MyLogin();
		parent.showNewFragment0();
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}
}
