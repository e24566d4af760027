/*
 * Runs a password-reset screen where the user enters a phone number, a new password twice and an
 * SMS verification code. The send button checks the phone number, locks itself and runs
 * doingsendchecken through MySynTaskRequestFregment to post "/sendmessage3". The reply's "time"
 * value starts a countdown in dtime, which re-posts itself through MessageBus until flushSendsms
 * unlocks the button again. The reset button runs readyReg, which validates the fields and runs
 * doingRePass to post "/usersReSetPass"; on success reSetSuccess pops back to the login entry.
 * These methods are named as strings in setAction, MySynTaskRequestFregment and MessageBus.post
 * calls, so renaming one means changing those strings too.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;
import wellario.db.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.myevent.HintTextWatcher;

public class MyForgetPass extends MyFragmentBase {
/**
 * Returned by getMyName, so the base class uses it as the key in liveFragments, as the current
 * fragment name and as the analytics page name.
 */
public String myname="forgetpass";
private boolean usecheck=false;
/**
 * Seconds left on the resend countdown. doingsendchecken sets it from the server's "time" field,
 * and dtime counts it down to zero.
 */
public int mytime=0;
@Override
public String getMyName() {
	return myname;
}
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	super.onCreateView(inflater, container, savedInstanceState);
	// Passing false leaves attaching the view to the fragment manager; the base class's own
	// returned view is discarded.
	return inflater.inflate(R.layout.my_forget_pass,container, false);
}
@Override
public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// Runs after onCreateView, so getView() is no longer null. The base class has also registered
	// with the buses by this point.
	initForgetPassLayout();
}

@Override
public void onAttach(Activity activity) {
	super.onAttach(activity);
}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
}

public void initForgetPassLayout(){
	
	((EditText)this.getView().findViewById(R.id.my_forget_pass_password)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.my_forget_pass_tip_password)));
	((EditText)this.getView().findViewById(R.id.my_forget_pass_repassword)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.my_forget_pass_tip_repassword)));
	((EditText)this.getView().findViewById(R.id.my_forget_pass_regphone)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.my_forget_pass_tip_regphone)));
	((EditText)this.getView().findViewById(R.id.my_forget_pass_securitycode)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.my_forget_pass_tip_securitycode)));
	// The send-code button calls dosendchecken with "w". flushSendsms later builds an identical
	// listener to restore this state.
	ActionTouchListener sendListener=new ActionTouchListener(this);
	sendListener.setAction("dosendchecken","w");
	this.getView().findViewById(R.id.my_forget_pass_sendcheckbtn).setOnTouchListener(sendListener);
	RelativeLayout ly=(RelativeLayout)this.getView().findViewById(R.id.take_review_bt);
	// btnjiao gives the off and on drawables for the reset button's pressed look.
	ButtonTouchListener bt=new ButtonTouchListener(this,btnjiao);
	bt.setAction("readyReg","w");
	ly.setOnTouchListener(bt);
}
/**
 * Shows the error in the countdown label. After a 2000 delay (dtime uses 1000 per one-second
 * tick), flushSendsms makes the button usable again.
 */
public void sendfailure(String msg){
	((TextView)getView().findViewById(R.id.my_forget_pass_counttime)).setText(msg);
	MessageBus.getInstance().post(2000, "flushSendsms", "w");
}
public void dosendchecken(String arg) {
	// doingsendchecken reads RequestParams.getParams() rather than taking this map, so the map has
	// to be filled before the task starts.
	final Map params = RequestParams.getInstance().createParams();
	String phone=((EditText)this.getView().findViewById(R.id.my_forget_pass_regphone)).getText().toString();
	// With an invalid number only a toast is shown, and the button stays active.
	if(BitmapUtils.matchesPattern(phone, parent.REG_MOBILE)) {
		//表示有正确的手机号码
		params.put("regphone",phone);
		parent.getSecCode(params);
		((RelativeLayout)getView().findViewById(R.id.my_forget_pass_sendcheckbtn)).setBackgroundResource(R.drawable.sendcode_btn_disabled);
	    ((TextView)getView().findViewById(R.id.my_forget_pass_counttime)).setText("正在获取验证码");
		// Removing the touch listener stops repeat taps while the request is in flight.
		// flushSendsms puts it back.
		this.getView().findViewById(R.id.my_forget_pass_sendcheckbtn).setOnTouchListener(null);
		// No loading dialog is shown (false, null), because the countdown label already says a
		// code is being fetched.
		MySynTaskRequestFregment(parent,this,false,null,"doingsendchecken","w");
	}else{
		MyToast.getInstance().myshow(parent, "无效的手机号码", 1);
	}
}
/**
 * Reports results only by posting back through MessageBus and never touches views itself.
 */
public void doingsendchecken(String arg){
	try{
		 final HashMap params = RequestParams.getInstance().getParams();
		 HashMap datamap=(HashMap) parent.myRequestServerPost(params, "/sendmessage3", null,"0");
		 // A missing "time" key or a null reply throws NullPointerException, and a non-numeric
		 // value throws NumberFormatException. Either one falls into the generic catch and shows
		 // "发送短信失败".
		 mytime=Integer.parseInt(datamap.get("time").toString());
		 MessageBus.getInstance().post(5, "dtime", "w");
	}catch(ServerException s){
		MessageBus.getInstance().post(5,"sendfailure", s.errorMessage);
	}catch(Exception e){
		MessageBus.getInstance().post(5,"sendfailure", "发送短信失败");
	}
}
/**
 * The checks run in order, and the first failure shows its toast and returns. For example, pass ""
 * with repass "abc" reports the mismatch, not the missing fields.
 */
public void readyReg(String arg) {
	String pass=((EditText)this.getView().findViewById(R.id.my_forget_pass_password)).getText().toString();
	String repass=((EditText)this.getView().findViewById(R.id.my_forget_pass_repassword)).getText().toString();
	String phone=((EditText)this.getView().findViewById(R.id.my_forget_pass_regphone)).getText().toString();
	String checkCode=((EditText)this.getView().findViewById(R.id.my_forget_pass_securitycode)).getText().toString();
	if(!repass.equals(pass)){
		MyToast.getInstance().myshow(parent, "两次输入密码不一致", 1);
		return;
	}
	if(pass.equals("")||repass.equals("")||phone.equals("")){
		MyToast.getInstance().myshow(parent, "请将信息填写完整", 1);
		return;
	}
	if(checkCode.equals("")){
		MyToast.getInstance().myshow(parent, "无效的验证码", 1);
		return;
	}
	// The phone pattern is checked last, so a badly formed number is rejected only after all
	// fields are filled.
	if(BitmapUtils.matchesPattern(phone, parent.REG_MOBILE)) {
		final Map params = RequestParams.getInstance().createParams();
		params.put("userPass",pass);
	    params.put("userPhone",phone);
	    params.put("checkCode",checkCode);
	    parent.getSecCode(params);
	    // Here loading is true, so a dialog with "正在重置中" stays up while doingRePass runs.
	    MySynTaskRequestFregment(parent,this,true,"正在重置中","doingRePass","w");
	}else{
		MyToast.getInstance().myshow(parent, "无效的手机号码", 1);
	}
}
public void flushSendsms(String arg){
	((RelativeLayout)getView().findViewById(R.id.my_forget_pass_sendcheckbtn)).setBackgroundResource(R.drawable.sendcode_btn_enabled);
    ((TextView)getView().findViewById(R.id.my_forget_pass_counttime)).setText("获取验证码");
    ActionTouchListener sendListener=new ActionTouchListener(this);
	sendListener.setAction("dosendchecken","w");
	this.getView().findViewById(R.id.my_forget_pass_sendcheckbtn).setOnTouchListener(sendListener);
}
/**
 * Shows the current value, schedules the next tick and then decrements. With time=3 the label
 * reads 3, 2 and 1, and the fourth tick finds 0 and calls flushSendsms.
 */
public void dtime(String arg){
	if(mytime>0){
		((TextView)getView().findViewById(R.id.my_forget_pass_counttime)).setText(new StringBuilder(String.valueOf(mytime)).append("秒后结束").toString());
		 MessageBus.getInstance().post(1000, "dtime", "w");
		 mytime=mytime-1;
	}else{
		flushSendsms("w");
	}
}
@Override
public String showBottomMenu() {
	return "0";
}
/**
 * The server reply is ignored, so any call that does not throw counts as success.
 */
public void doingRePass(String arg){
	try{
		 final HashMap params = RequestParams.getInstance().getParams();
		 parent.myRequestServerPost(params, "/usersReSetPass", null,"0");
		 MessageBus.getInstance().post(5, "reSetSuccess", "w");
	}catch(ServerException s){
		// Failures go by name to showEasyMessageAlert with "0" and the message text.
		MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",s.errorMessage);
	}catch(Exception e){
		MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","系统正在维护中，请稍后");
	}
}
public void reSetSuccess(String arg){
	MyToast.getInstance().myshow(parent, "重置密码成功", 1);
	FragmentManager frg=parent.getSupportFragmentManager();
    // POP_BACK_STACK_INCLUSIVE removes the "mylogin" entry along with everything above it, this
    // screen included.
    frg.popBackStack("mylogin", FragmentManager.POP_BACK_STACK_INCLUSIVE);
}

}
