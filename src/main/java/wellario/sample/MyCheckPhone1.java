/*
 * Runs the phone-check step: the user enters a mobile number, asks for an SMS code, then submits
 * the number and code to the server. Touch listeners and MessageBus posts call the public
 * one-String methods by name. The code button runs dosendchecken, then doingsendchecken, then
 * either dtime repeatedly or sendfailure, and ends in flushSendsms. Submission runs readyReg, then
 * doingReg, then either regSuccess or a switch to MyCheckReg2. Each "ready" method fills the
 * RequestParams singleton and its "doing" method reads it back, so they must run in that order.
 * Login results are stored in MyDbSettings and on parent.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.myevent.HintTextWatcher;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

/**
 * Phone verification step. The action strings given to listeners and to MessageBus ("dosendchecken",
 * "dtime", "readyReg" and the rest) match the one-String public methods below, so renaming a
 * method means renaming its string too.
 */
public class MyCheckPhone1 extends MyFragmentBase{
	public String myname = "mycheckphone1";
	/**
	 * Toggle state for setUseCheck; false means unchecked.
	 */
	private boolean usecheck = false;
	/**
	 * Countdown value for the code button; set from the server's "time" reply and lowered by one
	 * on each dtime call.
	 */
	public int mytime = 0;
	public String userId = "0";
	/**
	 * wxHeadUrl and wxName are only read when doingReg hands them on to MyCheckReg2.
	 */
	public String wxHeadUrl = "";
	public String wxName = "";
	public MyCheckPhone1()
	{}
	@Override
	public String getMyName(){return myname;}
    @Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {       
		super.onCreate(savedInstanceState);
    }
	@Override
	public String showBottomMenu(){return "0";}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.my_checkphone_regview,container, false);
     	
	}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    	// getView() is only non-null after onCreateView, so listeners are bound here rather than
    	// in onCreate.
    	initRegLayout();
    	
    }
	public void initRegLayout()
	{

		((EditText)getView().findViewById(R.id.edittext_reg1)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.ttt_reg1)));
		((EditText)getView().findViewById(R.id.edittext_reg2)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.ttt_reg2)));
		
		// The send-code button calls dosendchecken by name and the confirm button calls readyReg.
		ActionTouchListener tlistener = new ActionTouchListener(this);
		
		tlistener.setAction("dosendchecken", "w");
		getView().findViewById(R.id.myreg_sendmsg).setOnTouchListener(tlistener);

		ButtonTouchListener btnlistener = new ButtonTouchListener(this,btnjiao);
		
		btnlistener.setAction("readyReg", "w");
		getView().findViewById(R.id.myreg_confibtn1).setOnTouchListener(btnlistener);
		
	}	

	public void setUseCheck(String msgstr)
	{
		// Each call flips usecheck. Checking makes myviewcheck1 another trigger for readyReg, and
		// unchecking removes that listener.
		RelativeLayout tview = (RelativeLayout)getView().findViewById(R.id.myviewcheck1);
		if(usecheck==false)
		{
			usecheck = true;

			((ImageView)getView().findViewById(R.id.myreg_usecheck)).setImageResource(R.drawable.selected);
			
			tview.setBackgroundResource(R.drawable.myinputedit_separated_view);
			ButtonTouchListener btnlistener1 = new ButtonTouchListener(this,btnjiao);
			btnlistener1.setAction("readyReg", "w");
			tview.setOnTouchListener(btnlistener1);
			
		}
		else
		{
			usecheck = false;
			

			((ImageView)getView().findViewById(R.id.myreg_usecheck)).setImageResource(R.drawable.checkbox_unselcted);
			
			tview.setBackgroundResource(R.drawable.myinputedit_separated_view_sel);
			tview.setOnTouchListener(null);
		}
	}
	public void dosendchecken(String msgstr)
	{
		Map myrequestMap = RequestParams.getInstance().createParams();
		
		String phoneStr = ((EditText)getView().findViewById(R.id.edittext_reg1)).getText().toString();
		// The number is checked against parent.REG_MOBILE before any request is made; a failing
		// number only shows a toast.
		if(BitmapUtils.matchesPattern(phoneStr,parent.REG_MOBILE))
		{
			myrequestMap.put("regphone", phoneStr);
			
			parent.getSecCode(myrequestMap);

			((RelativeLayout)getView().findViewById(R.id.myreg_sendmsg)).setBackgroundResource(R.drawable.ui_precommon_dis_btn_bg);
			((TextView)getView().findViewById(R.id.myreg_sendmsg_ttt)).setText("正在获取验证码");
			// Removing the listener blocks a second request while this one and its countdown run.
			// initRegLayout and flushSendsms are the places in this file that bind it.
			getView().findViewById(R.id.myreg_sendmsg).setOnTouchListener(null);
			// Runs doingsendchecken by name; that method reads back the map filled above through
			// RequestParams.getParams.
			MySynTaskRequestFregment(this.parent,this,false,null,"doingsendchecken","w");
		}
		else
		{
			MyToast.getInstance().myshow(this.parent, "无效的手机号码", 1);
		}
		
	}
	public void doingsendchecken(String msgstr)
	{
    	try
    	{
	    	HashMap params = RequestParams.getInstance().getParams();
	    	// A null reply, or a "time" value that is missing or not numeric, throws into the
	    	// generic catch, which reports a fixed failure text through sendfailure.
	    	HashMap information = (HashMap)parent.myRequestServerPost(params,"/sendmessage_easy",null,"0");
	    	
	    	
	    	mytime = Integer.parseInt(information.get("time").toString());
	    	
	    	// Starts the countdown; each later tick is re-posted by dtime itself.
	    	MessageBus.getInstance().post(5, "dtime","w");
	    	
    	}catch (ServerException e) {
  	    	   MessageBus.getInstance().post(5, "sendfailure",e.message);
		}catch(Exception ef){
		   	   MessageBus.getInstance().post(5, "sendfailure","发送短信失败");		}
		return;		
		
	}
	/**
	 * With mytime = 3 the label shows 3, then 2, then 1, and each tick posts the next dtime. When
	 * mytime reaches 0, flushSendsms restores the button.
	 */
	public void dtime(String mdg)
	{
		if(mytime>0)
		{
			((TextView)getView().findViewById(R.id.myreg_sendmsg_ttt)).setText(String.valueOf(mytime)+"秒后结束");
			
			MessageBus.getInstance().post(1000, "dtime","w");
			mytime--;
		}
		else
		{

			flushSendsms("w");
		}
	}
	/**
	 * Puts the error text on the button label, then posts flushSendsms with 2000 to restore the
	 * button afterwards.
	 */
	public void sendfailure(String msgerr)
	{

		((TextView)getView().findViewById(R.id.myreg_sendmsg_ttt)).setText(msgerr);
		MessageBus.getInstance().post(2000, "flushSendsms","w");
	}
	public void flushSendsms(String msgstr)
	{
		((RelativeLayout)getView().findViewById(R.id.myreg_sendmsg)).setBackgroundResource(R.drawable.myreg_sendsms_bg);
		((TextView)getView().findViewById(R.id.myreg_sendmsg_ttt)).setText("获取验证码");
		ActionTouchListener tlistener = new ActionTouchListener(this);
		
		tlistener.setAction("dosendchecken", "w");

		getView().findViewById(R.id.myreg_sendmsg).setOnTouchListener(tlistener);
	}

	public void readyReg(String msgstr)
	{

		String mobileStr = ((EditText)getView().findViewById(R.id.edittext_reg1)).getText().toString();
		String checkStr = ((EditText)getView().findViewById(R.id.edittext_reg2)).getText().toString();
		
		// The code is only checked for being non-empty here; the server decides whether it is
		// correct.
		if(checkStr.equals(""))
		{
			MyToast.getInstance().myshow(this.parent, "无效的验证码", 1);
			
			return;
		}
		if(!(BitmapUtils.matchesPattern(mobileStr,parent.REG_MOBILE)))
		{
			MyToast.getInstance().myshow(this.parent, "无效的手机号码", 1);
			
			return;
		}
		// These four keys are what doingReg sends to "/usersCheckPhoneAndUpdate"; myunionid comes
		// from MyDbSettings, not from a field of this class.
		Map myrequestMap = RequestParams.getInstance().createParams();
		myrequestMap.put("userPhone", mobileStr);
		myrequestMap.put("myunionid", MyDbSettings.getInstance().unionId);
		myrequestMap.put("checkCode", checkStr);
		
		myrequestMap.put("appAreaCode", MyDbSettings.getInstance().areaCode);
		
		parent.getSecCode(myrequestMap);

		// Runs doingReg by name with a progress message, after getSecCode has processed the map.
		MySynTaskRequestFregment(this.parent,this,true,"正在检查中","doingReg","w");
		
	}
	public void doingReg(String msgstr)
	{
    	try
    	{
	    	HashMap params = RequestParams.getInstance().getParams();
	    	HashMap information = (HashMap)parent.myRequestServerPost(params,"/usersCheckPhoneAndUpdate",null,"0");
	    	// loginType "0": log in directly; "1": continue with registration
	    	if(information.get("loginType").toString().equals("0"))
	    	{
				// loginuser, bottomimg, province and toplist are read without null checks, so a
				// missing key ends in the generic catch and its maintenance alert.
				MyDbSettings.getInstance().loginUser = com.alibaba.fastjson.JSON.parseObject(information.get("loginuser").toString(),HashMap.class);
				parent.save_Data_UnionId(MyDbSettings.getInstance().unionId);
				
				MyDbSettings.getInstance().bottomImageSettings = com.alibaba.fastjson.JSON.parseObject(information.get("bottomimg").toString(),Map.class);

		    	// newappip, xiaopng, shareip and requestip are optional; parent keeps its old
		    	// value when the reply lacks one.
		    	if(information.get("newappip")!=null)
		    	{parent.newappip = information.get("newappip").toString();}

		    	if(information.get("xiaopng")!=null)
		    	{parent.xiappng = information.get("xiaopng").toString();}
		    	
		    	if(information.get("shareip")!=null)
		    	{parent.shareip = information.get("shareip").toString();}

		    	if(information.get("requestip")!=null)
		    	{parent.requestip = information.get("requestip").toString();}
		    	
		    	
		    	MyDbSettings.getInstance().provinceCode = information.get("province").toString();
				MyDbSettings.getInstance().topList = com.alibaba.fastjson.JSON.parseArray(information.get("toplist").toString(),Map.class);
	    		
				MessageBus.getInstance().post(5, "regSuccess","w");
	    	}
	    	else if(information.get("loginType").toString().equals("1"))
	    	{

	    		// Removes the login entries, including the one named "mylogin", before the next
	    		// fragment is shown.
	    		parent.getSupportFragmentManager().popBackStack("mylogin",FragmentManager.POP_BACK_STACK_INCLUSIVE);
	    		
				// The next fragment gets the unionid and phone that were just sent. String.valueOf
				// turns a missing entry into the text "null".
				parent.myact = new MyCheckReg2();
				
				
				((MyCheckReg2)parent.myact).myunionid = String.valueOf(params.get("myunionid"));
				((MyCheckReg2)parent.myact).userPhone = String.valueOf(params.get("userPhone"));
				((MyCheckReg2)parent.myact).wxHeadUrl = wxHeadUrl;
				((MyCheckReg2)parent.myact).wxName = wxName;
				
	    		
	    		// A loginType other than "0" or "1" falls through both branches, so nothing is
	    		// shown.
	    		parent.showNewFragment();
	    	}
    	}catch (ServerException e) {
  	    	   MessageBus.getInstance().post(5, "showEasyMessageAlert","0",e.message);
		}catch(Exception ef){
			   MessageBus.getInstance().post(5, "showEasyMessageAlert","0","系统正在维护中，请稍后");}
		return;		
	}
	/**
	 * Posted by doingReg after a direct login; it clears the login entries and opens MyAppIndex.
	 */
	public void regSuccess(String mdg)
	{
			parent.getSupportFragmentManager().popBackStack("mylogin",FragmentManager.POP_BACK_STACK_INCLUSIVE);
				
			parent.myact = new MyAppIndex();
			parent.showNewFragment();
	}
}
