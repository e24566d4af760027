/*
 * Builds rows for MyUserShouZhi's list with no holder tag: a new row is inflated from
 * user_shouzhi_item, and both new and recycled views go straight to setShouZiContent.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.db.MyDbSettings;

/**
 * Rows follow the shared listRows; each row is inflated from user_shouzhi_item and filled by
 * MyUserShouZhi.
 */
class ShouZhiAdapter extends BaseAdapter
{
	final MyUserShouZhi shouZhi;
	
	ShouZhiAdapter(MyUserShouZhi a)
	{
		shouZhi=a;
	}
	
	public int getCount() 
	{
		return  MyDbSettings.getInstance().listRows.size();
	}

	public Object getItem(int position) 
	{
		return 0;
	}

	public long getItemId(int position) 
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Each step catches its own exceptions. A failed fill still returns the view; if inflation
		// throws, convertView is still null when it is returned.
		if (convertView!=null) //listview滚动，重新布置我值
		{
			try
			{
				shouZhi.setShouZiContent(convertView,position); //重新布置内容
			}catch(Exception e){}
		}
		
		if (convertView==null) //没有内容，初始化选项值
		{
			try
			{
				convertView=LayoutInflater.from(shouZhi.parent).inflate(R.layout.user_shouzhi_item, null); //使用界面文件初始化数据
				shouZhi.setShouZiContent(convertView,position); //重新布置内容
			}catch(Exception e){}
		}

		return convertView;
	}

}
