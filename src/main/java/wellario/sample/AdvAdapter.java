/*
 * Feeds a list view one row per entry of the shared MyDbSettings listRows, and hands row work to
 * MyAdvList. A new row is inflated from adv_item, set up through initAdvHolder and tagged with its
 * holder. A recycled row is refilled straight from that tag.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.db.MyDbSettings;
import wellario.myelement.AdvHolder;

/**
 * Rows follow the shared listRows and use AdvHolder tags, the same way as PdtAdapter.
 */
class AdvAdapter extends BaseAdapter
{
	final MyAdvList advList;
	AdvHolder advHolder;
	
	AdvAdapter(MyAdvList a)
	{
		advList=a;
	}
	
	public int getCount() {
		return MyDbSettings.getInstance().listRows.size();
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
		// Any exception here is swallowed, and whatever convertView holds at that moment is
		// returned.
		try 
		{
			if (convertView!=null) //listview滚动，重新布置我值
			{
				
				advHolder=(AdvHolder)convertView.getTag();
				advList.setAdvItemContent(advHolder,position); //重新布置内容
			}
			
			if (convertView==null) //没有内容，初始化选项值
			{
				advHolder=new AdvHolder();
				convertView=LayoutInflater.from(advList.parent).inflate(R.layout.adv_item, null); //使用界面文件初始化数据
				advList.initAdvHolder(advHolder,convertView);
				
				convertView.setTag(advHolder);
				
				advList.setAdvItemContent(advHolder,position); //重新布置内容
				
				
			}
		}catch(Exception e){

		}
		
		return convertView;
	}
	
	

}
