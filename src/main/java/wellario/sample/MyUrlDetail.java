/*
 * A fragment that shows the page at showUrl in a WebView and goes back through the parent activity
 * when the back view is touched. initView enables JavaScript and clears the cache before each
 * load. setLayoutState swaps the loading view for the page view.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import wellario.myevent.ActionTouchListener;

public class MyUrlDetail extends MyFragmentBase {
	private WebView webView;
	public String myname = "urldetail";
	/**
	 * Read once in initView, so it must be set before the view is created; later changes don't
	 * reload the page.
	 */
	public String showUrl = "";

	@Override
	public String showBottomMenu() {
		return "0";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.urldetail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActionTouchListener listener = new ActionTouchListener(this);
		listener.setAction("backLayout", "w");
		getView().findViewById(R.id.back).setOnTouchListener(listener);
		initView();
	}

	public void backLayout(String backKey) {
		parent.onBackPressed();
	}

	private UrlDetailWebClient myWebViewClient;

	public void initView() {
		new UrlDetailHelper(this);
		myWebViewClient = new UrlDetailWebClient(this);
		webView = (WebView) getView().findViewById(R.id.webcontent);
		webView.getSettings().setJavaScriptEnabled(true);

		// Clearing with true drops the disk cache too, so each open fetches the page again.
		webView.clearCache(true);

		webView.setWebViewClient(myWebViewClient);
		webView.loadUrl(showUrl);	
	}

	@Override
	public String getMyName() {
		return myname;
	}

	/**
	 * The argument is unused; the call only hides the loading view and shows the WebView.
	 */
	public void setLayoutState(String params) {
		getView().findViewById(R.id.loading).setVisibility(View.GONE);
		getView().findViewById(R.id.webcontent).setVisibility(View.VISIBLE);
	}

}
