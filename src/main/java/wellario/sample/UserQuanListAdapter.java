/*
 * Lists MyUserQuanList.showlist as quanorder_view rows, one per entry, with a QuanHolder kept in
 * each view's tag. New views get their holder from initQuanHolder. Every bind passes the holder
 * and position to setQuanItemContent.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.QuanHolder;

class UserQuanListAdapter extends BaseAdapter {

	final MyUserQuanList list;
	QuanHolder quanHolder;


	UserQuanListAdapter(MyUserQuanList list) {
		this.list = list;
	}

	@Override
	public int getCount() {

		// The count follows showlist directly, so any change to showlist shows up on the next
		// notifyDataSetChanged.
		int itemnums = list.showlist.size();


		return itemnums;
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
					// The tag is cast without a check. Every view inflated here carries a
					// QuanHolder, and any failure is swallowed by the catch below.
					quanHolder = (QuanHolder) convertView.getTag();

				list.setQuanItemContent(quanHolder, position);


			} else if (convertView == null)
			{
				quanHolder = new QuanHolder();

				view = LayoutInflater.from(list.parent).inflate(
					R.layout.quanorder_view, null);

				list.initQuanHolder(quanHolder, view);

				view.setTag(quanHolder);

				list.setQuanItemContent(quanHolder, position);
			}

		} catch (Exception ex) {
		}

		return view;
	}
	
	

}
