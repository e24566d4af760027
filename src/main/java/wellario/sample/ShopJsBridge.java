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
		
		/**
		 * ACTION_DIAL only fills in the number; the user still places the call. The request code
		 * is 125.
		 */
		@JavascriptInterface
		public void openTel(String p1) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+p1));  
	        shop.parent.startActivityForResult(intent, 125);
		}

		/**
		 * Called by page script with price and order code; both go to readyPay on a background
		 * task with no progress dialog.
		 */
		@JavascriptInterface
		public void showSource(String p1, String p2) {
			shop.MySynTaskRequestFregment(shop.parent,shop, false, null, "readyPay", p1, p2);
	    }
	}
