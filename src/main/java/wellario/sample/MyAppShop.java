/*
 * Shows the shop's web pages inside a WebView and hands payments from those pages to Alipay.
 * onActivityCreated sets up the WebView, its clients and the "local_obj" script bridge, then loads
 * the page that parent.pageType selects. showShopIndex, showCarIndex and checkWebViewBack all use
 * webView, so that setup has to run before any of them. readyPay blocks on PayTask and passes the
 * raw result to payHandler as a message. Every URL carries shopId, which starts as "6" and is
 * replaced by parent.from_setup before any page loads.
 */
package wellario.sample;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;

import wellario.myevent.ActionTouchListener;

/**
 * The web shop: the pages of useidc in a WebView, chosen by the host's pageType ("0" shop home,
 * "1" my orders, "2" a merchant's products), paid through Alipay from the pay page.
 */
public class MyAppShop extends MyFragmentBase2 {
	public String myname = "myappshop";
	String currenturl = "";
	String shopId = "6";
	WebView webView;
	PayResultHandler2 payHandler;

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.money_shop, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The handler is created before the bridge is added, so a pay request from the page always
		// finds it set.
		payHandler = new PayResultHandler2(this);
		shopId = parent.from_setup;
		webView = (WebView) getView().findViewById(R.id.shop_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ShopWebViewClient(this));
		webView.setWebChromeClient(new ShopChromeClient(this));
		// Scripts in the loaded page reach ShopJsBridge under the name "local_obj". This only
		// works because JavaScript was enabled above.
		webView.addJavascriptInterface(new ShopJsBridge(this), "local_obj");

		ActionTouchListener backListener = new ActionTouchListener(this);
		backListener.setAction("backAppMain", "w");
		getView().findViewById(R.id.google_menu_left_btn).setOnTouchListener(backListener);

		// Any value other than "1" or "2", including "0", opens the shop home page.
		if (parent.pageType.equals("1")) {
			showCarIndex("w");
		} else if (parent.pageType.equals("2")) {
			// Unlike the two show methods, this branch leaves parent.pageType and the menu state
			// as they are.
			currenturl = getString(R.string.useidc) + "/shop_zhuan/merchant_product?shopId=" + shopId
					+ "&merchantId=" + parent.merchantId + "&userId=" + parent.users.get("userId");
			webView.loadUrl(currenturl);
		} else {
			showShopIndex("w");
		}
	}

	public void showShopIndex(String s) {
		currenturl = getString(R.string.useidc) + "/shop_zhuan/index?shopId=" + shopId
				+ "&userId=" + parent.users.get("userId");
		webView.loadUrl(currenturl);
		// Storing the type means a rebuilt fragment reopens this same page, through the else
		// branch of onActivityCreated.
		parent.pageType = "0";
		parent.setMenuSelectStatus("w");
	}

	public void showCarIndex(String s) {
		currenturl = getString(R.string.useidc) + "/vc/suMaMyOrder?shopId=" + shopId
				+ "&userId=" + parent.users.get("userId");
		webView.loadUrl(currenturl);
		parent.pageType = "1";
		parent.setMenuSelectStatus("w");
	}

	/**
	 * The back key: one page back in the shop, or back to the main app from its first page.
	 */
	public void checkWebViewBack(String s) {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			parent.sendBroadcast(new Intent("pressBackBtn"));
		}
	}

	public void backAppMain(String s) {
		parent.sendBroadcast(new Intent("backAppMain"));
	}

	/**
	 * Runs on a worker thread (ShopJsBridge.showSource): Alipay's answer goes to PayResultHandler2.
	 */
	public void readyPay(String priceTotal, String ordCode) {
		// Each value is wrapped in double quotes. ordCode "A1" and price "9.90" give
		// out_trade_no="A1"&subject="<app name>"&total_fee="9.90".
		String orderInfo = "out_trade_no=\"" + ordCode + "\"&subject=\"" + getString(R.string.app_name)
				+ "\"&total_fee=\"" + priceTotal + "\"";
		// pay waits until Alipay has finished, which is why this method must not run on the UI
		// thread.
		String result = new PayTask(parent).pay(orderInfo, true);
		Message msg = new Message();
		// payHandler receives code 1, with the raw result string as obj.
		msg.what = 1;
		msg.obj = result;
		payHandler.sendMessage(msg);
	}
}
