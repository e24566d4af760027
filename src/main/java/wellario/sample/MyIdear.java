/*
 * Collects feedback text and submits it to /updateIdear in a background request. subIdear rejects
 * empty text, fills a fresh map with createParams and then starts doingSubIdear. doingSubIdear
 * reads that same map back with getParams, so the map must be filled before the task starts. On
 * success the returned record goes into the shared listRows and subsuccess shows a toast and goes
 * back; failures post an alert.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.util.ServerException;

public class MyIdear extends MyFragmentBase{
	 public String myname="myidear";
	 
	 @Override 
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) { 
		 super.onCreateView(inflater,container,savedInstanceState);
	   return inflater.inflate(R.layout.idear_fragmentview,container, false);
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
 			this.initIdearLayout();
	 	}
	 	
	 	
	 	public void initIdearLayout()
	 	{
	 		// Submit uses a ButtonTouchListener with btnjiao and back uses an ActionTouchListener;
	 		// each is given a method name on this fragment and the argument "w".
	 		ButtonTouchListener submitListener=new ButtonTouchListener(this,btnjiao);
	 		submitListener.setAction("subIdear","w");
			RelativeLayout submitButton=(RelativeLayout)this.getView().findViewById(R.id.btn_doadd_idear);
			submitButton.setOnTouchListener(submitListener);
	 		
			ActionTouchListener backListener=new ActionTouchListener(this);
			backListener.setAction("backIdear","w");
			RelativeLayout backButton=(RelativeLayout)this.getView().findViewById(R.id.btn_goback_idear);
			backButton.setOnTouchListener(backListener);
	 	}
	 	
		/*
		 * 返回页面 
		 */
		 public void backIdear(String bf)
		 {
			 parent.onBackPressed();
		 }
	 	
		/*
		 * 提交用户反馈信息
		 */
		 public void subIdear(String tp)
		 {
		 	
			EditText myedit=(EditText)this.getView().findViewById(R.id.addnew_idear);
			String mystr=myedit.getText().toString();
			
			// Only an exactly empty string is rejected; text made only of spaces is still
			// submitted.
			if(mystr.equals(""))
			{
					 MyToast.getInstance().myshow(parent,"请填写反馈信息", Toast.LENGTH_LONG);
			}
			else
			{
				 HashMap<String, String> params =RequestParams.getInstance().createParams();	
				 params.put("memo", mystr);
				 // loginUser must hold userId, or toString() throws a NullPointerException, which
				 // nothing here catches.
				 params.put("userId", MyDbSettings.getInstance().loginUser.get("userId").toString());
				 params.put("userNickName",MyDbSettings.getInstance().loginUser.get("userNickName"));
				 parent.getSecCode(params);
				 MySynTaskRequestFregment(parent,this,true,"正在提交中","doingSubIdear","w"); 
			}
		 }
		 
		 public void doingSubIdear(String t1)
		 {
				try
				{
					 // getParams, not createParams, so the map filled in subIdear is the one sent.
					 HashMap<String, String> params =RequestParams.getInstance().getParams();	
					 Map<String, Object> result=(Map<String, Object>)  parent.myRequestServerPost(params, "/updateIdear", null,"0");   
					
					 // The returned record is appended to the shared listRows. MyIdearList
					 // reuses that list when it comes back, so the new entry appears without a
					 // reload.
					 MyDbSettings.getInstance().listRows.add(result);
					 	// Posted only after the append, so the list already holds the new entry
					 	// when the screen goes back.
					 	MessageBus.getInstance().post(5,"subsuccess","w");
					 
				} catch (ServerException e) {
					MessageBus.getInstance().post(5, "showEasyMessageAlert","0", e.errorMessage);
				}
				catch (Exception e)
				{
					
					MessageBus.getInstance().post(5, "showEasyMessageAlert","0", "系统正在维护中，请稍后");
				}
		 }
		 
		 public void subsuccess(String t1)
		 {
			 MyToast.getInstance().myshow(parent,"提交反馈信息成功", Toast.LENGTH_LONG);
			 // Going back right after the toast returns to the previous fragment, which can
			 // rebuild from the updated listRows.
			 parent.onBackPressed();
				 
		 }

		@Override
		public String getMyName() {
			return myname;
		}

		@Override
		public String showBottomMenu() {
			return "1";
		}
	 
}
