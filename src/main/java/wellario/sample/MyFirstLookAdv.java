/*
 * Guide pager for the ad page. onActivityCreated builds one page view per entry in pageTexts. It
 * wires the start button of the last page to toLookAdv and gives the pager an AdvPagerAdapter2
 * built with this fragment. toLookAdv stores the flag, pops the stack and opens CoinsIndex through
 * showNextFragment2.
 */
package wellario.sample;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import wellario.myevent.ActionTouchListener;

/**
 * Guide shown before the first visit of the ad page. Its last page saves "lookyindao", which
 * MyAppIndex reads, and goes on to CoinsIndex.
 */
public class MyFirstLookAdv extends MyFragmentBase {
	public String myname = "firstlookadv";
	View[] pageViews;
	/**
	 * The array's length sets the number of pages, so adding a text adds a page.
	 */
	String[] pageTexts = { "观看商家广告，赚取金币", "金币可以兑换附近商家的商品和代金券" };

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.money_ready_lookadv, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the last page keeps its button.
		pageViews = new View[pageTexts.length];
		for (int i = 0; i < pageViews.length; i++) {
			pageViews[i] = LayoutInflater.from(parent).inflate(R.layout.money_ready_item, null);
			((TextView) pageViews[i].findViewById(R.id.ready_item_text)).setText(pageTexts[i]);
			// With two texts, page 0 loses its button and page 1, the last, keeps it.
			if (i < pageViews.length - 1) {
				pageViews[i].findViewById(R.id.ready_item_btn).setVisibility(View.GONE);
			}
		}
		ActionTouchListener start = new ActionTouchListener(this);
		start.setAction("toLookAdv", "w");
		// Only the last page's button gets a listener; the hidden buttons have none.
		pageViews[pageViews.length - 1].findViewById(R.id.ready_item_btn).setOnTouchListener(start);
		((ViewPager) getView().findViewById(R.id.lookadv_vp)).setAdapter(new AdvPagerAdapter2(this));
	}

	// 保存引导已看，进入看广告页面
	public void toLookAdv(String s) {
		// Same preferences file that parent.getDataByKey reads.
		parent.getSharedPreferences("wellario", Context.MODE_PRIVATE).edit().putString("lookyindao", "1").commit();
		// The guide was pushed under "appindex"; it is popped so that back from CoinsIndex returns
		// to the home page.
		parent.getSupportFragmentManager().popBackStack("appindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// parent.myact is set before showNextFragment2, which is given the popped "appindex" tag.
		parent.myact = new CoinsIndex();
		parent.showNextFragment2("appindex");
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}
}
