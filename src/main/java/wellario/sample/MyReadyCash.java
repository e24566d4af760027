/*
 * Runs a cash withdrawal screen. A header view is inflated apart from the list and holds the
 * balance and the amount box, while the past withdrawals are loaded into the shared
 * MyDbSettings.listRows and drawn by ReadyCashAdapter through setViewContent. Submitting checks
 * the amount against loginUser's yuMoney, stores the request params, then runs doingReadyCash
 * through MySynTaskRequestFregment. doingReadyCash replaces loginUser with the server's copy and
 * posts cashsuccess to refresh the header. It then reloads the list. Work done off the screen
 * reports back only by posting method names on MessageBus.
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
 * Cash withdrawal. The header (row 0 of the list) holds the balance and the amount to take out;
 * the rows below are the earlier withdrawals, the expense side of the cash ledger.
 */
public class MyReadyCash extends MyFragmentBase {
	public String myname = "readycash";
	View cashhead;

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_cash_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Inflated once and kept in the field, so readyCash and cashsuccess read and reset the
		// same amount box and balance text.
		cashhead = LayoutInflater.from(parent).inflate(R.layout.my_cash_layout_head, null);
		((TextView) cashhead.findViewById(R.id.cash_yumoney)).setText("可提现余额：" + MyDbSettings.getInstance().loginUser.get("yuMoney") + "元");
		ButtonTouchListener sub = new ButtonTouchListener(this, btnjiao);
		sub.setAction("readyCash", "w");
		cashhead.findViewById(R.id.cash_submit).setOnTouchListener(sub);
		ActionTouchListener back = new ActionTouchListener(this);
		back.setAction("backCash", "w");
		getView().findViewById(R.id.cash_back_btn).setOnTouchListener(back);
		clearListMemory();
		initListView("w");
		// getCashList runs through MySynTaskRequestFregment, and on success it posts initListView
		// so a new adapter is set on the fresh rows.
		MySynTaskRequestFregment(parent, this, false, null, "getCashList", "w");
	}

	public void initListView(String s) {
		((ListView) getView().findViewById(R.id.cash_list)).setAdapter(new ReadyCashAdapter(this));
	}

	/**
	 * Row 0 is the header, so row position reads entry position-1 of listRows.
	 */
	public void setViewContent(View view, int position) {
		// Row 1 shows listRows entry 0; position 0 must never be passed here, or get(-1) throws.
		Map map = (Map) MyDbSettings.getInstance().listRows.get(position - 1);
		((TextView) view.findViewById(R.id.cash_row_time)).setText(String.valueOf(map.get("updateTime")));
		((TextView) view.findViewById(R.id.cash_row_memo)).setText(String.valueOf(map.get("memo")));
		((TextView) view.findViewById(R.id.cash_row_money)).setText(String.valueOf(map.get("money")));
	}

	public void getCashList(String s) {
		try {
			HashMap params = RequestParams.getInstance().createParams();
			params.put("page", "1");
			params.put("userId", MyDbSettings.getInstance().loginUser.get("userId"));
			// mtype "1" is the expense side, where the withdrawals are written.
			params.put("mtype", "1");
			params.put("pageNum", String.valueOf(MyDbSettings.getInstance().listPageSize));
			parent.getSecCode(params);
			// Only the first page of listPageSize rows is asked for, and it replaces the shared
			// listRows as a whole.
			MyDbSettings.getInstance().listRows = (List) parent.myRequestServerPost(params, "/findInOutMoneyData", null, "1");
			MessageBus.getInstance().post(5, "initListView", "w");
		} catch (ServerException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	// 提交提现
	public void readyCash(String s) {
		String money = ((EditText) cashhead.findViewById(R.id.cash_money)).getText().toString();
		float want;
		try {
			want = Float.parseFloat(money);
		} catch (Exception e) {
			// Text that does not parse, such as an empty box or "abc", becomes 0, so the first
			// check below rejects it with the same toast as no input.
			want = 0;
		}
		if (want <= 0) {
			MyToast.getInstance().myshow(parent, "请输入提现金额", Toast.LENGTH_LONG);
		} else if (want > Float.parseFloat(String.valueOf(MyDbSettings.getInstance().loginUser.get("yuMoney")))) {
			MyToast.getInstance().myshow(parent, "提现金额不能超过可提现余额", Toast.LENGTH_LONG);
		} else {
			// createParams starts the param set that doingReadyCash later reads back with
			// getParams, so this must run before the task is started.
			HashMap params = RequestParams.getInstance().createParams();
			params.put("userId", MyDbSettings.getInstance().loginUser.get("userId"));
			// The typed text is sent as entered, not the parsed float.
			params.put("money", money);
			parent.getSecCode(params);
			MySynTaskRequestFregment(parent, this, true, "正在提交中", "doingReadyCash", "w");
		}
	}

	public void doingReadyCash(String s) {
		try {
			HashMap params = RequestParams.getInstance().getParams();
			// The reply carries the user with the lowered balance.
			Map result = (Map) parent.myRequestServerPost(params, "/userReadyCash", null, "0");
			// backUser arrives as a JSON string and is parsed into a new map, so cashsuccess shows
			// the lowered yuMoney from it.
			MyDbSettings.getInstance().loginUser = (HashMap) JSON.parseObject(result.get("backUser").toString(), Map.class);
			MessageBus.getInstance().post(5, "cashsuccess", "w");
			// Called directly on the same background run, so the list refresh follows the
			// withdrawal and posts initListView itself.
			getCashList("w");
		} catch (ServerException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	public void cashsuccess(String s) {
		MyToast.getInstance().myshow(parent, "提现申请已提交", Toast.LENGTH_LONG);
		((EditText) cashhead.findViewById(R.id.cash_money)).setText("");
		((TextView) cashhead.findViewById(R.id.cash_yumoney)).setText("可提现余额：" + MyDbSettings.getInstance().loginUser.get("yuMoney") + "元");
	}

	public void backCash(String s) {
		parent.onBackPressed();
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}
}
