/*
 * Drives the shop WebView. Every link loads in place and is recorded as MyAppShop.currenturl, and
 * each page start shows the progress bar and picks the bottom menu from the URL. Each page finish
 * hides the bar, and on the pay page it runs script that reads priceTotal and ordCode and hands
 * them to showSource on local_obj. SSL errors cancel the load, and each callback drops its own
 * exceptions.
 */
package wellario.sample;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

//***************** web event *************************

	class ShopWebViewClient extends WebViewClient {
		final MyAppShop shop;
		ShopWebViewClient(MyAppShop shop) {
			this.shop = shop;
		}
		
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//load the url in this WebView
				try{
					shop.currenturl = url;
					view.loadUrl(shop.currenturl);
				}catch(Exception e){}
				return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String myurl, Bitmap favicon) {
			try{
				super.onPageStarted(view, myurl, favicon);
				shop.getView().findViewById(R.id.process_bar).setVisibility(View.VISIBLE);

				shop.currenturl = myurl;
				
				// Text from the first ';' onward is cut and shopId is appended as a query, so
				// '/a;x' with shopId 7 becomes '/a?shopId=7'. A ';' at index 0 leaves the URL
				// unchanged.
				int nextchar = shop.currenturl.indexOf(";");
				if(nextchar>0){
					shop.currenturl = shop.currenturl.substring(0,nextchar);
					shop.currenturl = shop.currenturl+"?shopId="+shop.shopId;
				}
				// Only the shop index, order and merchant product pages for this shopId get menu
				// "1"; every other page gets "0" and hides the left button.
				if(shop.currenturl.indexOf("/shop_zhuan/index?shopId="+shop.shopId)>0 || shop.currenturl.indexOf("/vc/suMaMyOrder?shopId="+shop.shopId)>0 || shop.currenturl.indexOf("/shop_zhuan/merchant_product?shopId="+shop.shopId)>0)
					shop.parent.showBottomMenu("1");
				else{
					shop.parent.showBottomMenu("0");
					shop.getView().findViewById(R.id.google_menu_left_btn).setVisibility(View.GONE);
				}
			}catch(Exception e){}
		}
		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
					try{
						handler.cancel() ;
					}catch(Exception e){}
				}
		
		@Override
		public void onPageFinished(WebView view, String myurl) {
			try{
				super.onPageFinished(view, myurl);
				shop.getView().findViewById(R.id.process_bar).setVisibility(View.GONE);
				if(myurl.indexOf("/shopping/doKantuAppPay")>0)
					view.loadUrl("javascript:window.local_obj.showSource(''+document.getElementById('priceTotal').value,document.getElementById('ordCode').value+'');");	
			}catch(Exception err){}
		}
		
		
	}
