/*
 * Changes the user's password in two steps. subpassword checks the three fields, fills the shared
 * request parameters and starts doingSubPassword by name through MySynTaskRequestFregment.
 * doingSubPassword posts the parameters to /updatePassword, saves the new password locally and
 * posts subsuccess, which shows a toast and goes back. Failures surface through
 * showEasyMessageAlert.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.mydialog.MyToast;
import wellario.util.ServerException;

public class MyRePassword extends MyFragmentBase {
	 public String myname="repassword";
	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initRePasswordLayout();
	}
	public void initRePasswordLayout()
	{
		// The submit button uses ButtonTouchListener with btnjiao, while the back button uses a
		// plain ActionTouchListener.
		ButtonTouchListener submitListener = new ButtonTouchListener(this,btnjiao); 
		submitListener.setAction("subpassword", "w");
		((RelativeLayout)getView().findViewById(R.id.repassword_yesbtn)).setOnTouchListener(submitListener);
		
		ActionTouchListener backListener = new ActionTouchListener(this); 
		backListener.setAction("backpassword", "w");
		((RelativeLayout)getView().findViewById(R.id.repassword_nobtn)).setOnTouchListener(backListener);
		
	}
	
	public void backpassword(String arg)
	{
		parent.onBackPressed();
	}
	public void subpassword(String arg)
	{
		String oldpassword = ((EditText) getView().findViewById(R.id.input_password)).getText().toString();
		String newpassword = ((EditText) getView().findViewById(R.id.input_repassword)).getText().toString();
		String renewpassword = ((EditText) getView().findViewById(R.id.input_reinput_password)).getText().toString();
		// An empty old password, or new fields that do not match, stops with a toast and sends no
		// request.
		if(oldpassword.equals(""))
		{
			MyToast.getInstance().myshow(parent, "请输入旧密码", 1);
			return;
		}
		if(!newpassword.equals(renewpassword))
		{
			MyToast.getInstance().myshow(parent, "两次输入密码不一致", 1);
			return;
		}
		// This map is not passed on. doingSubPassword reads it back through getParams(), so it
		// depends on RequestParams returning this same map.
		Map requestParams = RequestParams.getInstance().createParams();
		requestParams.put("oldpassword",oldpassword);
		requestParams.put("userId",MyDbSettings.getInstance().loginUser.get("userId").toString());
		requestParams.put("newpassword",newpassword);
		parent.getSecCode(requestParams);
		MySynTaskRequestFregment(parent, this, true, "正在登陆中", "doingSubPassword",
				"w");
		
	}
	public void doingSubPassword(String arg) {
		try {
			HashMap<String,Object> requestParams=RequestParams.getInstance().getParams();
			parent.myRequestServerPost(requestParams, "/updatePassword", null, "0");
			// The new password is saved only after /updatePassword returns without throwing.
			parent.save_password(requestParams.get("newpassword")+"");
			// subsuccess is reached through the bus rather than called directly from this request
			// method.
			MessageBus.getInstance().post(10, "subsuccess","w");
		} catch (ServerException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",e.message);
		}catch (Exception e) {
			// Any failure other than a server error shows a fixed maintenance message and leaves
			// the saved password unchanged.
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","系统正在维护中，请稍后");
		}
	}
	public void subsuccess(String arg)
	{
		MyToast.getInstance().myshow(parent, "更新密码成功", 1);
		parent.onBackPressed();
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
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.my_repassword, container,false);
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}
}
