/*
 * Lists notices page by page and opens the one that is tapped. onActivityCreated scales the header
 * images and parses the user's lookNoticeStr into looknotice. On first use it starts
 * findNoticeList by name; that method stores the rows in the shared MyDbSettings.listRows and
 * posts initView, which binds NoticeListAdapter. setViewContent fills each row from listRows by
 * position, and intoMessageDetail copies the tapped row into a new MyMessageDetail.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.myevent.ActionTouchListener;
import wellario.mytask.MyRequestServerFragment;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

public class MyMessageNotice extends MyFragmentBase {
	public String myname = "messagenotice";
	private ListView mylistview;
	private NoticeListAdapter noticeAdapter;
	/**
	 * Null until the first fetch is started. A later onActivityCreated on the same instance
	 * rebuilds the adapter from the rows already in listRows instead of fetching again.
	 */
	MyRequestServerFragment myr = null;
	int page = 1;
	/**
	 * Holds read notice ids as keys. It is re-parsed in each onActivityCreated, so rows that
	 * MyMessageDetail marked as read show their new state on return.
	 */
	Map looknotice;

	public void findNoticeList(String test) {
		try {
			// 分页读取公告列表
			HashMap<String, Object> requestParams = RequestParams.getInstance().createParams();
			requestParams.put("page", String.valueOf(page));
			requestParams.put("pageNum", String.valueOf(MyDbSettings.getInstance().listPageSize));
			parent.getSecCode(requestParams);
			// The previous list and image memory are cleared before the new page replaces
			// listRows.
			this.clearListMemory();
			this.clearImgMemory();
			MyDbSettings.getInstance().listRows = (List) parent.myRequestServerPost(requestParams, "/findNoticeList", null, "1");
			// The adapter is built through the bus, not here, once listRows holds the new rows.
			MessageBus.getInstance().post(5, "initView", "w");
		} catch (ServerException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",e.message);
		}catch (Exception e) {
			// Any failure other than a server error shows a fixed maintenance message.
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","系统正在维护中，请稍后");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.my_message_notice, container,false);
		return rootview;
	}

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((ImageView) getView().findViewById(R.id.my_message_title)).setImageBitmap(BitmapUtils.loadScaledResource(parent,(parent.nowwidth-parent.dip2px(10)), R.drawable.my_message_title, "width"));
		((ImageView) getView().findViewById(R.id.my_message_notice)).setImageBitmap(BitmapUtils.loadScaledResource(parent,(parent.nowwidth-parent.dip2px(50)), R.drawable.my_message_notice, "width"));

		// 获取查看公告的列表
		String lookNoticeJson=MyDbSettings.getInstance().loginUser.get("lookNoticeStr").toString();
		looknotice=(HashMap) JSON.parseObject(lookNoticeJson, Map.class);
		
		if (myr == null)
			myr = this.MySynTaskRequestFregment(parent, this, true,"正在读取数据，请稍后", "findNoticeList", "w");
		else
			initView("w");
	}

	public void initView(String test) {
		mylistview =  (ListView)getView().findViewById(R.id.mylistviewforscroll);
		noticeAdapter = new NoticeListAdapter(this);
		mylistview.setAdapter(noticeAdapter);
	}

	public void setViewContent(View convertView1, int position) {
		Map mymap = (Map) MyDbSettings.getInstance().listRows.get(position);
		((TextView)convertView1.findViewById(R.id.itemNo)).setVisibility(View.GONE);
		// Even positions get the first background and odd positions the second, so rows alternate.
		if(position % 2 == 0 )
			((LinearLayout)convertView1.findViewById(R.id.mylayout)).setBackgroundResource(R.drawable.my_message_item_1);
		else
			((LinearLayout)convertView1.findViewById(R.id.mylayout)).setBackgroundResource(R.drawable.my_message_item_2);
		
		// A row id missing from looknotice gets the first icon; an id that is present gets the
		// second.
		if(looknotice.get(mymap.get("id").toString())==null)
		{
			((ImageView)convertView1.findViewById(R.id.isnew)).setImageResource(R.drawable.my_message_open_notice);
		}
		else
		{
			((ImageView)convertView1.findViewById(R.id.isnew)).setImageResource(R.drawable.my_message_open__notice);
		}
		
		if (mymap != null) {
			((TextView)convertView1.findViewById(R.id.insertTime)).setText(String.valueOf(mymap.get("time")));
			((TextView)convertView1.findViewById(R.id.title)).setText(String.valueOf(mymap.get("title")));
			ActionTouchListener touchListener2=new ActionTouchListener(this);
			// The position travels as a string and comes back to intoMessageDetail, which parses
			// it to index listRows again.
			touchListener2.setAction("intoMessageDetail",String.valueOf(position));
			convertView1.setOnTouchListener(touchListener2);
			
		}
	}
	//点击消息通知
	public void intoMessageDetail(String test) {
		int selectposition=Integer.parseInt(test);
		Map showmap=(Map)MyDbSettings.getInstance().listRows.get(selectposition);
		// The detail takes its time from insertTime, while the row shows the time key. Each of id,
		// title, insertTime and content must be present, or toString throws.
		parent.myact = new MyMessageDetail();
		((MyMessageDetail) parent.myact).noticeId = showmap.get("id").toString();
		((MyMessageDetail) parent.myact).showTitle = showmap.get("title").toString();
		((MyMessageDetail) parent.myact).showTime = showmap.get("insertTime").toString();
		((MyMessageDetail) parent.myact).showContent = showmap.get("content").toString();
		// The fields are set before showNextFragment, so the detail's onActivityCreated already
		// sees them.
		parent.showNextFragment(getMyName());
	}
	@Override
	public String showBottomMenu() {
		return "1";
	}

}
