/*
 * Shows the views already built in userOrderInfo1's pdtview list as the list rows, unchanged, so
 * the row count and content both come from that list and convertView is never reused.
 */
package wellario.sample;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class OrderPdtAdapter extends BaseAdapter
{
	
	final userOrderInfo1 orderInfo;
	
	OrderPdtAdapter(userOrderInfo1 a)
	{
		orderInfo=a;
	}
	
	public int getCount() {
		return orderInfo.pdtview.size();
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
		return ((View)orderInfo.pdtview.get(position));
	}

}
