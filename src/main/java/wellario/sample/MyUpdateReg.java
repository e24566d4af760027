/*
 * A fragment that binds a phone number and password to the current account, with an SMS check code
 * and a district picked from a tree. dosendchecken checks the phone and disables the SMS button.
 * It then runs doingsendchecken, whose server reply starts a dtime countdown that flushSendsms
 * ends by restoring the button. readyUpdateReg validates the form and runs doingUpdateReg, which
 * stores the server's reply on MyDbSettings and parent and then posts regSuccess. touaddresslist
 * is shared by initSetMyTree, the tree adapter and its click listener; setAddressText writes the
 * picked names and code into the fields that readyUpdateReg sends.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public class MyUpdateReg extends MyFragmentBase{
	public String myname="myupdatereg";
	View areaview;
	TreeListAdapter treeadp;
	/**
	 * Seconds left before the SMS button can be used again. It is set from the server's "time"
	 * value and lowered by one on each dtime call.
	 */
	public int mytime=0;
	/**
	 * "0" means no district is picked. readyUpdateReg refuses to submit while it is still
	 * "0".
	 */
	public String userAreaCode="0";
	public String mainProvinceName="";
	public String mainCityName="";
	public String mainAreaName="";
	/**
	 * Address text rebuilt by setAddressText from the picked names. It is sent as userAreaStr and
	 * shown in youareahere once a district is confirmed.
	 */
	public String sourceaddress="";
	public String userId="0";
	/**
	 * Written into mrush_nickname in onActivityCreated.
	 */
	public String wxName="";
	/**
	 * Level of the last tapped tree item: "0" sets the province name, "1" the city and "2" the
	 * district. okTouTreeView only closes the dialog at "2".
	 */
	public String sel_level="0";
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
		return inflater.inflate(R.layout.myupdatereg, container, false);
	}
	/**
	 * Posts the bind request and stores what the server returns. userPhone and userPass, read back
	 * near the end, are the keys readyUpdateReg puts into its params.
	 */
	public void doingUpdateReg(String arg)
	{
		try{
			HashMap params= RequestParams.getInstance().getParams();
			HashMap map=(HashMap)parent.myRequestServerPost(params, "/usersBindRegister", null, "0");
			// loginuser, bottomimg, province and toplist are read without null checks. If any is
			// absent, toString throws, and the generic catch shows the maintenance alert instead
			// of regSuccess.
			MyDbSettings.getInstance().loginUser=JSON.parseObject(map.get("loginuser").toString(), HashMap.class);
			MyDbSettings.getInstance().bottomImageSettings= JSON.parseObject(map.get("bottomimg").toString(), Map.class);
			// These four keys are optional: each parent field is overwritten only when the reply
			// carries it.
			if(map.get("newappip")!=null)
			{
				parent.newappip=map.get("newappip").toString();
			}
			if(map.get("xiaopng")!=null)
			{
				parent.xiappng=map.get("xiaopng").toString();
			}
			if(map.get("shareip")!=null)
			{
				parent.shareip=map.get("shareip").toString();
			}
			if(map.get("requestip")!=null)
			{
				parent.requestip=map.get("requestip").toString();
			}
			MyDbSettings.getInstance().provinceCode= map.get("province").toString();
			MyDbSettings.getInstance().topList=JSON.parseArray(map.get("toplist").toString(), Map.class);
			// The login is saved only after every required key has parsed, so a partial reply
			// saves nothing.
			parent.save_Data_Login(String.valueOf(params.get("userPhone")),String.valueOf(params.get("userPass")));
			MessageBus.getInstance().post(5, "regSuccess","w");
		}catch(ServerException ex)
		{
			MessageBus.getInstance().post(5, "showEasyMessageAlert","0",ex.message);
		}catch(Exception ex)
		{
			MessageBus.getInstance().post(5, "showEasyMessageAlert","0","系统正在维护中，请稍后");
		}		
	}
	
	/**
	 * Drops the back stack down to and including the "mylogin" entry, then shows MyAppIndex as the
	 * new fragment.
	 */
	public void regSuccess(String arg){
		FragmentManager fm=parent.getSupportFragmentManager();
		fm.popBackStack("mylogin",FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact= new MyAppIndex();
		parent.showNewFragment();
		
	}
	@Override
	public String getMyName() {
		return myname;
	}
	/**
	 * Requests the SMS code. On success it starts the countdown; on any failure it sends the
	 * message to sendfailure.
	 */
	public void doingsendchecken(String arg)
	{
		try{
			HashMap params= RequestParams.getInstance().getParams();
			HashMap map=(HashMap)parent.myRequestServerPost(params, "/sendmessage2", null, "0");
			// A missing or non-numeric time value lands in the generic catch, which reports the
			// fixed send-failure text.
			mytime=Integer.parseInt(map.get("time").toString());
			MessageBus.getInstance().post(5, "dtime","w");
		}catch(ServerException ex)
		{
			MessageBus.getInstance().post(5, "sendfailure",ex.message);
		}catch(Exception ex)
		{
			MessageBus.getInstance().post(5, "sendfailure","发送短信失败");
		}
	}
	/**
	 * Shows the failure text on the SMS button itself. The post to flushSendsms then restores the
	 * normal label and the touch listener.
	 */
	public void sendfailure(String msg){
		((TextView)getView().findViewById(R.id.gettestcode)).setText(msg);
		MessageBus.getInstance().post(2000, "flushSendsms","w");
	}
	public void dosendchecken(String arg){
		Map params = RequestParams.getInstance().createParams();
		String phone = ((EditText) getView().findViewById(R.id.regphone)) .getText().toString();
		// A phone that fails the REG_MOBILE pattern only gets a toast, and the button stays
		// active.
		if (BitmapUtils.matchesPattern(phone,parent.REG_MOBILE)) {			
			params.put("regphone", phone);
			parent.getSecCode(params);
			((RelativeLayout)getView().findViewById(R.id.s_sms)).setBackgroundResource(R.drawable.get_sms_no_act);
			((TextView)getView().findViewById(R.id.gettestcode)).setText("正在获取验证码");
			// The touch listener is removed so the request can't be fired twice. flushSendsms is
			// the only place here that attaches it again.
			getView().findViewById(R.id.s_sms).setOnTouchListener(null);
			MySynTaskRequestFregment(parent, this, false, null, "doingsendchecken","w");
		} else {
			MyToast.getInstance().myshow(parent, "无效的手机号码", 1);
		}
	}
	/**
	 * For example, with time 60 the label counts down from 60 to 1 over sixty calls. The call that
	 * finds 0 restores the button.
	 */
	public void dtime(String arg)
	{
		if(mytime>0){
			((TextView) getView().findViewById(R.id.gettestcode)).setText(mytime+"秒后结束");
			mytime--;
			MessageBus.getInstance().post(1000,"dtime","w");
		}else{
			flushSendsms("w");
		}
	}
	/**
	 * Resets the SMS button to its active look and label and gives it a fresh listener for
	 * dosendchecken.
	 */
	public void flushSendsms(String arg){
		((RelativeLayout)getView().findViewById(R.id.s_sms)).setBackgroundResource(R.drawable.get_sms);
		((TextView)getView().findViewById(R.id.gettestcode)).setText("获取验证码");
		ActionTouchListener getSms=new ActionTouchListener(this);
		getSms.setAction("dosendchecken", "w");
		getView().findViewById(R.id.s_sms).setOnTouchListener(getSms);
	}
	/**
	 * Links each input to its hint label and wires the area, SMS and submit buttons to this
	 * fragment's methods by name. Each action string equals a method name here.
	 */
	public void initRegLayout(){		
		((EditText)getView().findViewById(R.id.pwd)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.setpwd)));
		((EditText)getView().findViewById(R.id.repwd)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.resetpwd)));
		((EditText)getView().findViewById(R.id.regphone)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.phone)));
		((EditText)getView().findViewById(R.id.regcheck)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.regchek)));		

		// The tree view must exist before the sel_area listener can show it in showAreaTree.
		initUserAreaTree();
		
		ActionTouchListener sltArea=new ActionTouchListener(this);
		sltArea.setAction("showAreaTree", "w");
		getView().findViewById(R.id.sel_area).setOnTouchListener(sltArea);
		
		ActionTouchListener getSms=new ActionTouchListener(this);
		getSms.setAction("dosendchecken", "w");
		getView().findViewById(R.id.s_sms).setOnTouchListener(getSms);
		
		ButtonTouchListener registerUser=new ButtonTouchListener(this,btnjiao);
		registerUser.setAction("readyUpdateReg", "w");
		getView().findViewById(R.id.isregdst).setOnTouchListener(registerUser);

	}
	public void showAreaTree(String arg)
	{
		Alerts.getInstance().showTreeViewAlert(parent, areaview);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView)getView().findViewById(R.id.mrush_nickname)).setText(wxName);
		try{
			// initSetMyTree runs before initRegLayout, so touaddresslist is filled by the time
			// initUserAreaTree hands it to the adapter.
			initSetMyTree();
			init_DG_childen_edit_data(touaddresslist, userAreaCode);
		}catch(Exception ex)
		{
			
		}
		initRegLayout();
	}

	/**
	 * Checks run in this order: empty password, repeat or phone, then missing district, empty
	 * check code, phone pattern, and password match. Only the first failing check is reported.
	 * With all fields filled but no district picked, the district toast shows even if the phone is
	 * also invalid.
	 */
	public void readyUpdateReg(String arg){
		String pwd= ((EditText) getView().findViewById(R.id.pwd)) .getText().toString();
		String repwd = ((EditText) getView().findViewById(R.id.repwd)) .getText().toString();
		String phone= ((EditText) getView().findViewById(R.id.regphone)) .getText().toString();
		String checkCode = ((EditText) getView().findViewById(R.id.regcheck)) .getText().toString();
		if (!pwd.equals("") && !repwd.equals("") && !phone.equals("")) {
			if (userAreaCode.equals("0")) {
				MyToast.getInstance().myshow(parent, "请选择你的所在地区", 1);
			} else if(checkCode.equals("")){
				MyToast.getInstance().myshow(parent, "无效的验证码", 1);
			}else if (!BitmapUtils.matchesPattern(phone,parent.REG_MOBILE)) {				
				MyToast.getInstance().myshow(parent, "无效的手机号码", 1);
			} else if (!repwd.equals(pwd)) {
				MyToast.getInstance().myshow(parent, "两次输入密码不一致", 1);
			}  else {
				Map params = RequestParams.getInstance().createParams();
				params.put("myunionid", MyDbSettings.getInstance().unionId);
				params.put("userId", userId);
				params.put("userPass", pwd);
				params.put("userPhone", phone);
				params.put("userAreaCode", userAreaCode);
				params.put("userAreaStr", sourceaddress);
				params.put("checkCode", checkCode);
				params.put("appAreaCode",MyDbSettings.getInstance().areaCode);
				parent.getSecCode(params);
				// The blocking task runs doingUpdateReg with the params built just above.
				MySynTaskRequestFregment(parent, this, true, "...正在绑定中...", "doingUpdateReg","w");
			}
		} else {
			MyToast.getInstance().myshow(parent, "请将信息填写完整", 1);
		}
	
	}
	
	/**
	 * Fills touaddresslist with the top-level areas of MyDbSettings.menus.
	 */
	public void initSetMyTree()
	{
		// A list built earlier is kept once a district has been chosen, so reopening the form
		// keeps its tree state.
		if (!userAreaCode.equals("0") && touaddresslist.size() > 0) {
			return;
		} else {
			touaddresslist.clear();
		}
		// keep only the top-level areas, collapsed
		for (int i = 0; i < MyDbSettings.getInstance().menus.size(); i++) {
			TreeElement tl = (TreeElement) MyDbSettings.getInstance().menus.get(i);
			// Every element is collapsed, not only the roots, so expanding a root later shows its
			// children closed.
			tl.setExpanded(false);
			if (tl.getParent() == null) {
				touaddresslist.add(tl);
			}
		}
	}
	/**
	 * Builds the area dialog once. The adapter and the click listener share touaddresslist, and
	 * both route taps to setAddressText, directly or through selectTreeItem.
	 */
	public void initUserAreaTree()
	{
		areaview=LayoutInflater.from(parent).inflate(R.layout.choose_city, null);

		treeadp=new TreeListAdapter(parent, this, parent.dip2px(25), parent.dip2px(13),
				touaddresslist);
		treeadp.setAction("setAddressText");
		ListView myapplistview = (ListView) areaview.findViewById(R.id.city_dynamic_id);
		myapplistview.setAdapter(treeadp);

		TreeItemClickListener2 clickListener = new TreeItemClickListener2(this,touaddresslist,treeadp);
		clickListener.setAction("selectTreeItem");
		myapplistview.setOnItemClickListener(clickListener);	
		
		ButtonTouchListener listok=new ButtonTouchListener(this,btnjiao);
		listok.setAction("okTouTreeView","w");
		areaview.findViewById(R.id.ok).setOnTouchListener(listok);
		
		ButtonTouchListener listno=new ButtonTouchListener(this,btnjiao);
		listno.setAction("hideTouTreeView","w");
		areaview.findViewById(R.id.no).setOnTouchListener(listno);
		
	}
	public void hideTouTreeView(String arg){
		Alerts.getInstance().hideTreeView();
	}
	/**
	 * Accepts only a district. A province or city pick leaves the dialog open with a toast.
	 */
	public void okTouTreeView(String arg)
	{
		if(sel_level.equals("2")){
		Alerts.getInstance().hideTreeView();
		((TextView) getView().findViewById(R.id.youareahere)).setText(sourceaddress);
		}else
			MyToast.getInstance().myshow(parent, "请选择你的所在地区", 1);
		
		
	}
	
	/**
	 * Click listener entry point; the adapter's own action goes straight to setAddressText.
	 */
	public void selectTreeItem(TreeElement selectedItem,String level,String areaCode,String areaName) {
		setAddressText(selectedItem, level, areaCode,areaName);
	}
	public void setAddressText(TreeElement selectedItem,String level,String areaCode,String areaName) {
		// The address is rebuilt on every tap. Picking a level clears the levels below it. Only a
		// district sets userAreaCode; a province or city clears it. The names above the tapped
		// item are its own parents', so the address follows one branch.
		sourceaddress = "";
		// Example: tapping a district D under city C in province P gives "PCD" and D's code. If C
		// is one of the three placeholder names, the result is "PD".
		if (level.equals("0")) {
			mainProvinceName = areaName;
			mainCityName = "";
			mainAreaName = "";
			userAreaCode = "0";
			sel_level = "0";
		} else if (level.equals("1")) {
			mainProvinceName = selectedItem.getParent().getName();
			mainCityName = areaName;
			mainAreaName = "";
			userAreaCode = "0";
			sel_level = "1";
		} else if (level.equals("2")) {
			mainProvinceName = selectedItem.getParent().getParent().getName();
			mainCityName = selectedItem.getParent().getName();
			mainAreaName = areaName;
			userAreaCode = areaCode;
			sel_level = "2";
		}
		sourceaddress += mainProvinceName;
		// generic city placeholders are left out of the address
		if (!mainCityName.equals("市辖区") && !mainCityName.equals("县") && !mainCityName.equals("市")) {
			sourceaddress += mainCityName;
		}
		sourceaddress += mainAreaName;
		// Only one item is highlighted at a time, and only when it is a district; a province or
		// city tap clears the old highlight.
		if (lastElement != null) {
			lastElement.setSelected(false);
		}
		lastElement = selectedItem;
		if (level.equals("2")) {
			lastElement.setSelected(true);
		}
		// Redraws the list so the change in highlight shows.
		treeadp.notifyDataSetChanged();
	}
	/**
	 * Top-level tree elements shown in the area dialog; the adapter and the click listener both
	 * hold this same list.
	 */
	List touaddresslist=new ArrayList();

	@Override
	public String showBottomMenu() {
		return "0";
	}

}
