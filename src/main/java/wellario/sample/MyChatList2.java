/*
 * Shows one opinion thread and sends replies to it. The caller fills the public fields, including
 * a non-null backContent, before the fragment is shown, because initListView reads them at once.
 * Sending runs in steps. readyReply checks the text and fills the shared RequestParams map.
 * MySynTaskRequestFregment then runs doingReply on a worker, which posts the reply and updates
 * MyDbSettings.listRows. Finally MessageBus brings control back to replysuccess, which clears the
 * box and rebuilds the list.
 */
package wellario.sample;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.util.ServerException;

/**
 * One opinion to a shop and the replies to it. Row 0 is the opinion itself, rows 1..n the replies
 * that MyIdearList2 sorted by their "time". Both the user and the shop can reply.
 */
public class MyChatList2 extends MyFragmentBase {
	public String myname = "chatlist2";
	public String idearId;
	public String userId;
	public String userNickName;
	public String shId;
	public String content;
	public String addTime;
	// "0" the shop reads its customers' opinions, "1" the user reads his own
	public String userType = "0";
	/**
	 * Holds only the replies, and is replaced as a whole by the server's list after each reply.
	 */
	public List<Map> backContent;
	private ListView mylistview;

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.money_idear_chat_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActionTouchListener back = new ActionTouchListener(this);
		back.setAction("backChat", "w");
		getView().findViewById(R.id.chat_back_btn).setOnTouchListener(back);
		ButtonTouchListener send = new ButtonTouchListener(this, btnjiao);
		send.setAction("readyReply", "w");
		getView().findViewById(R.id.chat_send).setOnTouchListener(send);
		initListView("w");
	}

	public void initListView(String s) {
		mylistview = (ListView) getView().findViewById(R.id.chat_list);
		mylistview.setAdapter(new ChatListAdapter(this));
		// The list has backContent.size() + 1 rows, so this index is the last row: with 3 replies
		// the rows are 0..3 and row 3 is selected.
		mylistview.setSelection(backContent.size());
	}

	public void setViewContent(View view, int position) {
		if (position == 0) {
			((TextView) view.findViewById(R.id.chat_name)).setText(userNickName);
			((TextView) view.findViewById(R.id.chat_content)).setText(content);
			((TextView) view.findViewById(R.id.chat_time)).setText(addTime);
		} else {
			// Reply rows are shifted by one because row 0 is the opinion: position 2 reads
			// backContent index 1.
			Map map = backContent.get(position - 1);
			((TextView) view.findViewById(R.id.chat_name)).setText(String.valueOf(map.get("userNickName")));
			((TextView) view.findViewById(R.id.chat_content)).setText(String.valueOf(map.get("content")));
			((TextView) view.findViewById(R.id.chat_time)).setText(String.valueOf(map.get("addTime")));
		}
	}

	// 提交回复
	public void readyReply(String s) {
		String text = ((EditText) getView().findViewById(R.id.chat_edit)).getText().toString();
		// Only an empty box is refused; text made only of spaces is still sent.
		if (text.equals("")) {
			MyToast.getInstance().myshow(parent, "请填写回复内容", Toast.LENGTH_LONG);
		} else {
			HashMap params = RequestParams.getInstance().createParams();
			params.put("idearId", idearId);
			params.put("userId", MyDbSettings.getInstance().loginUser.get("userId"));
			// The shop answers under its own name.
			params.put("userNickName", userType.equals("0") ? MyDbSettings.getInstance().attrMap.get("name") : MyDbSettings.getInstance().loginUser.get("userNickName"));
			params.put("content", text);
			// Added last, to the same map that doingReply later reads back.
			parent.getSecCode(params);
			// Runs doingReply("w") off the UI thread while a loading message is shown.
			MySynTaskRequestFregment(parent, this, true, "正在提交中", "doingReply", "w");
		}
	}

	/**
	 * The reply is all replies in time order. The row of MyIdearList2's cached list gets them too,
	 * so its reply count is right when going back.
	 */
	public void doingReply(String s) {
		try {
			HashMap params = RequestParams.getInstance().getParams();
			// "1" is the method code parseResponse uses to read this reply, and the result
			// replaces backContent.
			backContent = (List<Map>) parent.myRequestServerPost(params, "/updateIdearBack", null, "1");
			for (int i = 0; i < MyDbSettings.getInstance().listRows.size(); i++) {
				Map<String, Object> row = MyDbSettings.getInstance().listRows.get(i);
				// Ids are compared as text, so a row holding a numeric idearId still matches.
				if (idearId.equals(String.valueOf(row.get("idearId")))) {
					row.put("backContent", JSON.toJSONString(backContent));
				}
			}
			// The UI work is not done here on the worker; it is left to replysuccess, which is
			// requested through MessageBus with code 5.
			MessageBus.getInstance().post(5, "replysuccess", "w");
		} catch (ServerException e) {
			// A ServerException shows the server's own message.
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		} catch (Exception e) {
			// Everything else, including the RuntimeException that myRequestServerPost throws on a
			// network failure, shows a fixed maintenance text.
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	public void replysuccess(String s) {
		((EditText) getView().findViewById(R.id.chat_edit)).setText("");
		// Rebuilds the adapter so the new backContent shows, scrolled to the latest reply.
		initListView("w");
	}

	public void backChat(String s) {
		parent.onBackPressed();
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}
}
