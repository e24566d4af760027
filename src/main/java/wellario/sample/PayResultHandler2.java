/*
 * Handles payment results posted to MyAppShop under what 1. The message object is parsed into a
 * PayResult, and its status decides where the shop's web view goes next; other message codes are
 * ignored.
 */
package wellario.sample;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import wellario.alipay_tool.PayResult;

class PayResultHandler2 extends Handler
{
	final MyAppShop shop;
	
	PayResultHandler2(MyAppShop a)
	{
		shop=a;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		switch (msg.what) 
		{
		case 1:
		{
			//判断结果
			PayResult payResult = new PayResult(String.valueOf(msg.obj));
			
			// 支付宝返回此次支付结果及加签
			payResult.getResult();

			String resultStatus = payResult.getResultStatus();
			
			// 判断resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) 
			{
				//支付成功处理结果，进入成功页面，parent.pageType=1
				shop.parent.pageType="1";
				
				// The 9000 and 8000 statuses run the same steps: set pageType to "1", then load
				// the shop's order list with state=4, on the domain taken from the useidc string
				// resource.
				String mydomain=shop.getString(R.string.useidc);
				String url=mydomain+"/vc/suMaMyOrder"+"?shopId="+shop.shopId+"&state=4"; //列出已付款订单

				shop.webView.loadUrl(url);
				shop.webView.clearHistory();
				
				
			} else 
			if (TextUtils.equals(resultStatus, "8000")) 
			{
				//支付成功处理结果，支付确认中，不用返回了
				shop.parent.pageType="1";
				
				String mydomain=shop.getString(R.string.useidc);
				String url=mydomain+"/vc/suMaMyOrder"+"?shopId="+shop.shopId+"&state=4"; //列出已付款订单

				shop.webView.loadUrl(url);
				shop.webView.clearHistory();
				
			}
			else
			{
				// 失败处理结果
				shop.webView.goBack();
				// Any other status steps the web view back one page and then clears its history.
				shop.webView.clearHistory();
			}
			
			break;
		}
		default:
			break;
		}
	}

}
