package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.db.MyDbSettings;

/**
 * Same as ShouZhiAdapter, but MyUserShouZhiMoney fills the rows. It still counts rows from
 * listRows and inflates user_shouzhi_item.
 */
class ShouZhiMoneyAdapter extends BaseAdapter
{
	final MyUserShouZhiMoney shouZhiMoney;
	
	ShouZhiMoneyAdapter(MyUserShouZhiMoney a)
	{
		shouZhiMoney=a;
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

	/**
	 * A recycled row is refilled, and a null one is inflated first. Errors are swallowed and the
	 * view is returned as it stands.
	 */
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView!=null) //listview滚动，重新布置我值
		{
			try
			{
				shouZhiMoney.setShouZiContent(convertView,position); //重新布置内容
			}catch(Exception e){}
		}
		
		if (convertView==null) //没有内容，初始化选项值
		{
			try
			{
				convertView=LayoutInflater.from(shouZhiMoney.parent).inflate(R.layout.user_shouzhi_item, null); //使用界面文件初始化数据
				shouZhiMoney.setShouZiContent(convertView,position); //重新布置内容
			}catch(Exception e){}
		}

		return convertView;
	}

}
