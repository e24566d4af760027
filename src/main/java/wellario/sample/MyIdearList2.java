/*
 * A screen that lists idear entries, each showing its time, text, author and reply count. It
 * fetches them by shId when userType is "0" and by the logged-in user's userId otherwise.
 * onActivityCreated starts the fetch through MySynTaskRequestFregment, naming the request method
 * as a string. That method stores the rows in MyDbSettings listRows and posts "initListView" or
 * "nodata" on MessageBus, which switches between the list and the empty layout. Each row's touch
 * listener passes the row map to toChatInfo, which copies its fields into a new MyChatList2 and
 * moves to it.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.myelement.MapKeyOrderComparator;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.util.ServerException;

/**
 * Lists idear entries either for the current shId (userType "0") or for the current user (userType
 * "1"). Fetched rows are kept in MyDbSettings listRows, so returning to this screen can redraw
 * without a new request.
 */
public class MyIdearList2 extends MyFragmentBase {
	/**
	 * getMyName returns this name, and it is passed to showNextFragment as the name of the screen
	 * being left.
	 */
	public String myname = "idearlist2";
	private ListView mylistview;
	private IdearList2Adapter swork;
	private ListScrollListener scrollListener;
	/**
	 * Sent as the "page" parameter, with listPageSize as "pageNum"; nothing in this class changes
	 * it from 1.
	 */
	int page = 1;
	/**
	 * While true, onActivityCreated fetches even when listRows is not empty; it is set to false as
	 * soon as a fetch starts, and addMyIdear sets it back to true.
	 */
	boolean firstLoad = true;
	/**
	 * Chooses the request method, the title text, whether rows show shName, and whether toChatInfo
	 * fills extraMap; any value other than "0" takes the user path for the title and request.
	 */
	public String userType = "0";
	
	public void addMyIdear(String s){
		// MyIdear appends its feedback record to listRows, which this list cannot draw, so the
		// list loads again on return.
		firstLoad = true;
		// parent.myact holds the fragment that showNextFragment brings up next; toChatInfo uses
		// the same two-step handoff.
		parent.myact = new MyIdear(); 
		parent.showNextFragment(this.getMyName());
	}
	
	public void getInitShFamilyIdear2List(String s){
		try
        {
		  HashMap<String, String> params = RequestParams.getInstance().createParams();
		  params.put("shId", MyDbSettings.getInstance().attrMap.get("shId").toString());
    	  params.put("page", String.valueOf(page)); 
          params.put("pageNum", String.valueOf(MyDbSettings.getInstance().listPageSize));
          // getSecCode receives the map only after shId, page and pageNum are in it.
          parent.getSecCode(params);
          clearListMemory();
          clearImgMemory();
          List<Map<String, Object>> arrys = (List<Map<String, Object>>)parent.myRequestServerPost(params,"/findIdearList2_shFamily",null,"1");
          // setViewContent reads rows from listRows by position, so the new rows are stored
          // before initListView is posted.
          MyDbSettings.getInstance().listRows = arrys;
          if(arrys.size() > 0){
        	  MessageBus.getInstance().post(5,"initListView","w");
          }
          else{
        	  MessageBus.getInstance().post(5,"nodata","w");
          }
        }
		catch(ServerException e)
        {
    		MessageBus.getInstance().post(5,"showEasyMessageAlert","0",e.message);
        }
        catch(Exception e)
        {
        } 
	}
	
	public void getInitUserIdear2List(String s){
		try
        {
		  HashMap<String, String> params = RequestParams.getInstance().createParams();
		  params.put("userId", MyDbSettings.getInstance().loginUser.get("userId"));
    	  params.put("page", String.valueOf(page)); 
          params.put("pageNum", String.valueOf(MyDbSettings.getInstance().listPageSize));
          parent.getSecCode(params);
          clearListMemory();
          clearImgMemory();
          List<Map<String, Object>> arrys = (List<Map<String, Object>>)parent.myRequestServerPost(params,"/findIdearList2_user",null,"1");
          MyDbSettings.getInstance().listRows = arrys;
          if(arrys.size() > 0){
        	  // familys is read only by toChatInfo, not by setViewContent, so the list can be set
        	  // up before the familys values below are replaced.
        	  MessageBus.getInstance().post(5,"initListView","w");
        	  // The merchant lookup runs for any rows, so a familys of "0" is filled in.
        	  if(arrys.size() > 0){
        		  HashMap<String, String> params2 = RequestParams.getInstance().createParams();
        		  parent.getSecCode(params2);
        		  String shIds  = "";
        		  // Joins every row's shId in row order, duplicates included, e.g. rows with shId
        		  // 7, 9, 7 give "7,9,7"; i <= 0 is true only for the first row.
        		  for(int i=0;i< arrys.size();i++){
        			  Map<String,Object> map = arrys.get(i);
        			  if(i <= 0){
        				  shIds = map.get("shId").toString();
        			  }
        			  else{
        				  shIds = shIds + "," + map.get("shId").toString();
        			  }
        		  }
        		  params2.put("shIds", shIds);
        		  // The result is read as a map from shId text to a JSON array, as the parse below
        		  // shows.
        		  Map<String, Object> mapfamilys = (Map<String, Object>)parent.myRequestServerPost(params2,"/findUserMerchants",null,"0");
        		  for(int i=0;i< arrys.size();i++){
        			  Map<String,Object> map = arrys.get(i);
        			  // Only rows whose familys is "0" are replaced, using the first shop of the
        			  // array mapped to that row's shId, since toChatInfo reads one shop object.
        			  // The rows are changed in place inside listRows.
        			  if(map.get("familys").toString().equals("0")){
        				  // Example: with mapfamilys {"7": [A, B]}, a row with shId 7 gets familys
        				  // set to A's JSON text. A shId missing from the map throws, and the
        				  // silent catch then leaves that row and all later rows unchanged.
        				  map.put("familys", JSON.parseArray(mapfamilys.get(map.get("shId").toString()).toString()).getString(0));
        			  }
        		  }
        	  }
          }
          else{
        	  MessageBus.getInstance().post(5,"nodata","w");
          }
        }
		catch(ServerException e)
        {
    		MessageBus.getInstance().post(5,"showEasyMessageAlert","0",e.message);
        }
        catch(Exception e)
        {
        } 
	}
	
	@Override
	public String getMyName() {
		return myname;
	}
	
	   /**
	    * A new adapter and scroll listener are made on every call, so redrawing from the cache
	    * also rebuilds them; the scroll listener is given the method name "showviewdata".
	    */
	   public void initListView(String s){
		   swork = new IdearList2Adapter(this);
	       mylistview = (ListView) getView().findViewById(R.id.mylist);
	       mylistview.setAdapter(swork);
	       scrollListener=new ListScrollListener(this,"showviewdata");
	 	   mylistview.setOnScrollListener(scrollListener);
	       getView().findViewById(R.id.nodatalayout).setVisibility(View.GONE);
	       getView().findViewById(R.id.mylist).setVisibility(View.VISIBLE);
	   }
	   
	   public void nodata(String s){
		   getView().findViewById(R.id.nodatalayout).setVisibility(View.VISIBLE);
	       getView().findViewById(R.id.mylist).setVisibility(View.GONE);
	   }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(userType.equals("0")){
			((TextView)getView().findViewById(R.id.etTip)).setText("客户意见");
		}else{
			((TextView)getView().findViewById(R.id.etTip)).setText("我的意见");
		}
		// The addlistview area stays hidden on this screen in both modes.
		getView().findViewById(R.id.addlistview).setVisibility(View.GONE);
		// When returning with cached rows, redraws from listRows without a request. An empty
		// cache always triggers a reload.
		if(!firstLoad && MyDbSettings.getInstance().listRows.size() > 0){
			initListView("w");
		}
		else{
			// Cleared before the request starts, so the next return to this screen uses listRows
			// if it holds rows.
			firstLoad = false;
			if(userType.equals("0")){
				// The true flag and the loading text go with the named method; the same call shape
				// is used for the user branch.
				MySynTaskRequestFregment(parent,this,true,"正在加载列表","getInitShFamilyIdear2List","w");
			}
			else{
				MySynTaskRequestFregment(parent,this,true,"正在加载列表","getInitUserIdear2List","w");
			}
		}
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

		return inflater.inflate(R.layout.my_left_fragment2, container, false);
	}

	/**
	 * position must be in range of listRows. addTime, content, userNickName and backContent must
	 * be present, because toString is called on each of them.
	 */
	public void setViewContent(View view,int position){
		Map<String,Object> map = MyDbSettings.getInstance().listRows.get(position);
		((TextView)view.findViewById(R.id.myaddtime)).setText(map.get("addTime").toString());
		((TextView)view.findViewById(R.id.myname)).setText(map.get("content").toString());
		((TextView)view.findViewById(R.id.mynickname)).setText(map.get("userNickName").toString());
		// backContent is a JSON array text, and only its length is shown, e.g. two replies give
		// "2次回复".
		List<Map> list = JSON.parseArray(map.get("backContent").toString(), Map.class);
		((TextView)view.findViewById(R.id.myhuifu)).setText(String.valueOf(list.size()) + "次回复");
		// tv_from_wb is only made visible here, never hidden in this method.
		if(userType.equals("1")){
			((TextView)view.findViewById(R.id.tv_from)).setText(map.get("shName").toString());
			view.findViewById(R.id.tv_from_wb).setVisibility(View.VISIBLE);
		}
		
		// The listener carries the very map held in listRows, so familys values replaced after
		// initListView are the ones toChatInfo sees.
		ActionTouchListener btnlistener = new ActionTouchListener(this);
		btnlistener.setAction("toChatInfo",map);

		view.findViewById(R.id.myline).setOnTouchListener(btnlistener);
	}
	
	@Override
	public String showBottomMenu() {
		return "1";
	}

	@SuppressWarnings("unchecked")
	public void toChatInfo(Map<String,Object> map){
		// Every field is copied with String.valueOf, so a missing key reaches MyChatList2 as the
		// text "null" rather than failing.
		parent.myact = new MyChatList2(); 
		((MyChatList2)parent.myact).idearId = String.valueOf(map.get("idearId"));
		((MyChatList2)parent.myact).userId = String.valueOf(map.get("userId"));
		((MyChatList2)parent.myact).userNickName = String.valueOf(map.get("userNickName"));
		((MyChatList2)parent.myact).shId = String.valueOf(map.get("shId"));
		((MyChatList2)parent.myact).content = String.valueOf(map.get("content"));
		((MyChatList2)parent.myact).addTime = String.valueOf(map.get("addTime"));
		((MyChatList2)parent.myact).userType = userType;
		// Only user mode has familys in object form, so only then is it parsed into extraMap.
		if(userType.equals("1"))
			MyDbSettings.getInstance().extraMap = (HashMap<String, String>) JSON.parseObject(String.valueOf(map.get("familys")),HashMap.class);
		((MyChatList2)parent.myact).backContent = JSON.parseArray(String.valueOf(map.get("backContent")),Map.class);
		// The replies are sorted by their "time" key with this comparator before the chat screen
		// receives them.
		MapKeyOrderComparator c = new  MapKeyOrderComparator("0","time");
		Collections.sort(((MyChatList2)parent.myact).backContent, c);
		parent.showNextFragment(this.getMyName());
	}


}
