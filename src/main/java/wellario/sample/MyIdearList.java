/*
 * Shows the logged-in user's feedback entries and any replies. onActivityCreated either rebuilds
 * the list from listRows or starts getInitUserIdearList, which replaces listRows with the
 * /findIdearList result and posts initListView or nodata. The add control opens MyIdear, and a
 * successful submission there appends to the same listRows, so coming back here with requestTask
 * set and rows present shows the new entry without a fetch. setViewContent fills one row view from
 * the row at its position, and shows the reply block only when backTime holds a value.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mytask.MyRequestServerFragment;
import wellario.util.ServerException;

public class MyIdearList extends MyFragmentBase{
 
	 public String myname="idearlist";
	 
	 private ListView mylistview;
	 private  IdearListAdapter swork ; //Adapter
	 private ListScrollListener scrollListener ;
	 int page=1 ;
	 MyRequestServerFragment requestTask=null;
	
	 @Override 
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) { 
	   return inflater.inflate(R.layout.idearlistfragment,container, false);
	 }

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
 			 // Both must hold to reuse rows: an empty listRows triggers a new fetch every time the
 			 // fragment returns.
 			 if(requestTask!=null && MyDbSettings.getInstance().listRows.size()>0)
 			 {
 				 initListView("w");
 			 }
 			 else
 			 {
 				 requestTask= MySynTaskRequestFregment(parent,this,true,"正在加载反馈列表","getInitUserIdearList","w"); 
 			 }
 			 
 			ActionTouchListener vadeach=new ActionTouchListener(this);
 			vadeach.setAction("addMyIdear","w");
 			this.getView().findViewById(R.id.vadd_idear).setOnTouchListener(vadeach);
	 	}
	 	
	 	public void addMyIdear(String adf)
	 	{
	 		// The new fragment is stored in parent.myact before showNextFragment is given this
	 		// fragment's name.
	 		parent.myact=new MyIdear();
 			parent.showNextFragment(this.getMyName());
	 	}
	 	
	 	
	 /*
	  * 读取远程服务器记录
	  */
	 public void getInitUserIdearList(String num)
	 {
		 try
		 {
			 HashMap<String, String> params =RequestParams.getInstance().createParams();	
			 // The same page and pageNum pairing as the order list: page size comes from
			 // listPageSize.
			 params.put("userId", MyDbSettings.getInstance().loginUser.get("userId"));
			 params.put("page", String.valueOf(this.page));
			 params.put("pageNum", String.valueOf(MyDbSettings.getInstance().listPageSize));
			 parent.getSecCode(params);
			 // The clears run before the request, so they happen even when the request then
			 // throws.
			 this.clearListMemory();
			 this.clearImgMemory();
			 // Replaces the shared listRows; MyIdear appends submitted entries to this same
			 // list.
			 MyDbSettings.getInstance().listRows=(List<Map<String, Object>>) parent.myRequestServerPost(params, "/findIdearList", null,"1");   
			 if(MyDbSettings.getInstance().listRows.size()>0)
				{
					 MessageBus.getInstance().post(5,"initListView","w");
				}
				else
				{
					 MessageBus.getInstance().post(5,"nodata","w");
				}
		 }
		 catch(ServerException e)
		 {
			 MessageBus.getInstance().post(5, "showEasyMessageAlert","0", e.errorMessage);
		 }
		 catch(Exception e)
		 {
			 
		 }
	 }
	 
	 
	 /*
	  * 初始化列表内容
	  */
	 public void initListView(String nt)
	 {
		   	swork =new IdearListAdapter(this);
		   	
			mylistview = (ListView) this.getView().findViewById(R.id.mylist_idear_new);
			mylistview.setAdapter(swork);
			
			
			scrollListener=new ListScrollListener(this,"showviewdata");
			mylistview.setOnScrollListener(scrollListener);
			
			// The empty panel is hidden only after the adapter and scroll listener are in place.
			this.getView().findViewById(R.id.nodata_orderlist_new).setVisibility(View.GONE);
	    	this.getView().findViewById(R.id.mylist_idear_new).setVisibility(View.VISIBLE);
	 }

	 public void nodata(String nt)
	 {
		 this.getView().findViewById(R.id.nodata_orderlist_new).setVisibility(View.VISIBLE);
	 	this.getView().findViewById(R.id.mylist_idear_new).setVisibility(View.GONE);
	 }
	 
	  public void setViewContent(View cvtwo,int pos)
	  {
		  // pos indexes the shared listRows, and updateTime, memo and userNickName must be
		  // non-null or toString() throws.
		  Map<String, Object> dlink=MyDbSettings.getInstance().listRows.get(pos);
		  TextView timeText=(TextView)cvtwo.findViewById(R.id.custom_ditem);
		  timeText.setText(dlink.get("updateTime").toString());
			
			TextView memoText=(TextView)cvtwo.findViewById(R.id.custom_contitem);
			memoText.setText(dlink.get("memo").toString());
			
			TextView nickNameText=(TextView)cvtwo.findViewById(R.id.custom_name);
			nickNameText.setText(dlink.get("userNickName").toString());
			
			
			String backTime=dlink.get("backTime").toString();
			// The reply block is shown when backTime is neither empty nor the text "null"; when it
			// is not shown, this method never sets it to GONE, so its visibility stays as it was.
			if(!backTime.equals("") && !backTime.equals("null") && backTime!=null)
			{
						cvtwo.findViewById(R.id.mybacktime).setVisibility(View.VISIBLE);
						TextView backTimeText=(TextView)cvtwo.findViewById(R.id.backTime);
						backTimeText.setText(dlink.get("backTime").toString());
						
						TextView backContentText=(TextView)cvtwo.findViewById(R.id.backContent);
						backContentText.setText(dlink.get("backContent").toString());
			}
	  }
	  

		 
		@Override
		public String getMyName() {
			return myname;
		}

		@Override
		public String showBottomMenu() {
			return "0";
		}
 
}
