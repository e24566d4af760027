package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.OrderHolder;

/**
 * Row adapter for the order list. The row count comes from the shared listRows, not from
 * MyHuanOrderList.
 */
class OrderListAdapter extends BaseAdapter
{
	/**
	 * Overwritten on every getView call, so it refers only to the row bound last.
	 */
	OrderHolder orderHolder;
	final MyHuanOrderList orderList;
	
	OrderListAdapter(MyHuanOrderList orderList)
	{
		this.orderList=orderList;
	}
    public int getCount() {
        return wellario.db.MyDbSettings.getInstance().listRows.size();
    }

    public Object getItem(int position) {
        return 0;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) 
    {
        // Any exception during binding is dropped and the view is returned as it stands. That view
        // is null if inflation failed.
        try {
            // A recycled view already carries its OrderHolder in its tag, so only its content is
            // rebound.
            if (convertView != null) 
            {  
                //then try to obtain the tag of the view
            	orderHolder = (OrderHolder) convertView.getTag();
            	orderList.setOrderItemContent(orderHolder, position);
            } 
            else if (convertView == null) 
            {
                orderHolder = new OrderHolder();
                
                LayoutInflater inflater = LayoutInflater.from(orderList.parent);
                convertView = inflater.inflate(R.layout.order_huan_list_item, null);
                
                orderList.initOrderHolder(orderHolder, convertView);
                //keep the holder on the view so it can be reused
                convertView.setTag(orderHolder);
                
                orderList.setOrderItemContent(orderHolder, position);
            }
        } catch (Exception e) {
        }
        
        return convertView;
    }
}
