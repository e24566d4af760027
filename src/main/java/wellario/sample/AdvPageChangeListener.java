/*
 * Page listener for the MyAdvAdd pager. Its three callbacks are left empty, so page changes
 * trigger nothing.
 */
package wellario.sample;

import android.support.v4.view.ViewPager;

class AdvPageChangeListener implements ViewPager.OnPageChangeListener {
	final MyAdvAdd advAdd;

	AdvPageChangeListener(MyAdvAdd advAdd) {
		this.advAdd = advAdd;
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
	}
}
