/*
 * Runs an exchange screen whose public fields (apId, hpdtName, hpdtCoins, canPdtNum, userPerNum,
 * moneyPercent, wlPrice, wlAdd, hpdtType) are read in onActivityCreated, so they must be set
 * before the view is created. The plus and minus buttons go through changeNum, which keeps duiNum
 * between 1 and getMaxNum and calls showNum to recompute needCoins and the cash. For goods,
 * getAddressList loads addresses in the background and posts initAddressSpinner. readyDuiHuan
 * checks stock, coins and address. When cash is owed it runs PayTask on its own thread and hands
 * the result to payHandler. Otherwise it calls flushBackHOrder with "xiaOrderSuccess" at once.
 */
package wellario.sample;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;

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
 * Exchange of a product (hpdtType "1", sent to a delivery address) or a coupon ("2") for coins,
 * plus a cash part paid through Alipay. The order is placed only once the cash part is paid.
 */
public class MyUserDuiHuan extends MyFragmentBase {
	public String myname = "userduihuan";
	public String apId;
	public String hpdtName;
	public String hpdtCoins;
	public String needCoins;
	public String canPdtNum;
	public String duiNum = "1";
	public String hpdtType = "1";
	public String userPerNum;
	public String wlPrice = "0";
	public String wlAdd = "0";
	public String moneyPercent = "0";
	public String costPrice = "0";
	List<Map<String, Object>> addresslist;
	String adId = "0";
	String adUserName = "";
	String adPhone = "";
	String adAddress = "";
	PayResultHandler payHandler;

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pdt_user_duihuan, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built before any button can be pressed, so the payment thread always has a handler to
		// send to.
		payHandler = new PayResultHandler(this);
		ActionTouchListener listener = new ActionTouchListener(this);
		listener.setAction("backDuiHuan", "w");
		getView().findViewById(R.id.duihuan_back_btn).setOnTouchListener(listener);
		listener = new ActionTouchListener(this);
		listener.setAction("changeNum", "-1");
		getView().findViewById(R.id.duihuan_minus).setOnTouchListener(listener);
		listener = new ActionTouchListener(this);
		listener.setAction("changeNum", "1");
		getView().findViewById(R.id.duihuan_plus).setOnTouchListener(listener);
		ButtonTouchListener sub = new ButtonTouchListener(this, btnjiao);
		sub.setAction("readyDuiHuan", "w");
		getView().findViewById(R.id.duihuan_submit).setOnTouchListener(sub);
		// With hpdtCoins "100" and moneyPercent "2.5", the price reads "100金币+2.5元"; with
		// moneyPercent "0" the cash part is left off.
		String price = hpdtCoins + "金币";
		if (toFloat(moneyPercent) > 0) {
			price += "+" + moneyPercent + "元";
		}
		((TextView) getView().findViewById(R.id.duihuan_name)).setText(hpdtName);
		((TextView) getView().findViewById(R.id.duihuan_price)).setText("单价：" + price);
		((TextView) getView().findViewById(R.id.duihuan_yucoins)).setText("我的金币：" + MyDbSettings.getInstance().loginUser.get("yuCoins"));
		showNum();
		// Coupons are not delivered, so only goods ask for an address.
		if (hpdtType.equals("1")) {
			MySynTaskRequestFregment(parent, this, true, "正在读取收货地址", "getAddressList", "w");
		} else {
			getView().findViewById(R.id.duihuan_address_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Cash to pay for num items: moneyPercent for each, plus shipping for goods, once per order
	 * when wlAdd is "0" and per item when it is "1".
	 */
	float getCash(int num) {
		// With moneyPercent "2", wlPrice "5" and num 3: a coupon costs 6, goods with wlAdd "0"
		// cost 6+5=11, and goods with wlAdd "1" cost 6+15=21.
		float cash = toFloat(moneyPercent) * num;
		if (hpdtType.equals("1")) {
			cash += wlAdd.equals("1") ? toFloat(wlPrice) * num : toFloat(wlPrice);
		}
		return cash;
	}

	int getMaxNum() {
		// The stock is capped by the per-user limit only when that limit is positive: canPdtNum
		// "10" with userPerNum "3" gives 3, while userPerNum "0" or unparsable leaves 10.
		int max = toInt(canPdtNum);
		int per = toInt(userPerNum);
		if (per > 0 && per < max) {
			max = per;
		}
		return max;
	}

	public void showNum() {
		int num = toInt(duiNum);
		// needCoins is stored here and compared in readyDuiHuan, so it is only current after
		// showNum has run; onActivityCreated and changeNum both call it. For example, 100 coins
		// times 3 gives "300".
		needCoins = String.valueOf(toInt(hpdtCoins) * num);
		((TextView) getView().findViewById(R.id.duihuan_num)).setText(duiNum);
		((TextView) getView().findViewById(R.id.duihuan_needcoins)).setText("所需金币：" + needCoins);
		((TextView) getView().findViewById(R.id.duihuan_money)).setText("需付现金：" + String.format("%.2f", getCash(num)) + "元");
	}

	// 修改兑换数量, 限制在 1 到可兑换数之间
	public void changeNum(String step) {
		// step is "1" or "-1" from the buttons; when getMaxNum is 0 no step passes the check and
		// duiNum stays at its start value.
		int num = toInt(duiNum) + Integer.parseInt(step);
		if (num >= 1 && num <= getMaxNum()) {
			duiNum = String.valueOf(num);
			showNum();
		}
	}

	public void getAddressList(String s) {
		try {
			HashMap params = RequestParams.getInstance().createParams();
			params.put("page", "1");
			params.put("userId", MyDbSettings.getInstance().loginUser.get("userId"));
			params.put("pageNum", String.valueOf(MyDbSettings.getInstance().listPageSize));
			parent.getSecCode(params);
			// Set on the background run and read by initAddressSpinner, which is posted only after
			// this assignment.
			addresslist = (List<Map<String, Object>>) parent.myRequestServerPost(params, "/findShouAddressList", null, "1");
			MessageBus.getInstance().post(5, "initAddressSpinner", "w");
		} catch (ServerException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	public void initAddressSpinner(String s) {
		// With no addresses the spinner is left empty, and readyDuiHuan then refuses goods orders.
		if (addresslist.size() <= 0) {
			((TextView) getView().findViewById(R.id.address_name)).setText("请先在个人中心添加收货地址");
			return;
		}
		String[] names = new String[addresslist.size()];
		for (int i = 0; i < names.length; i++) {
			// Labels are built in list order, so spinner position i stands for addresslist entry
			// i, which readyDuiHuan relies on.
			names[i] = addresslist.get(i).get("userName") + " " + addresslist.get(i).get("realAddress");
		}
		Spinner spinner = (Spinner) getView().findViewById(R.id.duihuan_address_spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(parent, R.layout.my_spinner, names);
		adapter.setDropDownViewResource(R.layout.my_spinner_dropdown);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new UserAddressSelectListener(this));
		spinner.setSelection(0);
	}

	// 确认兑换: 先付现金部分, 再下单
	public void readyDuiHuan(String s) {
		// This fires when the stock is 0, since duiNum starts at "1" and cannot go below it.
		if (toInt(duiNum) > getMaxNum()) {
			MyToast.getInstance().myshow(parent, "商品已兑换完", Toast.LENGTH_LONG);
		} else if (toInt(needCoins) > toInt(String.valueOf(MyDbSettings.getInstance().loginUser.get("yuCoins")))) {
			MyToast.getInstance().myshow(parent, "金币不足", Toast.LENGTH_LONG);
		} else if (hpdtType.equals("1") && (addresslist == null || addresslist.size() <= 0)) {
			MyToast.getInstance().myshow(parent, "请先添加收货地址", Toast.LENGTH_LONG);
		} else {
			if (hpdtType.equals("1")) {
				// The spinner position indexes addresslist directly; adId keeps "0" for coupons.
				int pos = ((Spinner) getView().findViewById(R.id.duihuan_address_spinner)).getSelectedItemPosition();
				adId = String.valueOf(addresslist.get(pos).get("adId"));
			}
			// final so the payment thread can read it; the amount is fixed at the moment of
			// submit.
			final float cash = getCash(toInt(duiNum));
			if (cash > 0) {
				// Only the subject and the cash amount, formatted to two decimals, are put in the
				// order string.
				final String orderInfo = "subject=\"" + hpdtName + "\"&total_fee=\"" + String.format("%.2f", cash) + "\"";
				// PayTask blocks until the payment ends, so it runs off the UI thread and hands its
				// result to payHandler as message 1.
				new Thread() {
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = new PayTask(parent).pay(orderInfo, true);
						payHandler.sendMessage(msg);
					}
				}.start();
			} else {
				// Nothing to pay, so the order is placed straight away with "xiaOrderSuccess" as
				// the follow-up.
				MySynTaskRequestFregment(parent, this, true, "正在兑换中", "flushBackHOrder", "xiaOrderSuccess");
			}
		}
	}

	/**
	 * Places the order when the payment went through ("xiaOrderSuccess"); the reply carries the
	 * user with the coins taken off. Then next is called back by name.
	 */
	public void flushBackHOrder(String next) {
		// Any other name skips the request and is only posted, so a payment that did not finish
		// places no order.
		if (next.equals("xiaOrderSuccess")) {
			try {
				HashMap params = RequestParams.getInstance().createParams();
				params.put("userId", MyDbSettings.getInstance().loginUser.get("userId"));
				params.put("apId", apId);
				params.put("hpdtType", hpdtType);
				params.put("num", duiNum);
				params.put("adId", adId);
				parent.getSecCode(params);
				Map result = (Map) parent.myRequestServerPost(params, "/userDuiHuanOrder", null, "0");
				MyDbSettings.getInstance().loginUser = (HashMap) JSON.parseObject(result.get("backUser").toString(), Map.class);
			} catch (ServerException e) {
				MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
				// Returning here keeps next from being posted, so a failed order never shows the
				// success toast.
				return;
			} catch (Exception e) {
				MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
				return;
			}
		}
		MessageBus.getInstance().post(5, next, "w");
	}

	public void xiaOrderSuccess(String s) {
		MyToast.getInstance().myshow(parent, "兑换成功", Toast.LENGTH_LONG);
		parent.onBackPressed();
	}

	public void xiaOrderBack(String s) {
		MyToast.getInstance().myshow(parent, "支付未完成，兑换已取消", Toast.LENGTH_LONG);
	}

	public void backDuiHuan(String s) {
		parent.onBackPressed();
	}

	/**
	 * Null or unparsable text counts as 0, so missing fields such as userPerNum act as no limit
	 * and missing prices as free.
	 */
	int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}

	float toFloat(String s) {
		try {
			return Float.parseFloat(s);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}
}
