/*
 * Shows the prebuilt views in advAdd.myviews as pages. The pager adds and removes them as it
 * creates and drops pages.
 */
package wellario.sample;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class AdvPagerAdapter extends PagerAdapter {
	final MyAdvAdd advAdd;
	AdvPagerAdapter(MyAdvAdd advAdd) {
		this.advAdd = advAdd;
	}

	@Override
	public int getCount() {
		// Reads the array length on every call.
		return advAdd.myviews.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView(advAdd.myviews[position]);
	}

	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView(advAdd.myviews[position]);
		return advAdd.myviews[position];
	}
}
