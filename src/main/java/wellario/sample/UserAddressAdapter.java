/*
 * Shows one address_view row per entry in MyDbSettings.userAddresses, passing each row and its
 * position to MyUserAddressList.setAddrItemContent.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.db.MyDbSettings;

class UserAddressAdapter extends BaseAdapter {
	final MyUserAddressList list;

	
	UserAddressAdapter(MyUserAddressList list) {
		this.list = list;

	}

	
	@Override
	public int getCount() {
		return MyDbSettings.getInstance().userAddresses.size() ;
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
			

				// Recycled views are refilled in place, and only a null convertView inflates a new
				// layout. No holder or tag is kept. Exceptions are swallowed and the view is
				// returned as it stands.
				if (convertView != null) {
					
					list.setAddrItemContent(convertView,position);

				}
				else if (convertView == null)
				{
					
					view = LayoutInflater.from(list.parent).inflate(
						R.layout.address_view, null);
					
					list.setAddrItemContent(view,position);
					
				}
				
			
		} catch (Exception ex) {
		}

		return view;
	}

}
