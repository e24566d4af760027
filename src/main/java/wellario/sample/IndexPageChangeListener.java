/*
 * Keeps MyAppIndex's indicator dots in step with the pager: each page selection stores the new
 * index in moveindex, gives that dot the point image and gives every other dot point2.
 */
package wellario.sample;

import android.support.v4.view.ViewPager;

class IndexPageChangeListener implements ViewPager.OnPageChangeListener 
{
	final MyAppIndex appIndex;
	
	IndexPageChangeListener(MyAppIndex a)
	{
		appIndex=a;
	}

	public void onPageScrollStateChanged(int arg0) 
	{
		
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) 
	{
		
	}

	public void onPageSelected(int moveindex) 
	{
		// 高亮当前页对应的圆点
		appIndex.moveindex=moveindex;
		for (int i=0;i<appIndex.yuandian.length;i++)
		{
			if (i==moveindex)
			{
				appIndex.yuandian[i].setImageResource(R.drawable.point);
			}
			else
			{
				appIndex.yuandian[i].setImageResource(R.drawable.point2);
			}
		}
		
	}

}
