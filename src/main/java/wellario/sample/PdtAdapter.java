/*
 * Lays out the shared MyDbSettings cards two per row for MyAdvAdd's list. Row setup is handed to
 * initPdt2Holder and filling to setPdtItemContent. Recycled rows are refilled through their
 * Pdt2Holder tag, and new ones are inflated from pub_supplier_item.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.db.MyDbSettings;
import wellario.myelement.Pdt2Holder;

class PdtAdapter extends BaseAdapter
{
	final MyAdvAdd advAdd;
	Pdt2Holder pdtHolder;
	
	PdtAdapter(MyAdvAdd a)
	{
		advAdd=a;
	}
	
	/**
	 * The row count is the card count halved and rounded up: 5 cards give 2+1 = 3 rows, and 4
	 * cards give 2.
	 */
	public int getCount() {
		// 每行显示两项
		return MyDbSettings.getInstance().cards.size()%2==0?MyDbSettings.getInstance().cards.size()/2:MyDbSettings.getInstance().cards.size()/2+1; 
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
		// Exceptions are swallowed and convertView is returned as it stands.
		try 
		{
			if (convertView!=null) //listview滚动，重新布置我值
			{
				
				pdtHolder=(Pdt2Holder)convertView.getTag();
				advAdd.setPdtItemContent(pdtHolder,position); //重新布置内容
			}
			
			if (convertView==null) //没有内容，初始化选项值
			{
				pdtHolder=new Pdt2Holder();
				convertView=LayoutInflater.from(advAdd.parent).inflate(R.layout.pub_supplier_item, null); //使用界面文件初始化数据
				advAdd.initPdt2Holder(pdtHolder,convertView);
				
				convertView.setTag(pdtHolder);
				
				advAdd.setPdtItemContent(pdtHolder,position); //重新布置内容
				
				
			}
		}catch(Exception e){

		}
		
		return convertView;
	}
	
	

}
