/*
 * Exposes two methods to page JavaScript. One opens the dialer on a tel: URI, and the other passes
 * a price and an order code to the shop's readyPay task.
 */
package wellario.sample;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

//***************** web event *************************

	class ShopJsBridge {
		final MyAppShop shop;
		ShopJsBridge(MyAppShop shop) {
			this.shop = shop;
		}
		
		@JavascriptInterface
		public void openTel(String phone) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));  
	        shop.parent.startActivityForResult(intent, 125);
		}

		@JavascriptInterface
		public void showSource(String price, String ordCode) {
			shop.MySynTaskRequestFregment(shop.parent,shop, false, null, "readyPay", price, ordCode);
	    }
	}
