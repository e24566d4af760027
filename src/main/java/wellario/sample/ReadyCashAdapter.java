/*
 * Lists the shared listRows under a header. Position 0 is MyReadyCash's cashhead, and each later
 * position is a cash_address_view filled by setViewContent with the adapter position. getCount
 * adds one row for the header.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.db.MyDbSettings;

class ReadyCashAdapter extends BaseAdapter {

	final MyReadyCash cash;

	ReadyCashAdapter(MyReadyCash cash) {
		this.cash = cash;
	}

	// position 0 is the header view
	public int viewTypeAt(int position) {
		// All rows share one view type, so the list may offer cashhead as convertView for a data
		// row. The String tag "1" marks rows inflated here.
		super.getItemViewType(position);

		if (position <= 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getCount() {
		
		return  MyDbSettings.getInstance().listRows.size() + 1;
		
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
		int type = viewTypeAt(position);
		try {
			
			if(type==1)
			{
				if (convertView == null) {

					view = LayoutInflater.from(cash.parent).inflate(
						R.layout.cash_address_view, null);
					view.setTag("1");
					cash.setViewContent(view, position);
				}
				else
				{
					// A convertView without a String tag, such as cashhead, is not reused, and a
					// new row is inflated instead.
					if(convertView.getTag() instanceof String)
					{
					
						cash.setViewContent(convertView, position);
					}
					else
					{
						view = LayoutInflater.from(cash.parent).inflate(
								R.layout.cash_address_view, null);
						view.setTag("1");
						cash.setViewContent(view, position);
					}
					
				}
				
			}
			else
			{
				// The header is always the same cashhead instance.
				view=cash.cashhead;
			}

		} catch (Exception ex) {
		}

		return view;
	}

}
