/*
 * Feeds MyMessageNotice's list from the shared MyDbSettings.listRows, with one row per entry. Each
 * row view is inflated once and then recycled, and the notice's setViewContent fills it for the
 * position.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.db.MyDbSettings;

class NoticeListAdapter extends BaseAdapter {
	final MyMessageNotice notice;

	NoticeListAdapter(MyMessageNotice notice) {
		this.notice = notice;
	}

	@Override
	public int getCount() {
		return MyDbSettings.getInstance().listRows.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any failure while filling is swallowed, and the row is returned with whatever it showed
		// before.
		try {
			if (convertView == null) {
				convertView = LayoutInflater.from(notice.parent).inflate(R.layout.lmf_message_notice_list_item, null);
			}
			notice.setViewContent(convertView, position);
		} catch (Exception e) {
		}
		return convertView;
	}
}
