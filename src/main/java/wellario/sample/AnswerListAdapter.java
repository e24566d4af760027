/*
 * Adapter over ready-made row views held by MoneyIndex. getCount reads huaview's size on every
 * call, so a view added there shows after notifyDataSetChanged.
 */
package wellario.sample;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class AnswerListAdapter extends BaseAdapter {
	final MoneyIndex moneyIndex;

	AnswerListAdapter(MoneyIndex moneyIndex) {
		this.moneyIndex = moneyIndex;
	}

	@Override
	public int getCount() {
		return moneyIndex.huaview.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return 0 for every position, so rows cannot be looked up through
		// them.
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The rows are the views MoneyIndex built in huaview; convertView is ignored.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return (View) moneyIndex.huaview.get(position);
	}
}
