/*
 * Serves the prebuilt views in MyUserPdtInfo.pdtview, one per position. It ignores convertView, so
 * each position always shows its own stored view instance.
 */
package wellario.sample;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class UserPdtInfoAdapter extends BaseAdapter {
	final MyUserPdtInfo info;

	UserPdtInfoAdapter(MyUserPdtInfo info) {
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
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = info.pdtview.get(position);

		return view;
	}

}
