package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.QuanHolder;

/**
 * Rows follow quanList.showlist, so expanding or collapsing nodes changes the count.
 * notifyDataSetChanged must follow each change.
 */
class QuanAdapter extends BaseAdapter
{
	final MyAdvPositionList2 quanList;
	QuanHolder quanHolder;
	
	QuanAdapter(MyAdvPositionList2 a)
	{
		quanList=a;
	}
	
	public int getCount() {
		return quanList.showlist.size();
	}

	public Object getItem(int position) 
	{
		return 0;
	}

	public long getItemId(int position) 
	{
		return 0;
	}
	
	

	/**
	 * A recycled row is refilled through its QuanHolder tag. A new row is inflated from
	 * pub_root_item and tagged before it is filled.
	 */
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		try 
		{
			if (convertView!=null) //listview滚动/关闭下级节点，重新布置我值
			{
				quanHolder=(QuanHolder)convertView.getTag();
				quanList.setQuanItemContent(quanHolder,position); //重新布置内容
			}
			
			if (convertView==null) //没有内容，初始化选项值
			{
				quanHolder=new QuanHolder();
				convertView=LayoutInflater.from(quanList.parent).inflate(R.layout.pub_root_item, null); //使用界面文件初始化数据
				quanList.initQuanHolder(quanHolder,convertView);
				
				convertView.setTag(quanHolder);
				
				quanList.setQuanItemContent(quanHolder,position); //重新布置内容
				
			}
		}catch(Exception e){

		}
		
		return convertView;
	}
	
	

}
