/*
 * Form for adding or editing one delivery address: receiver name, phone, detailed address and
 * postcode, plus a region picker shown as a tree in a popup. The picker list is built from the
 * top-level nodes of MyDbSettings.menus. Picking a node rebuilds sourceaddress from the province,
 * city and area names, and confirming copies that text into the address field. Submitting checks
 * the required fields, puts them in the shared RequestParams map and hands the name
 * doingUpdateMyAddress to MySynTaskRequestFregment, which posts the map to /updateMyAddress.
 * Depending on currentaction, the reply refreshes loginUser and may add or replace an entry in
 * MyDbSettings.userAddresses, and results are posted on MessageBus under names that match methods
 * here (addSuccess, updateSuccess, hideMore).
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.mylist.TreeElement;
import wellario.mylist.TreeItemClickListener2;
import wellario.mylist.TreeListAdapter;
import wellario.mytask.MyRequestServerFragment;
import wellario.util.ServerException;

public class MyUserAddress extends MyFragmentBase{
	public String myname="useraddress";
	MyRequestServerFragment myr=null;
	/**
	 * mainProvinceName, mainCityName and mainAreaName hold the last name picked at each tree
	 * level, and setAddressText joins them.
	 */
	public String emsAddress="";
	public String mainProvinceName="";
	public String mainCityName="";
	public String mainAreaName="";
	/**
	 * Joined region text, empty until a node is picked; initSetMyTree treats empty as "nothing
	 * picked yet".
	 */
	public String sourceaddress="";
	View addrview;
	TreeListAdapter treeadp;
	/**
	 * "add" only refreshes loginUser. "addlist" also appends the saved address to userAddresses. Any
	 * other value replaces the entry at listindex.
	 */
	public String currentaction="add";
	/**
	 * Sent as adId. The list screen sets it to the row's adId for an edit; otherwise it stays "0".
	 */
	public String adId="0";
	/**
	 * Parsed with Integer.parseInt when saving an edit, so it must be a valid index into userAddresses.
	 */
	public String listindex="0";
	/**
	 * When true, onActivityCreated copies userName, userPhone, realAddress and emsCode into the
	 * edit fields once.
	 */
	public boolean isupdate=false;
	public String userName,userPhone,realAddress,emsCode;
	/**
	 * The same list object is shared by the adapter and the click listener, so initSetMyTree
	 * clears and refills it in place instead of replacing it.
	 */
	List touaddresslist=new ArrayList();


	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}

	
	public void setAllEditData(){
		((EditText)getView().findViewById(R.id.useraddr_shouhuoren)).setText(userName);
		((EditText)getView().findViewById(R.id.useraddr_shouhuodianhua)).setText(userPhone);
		((EditText)getView().findViewById(R.id.useraddr_address)).setText(realAddress);
		((EditText)getView().findViewById(R.id.useraddr_youbian)).setText(emsCode);
	}

	public void backaddr(String action){
		parent.onBackPressed();
	}
	
	public void hideTouTreeView(String action){
		Alerts.getInstance().hideTreeView();
	}
	
	public void okTouTreeView(String action){
		Alerts.getInstance().hideTreeView();
		((TextView)getView().findViewById(R.id.useraddr_cur_address)).setText(sourceaddress);
		((EditText)getView().findViewById(R.id.useraddr_address)).setText(sourceaddress);
	}
	public void readyAddAddress(String action){
		userName=((EditText)getView().findViewById(R.id.useraddr_shouhuoren)).getText().toString();
		userPhone=((EditText)getView().findViewById(R.id.useraddr_shouhuodianhua)).getText().toString();
		realAddress=((EditText)getView().findViewById(R.id.useraddr_address)).getText().toString();
		emsCode=((EditText)getView().findViewById(R.id.useraddr_youbian)).getText().toString();
		
		// The postcode may be empty, but the other three must be non-empty. Whitespace alone
		// counts as filled.
		if(!userName.equals("")&&!userPhone.equals("")&&!realAddress.equals("")){
			Map params = RequestParams.getInstance().createParams();
			params.put("adId", adId);
			params.put("userId",MyDbSettings.getInstance().loginUser.get("userId").toString());
			params.put("userName",userName);
			params.put("userPhone",userPhone);
			params.put("realAddress",realAddress);
			params.put("emsCode",emsCode);
			// Runs after every field is in params. doingUpdateMyAddress reads this same map back
			// through getParams(), so no createParams() call may happen in between.
			parent.getSecCode(params);
			MySynTaskRequestFregment(parent,this,true,"正在增加地址","doingUpdateMyAddress","w");			
		}else{//输入错误
			MyToast.getInstance().myshow(parent, "请将收货人，手机号码，详细地址填写完整", Toast.LENGTH_LONG);
		}
		
		
	}
	/**
	 * Each of the three branches posts the same map to /updateMyAddress and replaces loginUser
	 * from userdata. They differ only in what happens to userAddresses and in which success
	 * message is posted.
	 */
	public void doingUpdateMyAddress(String msg){
		@SuppressWarnings("unchecked")
		HashMap<String,Object> result;
		try {
			@SuppressWarnings("rawtypes")
			Map params = RequestParams.getInstance().getParams();
			
			if(currentaction.equals("add")){//确认新增地址
				result=(HashMap<String, Object>)parent.myRequestServerPost(params,"/updateMyAddress",null,"0");
				// loginUser is replaced with the server's userdata, so later userId reads come
				// from this response.
				MyDbSettings.getInstance().loginUser=(HashMap)JSON.parseObject(result.get("userdata").toString(), Map.class);
				MessageBus.getInstance().post(5, "addSuccess", "w");
			}else if(currentaction.equals("addlist")){
				result=(HashMap<String, Object>)parent.myRequestServerPost(params,"/updateMyAddress",null,"0");
				MyDbSettings.getInstance().loginUser=(HashMap)JSON.parseObject(result.get("userdata").toString(), Map.class);
				MyDbSettings.getInstance().userAddresses.add((HashMap)JSON.parseObject(result.get("addrdata").toString(), Map.class));
				MessageBus.getInstance().post(5, "addSuccess", "w");
			}else{
				result=(HashMap<String, Object>)parent.myRequestServerPost(params,"/updateMyAddress",null,"0");
				MyDbSettings.getInstance().loginUser=(HashMap)JSON.parseObject(result.get("userdata").toString(), Map.class);
				// Example: listindex "2" replaces userAddresses[2] in place, so the row keeps its
				// position in the list.
				MyDbSettings.getInstance().userAddresses.set(Integer.parseInt(listindex), (HashMap)JSON.parseObject(result.get("addrdata").toString(), Map.class));
				MessageBus.getInstance().post(5, "updateSuccess", "w");
			}
		} catch (ServerException e1) {
			// Both failure paths also post hideMore so the loading alert closes; the success paths
			// leave through addSuccess or updateSuccess instead.
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e1.errorMsg);
			MessageBus.getInstance().post(5, "hideMore", "w");
		}catch(Exception e2){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");//系统错误;
			MessageBus.getInstance().post(5, "hideMore", "w");
		}
	}
	public void addSuccess(String msg) {
		MyToast.getInstance().myshow(parent, "增加地址成功", Toast.LENGTH_LONG);
		parent.onBackPressed();	
	}
	public void updateSuccess(String msg) {
		MyToast.getInstance().myshow(parent, "更新地址成功", Toast.LENGTH_LONG);
		parent.onBackPressed();
	}
	public void hideMore(String msg) {
		hideLoadingAlert();
	}
	
	
	/**
	 * Clicks on tree rows end in setAddressText, the same action name the adapter is given.
	 */
	public void selectTreeItem(TreeElement element,String level,String id,String name){
		setAddressText(element,level,id,name);
	}
	
	public void showAddressTree(String action){
		Alerts.getInstance().showTreeViewAlert(parent, addrview);
	}
	
	public void initAddressLayout(){
		initAddressTree();
		ActionTouchListener ast=new ActionTouchListener(this);
		ast.setAction("showAddressTree", "w");
		getView().findViewById(R.id.useraddr_selectaddress).setOnTouchListener(ast);
		ButtonTouchListener bt1=new ButtonTouchListener(this,btnjiao);
		bt1.setAction("readyAddAddress", "w");
		getView().findViewById(R.id.useraddr_tijiao).setOnTouchListener(bt1);
		
		ButtonTouchListener bt2=new ButtonTouchListener(this,btnjiao);
		bt2.setAction("backaddr", "w");
		getView().findViewById(R.id.useraddr_back).setOnTouchListener(bt2);
		
		
	}
	
	public void initAddressTree(){
		// Inflated without a parent. showAddressTree hands this same view to Alerts as the popup
		// content each time it opens.
		addrview=LayoutInflater.from(parent).inflate(R.layout.touraddresslist, null);
		// Row sizes are converted from dip to pixels with parent.dip2px before the adapter
		// receives them.
		treeadp=new TreeListAdapter(parent,this,parent.dip2px((float) 25),parent.dip2px((float) 13),touaddresslist);
		treeadp.setAction("setAddressText");
		ListView mlv=(ListView)addrview.findViewById(R.id.touraddr_list);
		mlv.setAdapter(treeadp);
		TreeItemClickListener2 lv=new TreeItemClickListener2(this,touaddresslist,treeadp);
		lv.setAction("selectTreeItem");
		mlv.setOnItemClickListener(lv);
		
		ButtonTouchListener bt1=new ButtonTouchListener(this,btnjiao);
		bt1.setAction("okTouTreeView", "w");
		addrview.findViewById(R.id.touraddr_queding).setOnTouchListener(bt1);
		
		ButtonTouchListener bt2=new ButtonTouchListener(this,btnjiao);
		bt2.setAction("hideTouTreeView", "w");
		addrview.findViewById(R.id.touraddr_quxiao).setOnTouchListener(bt2);
	}

	public void initSetMyTree(){
		// The list is rebuilt only when nothing has been picked yet or it is empty; otherwise the
		// earlier list and its expanded nodes stay as they were.
		if(sourceaddress.equals("")||touaddresslist.size()<=0){
			touaddresslist.clear();
			for(int i=0;i<MyDbSettings.getInstance().menus.size();i++){
				TreeElement element=(TreeElement)MyDbSettings.getInstance().menus.get(i);
				// Every node in menus is collapsed, children included, before the top-level nodes
				// are collected.
				element.setExpanded(false);
				if(element.getParent()==null){//只取顶层节点
					touaddresslist.add(element);
				}
			}
		}
	}

	/**
	 * level is the level picked: "0" province, "1" city, "2" area. Picking a level clears the levels
	 * below it. The city names "市辖区", "县" and "市" are left out of the text. For example, province
	 * A, city "市辖区" and area B give "AB".
	 */
	public void setAddressText(TreeElement element,String level,String id,String name){
		sourceaddress="";
		if(level.equals("0")){
			mainProvinceName=name;
			mainCityName="";
			mainAreaName="";
		}else if(level.equals("1")){
			mainCityName=name;
			mainAreaName="";
		}else if(level.equals("2")){
			mainAreaName=name;
		}
		
		sourceaddress+=mainProvinceName;
		if(!mainCityName.equals("市辖区")&&!mainCityName.equals("县")&&!mainCityName.equals("市")){
			sourceaddress+=mainCityName;
		}
		
		sourceaddress+=mainAreaName;
		
		// Only one node is highlighted at a time: the previous pick is cleared before the new one
		// is marked.
		if(lastElement!=null) lastElement.setSelected(false);
		lastElement=element;
		lastElement.setSelected(true);
		
		// Redraws the tree so the highlight change shows.
		treeadp.notifyDataSetChanged();

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try{
			initSetMyTree();
			init_DG_childen_edit_data(touaddresslist,"-1");
		}catch(Exception e){
			
		}
		// Runs after the tree data is prepared, so the adapter built in initAddressTree starts
		// with the filled list.
		initAddressLayout();
		
		if(isupdate){//修改地址
			// Cleared first, so if onActivityCreated runs again on this instance, typed values are
			// not overwritten by the stored ones.
			isupdate=false;
			setAllEditData();;
		}
		
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void hideAlert(String action){
		super.hideAlert(action);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.useraddress, container,false);
		
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	

}
