/*
 * Shows MyAdvPositionList's showlist two goods to a row. A new row gets a Pdt2Holder set up by
 * initPdt2Holder and stored as its tag. A recycled row reuses that holder, and setPdtItemContent
 * then fills it for the row position.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.Pdt2Holder;

class PdtListAdapter2 extends BaseAdapter {
	final MyAdvPositionList list;

	PdtListAdapter2(MyAdvPositionList list) {
		this.list = list;
	}

	/**
	 * Two goods share one row, so 5 goods give 3 rows.
	 */
	@Override
	public int getCount() {
		return (list.showlist.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The row keeps its Pdt2Holder as its tag, which showbitmap2 reads back.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			Pdt2Holder holder;
			if (convertView == null) {
				holder = new Pdt2Holder();
				convertView = LayoutInflater.from(list.parent).inflate(R.layout.user_pdt2_view, null);
				list.initPdt2Holder(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Pdt2Holder) convertView.getTag();
			}
			// position counts rows, not goods; any exception while filling is swallowed and the
			// row is returned as it is.
			list.setPdtItemContent(holder, position);
		} catch (Exception e) {
		}
		return convertView;
	}
}
