/*
 * Lists MyDbSettings.listRows as collection_view rows. Each row's CollectionHolder is built by
 * initObjHolder and kept in the view tag. The holder is filled by one of three MyUserCollection
 * setters chosen by showType: "0" uses setAdvItemContent, "1" uses setHpdtItemContent and "2" uses
 * setMerItemContent.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.db.MyDbSettings;
import wellario.myelement.CollectionHolder;

class UserCollectionAdapter extends BaseAdapter {

	final MyUserCollection collection;
	/**
	 * This field is overwritten on every getView call and is meaningful only within that call.
	 */
	CollectionHolder holder;

	
	UserCollectionAdapter(MyUserCollection collection) {
		this.collection = collection;

	}

	@Override
	public int getCount() {

		return MyDbSettings.getInstance().listRows.size() ;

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
				// CollectionHolder, and any exception is swallowed by the catch below.
				holder = (CollectionHolder) convertView.getTag();
				
				if(collection.showType.equals("0"))
				{
					collection.setAdvItemContent(holder,position);
				}
				else
				{
					if(collection.showType.equals("1"))
					{
						collection.setHpdtItemContent(holder,position);
					}
					else
					{
						// For any other showType the view is returned without being filled.
						if(collection.showType.equals("2"))
						{
							
							
							collection.setMerItemContent(holder,position);
						}
					}
				}
				

			
			} else if (convertView == null) {
				holder = new CollectionHolder();
				view = LayoutInflater.from(collection.parent).inflate(
						R.layout.collection_view, null);


				collection.initObjHolder(holder, view);
				
				// The tag is set before filling, so later recycles of this view find its holder.
				view.setTag(holder);

				if(collection.showType.equals("0"))
				{
					collection.setAdvItemContent(holder,position);
				}
				else
				{
					if(collection.showType.equals("1"))
					{
						collection.setHpdtItemContent(holder,position);
					}
					else
					{
						if(collection.showType.equals("2"))
						{
							
							collection.setMerItemContent(holder,position);
						}
					}
				}
			}

		} catch (Exception ex) {
		}

		return view;
	}
	
	
}
