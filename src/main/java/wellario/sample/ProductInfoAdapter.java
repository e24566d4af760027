/*
 * Shows the row views already built in MyEasyPdtInfo's pdtview list: the count is its size, and
 * each position returns its stored view, ignoring any recycled one.
 */
package wellario.sample;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class ProductInfoAdapter extends BaseAdapter {
	final MyEasyPdtInfo info;
	ProductInfoAdapter(MyEasyPdtInfo info) {
		this.info = info;
	}
	
		@Override
		public int getCount() {
			return info.pdtview.size();
		}

		@Override
		public Object getItem(int arg0) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return info.pdtview.get(position);
	       }
	
}
