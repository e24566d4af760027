/*
 * Shows MyUserPdtList.showlist two products per user_pdt2_view row, followed by one footer row
 * that is the shared nextview. Rows keep a Pdt2Holder in their tag, set up by initPdt2Holder and
 * filled by setPdtItemContent with the row position.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.Pdt2Holder;

class UserPdtListAdapter extends BaseAdapter {
	final MyUserPdtList list;
	Pdt2Holder pdt2Holder;

	UserPdtListAdapter(MyUserPdtList list) {
		this.list = list;
	}

	// the last row is the "next page" footer, shown only for long lists
	public int viewTypeAt(int position) {
		super.getItemViewType(position);

		// A count above 30 means 59 or more items in showlist. 59 items give 30 rows plus the
		// footer, 31 in all, so the footer is shown. 58 items give 29 + 1 = 30, so it is hidden.
		if (position < getCount() - 1) {
			return 0;
		} else {
			if (getCount() > 30) {
				return 1;
			} else {
				return 2;
			}

		}
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// The item count is halved and rounded up, then one footer row is added: 0 items give 1,
		// and 5 items give 3 + 1 = 4.
		int itemnums = list.showlist.size();
		if (itemnums % 2 == 0) {
			itemnums = itemnums / 2;
		} else {
			itemnums = itemnums / 2 + 1;
		}
		itemnums += 1;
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
		int type = viewTypeAt(position);
		try {
			if (type == 0) {
				if (convertView != null) {
					// A recycled view can be the footer nextview, so a missing Pdt2Holder tag
					// leads to a fresh inflation.
					if (convertView.getTag() instanceof Pdt2Holder) {
						this.pdt2Holder = (Pdt2Holder) convertView.getTag();
					} else {
						this.pdt2Holder = new Pdt2Holder(); 
						
						view = LayoutInflater.from(list.parent).inflate(
							R.layout.user_pdt2_view, null);

						list.initPdt2Holder(pdt2Holder, view);
						
						view.setTag(pdt2Holder); 
					
					}

					list.setPdtItemContent(pdt2Holder, position);

				} else if (convertView == null)
				{
					this.pdt2Holder = new Pdt2Holder(); 
					
					view = LayoutInflater.from(list.parent).inflate(
						R.layout.user_pdt2_view, null);

					list.initPdt2Holder(pdt2Holder, view); 
					
					view.setTag(pdt2Holder);

					list.setPdtItemContent(pdt2Holder, position);
				}
			} else if (type == 1) {
				// The footer is one shared nextview instance, and its visibility is reset on every
				// bind.
				list.nextview.setVisibility(View.VISIBLE);
				view = list.nextview;
			} else {
				list.nextview.setVisibility(View.GONE);
				view = list.nextview;
			}

		} catch (Exception ex) {
		}

		return view;
	}

}
