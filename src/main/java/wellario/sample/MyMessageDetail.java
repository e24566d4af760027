/*
 * Shows one notice and records it as read. MyMessageNotice sets noticeId, showTitle, showTime and
 * showContent before this fragment is shown. onActivityCreated starts updateHaveLookNotice by name
 * through MySynTaskRequestFregment, then initView fills the title, the time and the WebView body.
 * The update calls the server only for a notice missing from the user's lookNoticeStr map, and it
 * replaces the shared login user with the one the server returns.
 */
package wellario.sample;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.util.ServerException;

public class MyMessageDetail extends MyFragmentBase {
	public String myname = "messagedetial";
	public String noticeId = "0";
	public String showTitle="";
	public String showTime="";
	public String showContent="";
	private MessageDetailWebClient myWebViewClient;
	WebView webView;
	private int screenWidth;

	@SuppressLint("SetJavaScriptEnabled")
	public void initView() {
		// 设置显示标题
		((TextView) getView().findViewById(R.id.detailtitle)).setText(showTitle);;
		((TextView) getView().findViewById(R.id.detailtime)).setText(showTime);;

		MessageDetailHelper helper = new MessageDetailHelper(this);
		myWebViewClient = new MessageDetailWebClient(this);
		webView = (WebView) getView().findViewById(R.id.myMessageWebview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.clearCache(true);
		// Page script can reach the helper under the name local_obj.
		webView.addJavascriptInterface(helper, "local_obj");
		webView.setWebViewClient(myWebViewClient);

		// 轮流选取一个站点地址作为页面的基准地址
		String[] huzhuArray = (getString(R.string.page_url) + parent.requestip).split(",");
		parent.seq = parent.seq + 1;
		String huzhuSiteSelected = huzhuArray[parent.seq % huzhuArray.length]+ "/";
		// The base tag lets relative links in the body resolve against the chosen site, because
		// the base URL passed below is null.
		showContent = "<base href='"+ huzhuSiteSelected+ "'><div style='background:#FFFFFF;color:#aaaaaa; padding:5px;'>"+ showContent;
		
		webView.loadDataWithBaseURL(null, showContent, "text/html", "utf-8", null);
	}

	public void updateHaveLookNotice(String test) {
		// 根据用户id和公告id 更新阅读该公告！
		try {
			String lookNoticeJson=MyDbSettings.getInstance().loginUser.get("lookNoticeStr").toString();
			Map lookNotices=JSON.parseObject(lookNoticeJson, Map.class);
			// A key that is already present means the notice was read before, so no request is
			// sent.
			if (lookNotices.get(noticeId) == null) {
				HashMap<String, Object> requestParams = new HashMap<String, Object>();
				requestParams.put("lookNoticeStr", MyDbSettings.getInstance().loginUser.get("lookNoticeStr").toString());
				requestParams.put("noticeId" ,noticeId);
				requestParams.put("userId" ,MyDbSettings.getInstance().loginUser.get("userId").toString());
				parent.getSecCode(requestParams);
				HashMap<String,Object> jsonmap=(HashMap<String,Object>)parent.myRequestServerPost(requestParams, "/updateHaveLookNotice", null, "0");
				
				// This replacement puts the updated read list where MyMessageNotice parses it when
				// the list is shown again.
				MyDbSettings.getInstance().loginUser=(HashMap) JSON.parseObject(jsonmap.get("backUser").toString(), Map.class);
				
				Map newdata=(HashMap) JSON.parseObject(jsonmap.get("havenew").toString(), Map.class);
				if(newdata.get("newdata").equals("1"))
				{
					parent.newNoticeStatus ="1";
				}
				else
				{
					parent.newNoticeStatus ="0";
				}
				MessageBus.getInstance().post(10, "showNewNoticeImg","w");
				
			}
		} catch (ServerException e) {
			// Server errors show their message; any other exception ends the update with no
			// message.
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",e.message);
		}catch (Exception e) {
		}
	}

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 阅读更新
		this.MySynTaskRequestFregment(parent, this, false, null,"updateHaveLookNotice", "w");
		// 初始化视图
		this.initView();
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
		View rootview = inflater.inflate(R.layout.my_message_detail, container,
				false);
		return rootview;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

}
