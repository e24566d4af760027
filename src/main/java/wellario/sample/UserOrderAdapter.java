/*
 * Lists MyDbSettings.listRows for MyUserOrderList, choosing the layout by its hpdtType. With "1",
 * rows use orderlist_view with an OrderHolder filled by setOrderItemContent. With "2", rows use
 * quanorder_view with a QuanHolder filled by setQuanItemContent. Each view keeps its holder in its
 * tag.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.db.MyDbSettings;
import wellario.myelement.OrderHolder;
import wellario.myelement.QuanHolder;

class UserOrderAdapter extends BaseAdapter {

	final MyUserOrderList list;
	/**
	 * Both holder fields are overwritten on each getView call and carry no state between calls.
	 */
	OrderHolder orderHolder;
	QuanHolder quanHolder;

	
	UserOrderAdapter(MyUserOrderList list) {
		this.list = list;

	}

	
	@Override
	public int getCount() {
		return MyDbSettings.getInstance().listRows.size();
	}


	@Override
	public Object getItem(int arg0) {
		return 0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		try {
			

				if (convertView != null) {
					
					// The recycled tag is cast straight to the holder for the current hpdtType. If
					// the tag holds the other holder type, the cast fails, the exception is
					// swallowed, and convertView is returned unfilled.
					if(list.hpdtType.equals("1"))
					{
						orderHolder = (OrderHolder) convertView.getTag();
						list.setOrderItemContent(orderHolder,position);
					}
					else
					{
						if(list.hpdtType.equals("2"))
						{
							quanHolder = (QuanHolder) convertView.getTag();
							list.setQuanItemContent(quanHolder,position);
						}
					}
					

				} else if (convertView == null)
				{
					if(list.hpdtType.equals("1"))
					{
						orderHolder = new OrderHolder();
						view = LayoutInflater.from(list.parent).inflate(
							R.layout.orderlist_view, null);


						list.initOrderHolder(orderHolder, view);

						view.setTag(orderHolder);

						list.setOrderItemContent(orderHolder,position);
						
					}
					else
					{
						// With an hpdtType other than "1" or "2", a null convertView leads to a
						// null return.
						if(list.hpdtType.equals("2"))
						{
							quanHolder = new QuanHolder();
							view = LayoutInflater.from(list.parent).inflate(
								R.layout.quanorder_view, null);


							list.initQuanHolder(quanHolder, view);

							view.setTag(quanHolder);

							list.setQuanItemContent(quanHolder,position);
						}
					}
					
				}
				
			
		} catch (Exception ex) {
		}

		return view;
	}

}
