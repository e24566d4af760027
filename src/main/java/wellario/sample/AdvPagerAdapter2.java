/*
 * Feeds a ViewPager from the page views held by a MyFirstLookAdv. The page count is the length of
 * its pageViews array, and each page is added to or removed from the pager by position, so the
 * view itself serves as the page key that isViewFromObject compares.
 */
package wellario.sample;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/* Handle ViewPager events*/
	class AdvPagerAdapter2 extends PagerAdapter{
		final MyFirstLookAdv adv;
		AdvPagerAdapter2(MyFirstLookAdv adv) {
			this.adv = adv;
		}
		
		@Override
		public int getCount() {
			return adv.pageViews.length ;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1 ;
		}
		
		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(adv.pageViews[position]) ;
		}
		
		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager)view).addView(adv.pageViews[position]);
			return adv.pageViews[position];
		}
		@Override
		public void finishUpdate(View arg0) {
		}
		@Override
		public Parcelable saveState() {
			// No paging state is saved, so restoreState has nothing to read back.
			return null ;
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
	
		}
		@Override
		public void startUpdate(View arg0) {
			
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}
