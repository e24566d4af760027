/*
 * Feedback form fragment. subIdear checks the text and builds the request map, then passes
 * doingSubIdear by name to MySynTaskRequestFregment, along with the argument "w" and a loading
 * message. doingSubIdear posts the request to /updateShIdear. Through MessageBus it then either
 * calls subsuccess, which shows a toast and goes back, or shows an error alert. Touch listeners
 * route the submit and back buttons to these methods by name.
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

public class MyAddShIdear extends MyFragmentBase {
	public String myname="addshidear";
	public MyAddShIdear(){	
		// Required empty public constructor
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		super.onCreateView(inflater, container, savedInstanceState);	
		return inflater.inflate(R.layout.money_idear, container,false);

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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The buttons are looked up through getView, which returns a view only once onCreateView
		// has returned, so setup waits for this callback.
		initIdearLayout();
	}

	public void initIdearLayout(){
		ButtonTouchListener listener=new ButtonTouchListener(this,btnjiao);
		// Names the method to run, subIdear, and its single string argument.
		listener.setAction("subIdear","w");
		((RelativeLayout) getView().findViewById(R.id.shidear_submit_btn)).setOnTouchListener(listener);	
		ActionTouchListener action=new ActionTouchListener(this);
		action.setAction("backIdear", "w");
		((RelativeLayout) getView().findViewById(R.id.shidear_back_btn)).setOnTouchListener(action);	
	}

	public void backIdear(String s){
		parent.onBackPressed();
	}

	public void doingSubIdear(String s){
		try{
			HashMap param=RequestParams.getInstance().getParams();
			parent.myRequestServerPost(param, "/updateShIdear",null,"0");
			MessageBus.getInstance().post(5,"subsuccess","w");
		}catch(ServerException ex){
			// A ServerException shows its own errorMessage; any other failure shows a fixed
			// message.
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", ex.errorMessage);
		}catch(Exception ex){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}


	public void subIdear(String s){
		String idear=((EditText) getView().findViewById(R.id.shidear_content_edit)).getText().toString();

		// Only the empty string is rejected, so whitespace-only feedback is still submitted.
		if(idear.equals("")){
			MyToast.getInstance().myshow(parent,"请填写反馈信息", 1);
			return;
		}else{
			Map param=RequestParams.getInstance().createParams();
			param.put("content", idear);
			// userId and shId go through toString, so both must be present; the nickname and name
			// entries are put as stored, null included.
			param.put("userId",MyDbSettings.getInstance().loginUser.get("userId").toString());
			param.put("userNickName",MyDbSettings.getInstance().loginUser.get("userNickName"));
			param.put("shId", MyDbSettings.getInstance().extraMap.get("shId").toString());
			param.put("shName", MyDbSettings.getInstance().extraMap.get("name"));
			parent.getSecCode(param);
			MySynTaskRequestFregment(parent,this, true, "正在提交中", "doingSubIdear", "w");
		}

	}
	public void subsuccess(String s){
		MyToast.getInstance().myshow(parent,"提交意见信息成功", 1);
		parent.onBackPressed();
	}
	@Override
	public String showBottomMenu() {
		return "1";
	}

	@Override
	public String getMyName() {
		return myname;
	}

}
