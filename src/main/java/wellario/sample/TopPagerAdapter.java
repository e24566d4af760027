/*
 * Pages the views held in MyAppIndex.pageViews. instantiateItem adds the view at a position to the
 * pager and returns that same view as the page key. isViewFromObject matches it by identity, and
 * destroyItem removes it again.
 */
package wellario.sample;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class TopPagerAdapter extends PagerAdapter {
	final MyAppIndex appIndex;
	TopPagerAdapter(MyAppIndex appIndex) {
		this.appIndex = appIndex;
	}

	@Override
	public int getCount() {
		// initPage can set the adapter before initIndexLayout has built the pages.
		return appIndex.pageViews == null ? 0 : appIndex.pageViews.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView(appIndex.pageViews[position]);
	}

	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView(appIndex.pageViews[position]);
		return appIndex.pageViews[position];
	}
}
