/*
 * Builds rows for MyIdearList from the money_idear_item layout, with idearList.setViewContent
 * writing each row's content.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class IdearListAdapter extends BaseAdapter
{
	final MyIdearList idearList;
	IdearListAdapter(MyIdearList idearList)
	{
		this.idearList=idearList;
	}

	public int getCount() {
		// The count is the size of the shared listRows.
		return wellario.db.MyDbSettings.getInstance().listRows.size();
	}

	public Object getItem(int position) {
		return 0;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * New views are inflated only when the list has none to recycle, and setViewContent then runs
	 * on new and recycled views alike. Errors are dropped silently, so a failed row keeps whatever
	 * it showed before.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			if (convertView == null) {
				
				LayoutInflater inflater = LayoutInflater.from(idearList.parent);
				convertView = inflater.inflate(R.layout.money_idear_item, null);
				idearList.setViewContent(convertView, position);
			} 
			else if (convertView != null) 
			{
				idearList.setViewContent(convertView, position);
			}
			
		} catch (Exception e) {
		}

		return convertView;
	}
}
