/*
 * Chrome client for MyAppShop's web pages; it holds the shop, but JavaScript alerts get only the
 * default WebChromeClient handling.
 */
package wellario.sample;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ShopChromeClient extends WebChromeClient
{
	final MyAppShop shop;
	
	ShopChromeClient(MyAppShop a)
	{
		shop=a;
	}
	
	 @Override
	 public boolean onJsAlert(WebView view, String url, String message, JsResult result) 
	 {
		 return super.onJsAlert(view, url,message , result);
	 }
}
