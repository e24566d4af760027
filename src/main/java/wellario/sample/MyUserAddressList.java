/*
 * Paged list of the user's delivery addresses, with add, edit and delete. On first creation it
 * requests the current page from /findShouAddressList into MyDbSettings.userAddresses, then shows
 * either the list or an empty view. Load-more appends the next page and advances page.
 * showAddrContent fills the visible rows through setAddrItemContent, which binds edit and delete
 * listeners carrying each row's position. Delete asks for confirmation, posts /delShouAddress and
 * removes that position from userAddresses. Add and edit open a MyUserAddress form set up through
 * parent.myact, and server work runs through MySynTaskRequestFregment, reporting back with
 * MessageBus messages named after methods here.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.mytask.MyRequestServerFragment;
import wellario.sample.pull.PullDownView;
import wellario.util.ServerException;

/**
 * Paged address list kept in MyDbSettings.userAddresses. A row's position is also the index that delete
 * and edit use.
 */
public class MyUserAddressList extends MyFragmentBase implements PullDownView.OnPullDownListener{
	public String myname="useraddresslist";
	private ArrayAdapter mAdapter;
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private ListView mylistview;
	private PullDownView mysuperlistview;
	private UserAddressAdapter swork;
	public String hpdtState="0";
	public String listPdtState="0";
	/**
	 * The last page loaded, starting at 1. doingOnMore requests page+1 and advances this only when
	 * that page has rows.
	 */
	int page=1;

	MyRequestServerFragment myr=null;
	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}
	public Map mmm=new HashMap();
	

	/**
	 * Shows the list and hides both the empty view and myAddrContain. It runs after the first page
	 * arrives, or directly when cached data is shown again.
	 */
	public void initListView(String ok){
		swork=new UserAddressAdapter(this);
		
		mysuperlistview=(PullDownView)getView().findViewById(R.id.displayaddress);
		mysuperlistview.setOnPullDownListener(this);
		mylistview=mysuperlistview.getListView();
		mylistview.setAdapter(swork);
		getView().findViewById(R.id.myAddrEmpty).setVisibility(View.GONE);
		getView().findViewById(R.id.myAddrContain).setVisibility(View.GONE);
		getView().findViewById(R.id.displayaddress).setVisibility(View.VISIBLE);
		
		mysuperlistview.enableAutoFetchMore(true, 1);
		mysuperlistview.notifyDidLoad();
	}
	@Override
	public void hideAlert(String action){
		super.hideAlert(action);
	}
	/**
	 * Sends the current page value, which is 1 on a new instance. The result replaces the list
	 * instead of adding to it.
	 */
	public void getInitAddressList(String act){
		try {

			Map params = RequestParams.getInstance().createParams();
			params.put("page", String.valueOf(page));
			params.put("userId", MyDbSettings.getInstance().loginUser.get("userId"));
			// listPageSize is sent as the page size. updatemylistviewContent uses the same value to
			// compute the scroll position, so the two must agree.
			params.put("pageNum", String.valueOf(MyDbSettings.getInstance().listPageSize));
			parent.getSecCode(params);

			clearThirdMemory();
			// The first request replaces userAddresses entirely.
			MyDbSettings.getInstance().userAddresses=(List)parent.myRequestServerPost(params,"/findShouAddressList",null,"1");
		    // An empty first page shows the empty view through nodata instead of the list.
		    if(MyDbSettings.getInstance().userAddresses.size()>0){
		    	MessageBus.getInstance().post(5, "initListView", "w");
		    }else{
		    	MessageBus.getInstance().post(5, "nodata", "w");
		    }
			
		} catch (ServerException e1) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e1.errorMsg);
		}catch(Exception e2){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
		
	}
	
	public void nodata(String msg){
		getView().findViewById(R.id.myAddrEmpty).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.myAddrContain).setVisibility(View.GONE);
		getView().findViewById(R.id.displayaddress).setVisibility(View.GONE);
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// When myr already exists, the cached userAddresses are shown without fetching again.
		if(myr==null){
			myr=MySynTaskRequestFregment(parent,this,true,"正在读取数据，请稍后","getInitAddressList","w");
		}else{
			initListView("w");
		}
		
		// The add button is wired on every creation, whichever branch ran above.
		ActionTouchListener ast=new ActionTouchListener(this);
		ast.setAction("intoAddAddress", "w");
		getView().findViewById(R.id.myaddr_addaddress_btn).setOnTouchListener(ast);
	}

	@Override
	public void onMore() {
		// No loading alert is shown for this task.
		MySynTaskRequestFregment(parent,this,false,null,"doingOnMore","w");
	}
	public void doingOnMore(String msg) {
		try {
			Map params = RequestParams.getInstance().createParams();
			params.put("page", String.valueOf(page+1));
			params.put("userId", MyDbSettings.getInstance().loginUser.get("userId"));
			params.put("pageNum", String.valueOf(MyDbSettings.getInstance().listPageSize));
			parent.getSecCode(params);
			
			List nextPage=(List) parent.myRequestServerPost(params,"/findShouAddressList",null,"1"); 
			// An empty page leaves page unchanged and only ends the load-more state, so the next
			// pull asks for the same page again.
			if(nextPage.size()>0){
				page++;
				MyDbSettings.getInstance().userAddresses.addAll(nextPage);
				MessageBus.getInstance().post(5, "updatemylistviewContent", "w");
			}else{
				mysuperlistview.notifyFinish();
			}
		} catch (ServerException e) {
			mysuperlistview.notifyFinish();
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.errorMsg);
		}catch(Exception e1){
			mysuperlistview.notifyFinish();
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");//系统错误;
		}
		
	}
	
	public void updatemylistviewContent(String msg) {
		try{
			if(page<=1){			
				mylistview.setSelection(0);
			}else{
				// Example: with listPageSize 10 and page 3, position is (3-1)*10+1 = 21. The new
				// page's rows start at index 20 in userAddresses.
				int position = (page-1) * MyDbSettings.getInstance().listPageSize + 1;
				mylistview.setSelection(position);
				mysuperlistview.notifyDidMore();	
			}
			// After the scroll, the visible rows are bound again from userAddresses.
			showAddrContent();
		}catch(Exception e1){
			
		}
		
	}
	
	@Override
	public void onRefresh() {
		MySynTaskRequestFregment(parent,this,false,null,"doingOnRefresh","w");
	}
	/**
	 * Only tells the pull-down view that the refresh is done; userAddresses is not fetched again.
	 */
	public void doingOnRefresh(String msg) {
		mysuperlistview.notifyDidRefresh();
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
		return inflater.inflate(R.layout.myuseraddresslist, container,false);
	}

	@Override
	public void onDetach() {
		clearThirdMemory();
		super.onDetach();
	}
	/**
	 * pi is the row position and aid the address id, both strings. The alert passes them on under
	 * the action name doDelAddr.
	 */
	public void delAddr(String pi,final String aid){
		showMessageAlert("1", "确定删除地址", "doDelAddr", pi,aid);
	}

	
	public void doingDelAddr(String pi,String aid){
		@SuppressWarnings("unchecked")
		HashMap<String,Object> result;
		try {

			// Reads the map that doDelAddr built with createParams, so no new map may be created
			// before this task runs.
			Map params = RequestParams.getInstance().getParams();
			result=(HashMap<String, Object>)parent.myRequestServerPost(params,"/delShouAddress",null,"0");
			MyDbSettings.getInstance().loginUser=(HashMap)JSON.parseObject(result.get("userdata").toString(), Map.class);
			
			int now=Integer.parseInt(pi);
			// now is an int, so List.remove deletes by position and later rows shift down one.
			// delsuccess then rebinds the visible rows so their listeners carry the new positions.
			MyDbSettings.getInstance().userAddresses.remove(now);
			MessageBus.getInstance().post(5, "delsuccess", "w");
		} catch (ServerException e1) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e1.errorMsg);
		}catch(Exception e2){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}
	public void delsuccess(String msg) {
		swork.notifyDataSetChanged();
		showAddrContent();
	}
	
	public void doDelAddr(String pi,final String aid){
		// Closes the confirmation alert before the delete request starts.
		hideAlert("w");
		Map params = RequestParams.getInstance().createParams();
		params.put("adId", aid);
		params.put("userId",MyDbSettings.getInstance().loginUser.get("userId").toString());
		parent.getSecCode(params);
		// pi and aid are forwarded as the task's arguments, so they arrive at doingDelAddr
		// unchanged.
		MySynTaskRequestFregment(parent,this,true,"正在删除地址","doingDelAddr",pi,aid);
	}
	
	
	/**
	 * myact must be set before showNextFragment. "addlist" makes the form append the new address
	 * to userAddresses.
	 */
	public void intoAddAddress(String action){
		parent.myact=new MyUserAddress();
		((MyUserAddress)parent.myact).currentaction="addlist";
		parent.showNextFragment(getMyName());		
	}
	public void intoAddressModity(Map reitem,String po){
		parent.myact=new MyUserAddress();
		// With a null item no screen opens, although myact has already been replaced above.
		if(reitem!=null){
			((MyUserAddress)parent.myact).currentaction="modify";
			((MyUserAddress)parent.myact).listindex=po;
			((MyUserAddress)parent.myact).adId=(String)reitem.get("adId");
			((MyUserAddress)parent.myact).userName=(String)reitem.get("userName");
			((MyUserAddress)parent.myact).userPhone=(String)reitem.get("userPhone");
			((MyUserAddress)parent.myact).realAddress=(String)reitem.get("realAddress");
			((MyUserAddress)parent.myact).emsCode=(String)reitem.get("emsCode");
			((MyUserAddress)parent.myact).isupdate=true;
			
			parent.showNextFragment(getMyName());	
		}
	}
	
	/**
	 * po indexes userAddresses. The listeners carry it as a string along with adId.
	 */
	public void setAddrItemContent(View addr,int po){
		Map storerecord=(Map)MyDbSettings.getInstance().userAddresses.get(po);

		((TextView)addr.findViewById(R.id.useraddr_list_content)).setText((String)storerecord.get("realAddress"));
		((TextView)addr.findViewById(R.id.useraddr_list_shouhuoren)).setText("收货人："+(String)storerecord.get("userName"));
		
		ActionTouchListener at=new ActionTouchListener(this);
		// The row's own map is passed to intoAddressModity, which copies its fields into the new
		// form along with the position string.
		at.setAction("intoAddressModity", storerecord,String.valueOf(po));
		addr.findViewById(R.id.useraddr_list_content_in).setOnTouchListener(at);

		String adid=storerecord.get("adId").toString();
		ButtonTouchListener bt=new ButtonTouchListener(this,listjiao7);
		// The delete listener carries the position and the adId, which delAddr receives as pi and
		// aid.
		bt.setAction("delAddr", String.valueOf(po),adid);
		addr.findViewById(R.id.useraddr_del).setOnTouchListener(bt);
	}
	/**
	 * Binds only the rows currently on screen. Child views are counted from the first visible row,
	 * so with first visible 4, row 6 is child 2. The loop bounds skip -1 and any position past the
	 * end of userAddresses.
	 */
	public void showAddrContent(){
		View addr;
		int firstIdx = 0;
		int lastIdx = 0;

		try{
			firstIdx = mylistview.getFirstVisiblePosition();
			lastIdx = mylistview.getLastVisiblePosition();
			int siz=MyDbSettings.getInstance().userAddresses.size();
			for (int i = firstIdx; i <= lastIdx && i >= 0 && i < siz; i++) {
				addr = mylistview.getChildAt(i - firstIdx);
				if (addr != null) {
					setAddrItemContent(addr,i);
				}
			}
		}catch(Exception e1){
			
		}
		
	}
	


}
