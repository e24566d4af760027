/*
 * Pages through the prebuilt views in MyMerchantImages.pageViews. Each page's key object is the
 * view itself: it is added to the ViewPager on instantiate and removed by the same index on
 * destroy. isViewFromObject relies on that identity. Saving and restoring state do nothing.
 */
package wellario.sample;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class MerchantImagesPagerAdapter extends PagerAdapter {
	
	final MyMerchantImages images;

	MerchantImagesPagerAdapter(MyMerchantImages images)
	{
		this.images=images;
	}
	
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(images.pageViews.get(arg1));

	}

	@Override
	public void finishUpdate(View arg0) {
	}

	
	@Override
	public int getCount() {
		return images.pageViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Delegating to super keeps every page at its position, so notifyDataSetChanged does not
		// rebuild existing pages.
		return super.getItemPosition(object);
	}


	@Override
	public Object instantiateItem(View arg0, int arg1) {
		// pageViews must keep its order while pages are shown, since destroyItem removes views by
		// the same index.
		View view = images.pageViews.get(arg1);
		((ViewPager) arg0).addView(view);
		return view;

	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}
}
