/*
 * Backs the merchant detail list. Position 0 shows MyMerchantDetail's topview, and every later
 * position shows cards from MyDbSettings.cards. The extraMap value hpdtType picks the row layout.
 * With "1", rows inflate user_pdt2_view with a Pdt2Holder, and getCount counts cards in pairs.
 * With "2", rows inflate user_bigquan_view with a BigQuanHolder. Holders are built by the detail's
 * init methods and filled with the adapter position by setPdtItemContent or setPdtQuanContent.
 * Exceptions in getView are swallowed and the current view is returned.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.db.MyDbSettings;
import wellario.myelement.BigQuanHolder;
import wellario.myelement.Pdt2Holder;

class MerchantDetailAdapter extends BaseAdapter {
	
	final MyMerchantDetail detail;
	Pdt2Holder pdt2Holder;
	BigQuanHolder bigQuanHolder;

	MerchantDetailAdapter(MyMerchantDetail detail) {
		this.detail = detail;
	}

	// position 0 is the header view
	public int viewTypeAt(int position) {
		// This is not an override of getItemViewType, so the list treats all rows as one type. A
		// recycled view can therefore be the header or a card row, which is why getView checks
		// tags.
		super.getItemViewType(position);

		if (position <= 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getCount() {

		// For "1" the count is card pairs rounded up plus the header: 4 cards give 4/2+1 = 3, and
		// 5 cards give 5/2+2 = 4. Other types get one row per card plus the header. A missing
		// hpdtType makes equals throw here, outside any try.
		if(MyDbSettings.getInstance().extraMap.get("hpdtType").equals("1"))
		{
			if(MyDbSettings.getInstance().cards.size()%2==0)
			{
				return MyDbSettings.getInstance().cards.size()/2 + 1;
			}
			else
			{
				return MyDbSettings.getInstance().cards.size()/2 + 2;
			}
		}
		else
		{
			return  MyDbSettings.getInstance().cards.size() + 1;
		}
		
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
			if (convertView == null) {
				if (type == 0) {
					// The header row is the shared topview instance itself, not an inflated copy.
					view = detail.topview;
				} else {
					if(MyDbSettings.getInstance().extraMap.get("hpdtType").equals("1"))
					{
						this.pdt2Holder = new Pdt2Holder();
						
						view = LayoutInflater.from(detail.parent).inflate(
							R.layout.user_pdt2_view, null);
						
						detail.initPdt2Holder(pdt2Holder, view);
						
						view.setTag(pdt2Holder);
						
						detail.setPdtItemContent(pdt2Holder, position);
					}
					else
					{
						// With an hpdtType other than "1" or "2", view stays null and null is
						// returned.
						if(MyDbSettings.getInstance().extraMap.get("hpdtType").equals("2"))
						{
							this.bigQuanHolder = new BigQuanHolder();
							
							view = LayoutInflater.from(detail.parent).inflate(
								R.layout.user_bigquan_view, null);
							
							detail.initBigQuanHolder(bigQuanHolder, view);
							
							view.setTag(bigQuanHolder);
							
							detail.setPdtQuanContent(bigQuanHolder, position);
						}
					}
				}

			}
			else
			{
				// A recycled view may be topview or the other layout, so its tag is checked before
				// reuse. A mismatching tag leads to a fresh inflation rather than a bad cast.
				if(type==1)
				{
					if(MyDbSettings.getInstance().extraMap.get("hpdtType").equals("1"))
					{
						if(convertView.getTag() instanceof Pdt2Holder)
						{
							pdt2Holder = (Pdt2Holder) convertView.getTag();
						}
						else
						{
							this.pdt2Holder = new Pdt2Holder();
							
							view = LayoutInflater.from(detail.parent).inflate(
								R.layout.user_pdt2_view, null);
							
							detail.initPdt2Holder(pdt2Holder, view);
							
							view.setTag(pdt2Holder);
						}
						
						
						detail.setPdtItemContent(pdt2Holder, position);
					}
					else
					{
						if(MyDbSettings.getInstance().extraMap.get("hpdtType").equals("2"))
						{
							if(convertView.getTag() instanceof BigQuanHolder)
							{
								bigQuanHolder = (BigQuanHolder) convertView.getTag();
							}
							else
							{
								this.bigQuanHolder = new BigQuanHolder();
								
								view = LayoutInflater.from(detail.parent).inflate(
									R.layout.user_bigquan_view, null);
								
								detail.initBigQuanHolder(bigQuanHolder, view);
								
								view.setTag(bigQuanHolder);
							}
							
							
							detail.setPdtQuanContent(bigQuanHolder, position);
						}
					}
					
				}
				else
				{
					// Position 0 always gets topview back, whatever view was offered for
					// recycling.
					view = detail.topview;
				}
				
			}
		} catch (Exception ex) {
		}

		return view;
	}

}
