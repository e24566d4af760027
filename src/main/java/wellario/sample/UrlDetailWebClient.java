/*
 * Keeps link navigation inside the MyUrlDetail WebView, cancels any page with an SSL error, and
 * announces every finished load on MessageBus.
 */
package wellario.sample;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import wellario.bus.MessageBus;

class UrlDetailWebClient extends WebViewClient {

	final MyUrlDetail detail;

	UrlDetailWebClient(MyUrlDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Each finish posts setLayoutState with "w" under code 400. The detail object itself is
		// not touched here.
		super.onPageFinished(view, url);
		// 加载结束
		
		MessageBus.getInstance().post(400,"setLayoutState","w");
	}

	@Override
	public void onPageStarted(WebView arg0, String arg1, Bitmap arg2) {

		super.onPageStarted(arg0, arg1, arg2);
	}

	@Override
	public void onReceivedSslError(WebView arg0, SslErrorHandler handler,
			SslError arg2) {
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loadUrl keeps the link inside this WebView instead of handing it to
		// another app.
		view.loadUrl(url);
		return true;
	}

}
