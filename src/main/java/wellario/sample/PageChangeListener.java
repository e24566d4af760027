/*
 * Page callbacks for the pager of MyMerchantImages; all three are empty, so scrolling or selecting
 * a page changes no state.
 */
package wellario.sample;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final MyMerchantImages images;

	PageChangeListener(MyMerchantImages images) {
		this.images = images;
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
	}
}
