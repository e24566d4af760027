/*
 * Runs the sign-up screen: it collects a nickname, a password typed twice, a phone number, an SMS
 * code and an area picked from a three-level tree, then registers and moves on to the index
 * fragment. Touch listeners and tree listeners are given the names of methods on this fragment,
 * such as "showAreaTree" or "readyReg", and call back into them. Network work runs in
 * doingsendchecken and doingReg through MySynTaskRequestFregment, and those methods post their
 * results back through MessageBus as method names and do not touch views themselves. userAreaCode,
 * sel_level and sourceaddress are shared between the tree callbacks and readyReg, and mytime is
 * shared by the SMS countdown methods.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.myevent.HintTextWatcher;
import wellario.mylist.TreeElement;
import wellario.mylist.TreeItemClickListener2;
import wellario.mylist.TreeListAdapter;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

public class MyReg extends MyFragmentBase{

	public String myname = "myreg";
	/**
	 * Only while this is true does the bottom register button have a listener that calls readyReg.
	 */
	private boolean usecheck = false;
	/**
	 * Seconds left on the SMS countdown. doingsendchecken sets it from the server's "time" value
	 * and dtime counts it down.
	 */
	public int mytime = 0;
	/**
	 * "0" means no area has been chosen. Only a level-2 pick in setAddressText stores a real code.
	 */
	public String userAreaCode = "0";
    public String mainProvinceName = "";
    public String mainCityName = "";
    public String mainAreaName = "";
    public String sourceaddress = "";
    public String userId = "0";
    public String wxHeadUrl = "";
    public String wxName = "";
    public String sel_level = "0";
	TreeListAdapter treeadp;
	View areaview;
	/**
	 * Holds only the root elements of MyDbSettings menus. The same list is passed to the adapter
	 * and to the click listener.
	 */
	List touaddresslist = new ArrayList();
	
	public void initRegLayout(){
		
		((EditText)getView().findViewById(R.id.reg_name)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.regname_hint)));
		((EditText)getView().findViewById(R.id.reg_pwd)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.regpwd_hint)));
		((EditText)getView().findViewById(R.id.reg_pwd1)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.regpwd1_hint)));
		((EditText)getView().findViewById(R.id.reg_phone)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.regphone_hint)));
		((EditText)getView().findViewById(R.id.reg_phonecheak)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.regphonecheak_hint)));
    	// This builds areaview, and it must run before the setdress listener can fire, because
    	// showAreaTree displays that view.
    	initUserAreaTree();

		ActionTouchListener btlistener1 = new ActionTouchListener(this);
		btlistener1.setAction("showAreaTree", "w");
		getView().findViewById(R.id.setdress).setOnTouchListener(btlistener1);

		ActionTouchListener btlistener3 = new ActionTouchListener(this);
		btlistener3.setAction("setUseCheck", "w");
		getView().findViewById(R.id.readcheckclick1).setOnTouchListener(btlistener3);


		ActionTouchListener btlistener2 = new ActionTouchListener(this);
		btlistener2.setAction("dosendchecken", "w");
		getView().findViewById(R.id.yzcode).setOnTouchListener(btlistener2);

	}

	
	/**
	 * Rebuilds the root list only when no area has been chosen or the list is empty. For example,
	 * a menus list with 3 provinces and their cities leaves 3 entries here.
	 */
	public void initSetMyTree(){
		
	    if (userAreaCode.equals("0")||touaddresslist.size()<=0){
	    	
		    TreeElement tempelement;
	    	// The list is cleared first so that running this again cannot add the same roots
	    	// twice.
	    	touaddresslist.clear();
	    	
		    for (int j = 0; j < MyDbSettings.getInstance().menus.size() ; j++) {
		    	tempelement = (TreeElement) MyDbSettings.getInstance().menus.get(j);
		    	// Every element is collapsed, children included, so the tree always opens fully
		    	// folded.
		    	tempelement.setExpanded(false);
		    	
		    	if (tempelement.getParent() == null)
		    		touaddresslist.add(tempelement);
		    }

	    	
	    }

	}	
	
	public void initUserAreaTree(){

		areaview = LayoutInflater.from(parent).inflate(R.layout.cls_treeview, null); 
		// The adapter calls setAddressText by name. The click listener calls selectTreeItem, which
		// forwards to the same method.
		treeadp = new TreeListAdapter(parent, this, parent.dip2px(25), parent.dip2px(13), touaddresslist);
		treeadp.setAction("setAddressText");
		
		ListView listview = (ListView) areaview.findViewById(R.id.listview);	
		listview.setAdapter(treeadp);
		TreeItemClickListener2 listener3 = new TreeItemClickListener2(this,touaddresslist, treeadp);
		listener3.setAction("selectTreeItem");
		listview.setOnItemClickListener(listener3);
		
		// The tree dialog's OK button calls okTouTreeView and its cancel button calls
		// hideTouTreeView.
		ButtonTouchListener btlistener1 = new ButtonTouchListener(this,btnjiao);
		btlistener1.setAction("okTouTreeView", "w");
		areaview.findViewById(R.id.bt_cls_ok).setOnTouchListener(btlistener1);

		ButtonTouchListener btlistener2 = new ButtonTouchListener(this,btnjiao);
		btlistener2.setAction("hideTouTreeView", "w");
		areaview.findViewById(R.id.bt_cls_cancel).setOnTouchListener(btlistener2);
	}
	
    public void showAreaTree(String m){
    	Alerts.getInstance().showTreeViewAlert(parent,areaview);
    }

    
    public void okTouTreeView(String m){
		// The dialog closes only after a level-2 pick. Otherwise it stays open and a toast asks
		// the user to choose an area.
		if (sel_level.equals("2")){
			Alerts.getInstance().hideTreeView();
			((TextView)getView().findViewById(R.id.setdresstext)).setText(sourceaddress);
		}else{
			MyToast.getInstance().myshow(parent, "请选择你的所在地区", 1);
		}
    	
    }
	
	public void setAddressText(TreeElement mlelement, String level, String _areaCode, String _areaString){
		
		sourceaddress = "";
		// Levels "0", "1" and "2" are province, city and area. Picking a higher level clears the
		// names below it, and the names above come from the picked element's own parents, so the
		// text never mixes old and new branches.
		if (level.equals("0")){
			mainProvinceName = _areaString;
			mainCityName = "";
			mainAreaName = "";
			userAreaCode = "0";
			sel_level = "0";
		}else if (level.equals("1")){
			mainProvinceName = mlelement.getParent().getName();
			mainCityName = _areaString;
			mainAreaName = "";
			userAreaCode = "0";
			sel_level = "1";
		}else if (level.equals("2")){
			mainProvinceName = mlelement.getParent().getParent().getName();
			mainCityName = mlelement.getParent().getName();
			mainAreaName = _areaString;
			// The area code is stored only at level 2. A province or city pick sets it back to
			// "0", and readyReg rejects "0".
			userAreaCode = _areaCode;
			sel_level = "2";
		}
		
		// For example, province P, city "市辖区" and area A give the text "PA". A level-1 pick of
		// city C under P gives "PC" and leaves userAreaCode at "0".
		sourceaddress += mainProvinceName;
		// generic city level entries are left out of the shown address
		if (!mainCityName.equals("市辖区")&&!mainCityName.equals("县")&&!mainCityName.equals("市")) sourceaddress += mainCityName;
		sourceaddress += mainAreaName;
		
		// At most one element is marked. The old one is cleared, and the new one is marked only at
		// level 2, though it is still kept as lastElement.
		if (this.lastElement != null) this.lastElement.setSelected(false);
		this.lastElement = mlelement;
		
		if (level.equals("2"))
			this.lastElement.setSelected(true);
	 	treeadp.notifyDataSetChanged();	
		
	}


	public void hideTouTreeView(String v){
		Alerts.getInstance().hideTreeView();
	}

    public void selectTreeItem(TreeElement mlelement, String level, String _areaCode, String _areaString){
    	setAddressText(mlelement,level,_areaCode, _areaString);
    }


	/**
	 * Toggles the agreement tick. When it is unticked the listener is removed, so touching the
	 * register button does nothing.
	 */
	public void setUseCheck(String msg){
		
		RelativeLayout btnlayout = (RelativeLayout)getView().findViewById(R.id.bt_bottom_reg);
		if (!usecheck){
			usecheck = true;
			((ImageView)getView().findViewById(R.id.reg_usecheck1)).setImageResource(R.drawable.suc_checkbox_on);
			btnlayout.setBackgroundResource(R.drawable.reg_suc_bt_bg);
			ButtonTouchListener regListener = new ButtonTouchListener(this,btnjiao);
			regListener.setAction("readyReg", "w");
			btnlayout.setOnTouchListener(regListener);
		}else{
			usecheck = false;
			((ImageView)getView().findViewById(R.id.reg_usecheck1)).setImageResource(R.drawable.suc_checkbox);
			btnlayout.setBackgroundResource(R.drawable.reg_bt_bg);
			btnlayout.setOnTouchListener(null);
		}
    	
    }		


	/**
	 * The phone number must match parent.REG_MOBILE. On a match, it is stored through getSecCode
	 * and the code button's listener is removed so a second request cannot start until
	 * flushSendsms re-arms it. An invalid number only shows a toast.
	 */
	public void dosendchecken(String m){
		Map param = RequestParams.getInstance().createParams();
		String phone = ((EditText)getView().findViewById(R.id.reg_phone)).getText().toString();
		if (BitmapUtils.matchesPattern(phone, parent.REG_MOBILE)){
	 		param.put("regphone", phone);
			parent.getSecCode(param);
			((RelativeLayout)getView().findViewById(R.id.yzcode)).setBackgroundResource(R.drawable.sec_code_bg_on);
			((TextView)getView().findViewById(R.id.yztime)).setText("正在获取验证码");
			getView().findViewById(R.id.yzcode).setOnTouchListener(null);
			MySynTaskRequestFregment(parent,this,false,null,"doingsendchecken","w");
		}else{
			MyToast.getInstance().myshow(parent, "无效的手机号码", 1);	
		}
		
	}
	
 	
	/**
	 * Reads the parameters prepared in dosendchecken through getParams. If "time" is missing or
	 * not a number, the general catch posts the generic failure text.
	 */
	public void doingsendchecken(String msg){
		try {
 			Map senddata = RequestParams.getInstance().getParams();
 			Map  result = (HashMap) parent.myRequestServerPost(senddata, "/sendmessage2",null, "0");
	 		mytime = Integer.parseInt(result.get("time").toString());
	 		MessageBus.getInstance().post(5, "dtime", "w");
 		} catch (ServerException e) {
     		MessageBus.getInstance().post(5, "sendfailure", e.errorMessage);
     	}catch (Exception e){
     		MessageBus.getInstance().post(5, "sendfailure", "发送短信失败");
     	
     }
	}    
	
	/**
	 * Shows the error, then after a 2000 delay re-enables the code button through flushSendsms.
	 */
	public void sendfailure(String msg){
		((TextView)getView().findViewById(R.id.yztime)).setText(msg);
		MessageBus.getInstance().post(2000, "flushSendsms", "w");
	}	
	/**
	 * The value is shown before it is decremented. With a server time of 3, the label reads 3, 2
	 * and 1 one post apart, then the button is restored. A time of 0 restores it at once.
	 */
	public void dtime(String m){
		
		if (mytime > 0){
			((TextView)getView().findViewById(R.id.yztime)).setText(String.valueOf(mytime)+"秒后结束");
			MessageBus.getInstance().post(1000, "dtime", "w");
			mytime = mytime - 1;
		}else{
			flushSendsms("w");
		}
	} 
	
	/**
	 * Resets the background and label and attaches a new listener. This is the only place the code
	 * button is re-armed after a send.
	 */
	public void flushSendsms(String mm){
		((RelativeLayout)getView().findViewById(R.id.yzcode)).setBackgroundResource(R.drawable.sec_code_bg_off);
		((TextView)getView().findViewById(R.id.yztime)).setText("获取验证码");
		ActionTouchListener btlistener2 = new ActionTouchListener(this);
		btlistener2.setAction("dosendchecken", "w");
		getView().findViewById(R.id.yzcode).setOnTouchListener(btlistener2);
	}	
    

	/**
	 * The checks run in order: empty fields, area, SMS code, phone format, then matching
	 * passwords. Only the first failure is shown as a toast, and nothing is sent.
	 */
	public void readyReg(String m){
		String mname = ((EditText)getView().findViewById(R.id.reg_name)).getText().toString();
		String	pwd1 = ((EditText)getView().findViewById(R.id.reg_pwd)).getText().toString();
		String	pwd2 = ((EditText)getView().findViewById(R.id.reg_pwd1)).getText().toString();
		String	phone = ((EditText)getView().findViewById(R.id.reg_phone)).getText().toString();
		String	phonecheak = ((EditText)getView().findViewById(R.id.reg_phonecheak)).getText().toString();
		if (mname.equals("")||pwd1.equals("")||pwd2.equals("")||phone.equals("")){
			MyToast.getInstance().myshow(parent, "请将信息填写完整", 1);
		}else if (userAreaCode.equals("0")){
			MyToast.getInstance().myshow(parent, "请选择你的所在地区", 1);
		}else if (phonecheak.equals("")){
			MyToast.getInstance().myshow(parent, "无效的验证码", 1);
		}else if (!BitmapUtils.matchesPattern(phone, parent.REG_MOBILE)){
			MyToast.getInstance().myshow(parent, "无效的手机号码", 1);
		}else if (!pwd2.equals(pwd1)){
			MyToast.getInstance().myshow(parent, "两次输入密码不一致", 1);
		}else{
			Map senddata = RequestParams.getInstance().createParams();
			// A new account is always sent with userId "0". userFace is wxHeadUrl, which may be
			// empty.
			senddata.put("userId","0");
			senddata.put("userNickName",mname);
			senddata.put("userPass",pwd1);
			senddata.put("userPhone", phone);
			senddata.put("userFace", wxHeadUrl);
			senddata.put("myunionid", MyDbSettings.getInstance().unionId);
			senddata.put("userAreaCode", userAreaCode);
			senddata.put("userAreaStr", sourceaddress);
			senddata.put("checkCode", phonecheak);
			senddata.put("appAreaCode",MyDbSettings.getInstance().areaCode);
			parent.getSecCode(senddata);
			// Unlike the SMS request, this task is started with true and a progress text before
			// doingReg runs.
			MySynTaskRequestFregment(parent,this,true,"正在注册中","doingReg","w");
		}	    	
	}
	
	/**
	 * loginuser, bottomimg, province and toplist are read without null checks, so if any is
	 * missing the general catch shows the maintenance message. newappip, xiaopng, shareip and
	 * requestip overwrite parent fields only when present, and xiaopng is stored in
	 * parent.xiappng.
	 */
	public void doingReg(String arg){

		try {
 			Map senddata = RequestParams.getInstance().getParams();
 			Map  result = (HashMap) parent.myRequestServerPost(senddata, "/usersRegister",null, "0");

 			MyDbSettings.getInstance().loginUser = JSON.parseObject(result.get("loginuser").toString(), HashMap.class);
 			MyDbSettings.getInstance().bottomImageSettings = JSON.parseObject(result.get("bottomimg").toString(), Map.class);
 			if (result.get("newappip")!=null) {
 				parent.newappip = result.get("newappip").toString();
 			}
 			if (result.get("xiaopng")!=null) {
 				parent.xiappng = result.get("xiaopng").toString();
 			} 			
    		if (result.get("shareip") != null){
    			parent.shareip = result.get("shareip").toString();
    		}
    		if (result.get("requestip") != null){
    			parent.requestip = result.get("requestip").toString();
    		}
 			MyDbSettings.getInstance().provinceCode = result.get("province").toString();
 			MyDbSettings.getInstance().topList = JSON.parseArray(result.get("toplist").toString(), Map.class);
 			// The phone and password saved are the exact values that were sent, read back from
 			// senddata.
 			parent.save_Data_Login(String.valueOf(senddata.get("userPhone")), String.valueOf(senddata.get("userPass")));
 			parent.save_Data_UnionId(MyDbSettings.getInstance().unionId);
 			
 			MessageBus.getInstance().post(5, "regSuccess", "w");
 		} catch (ServerException e) {
     		MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",e.errorMessage);
     	}catch (Exception e){
     		MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","系统正在维护中，请稍后");	
     	}
	}

	
	/**
	 * loginUser must contain upUserId here. The back stack is popped up to and including "mylogin"
	 * before MyAppIndex is shown, so going back skips the login and sign-up screens.
	 */
	public void regSuccess(String m){

		// firstLoginPending is set only when the new user's upUserId is "0".
		if (MyDbSettings.getInstance().loginUser.get("upUserId").equals("0")){
			MyDbSettings.getInstance().firstLoginPending = true;
		}
		parent.getSupportFragmentManager().popBackStack ("mylogin", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact = new MyAppIndex();
		parent.showNewFragment();
	}
	
 	
	/**
	 * Returns myname, which is "myreg" unless it is reassigned.
	 */
	@Override
	public String getMyName() {
		return myname;
	}	
	
	 @Override
	 public void onAttach(Activity activity) {
		 super.onAttach(activity);
	 }
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
	
	 }
	
	 /**
	  * Only inflates the layout. The views are wired in onActivityCreated, once getView() returns
	  * this layout.
	  */
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
			    Bundle savedInstanceState) {
	  super.onCreateView(inflater, container, savedInstanceState);
	  	
	  View uiview = inflater.inflate(R.layout.myreg_fregment, container, false);
	  
	  return uiview;
	}
   
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		  super.onActivityCreated(savedInstanceState);
		  // Exceptions from building the tree list and from init_DG_childen_edit_data are
		  // swallowed so that the layout is still wired.
		  try{
			  initSetMyTree();
			  init_DG_childen_edit_data(touaddresslist,userAreaCode);		  
		  }catch(Exception e){
			 
		  }
		  // Runs after initSetMyTree so that the tree adapter is built on the filled root list.
		  // The name field is then prefilled with wxName.
		  initRegLayout();
		  ((TextView)getView().findViewById(R.id.reg_name)).setText(wxName);
	}
    
	 
	@Override
	public String showBottomMenu() {
		return "0";
	}

}
