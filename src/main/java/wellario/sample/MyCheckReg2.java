/*
 * Runs the registration step that follows the phone check: the user enters a nickname and a
 * password twice, picks a region from a tree dialog, and submits. The region tree is built from
 * MyDbSettings.menus into touaddresslist, which the adapter and the item-click listener share.
 * Picks go through selectTreeItem or the adapter into setAddressText, which updates the region
 * names, sourceaddress, sel_level and userAreaCode. readyReg checks the form and fills the
 * RequestParams singleton. doingReg reads it back, posts to "/usersRegister_easy", stores the
 * login, and hands off to regSuccess, which opens MyAppIndex. Listeners and MessageBus call these
 * methods by name, so each action string must match a method name.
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
import wellario.myevent.HintTextWatcher;
import wellario.myevent.ButtonTouchListener;
import wellario.mylist.TreeElement;
import wellario.mylist.TreeItemClickListener2;
import wellario.mylist.TreeListAdapter;
import wellario.util.ServerException;

public class MyCheckReg2 extends MyFragmentBase{
	public String myname = "mycheckreg2";
	/**
	 * MyCheckPhone1 sets these before showing this fragment. wxName prefills the nickname field,
	 * and wxHeadUrl is sent as userFace.
	 */
	public String myunionid = "";
	
	public String userPhone = "";
	public String wxHeadUrl = "";
	public String wxName = "";
	
	/**
	 * Created in initUserAreaTree; setAddressText calls notifyDataSetChanged on it, so it must
	 * exist before any pick.
	 */
	TreeListAdapter treeadp;

	/**
	 * "0" means no area chosen, and readyReg refuses to submit in that case. Only a level-2 pick
	 * in setAddressText changes it.
	 */
	public String userAreaCode = "0";
	public String mainProvinceName = "";
	public String mainCityName = "";
	public String mainAreaName = "";
	
	/**
	 * Display text of the chosen region, rebuilt on every pick and sent as userAreaStr.
	 */
	public String sourceaddress = "";
	
	/**
	 * Dialog content inflated once in initUserAreaTree and shown by showAreaTree.
	 */
	View areaview;
	
	public String userId = "0";

	//获得的地址级别
	public String sel_level = "0";
	
	private boolean usecheck = false;
	
	
	public MyCheckReg2()
	{}
	@Override
	public String getMyName(){return myname;}
    @Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
    }
    @Override
	public String showBottomMenu(){return "0";}
    @Override
    public void onCreate(Bundle savedInstanceState) {       
		super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.my_checkphone_regview2,container, false);
     	
	}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        

		// initSetMyTree fills touaddresslist in place before initRegLayout hands that same list to
		// the adapter. Any exception from these two calls is caught, so the form below still gets
		// its listeners.
		try
		{
			initSetMyTree();
			
			init_DG_childen_edit_data(touaddresslist,userAreaCode);	
		}catch (Exception e) {
		}

        initRegLayout();

		((TextView)getView().findViewById(R.id.edittext_reg3)).setText(wxName);
    }
	public void initRegLayout()
	{

		((EditText)getView().findViewById(R.id.edittext_reg3)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.ttt_reg3)));
		((EditText)getView().findViewById(R.id.edittext_reg4)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.ttt_reg4)));
		((EditText)getView().findViewById(R.id.edittext_reg5)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.ttt_reg5)));
		
		// The tree dialog is built here, before the listener that opens it is bound.
		initUserAreaTree();

		ActionTouchListener tlistener = new ActionTouchListener(this);
		tlistener.setAction("showAreaTree", "w");
		getView().findViewById(R.id.myreg_showtotal2).setOnTouchListener(tlistener);
		
		ActionTouchListener tlistener1 = new ActionTouchListener(this);
		// The checkbox toggles setUseCheck, which binds the readyReg listener while checked.
		tlistener1.setAction("setUseCheck", "w");
		getView().findViewById(R.id.myreg2_usecheck).setOnTouchListener(tlistener1);
		
	}	

	public void hideTouTreeView(String arg)
	{
		Alerts.getInstance().hideTreeView();
	}
	public void okTouTreeView(String arg)
	{
		// The dialog closes only when sel_level is "2", meaning the last pick was an area-level
		// item. Otherwise a toast asks for a region.
		if(sel_level.equals("2"))
		{
			Alerts.getInstance().hideTreeView();
			((TextView)getView().findViewById(R.id.myreg_showarea_text)).setText(this.sourceaddress);
		}
		else
		{
			MyToast.getInstance().myshow(this.parent, "请选择你的所在地区", 1);
		}

	}

	/**
	 * Called by the item-click listener as "selectTreeItem"; the adapter's action is
	 * "setAddressText", so both paths end in the same update.
	 */
	public void selectTreeItem(TreeElement element,String level,String areaCode,String areaName) {
		this.setAddressText(element, level, areaCode, areaName);
	}
	/**
	 * For example, picking province "A" gives "A"; then city "B" gives "AB"; then area "C" with
	 * code "123" gives "ABC", userAreaCode "123" and sel_level "2". A new higher-level pick clears
	 * the names below it.
	 */
	public void setAddressText(TreeElement element,String currentLevel,String currentCode,String sourceText) {

		sourceaddress = "";
		if(currentLevel.equals("0"))
		{
			mainProvinceName = sourceText;
			mainCityName = "";
			mainAreaName = "";
			
			sel_level = "0";
			
		}
		else if(currentLevel.equals("1"))
		{
			mainCityName = sourceText;
			mainAreaName = "";

			sel_level = "1";
		}
		else if(currentLevel.equals("2"))
		{
			mainAreaName = sourceText;
			// userAreaCode is only written here, so it keeps the last level-2 code even after a
			// province or city is picked again.
			userAreaCode = currentCode;
			sel_level = "2";
		}

		sourceaddress = sourceaddress+mainProvinceName;
		// When the city name is one of the three listed values, it is left out of the address
		// text.
		if(!(mainCityName.equals("市辖区") || mainCityName.equals("县") || mainCityName.equals("市")))
		{
			sourceaddress = sourceaddress+mainCityName;
		}
		sourceaddress = sourceaddress+mainAreaName;
		
		
		// Only the latest element can be marked, and only when it is an area-level item.
		if(lastElement!=null){lastElement.setSelected(false);}
		lastElement = element;
		if(currentLevel.equals("2"))
		{
			lastElement.setSelected(true);
		}
		treeadp.notifyDataSetChanged();
		
	}	
	public void showAreaTree(String arg)
	{

		// Shows the dialog built in initUserAreaTree; the dialog is not rebuilt on each call.
		Alerts.getInstance().showTreeViewAlert(this.parent,areaview);
	}
	public void initUserAreaTree()
	{
		areaview = (LayoutInflater.from(parent)).inflate(R.layout.one_no_title_layout, null);
		
		treeadp = new TreeListAdapter(parent,this,this.parent.dip2px(25f),this.parent.dip2px(13f),touaddresslist);
		treeadp.setAction("setAddressText");

		ListView items = (ListView)areaview.findViewById(R.id.dl_listview);
		items.setAdapter(treeadp);
		    	
		TreeItemClickListener2 tlistener2 = new TreeItemClickListener2(this,touaddresslist,treeadp);
		tlistener2.setAction("selectTreeItem");
		items.setOnItemClickListener(tlistener2);

		ButtonTouchListener oklistener = new ButtonTouchListener(this,btnjiao);
		oklistener.setAction("okTouTreeView", "w");
		areaview.findViewById(R.id.wswlmv_okbtn).setOnTouchListener(oklistener);
		
		ButtonTouchListener cancelListener = new ButtonTouchListener(this,btnjiao);
		cancelListener.setAction("hideTouTreeView", "w");
		areaview.findViewById(R.id.wswlmv_nobtn).setOnTouchListener(cancelListener);

	}
	/**
	 * Never reassigned: initSetMyTree clears and refills it, so the adapter and click listener
	 * keep seeing the same list.
	 */
	List<TreeElement> touaddresslist = new ArrayList<TreeElement>();
	
	public void initSetMyTree()
	{
		// The list is rebuilt when no area is chosen or it is empty; otherwise the existing tree
		// is kept.
		if(userAreaCode.equals("0")||touaddresslist.size()<=0)
		{
			touaddresslist.clear();
	    	for(int i=0;i<MyDbSettings.getInstance().menus.size();i++)
	    	{
	    		TreeElement treeele = (TreeElement)MyDbSettings.getInstance().menus.get(i);
	    		// Every menu element is collapsed, but only root elements (no parent) go into the
	    		// list shown at first.
	    		treeele.setExpanded(false);
	    		if(treeele.getParent()==null){touaddresslist.add(treeele);}
	    	}
		}
	}	
	public void readyReg(String msgstr)
	{

		String usernameStr = ((EditText)getView().findViewById(R.id.edittext_reg3)).getText().toString();

		String passStr = ((EditText)getView().findViewById(R.id.edittext_reg4)).getText().toString();
		String pass1Str = ((EditText)getView().findViewById(R.id.edittext_reg5)).getText().toString();
		
		
		// Checks run in this order: all three fields filled, then an area chosen, then matching
		// passwords. Only the first failure is reported.
		if(usernameStr.equals("") || passStr.equals("") || pass1Str.equals(""))
		{
			MyToast.getInstance().myshow(this.parent, "请将信息填写完整", 1);
			return;
		}
		
		if(userAreaCode.equals("0"))
		{
			MyToast.getInstance().myshow(this.parent, "请选择你的所在地区", 1);
			return;
		}
		

		if(!pass1Str.equals(passStr))
		{
			MyToast.getInstance().myshow(this.parent, "两次输入密码不一致", 1);
			return;
		}
		

		Map myrequestMap = RequestParams.getInstance().createParams();
		// userId is always "0" for a new registration.
		myrequestMap.put("userId", "0");
		myrequestMap.put("userNickName", usernameStr);
		
		myrequestMap.put("userPass", passStr);
		
		myrequestMap.put("userPhone", userPhone);
		myrequestMap.put("userFace", wxHeadUrl);
		myrequestMap.put("myunionid", MyDbSettings.getInstance().unionId);
		myrequestMap.put("userAreaCode", userAreaCode);
		myrequestMap.put("userAreaStr", sourceaddress);

		myrequestMap.put("appAreaCode", MyDbSettings.getInstance().areaCode);
		

		parent.getSecCode(myrequestMap);
		

		// Runs doingReg by name with a progress message, after getSecCode has processed the map.
		MySynTaskRequestFregment(this.parent,this,true,"正在注册中","doingReg","w");
		
	}
	public void doingReg(String msgstr)
	{
    	try
    	{
	    	HashMap params = RequestParams.getInstance().getParams();
	    	// Any missing required key in the reply (loginuser, bottomimg, province, toplist)
	    	// throws into the generic catch before the login is saved.
	    	HashMap information = (HashMap)parent.myRequestServerPost(params,"/usersRegister_easy",null,"0");
	    	
			MyDbSettings.getInstance().loginUser = com.alibaba.fastjson.JSON.parseObject(information.get("loginuser").toString(),HashMap.class);
			
			MyDbSettings.getInstance().bottomImageSettings = com.alibaba.fastjson.JSON.parseObject(information.get("bottomimg").toString(),Map.class);

	    	// These four keys are optional; parent keeps its old value when the reply lacks one.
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
			
			// The phone and password saved here are the ones just sent, read back from the request
			// params.
			parent.save_Data_Login(String.valueOf(params.get("userPhone")),String.valueOf(params.get("userPass")));
			
			parent.save_Data_UnionId(MyDbSettings.getInstance().unionId);
	
			MessageBus.getInstance().post(5, "regSuccess","w");
	    	
    	}catch (ServerException e) {
  	    	   MessageBus.getInstance().post(5, "showEasyMessageAlert","0",e.message);
		}catch(Exception ef){
  	    	   MessageBus.getInstance().post(5, "showEasyMessageAlert","0","系统正在维护中，请稍后");		
		}
		return;		
	}
	/**
	 * Clears the login entries, including the one named "mylogin", then opens MyAppIndex.
	 */
	public void regSuccess(String mdg)
	{
			parent.getSupportFragmentManager().popBackStack("mylogin",FragmentManager.POP_BACK_STACK_INCLUSIVE);

			parent.myact = new MyAppIndex();
			parent.showNewFragment();
	}
	/**
	 * Each call flips usecheck. While checked, myviewcheck1 is the readyReg trigger; unchecking
	 * removes that listener, and no other control in this file submits the form.
	 */
	public void setUseCheck(String msgstr)
	{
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

}
