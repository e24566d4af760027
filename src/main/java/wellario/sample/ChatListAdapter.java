/*
 * Backs a chat list from MyChatList2, with one more row than backContent holds. A row is inflated
 * from my_chat_content only when none is recycled, and the list's setViewContent fills it for its
 * position.
 */
package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class ChatListAdapter extends BaseAdapter {
	final MyChatList2 list;
	ChatListAdapter(MyChatList2 list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.backContent.size()+1;
	}

	@Override
	public Object getItem(int arg0) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0 ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			if(convertView==null){
	        	convertView = LayoutInflater.from(list.parent).inflate(R.layout.my_chat_content, null);
	        	list.setViewContent(convertView,position);
	        }else{
	        	list.setViewContent(convertView,position);
	        }
	        return convertView;
		}catch(Exception err){
		}
		// Any error while filling is dropped, and the view is returned as it stands.
		return convertView;
	}
	
}
