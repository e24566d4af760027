/*
 * Pages through the fixed array ready.pageViews, adding a page's view to the pager when it is
 * needed and removing it when it is dropped.
 */
package wellario.sample;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class ReadyPagerAdapter extends PagerAdapter
{
	final MyFirstReady ready;
	ReadyPagerAdapter(MyFirstReady ready)
	{
		this.ready=ready;
	}
	//获得size  
    public int getCount() 
    {  
        return ready.pageViews.length;  
    }  
  
    public boolean isViewFromObject(View view, Object object)  
    {  
        // This works because instantiateItem returns the page view itself as the page key.
        return view == object;  
    }  
    public int getItemPosition(Object object) 
    {  
        return super.getItemPosition(object);  
    }  
  
    /**
     * Removes by position from pageViews rather than using object; both refer to the same view,
     * since instantiateItem returned that entry.
     */
    public void destroyItem(View container, int position, Object object) 
    {  
        ((ViewPager) container).removeView(ready.pageViews[position]);  
    }  
  
    public Object instantiateItem(View container, int position) 
    {  
        ((ViewPager)container).addView(ready.pageViews[position]);
        return ready.pageViews[position];  
    }  
  
    /**
     * No pager state is kept: restoring does nothing and saveState returns null, so nothing is
     * stored.
     */
    public void restoreState(Parcelable state, ClassLoader loader){}  
    public Parcelable saveState(){return null;}  
    public void startUpdate(View container){}  
    public void finishUpdate(View container){}
}
