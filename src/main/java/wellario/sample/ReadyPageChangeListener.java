/*
 * Reacts to page changes in MyFirstReady's pager by storing the page index, toggling intolayout
 * and updating the dot indicators.
 */
package wellario.sample;

import android.support.v4.view.ViewPager;
import android.view.View;

class ReadyPageChangeListener implements ViewPager.OnPageChangeListener
{
	final MyFirstReady ready;
	
	ReadyPageChangeListener(MyFirstReady ready)
	{
		this.ready=ready;
	}
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		
	}

	public void onPageScrollStateChanged(int state)
	{
		
		
	}
	public void onPageSelected(int showindex)
	{
		ready.showindex=showindex;
		// intolayout shows only from the third page (index 2) onward, and only when showfinish is
		// 1.
		if(showindex>=2&&ready.showfinish==1)
		{
			ready.intolayout.setVisibility(View.VISIBLE);
		}
		else
		{
			ready.intolayout.setVisibility(View.GONE);
		}
		// The selected dot gets yuan_dian_1 and every other dot gets yuan_dian_0; showindex must
		// be below yuandian.length.
		for(int i=0;i<ready.yuandian.length;i++)
		{
			ready.yuandian[showindex].setImageResource(R.drawable.yuan_dian_1);
			if(showindex!=i)
			{
				ready.yuandian[i].setImageResource(R.drawable.yuan_dian_0);
			}
		}
	}
}
