/*
 * Builds rows for MyIdearList2 from the money_idear_item2 layout and leaves the filling of each
 * row to idearList.setViewContent.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class IdearList2Adapter extends BaseAdapter
{
	final MyIdearList2 idearList;
	IdearList2Adapter(MyIdearList2 idearList)
	{
		this.idearList=idearList;
	}
	public int getCount() {
		// Same count as IdearListAdapter: the size of the shared listRows.
		return wellario.db.MyDbSettings.getInstance().listRows.size();
	}

	public Object getItem(int position) {
		return 0;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A row is inflated only when no recycled view is offered; either way setViewContent fills it
	 * for the position. An exception is swallowed and the view is returned as it stands, possibly
	 * null.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			if (convertView == null) {
				
				LayoutInflater inflater = LayoutInflater.from(idearList.parent);
				convertView = inflater.inflate(R.layout.money_idear_item2, null);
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
