/*
 * Shows a server-paged, two-column grid of products and lets the user search it, filter it by a
 * category tree, sort it by coins or sales, pull to refresh and load more pages. Server calls run
 * on an 8-thread pool through MyRequestServerFragment, which is given one of this class's method
 * names to call. The fetched rows go into MyDbSettings.listRows, and a method posted through
 * MessageBus (initListView, showNextData, searchOver) copies them into showlist and redraws. Each
 * list row holds two products, at showlist indexes row*2 and row*2+1. Images load into the mmm map
 * under hpdtId+"_hpdt", are drawn by showbitmap2, and are recycled once they scroll far away.
 */
package wellario.sample;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wellario.bus.HandlerBus;
import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.Alerts;
import wellario.myelement.MapKeyOrderComparator;
import wellario.myelement.Pdt2Holder;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mylist.TreeElement;
import wellario.mylist.TreeItemClickListener2;
import wellario.mylist.TreeListAdapter;
import wellario.mytask.MyRequestServerFragment;
import wellario.sample.pull.PullDownView;
import wellario.util.ServerException;

/**
 * PullDownView calls back into onRefresh and onMore through the OnPullDownListener interface.
 */
public class MyUserPdtList extends MyFragmentBase implements PullDownView.OnPullDownListener {
	/**
	 * Returned by getMyName, which lookUserPdtData passes to parent.showNextFragment.
	 */
	public String myname = "userpdtlist";
	/**
	 * Either "0" or "1", passed to MapKeyOrderComparator and flipped after each sort. Both sort
	 * buttons share it, so each press reverses the direction of the previous press, whichever
	 * button that was.
	 */
	public String sortint = "0";
	
	/**
	 * Number of the last page fetched. do_huanpdt_search resets it to 1 and getNextUserPdtList
	 * advances it.
	 */
	int page = 1;
	
	TreeListAdapter clstreeadp = null;
	
	private Spinner sortSpinner;
	
	private View clstree;
	
	/**
	 * Category chosen in the tree. setclsname writes it; clsTreeOk and onActivityCreated read it.
	 */
	String selclsId = "0";
	String selclsName = "所有分类";
	
	/**
	 * Holds the first-load task. If it is set and rows are cached, onActivityCreated rebuilds the
	 * list from listRows instead of loading again.
	 */
	MyRequestServerFragment myr = null;
	
	/**
	 * Returned by showBottomMenu.
	 */
	public String showBottom = "1";
	
/////////////////////////////////////////////
	private UserPdtListAdapter swork;
	private PullDownView mysuperlistview;
	private ListView mylistview;
	/**
	 * Product maps in display order: a copy of listRows that the sort buttons reorder. List row r
	 * shows entries 2r and 2r+1.
	 */
	public List showlist = new ArrayList();
	/**
	 * Filled by parent.get_DG_childid1 in clsTreeOk with the ids under the selected category.
	 */
	public List idlist = new ArrayList();
	
	/**
	 * Stays null until a search runs; after that it is sent with every page request.
	 */
	public String searchName = null;
	
	/**
	 * Keys of the image loads started by setPdtItemContent. Keys are added there, removed by
	 * clearSeq when a load completes, and all cleared by searchOver and onStop. setPdtItemContent
	 * starts no new load once 5 keys are present.
	 */
	public Map threadSeq = new HashMap();
	
	/**
	 * Footer inflated in initListView. onMore, showNextData and showNextNoData switch its progress
	 * bar and text.
	 */
	public View nextview = null;
	public boolean toplock = true;
	/**
	 * True while no load-more request is running. onMore clears it, and showNextData or
	 * showNextNoData sets it back, so only one next-page request runs at a time.
	 */
	public boolean nextlock = true;
	
	/**
	 * Comma-joined category ids built by clsTreeOk, e.g. "3,5,8". do_huanpdt_search and
	 * getNextUserPdtList send it.
	 */
	public String hpdtClsStr = "";
	/**
	 * Page size sent as pageNum with every list request.
	 */
	public int pernum = 100;
	
	private ListScrollListener scrollListener;
	private static final int WHAT_DID_LOAD_DATA = 0;
    private static final int WHAT_DID_REFRESH = 1;
    private static final int WHAT_DID_MORE = 2;
	/**
	 * First visible list row, recorded by showviewdata and restored by initListView when the list
	 * is rebuilt.
	 */
	public int showline = 0;
	
/////////////////////////////////////////////以下是多线程

private ExecutorService SHOW_PNG_EXECUTOR;
	
/**
 * Creates the pool when it is absent or already shut down. onDetach shuts the pool down, so a
 * fragment attached again still gets a working pool here.
 */
public void initExecutorService() {
	if(SHOW_PNG_EXECUTOR == null || SHOW_PNG_EXECUTOR.isShutdown()) {
		SHOW_PNG_EXECUTOR = Executors.newFixedThreadPool(8);
	}
}

/**
 * Every call passes a method name of this class followed by its String arguments, e.g.
 * "getNextUserPdtList", "w". The pool must exist first (initExecutorService); after onDetach's
 * shutdown, executeOnExecutor would have its task rejected.
 */
public MyRequestServerFragment runTaskOnPool(Context cxt, Fragment thisobj, boolean ifloading, String loadingtext, Object... pstr) {
	MyRequestServerFragment task = new MyRequestServerFragment(cxt, thisobj);
	task.setShowLoading(ifloading);
	task.setLoadingMessage(loadingtext);
	task.executeOnExecutor(SHOW_PNG_EXECUTOR, pstr);
	return task;
}

/**
 * Posted through HandlerBus by findDiskOrNetImg after a load, which frees a slot for
 * setPdtItemContent to start another load.
 */
public void clearSeq(String seq) {
	threadSeq.remove(seq);
}

	/**
	 * index is a showlist position as text: row*2 or row*2+1, as set on the image touch listeners.
	 * Fields are copied with String.valueOf, so a key missing from the product map arrives as the
	 * text "null".
	 */
	public void lookUserPdtData(String index) {
		
		Map thisobj = (Map) showlist.get(Integer.parseInt(index));
		
		//准备数据
		parent.myact = new MyUserPdtInfo();
		
		((MyUserPdtInfo) parent.myact).apId = String.valueOf(thisobj.get("apId"));
		((MyUserPdtInfo) parent.myact).hpdtId = String.valueOf(thisobj.get("hpdtId"));
		((MyUserPdtInfo) parent.myact).hpdtName = String.valueOf(thisobj.get("hpdtName"));
		((MyUserPdtInfo) parent.myact).hpdtPrice = String.valueOf(thisobj.get("hpdtPrice"));
		((MyUserPdtInfo) parent.myact).hpdtBgImg = String.valueOf(thisobj.get("hpdtBgImg"));
		((MyUserPdtInfo) parent.myact).hpdtImgs = String.valueOf(thisobj.get("hpdtImgs"));
		((MyUserPdtInfo) parent.myact).bindNum = String.valueOf(thisobj.get("bindNum"));
		((MyUserPdtInfo) parent.myact).bindCoins = String.valueOf(thisobj.get("bindCoins"));
		((MyUserPdtInfo) parent.myact).hpdtCoins = String.valueOf(thisobj.get("hpdtCoins"));
		((MyUserPdtInfo) parent.myact).canPdtNum = String.valueOf(thisobj.get("canPdtNum"));
		((MyUserPdtInfo) parent.myact).showPdtNum = String.valueOf(thisobj.get("showPdtNum"));
		((MyUserPdtInfo) parent.myact).havePdtNum = String.valueOf(thisobj.get("havePdtNum"));
		((MyUserPdtInfo) parent.myact).hpdtMemo = String.valueOf(thisobj.get("hpdtMemo"));
		((MyUserPdtInfo) parent.myact).shouchang_hpdt = String.valueOf(thisobj.get("shouchang_hpdt"));
		((MyUserPdtInfo) parent.myact).userPerNum = String.valueOf(thisobj.get("userPerNum"));
		((MyUserPdtInfo) parent.myact).wlPrice = String.valueOf(thisobj.get("wlPrice"));
		((MyUserPdtInfo) parent.myact).wlAdd = String.valueOf(thisobj.get("wlAdd"));
		((MyUserPdtInfo) parent.myact).moneyPercent = String.valueOf(thisobj.get("moneyPercent"));		
		((MyUserPdtInfo) parent.myact).costPrice = String.valueOf(thisobj.get("costPrice"));
		((MyUserPdtInfo) parent.myact).listIndex = index;
		
		// A familys value of "0" means the value is taken from shopFamilies under this product's
		// shId. The looked-up value is written back into the product map, so later lookups skip
		// this step.
		if(thisobj.get("familys").equals("0")) {
			thisobj.put("familys", MyDbSettings.getInstance().shopFamilies.get(thisobj.get("shId").toString()));
		}
		
		((MyUserPdtInfo) parent.myact).familyStr = thisobj.get("familys").toString();
		
		
		
		// Called only after every field of parent.myact is filled, so the next fragment opens with
		// the complete product.
		parent.showNextFragment(getMyName());
		
    }
	
	//////////////////////////////////////显示图像
	
	public void myClearRangData(String tindex, String bindex, String keyname, String extend) {
		// tindex is a showlist index (row*2, from showviewdata). Bitmaps are freed in two 13-item
		// windows, tindex-47..tindex-35 and tindex+35..tindex+47, and nearer items are kept. For
		// tindex 60, items 13..25 and 95..107 are freed.
		int len = showlist.size();
		for(int i=Integer.parseInt(tindex)-47; i<=Integer.parseInt(tindex)-35; i++) {
			// Indexes before 0 or past the end are skipped, which happens near either end of the
			// list.
			if(i>=0 && i<len) {
				Map thisobj = (Map) showlist.get(i);
				if(thisobj!=null) {
					String hpdtId = String.valueOf(thisobj.get(keyname));
					Bitmap nowbit = (Bitmap) mmm.get(hpdtId+extend);
					// The entry leaves the map before the bitmap is recycled, so later lookups in
					// refreshPdtItemContent or showbitmap2 cannot hand a recycled bitmap to an
					// ImageView.
					if(nowbit != null) {
						mmm.remove(hpdtId+extend);
						nowbit.recycle();
				    }
				}
			}
		}
		
		for(int i=Integer.parseInt(tindex)+35; i<=Integer.parseInt(tindex)+47; i++) {
			if(i>=0 && i<len) {
				Map thisobj = (Map) showlist.get(i);
				if(thisobj!=null) {
					String hpdtId = String.valueOf(thisobj.get(keyname));
					Bitmap nowbit = (Bitmap) mmm.get(hpdtId+extend);
					if(nowbit != null) {
						mmm.remove(hpdtId+extend);
						nowbit.recycle();
				    }
				}
			}
		}
		// Asks the VM to collect now that the bitmaps are recycled.
		System.gc();
	}
	
	/**
	 * findex is a list row (findDiskOrNetImg passes fi/2), and hpdtId already carries the "_hpdt"
	 * suffix. Only rows among the first four visible are touched. For first visible row 10, row 12
	 * maps to child 2 and row 15 is skipped. Skipped rows pick the bitmap up from mmm on the next
	 * showPdtContent.
	 */
	public void showbitmap2(String lstr, String hpdtId, String findex, String threadSeqName) {
		
		int fi = Integer.parseInt(findex);
		int firstIndex = mylistview.getFirstVisiblePosition();
		
		try {
			if(fi >= firstIndex && fi<firstIndex+4) {
				View convertView = mylistview.getChildAt(fi-firstIndex);
				if(convertView!=null) {
					Pdt2Holder newholder = (Pdt2Holder) convertView.getTag();
					
					ProgressBar lprogressbar = null;
					ImageView lImgCoupon = null;
					
					if(lstr.equals("left")) {
						lprogressbar = newholder.leftProgress;
						lImgCoupon = newholder.leftImage;
					}else {
						lprogressbar = newholder.rightProgress;
						lImgCoupon = newholder.rightImage;
				    }
					
					// Acts only while the slot still shows its progress bar, i.e. is still
					// waiting. If the load stored no bitmap, the default drawable is shown
					// instead.
					if(lprogressbar.getVisibility() == View.VISIBLE) {
						lprogressbar.setVisibility(View.GONE);
						if(mmm.get(hpdtId) !=null ) {
							lImgCoupon.setImageBitmap((Bitmap) mmm.get(hpdtId));
							}else{
								lImgCoupon.setImageResource(R.drawable.defualt_new);
							}
							lImgCoupon.setVisibility(View.VISIBLE);
					}
				}
			}
		}catch(Exception e) {
			
		}
	}
	
	///////////////////////////////////////////
	
	public void getInitUserPdtList(String str) {
		// Runs on the pool. It fetches page `page` of the list, replaces listRows and showlist,
		// posts initListView, then reloads shopFamilies for the fetched products.
		try {
			 HashMap thisobj = RequestParams.getInstance().createParams();
			 thisobj.put("page", String.valueOf(page));
			 thisobj.put("pageNum", String.valueOf(pernum));
			 if(searchName !=null) {
				 thisobj.put("searchName", searchName);
			 }
			 
			 
			 // Every request map goes through parent.getSecCode before it is posted.
			 parent.getSecCode(thisobj);
			 
			 clearListMemory();
			 clearImgMemory();
			 
			 // showlist is emptied before the request, so a failed request leaves it empty.
			 showlist.clear();
			 MyDbSettings.getInstance().listRows = (List) parent.myRequestServerPost(thisobj, "/findLessUserHuanList", null, "1");
			 
			 if(MyDbSettings.getInstance().listRows.size()>0) {
				 showlist.addAll(MyDbSettings.getInstance().listRows);
				 // initListView builds the list views. It is reached through MessageBus instead of
				 // a direct call from this pool thread.
				 MessageBus.getInstance().post(5, "initListView", "w");
				 
				 if(MyDbSettings.getInstance().listRows.size()>0) {
					 //清理一下之前的，再拿一下配置信息
					 MyDbSettings.getInstance().shopFamilies.clear();
					 
					 HashMap thisobj2 = RequestParams.getInstance().createParams();
					 parent.getSecCode(thisobj2);
					 
					 // Joins the shId of every product in order, duplicates included. Three
					 // products with shIds 7, 7 and 9 give "7,7,9".
					 String key = "";
					 for(int i=0; i<showlist.size(); i++) {
						 Map ssObj = (Map) showlist.get(i);
						 if(i>0) {
				        	 key+=","+ssObj.get("shId").toString();
				         }else {
				        	 key+=ssObj.get("shId").toString();
				        }
					}
					thisobj2.put("shIds", key);
					
				    Map resultMap = (Map) parent.myRequestServerPost(thisobj2, "/findUserMerchants", null, "0");
				   
				    // Result keys are shIds. An entry is added only when that shId has none yet.
				    Iterator iter = resultMap.entrySet().iterator();
				    
				    while(iter.hasNext()) {
				        	Entry thisentry = (Entry) iter.next();
				        	if(MyDbSettings.getInstance().shopFamilies.get(String.valueOf(thisentry.getKey())) ==null ) {
				        		MyDbSettings.getInstance().shopFamilies.put(String.valueOf(thisentry.getKey()), thisentry.getValue());
				        	}
				    }
				 }
			 }
			 
		
		}catch(ServerException se) {
		     // On a server error its message is shown and the loading indicator hidden. showlist
		     // and the list views stay as they were, with showlist already emptied.
		     MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", se.errorMessage);
		     Alerts.getInstance().hideNewLoading();
		}catch(Exception e) {
			Alerts.getInstance().hideNewLoading();
		}
	}
	
	/**
	 * Runs on the pool. fi is a showlist index. The file name is the last path segment of
	 * hpdtBgImg appended to parent.filepath_png, e.g. ".../img/a.png" becomes
	 * filepath_png+"a.png". row = fi/2, so fi 7 is row 3, right side.
	 */
	public void findDiskOrNetImg(String findex, String lstr, String widthstr, String threadSeqName) {
		int fi = Integer.parseInt(findex);
		Map thisobj = (Map) showlist.get(fi);
		if(thisobj!=null) {
		  String hpdtId = String.valueOf(thisobj.get("hpdtId"));
		  String imgurl = String.valueOf(thisobj.get("hpdtBgImg"));
		  String imgname = imgurl.substring(imgurl.lastIndexOf("/")+1);
		  String filename = parent.filepath_png + imgname;
		  
		  int row = 0;
		  try {
			  row = fi / 2;
			 
			 // Puts the image into mmm under hpdtId+"_hpdt", sized by widthstr, for showbitmap2
			 // and the row binders to read.
			 parent.CheckAndDownloadDiskImage_small(mmm, filename, String.valueOf(thisobj.get("hpdtBgImg")), hpdtId+"_hpdt", Integer.parseInt(widthstr));
			 
			 MessageBus.getInstance().post(5, "showbitmap2", lstr, hpdtId+"_hpdt", String.valueOf(row), threadSeqName);
			 
			 // Reached only when the load throws nothing. A failing load keeps its key in
			 // threadSeq until searchOver or onStop clear it.
			 HandlerBus.getInstance().post(1333, "clearSeq", threadSeqName);
		  }catch(Exception e) {
			  
		  }
		}
	}
	
	public void getNextUserPdtList(String str) {
		try {
			 HashMap thisobj = RequestParams.getInstance().createParams();
			 // The next page is asked for, and page only advances once it came back, so the first
			 // call after a fresh load asks for page 2 and a failed call is asked again.
			 thisobj.put("page", String.valueOf(page+1));
			 thisobj.put("pageNum", String.valueOf(pernum));
			 if(searchName !=null) {
				 thisobj.put("searchName", searchName);
			 }
			 thisobj.put("hpdtClsStr", hpdtClsStr);
			 parent.getSecCode(thisobj);
			 
			 List tempAddresses = (List) parent.myRequestServerPost(thisobj, "/findLessUserHuanList", null, "1");
			 ++page;

			 if(tempAddresses.size() >0) {
				 // Appended to listRows only. showNextData then copies the entries beyond
				 // showlist's length.
				 MyDbSettings.getInstance().listRows.addAll(tempAddresses);
				 
				 MessageBus.getInstance().post(5, "showNextData", "w");
				 
				 // Merchant data is fetched for the new products. Existing shopFamilies entries are
				 // kept, so for a duplicate shId the first value received wins.
				 if(tempAddresses.size() > 0) {
					 HashMap thisobj2 = RequestParams.getInstance().createParams();
					 parent.getSecCode(thisobj2);
					 
					 String key = "";
					 for(int i=0; i<tempAddresses.size(); i++) {
						 Map ssObj = (Map) tempAddresses.get(i);
						 if(i>0) {
				        	 key+=","+ssObj.get("shId").toString();
				         }else {
				        	 key+=ssObj.get("shId").toString();
				        }
					}
					thisobj2.put("shIds", key);

				    Map resultMap = (Map) parent.myRequestServerPost(thisobj2, "/findUserMerchants", null, "0");
				    
				    Iterator iter = resultMap.entrySet().iterator();
				    while(iter.hasNext()) {
				        	Entry thisentry = (Entry) iter.next();
				        	if(MyDbSettings.getInstance().shopFamilies.get(String.valueOf(thisentry.getKey())) ==null ) {
				        		MyDbSettings.getInstance().shopFamilies.put(String.valueOf(thisentry.getKey()), thisentry.getValue());
				        	}
				    }
				 }
				 
			 }else {
				 // page was already advanced, so the next onMore asks for the page after this
				 // empty one.
				 MessageBus.getInstance().post(5, "showNextNoData", "w"); //无下一屏数据
			 }
		}catch(ServerException se) {
		     // On failure showNextData is still posted: with no new rows it copies nothing, but it
		     // resets the footer and nextlock. notifyDidMore ends the pull view's load-more state.
		     MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", se.errorMessage);
		     Alerts.getInstance().hideNewLoading();
		     MessageBus.getInstance().post(5, "showNextData", "w");
		     mysuperlistview.notifyDidMore();
		}catch(Exception e) {
			Alerts.getInstance().hideNewLoading();
			MessageBus.getInstance().post(5, "showNextData", "w");
			mysuperlistview.notifyDidMore();
		}
	}
	
	/**
	 * Starts a fresh search from page 1. The search text is saved in searchName and the category
	 * string in hpdtClsStr, so later pages keep both filters. onRefresh and clsTreeOk also come
	 * here, so both reuse the text currently in the box.
	 */
	public void do_huanpdt_search(String str) {
		page = 1;
		
		// This reads the on-screen text and keeps it in searchName for the later pages.
		String getkeyName = ((EditText) getView().findViewById(R.id.editXiaoQuName)).getText().toString();
		searchName = getkeyName;
			
			HashMap thisobj = RequestParams.getInstance().createParams();
			thisobj.put("page", String.valueOf(page));
			thisobj.put("pageNum", String.valueOf(pernum));
			thisobj.put("searchName", getkeyName);
			thisobj.put("hpdtClsStr", hpdtClsStr);
			
			parent.getSecCode(thisobj);
			// doing_huanpdt_search gets its request from RequestParams.getParams() rather than
			// from an argument, so the map built above is handed over through that shared
			// instance.
			runTaskOnPool(parent, this, false, "正在查找中", "doing_huanpdt_search", "w");
		
		
	}
	
	/**
	 * Runs on the pool. It replaces listRows with the search result and posts searchOver to
	 * redraw, then reloads shopFamilies. The grid may therefore draw before the merchant data
	 * arrives; that data is read only when a product is opened.
	 */
	public void doing_huanpdt_search(String str) {
		try {
			HashMap thisobj = RequestParams.getInstance().getParams();
			clearListMemory();
			MyDbSettings.getInstance().listRows = (List) parent.myRequestServerPost(thisobj, "/findLessUserHuanList", null, "1");
			 
			 MessageBus.getInstance().post(5, "searchOver", "w");
			 
			 if(MyDbSettings.getInstance().listRows.size()>0) {
				 MyDbSettings.getInstance().shopFamilies.clear();
				 
				 HashMap thisobj2 = RequestParams.getInstance().createParams();
				 parent.getSecCode(thisobj2);
				 
				 String key = "";
				 for(int i=0; i<MyDbSettings.getInstance().listRows.size(); i++) {
					 Map ssObj = (Map) MyDbSettings.getInstance().listRows.get(i);
					 if(i>0) {
			        	 key+=","+ssObj.get("shId").toString();
			         }else {
			        	 key+=ssObj.get("shId").toString();
			        }
				}
				thisobj2.put("shIds", key);
	
			    Map resultMap = (Map) parent.myRequestServerPost(thisobj2, "/findUserMerchants", null, "0");
			    Iterator iter = resultMap.entrySet().iterator();
			    while(iter.hasNext()) {
			        	Entry thisentry = (Entry) iter.next();

			        	if(MyDbSettings.getInstance().shopFamilies.get(String.valueOf(thisentry.getKey())) ==null ) {
			        		MyDbSettings.getInstance().shopFamilies.put(String.valueOf(thisentry.getKey()), thisentry.getValue());
			        	}
			    }
			 }
			 
			
		}catch(ServerException se) {
		     MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", se.errorMessage);
		}catch(Exception e) {
			
		}
	}
	
	/**
	 * Clearing threadSeq lets image loads for the new rows start at once. showlist is emptied and
	 * the adapter refreshed before the old bitmaps are freed and the new rows are copied in from
	 * listRows.
	 */
	public void searchOver(String str) {
		threadSeq.clear();
		try {
			showlist.clear();
			swork.refresh();
			mylistview.setSelection(0);
			
			clearImgMemory();
			
			if(MyDbSettings.getInstance().listRows.size()>0) {
				showlist.addAll(MyDbSettings.getInstance().listRows);
				showPdtContent("w");
			}
			
			Alerts.getInstance().hideNewLoading();
		}catch(Exception e) {
			
		}
	}
	
	/**
	 * Builds the adapter, the pull view and the scroll listener, all tied to this fragment. It
	 * runs after the first load and on every rebuild of a cached list.
	 */
	public void initListView(String str) {
		
		nextview = LayoutInflater.from(parent).inflate(R.layout.mylistnext, null);

		swork = new UserPdtListAdapter(this);
        
		mysuperlistview = (PullDownView) getView().findViewById(R.id.pull_down_view);
		
		mysuperlistview.setOnPullDownListener(this);
	    mylistview = mysuperlistview.getListView();
	
        
        mylistview.setAdapter(null);
        mylistview.setAdapter(swork);
        mylistview.setDivider(null);
       
	    // The listener is given "showviewdata" as the method it calls on scroll.
	    scrollListener = new ListScrollListener(this, "showviewdata");
       mylistview.setOnScrollListener(scrollListener);
       
       mysuperlistview.enableAutoFetchMore(true, 1);
       mysuperlistview.notifyDidLoad();
       
       // Restores the row recorded by showviewdata; it is 0 on a first load.
       mylistview.setSelection(showline);
       
       
       Alerts.getInstance().hideNewLoading();
		
	}
	
	//////////////////////////////////////////以上是搜索列表相关功能
	
	public void initclsstree() {
		// Builds the category popup. categories is used when non-empty and records otherwise. The
		// same choice is repeated in the click listener, clsTreeOk and onActivityCreated, and all
		// four must agree for ids and positions to match.
		clstree = LayoutInflater.from(parent).inflate(R.layout.hpdt_cls_treeview, null);
		if(MyDbSettings.getInstance().categories.size() >0) {
			clstreeadp = new TreeListAdapter(parent, this, parent.dip2px(25f), parent.dip2px(13f), MyDbSettings.getInstance().categories);
		}else {
			clstreeadp = new TreeListAdapter(parent, this, parent.dip2px(25f), parent.dip2px(13f), MyDbSettings.getInstance().records);
		}
		
		// A tap on a tree item leads to setclsname, both through the adapter action and through
		// the listener's selectTreeItem.
		clstreeadp.setAction("setclsname");
		
		ListView mypopulist = (ListView) clstree.findViewById(R.id.dlistView1);
		mypopulist.setAdapter(clstreeadp);
		
		TreeItemClickListener2 tempTreeListener2 = null;
		if(MyDbSettings.getInstance().categories.size()>0) {
			tempTreeListener2 = new TreeItemClickListener2(MyUserPdtList.this, MyDbSettings.getInstance().categories, clstreeadp);
		}else {
			tempTreeListener2 = new TreeItemClickListener2(MyUserPdtList.this, MyDbSettings.getInstance().records, clstreeadp);
		}
    	tempTreeListener2.setAction("selectTreeItem");
    	mypopulist.setOnItemClickListener(tempTreeListener2);
    	
    	// The btnMyTreeViewCancel view runs clsTreeOk, which applies the category and searches.
    	// btnMyTreeViewCancel2 only hides the popup.
    	ButtonTouchListener mybutton = new ButtonTouchListener(MyUserPdtList.this, btnjiao);
		mybutton.setAction("clsTreeOk", "w");
		clstree.findViewById(R.id.btnMyTreeViewCancel).setOnTouchListener(mybutton);
		
		ButtonTouchListener mybutton2 = new ButtonTouchListener(MyUserPdtList.this, btnjiao);
		mybutton2.setAction("hideClsTreeView", "w");
		clstree.findViewById(R.id.btnMyTreeViewCancel2).setOnTouchListener(mybutton2);
	}
	
	//////////////////////////////////////////////////onCreate函数一下开始
	@Override
	public void onAttach(Activity ac) {
		super.onAttach(ac);
		// The pool must exist before onActivityCreated submits the first load.
		initExecutorService();
	}
	
	@Override
	public void onDetach(){
		super.onDetach();
		
		// shutdown lets submitted tasks finish but refuses new ones until initExecutorService runs
		// again.
		if(!SHOW_PNG_EXECUTOR.isShutdown()) {
			SHOW_PNG_EXECUTOR.shutdown();
		}
		clearListMemory();
		clearChildMemory();
	}
	
	@Override
	public String showBottomMenu() {
		return showBottom;
	}
	
	@Override
	public String getMyName() {
		return myname;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are wired before the list loads, and the category selection is restored last.
		// Failures in that restore are ignored.
		super.onActivityCreated(savedInstanceState);
		  initMySpinner();
		
		  initclsstree();
		
		  initPdtLayout();
		  
		  // A cached list is reused only when this instance already loaded once (myr is set) and
		  // rows remain. Otherwise page `page` is fetched again.
		  if(myr!=null && MyDbSettings.getInstance().listRows.size()>0) {
			  initListView("w");
		  }else {
		      myr=runTaskOnPool(parent, this, false, "正在加载商品列表", "getInitUserPdtList", "w");
		  }
		  
		  try {
			  if(MyDbSettings.getInstance().categories.size() >0) {
				  init_DG_childen_edit_data(MyDbSettings.getInstance().categories, selclsId);
			  }else {
				  init_DG_childen_edit_data(MyDbSettings.getInstance().records, selclsId);
			  }
			  if(!selclsName.equals("")) {
			    ((TextView) getView().findViewById(R.id.hpdttreeselecetcls)).setText(selclsName);
			  }
		  }catch(Exception e) {
			  
		  }
	}
	
	@Override
	public void onMore() {
		// Loads the next page only when no load-more is running and the adapter reports more than
		// 30 entries.
		if(nextlock && swork.getCount() > 30) {
			nextlock = false;
			nextview.findViewById(R.id.refresh_head_progressbar).setVisibility(View.VISIBLE);
			((TextView) nextview.findViewById(R.id.load_more_tv)).setText("正在加载内容");
			runTaskOnPool(parent, this, false, null, "getNextUserPdtList", "w");
		}
	}
	
	@Override
	public void onRefresh() {
		// Repeats the search from page 1 with the current box text. notifyDidRefresh runs right
		// away, not when the search ends.
		MessageBus.getInstance().post(70, "do_huanpdt_search", "w");
		mysuperlistview.notifyDidRefresh();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Leftover keys would otherwise block new image loads in setPdtItemContent after the user
		// returns.
		threadSeq.clear();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.pc_pdtlist_layout, container, false);
	}
	
	public void initMySpinner() {
		   sortSpinner = (Spinner)getView().findViewById(R.id.hpdtwithkindspinner);
		   
		   // One sort option only; the spinner is disabled but keeps its listener.
		   ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(parent, R.layout.showspinnercontent, new String[]{"金币"});
		   
		   optionsAdapter.setDropDownViewResource(R.layout.showspinnerdrop);
		   sortSpinner.setAdapter(optionsAdapter);
		   sortSpinner.setOnItemSelectedListener(new UserPdtListSelectListener(MyUserPdtList.this));
		   sortSpinner.setEnabled(false);
	}
	
	/**
	 * Copies the tail of listRows past showlist's length: with 100 shown and 200 held, entries
	 * 100..199 are added. Sorting reorders showlist but keeps its length, so the tail is still
	 * right; new rows go after the sorted ones unsorted.
	 */
	public void showNextData(String fdata) {
		showlist.addAll(MyDbSettings.getInstance().listRows.subList(showlist.size(), MyDbSettings.getInstance().listRows.size()));
		swork.refresh();
		// Keeps the scroll position after the adapter refresh.
		mylistview.setSelection(mylistview.getFirstVisiblePosition());
		nextview.findViewById(R.id.refresh_head_progressbar).setVisibility(View.GONE);
		((TextView) nextview.findViewById(R.id.load_more_tv)).setText("下滑查找更多");
		
		showPdtContent("w");
		nextlock = true;
	}
	
	/**
	 * Shows the end-of-list text and frees the lock for later pulls.
	 */
	public void showNextNoData(String fdata) {
		nextview.findViewById(R.id.refresh_head_progressbar).setVisibility(View.GONE);
		((TextView) nextview.findViewById(R.id.load_more_tv)).setText("没有发现更多内容");
		nextlock = true;
	}
	
	public void initPdtLayout() {
		
		// Puts a previous search text back into the box when the view is rebuilt.
		if(searchName != null) {
			((EditText) getView().findViewById(R.id.editXiaoQuName)).setText(searchName);
		}
		
		// Each control is bound by method name: category popup, two sorts, search and back.
		ActionTouchListener asetclsTreeListener = new ActionTouchListener(MyUserPdtList.this);
		asetclsTreeListener.setAction("showClsTree", "w");
		getView().findViewById(R.id.hpdt_cls_select).setOnTouchListener(asetclsTreeListener);
		
		ActionTouchListener aseqByPriceListener = new ActionTouchListener(MyUserPdtList.this);
		aseqByPriceListener.setAction("seqByPrice", "w");
		getView().findViewById(R.id.hpdtseqbyprice).setOnTouchListener(aseqByPriceListener);
		
		ActionTouchListener aseqBySellNumListener = new ActionTouchListener(MyUserPdtList.this);
		aseqBySellNumListener.setAction("seqBySellNum", "w");
		getView().findViewById(R.id.hpdtseqbysellnum).setOnTouchListener(aseqBySellNumListener);
		
		ActionTouchListener asearchpdtListener = new ActionTouchListener(MyUserPdtList.this);
		asearchpdtListener.setAction("do_huanpdt_search", "w");
		getView().findViewById(R.id.btnFindFuJinQuan).setOnTouchListener(asearchpdtListener);
		
		ActionTouchListener intoFuJinQuanListener = new ActionTouchListener(MyUserPdtList.this);
		intoFuJinQuanListener.setAction("intoFuJinQuan", "w");
		getView().findViewById(R.id.btnBackToFuJinQuan).setOnTouchListener(intoFuJinQuanListener);
	}
	
	/**
	 * Pops the back stack down to and including "appindex", then shows MyUserQuanList under that
	 * name.
	 */
	public void intoFuJinQuan(String str) {
		parent.getSupportFragmentManager().popBackStack("appindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact = new MyUserQuanList();
		parent.showNextFragment2("appindex");
	}
	
	/**
	 * Collects the selected category and its sub-ids, joins them, e.g. [3,5,8] gives "3,5,8"
	 * (empty gives ""), and searches with them. The search also uses whatever text is in the box.
	 */
	public void clsTreeOk(String str) {
		idlist.clear();
		if(MyDbSettings.getInstance().categories.size() >0) {
			parent.get_DG_childid1(MyDbSettings.getInstance().categories, selclsId, idlist);
		}else {
			parent.get_DG_childid1(MyDbSettings.getInstance().records, selclsId, idlist);
		}
		hideClsTreeView(str);
		
		hpdtClsStr = "";
		
		for(int i=0; i<idlist.size(); i++) {
			if(i>0) {
				hpdtClsStr += ","+idlist.get(i).toString();
			}else {
				// The first id overwrites the string rather than appending, so no leading comma
				// appears.
				hpdtClsStr = idlist.get(i).toString();
			}
		}
	
		do_huanpdt_search("w");
		
		((TextView) getView().findViewById(R.id.hpdttreeselecetcls)).setText(selclsName);
	
	}
	
	public void hideClsTreeView(String str) {
		Alerts.getInstance().hideTreeView();
	}
	
	 /**
	  * Tree clicks share setclsname with the adapter action.
	  */
	 public void selectTreeItem(TreeElement selectElement, String ostr, String clsId, String clsName) {
		 
		 setclsname(selectElement, ostr, clsId, clsName);
		 
	  }
		 
	
	 /**
	  * Only one element stays selected: the previous one is cleared first. Choosing an item does
	  * not filter; clsTreeOk does.
	  */
	 public void setclsname(TreeElement selectElement, String ostr, String clsId, String clsName) {
		 selclsId = clsId;
		 selclsName = clsName;
		 
		 if(lastElement!=null) lastElement.setSelected(false);
		 lastElement = selectElement;
		 lastElement.setSelected(true);
		 clstreeadp.notifyDataSetChanged();
	  }
	 
	 public void showClsTree(String fdata) {
		 Alerts.getInstance().showTreeViewAlert(parent, clstree);
	 }
	 
	 public void seqByPrice(String fdata) {
		 // The comparator takes sortint before it flips, so the first press sorts with "0" and the
		 // next with "1". Only showlist is sorted, not listRows.
		 MapKeyOrderComparator c = new MapKeyOrderComparator(sortint, "hpdtCoins");
		 if(sortint.equals("0")) {
			    sortint = "1";
			}else {
				sortint = "0";
			}
		 Collections.sort(showlist, c);
		 mylistview.setSelection(0);
		 
		 showPdtContent("w");

	 }
	 
	 public void seqBySellNum(String fdata) {
		 // Same as seqByPrice, on the havePdtNum sales count.
		 MapKeyOrderComparator c = new MapKeyOrderComparator(sortint, "havePdtNum");
		 if(sortint.equals("0")) {
			    sortint = "1";
			}else {
				sortint = "0";
			}
		 Collections.sort(showlist, c);
		 mylistview.setSelection(0);
		 
		 showPdtContent("w");

	 }
	 
	/**
	 * Redraws up to four rows from the first visible one; refreshPdtItemContent turns each row
	 * number into its two products. Errors leave the rows as they were.
	 */
	public void showPdtContent(String str) {	
		try {
			int firstIndex = mylistview.getFirstVisiblePosition();
			int lastVisibleIndex = firstIndex+4;
		
			int size = showlist.size();
			
			// stops at the first row outside the list
			for(int i = firstIndex; i < lastVisibleIndex && i>=0 && i<size; ++i) {
				View convertView = mylistview.getChildAt(i - firstIndex);
				if(convertView!=null) {
					Pdt2Holder newholder = (Pdt2Holder) convertView.getTag();
					refreshPdtItemContent(newholder, i);
				}
			}	
		}catch(Exception e) {
			
		}				
	}
	
	/**
	 * Gets list rows from the scroll listener. It records the top row, then doubles both to
	 * showlist indexes (row 30 becomes 60) for myClearRangData, which frees bitmaps after the
	 * redraw is posted.
	 */
	public void showviewdata(String tindex, String bindex) {
		showline = Integer.parseInt(tindex);
		tindex = String.valueOf(Integer.parseInt(tindex)*2);
		bindex = String.valueOf(Integer.parseInt(bindex)*2);
		 
		MessageBus.getInstance().post(5, "showPdtContent", "w");
		myClearRangData(tindex, bindex, "hpdtId", "_hpdt");
	}
	
	/**
	 * fi is a row: the left item is showlist[fi*2] and the right item showlist[fi*2+1]. Tiles are
	 * square, (nowwidth - 30dp)/2 pixels, e.g. (1080-90)/2 = 495. Unlike setPdtItemContent, image
	 * loads here skip the threadSeq limit and pass "0" as the sequence name.
	 */
	public void refreshPdtItemContent(Pdt2Holder newholder, int fi) {
		int intbitmap = (parent.nowwidth - parent.dip2px(30f)) / 2;
		
		Map thisobj = (Map) showlist.get(fi*2);
		
		if(thisobj!=null) {
		
		   String hpdtId = String.valueOf(thisobj.get("hpdtId"));
		   
		   /**左侧**/
		   //初始化
	       ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) newholder.leftImageFrame.getLayoutParams();
           margin.width = intbitmap;
           margin.height = intbitmap;
           
		   //然后判断显示图片
		   if(mmm.containsKey(hpdtId+"_hpdt")==true) {
		       newholder.leftImage.setVisibility(View.VISIBLE);
		       newholder.leftImage.setImageBitmap((Bitmap) mmm.get(hpdtId+"_hpdt"));
		       newholder.leftProgress.setVisibility(View.GONE);
		   }else {
		       runTaskOnPool(parent, this, false, null, "findDiskOrNetImg", String.valueOf(fi*2), "left", String.valueOf(intbitmap), "0");
		       newholder.leftImage.setVisibility(View.GONE);
		       newholder.leftProgress.setVisibility(View.VISIBLE);
		   }
		   
		   newholder.leftName.setText(String.valueOf(thisobj.get("hpdtName")));
		   //价格
		   String showPHtml = String.valueOf(thisobj.get("hpdtCoins"))+"金币";
		   // The money part is appended only when its integer part is non-zero. "0.5" truncates to
		   // 0 and shows coins only; "2.5" gives coins plus "+2.5".
		   if(new Float(thisobj.get("moneyPercent").toString()).intValue() != 0) {
			   showPHtml += "+"+thisobj.get("moneyPercent").toString()+"元";
		   }
		   newholder.leftPrice.setText(showPHtml);
		   newholder.leftSales.setText("销量："+thisobj.get("havePdtNum"));
		   newholder.leftSales.setVisibility(View.VISIBLE);
		   newholder.leftExtraView.setVisibility(View.GONE);
		   
		   //图片监听
		   ActionTouchListener lookpdtlistener = new ActionTouchListener(MyUserPdtList.this);
		   lookpdtlistener.setAction("lookUserPdtData", String.valueOf(fi*2));
		   newholder.leftImage.setOnTouchListener(lookpdtlistener);
	  }
		
		/**右侧**/
		newholder.rightItem.setVisibility(View.VISIBLE);
		
		if(fi*2+1<showlist.size()) {
			
			thisobj = (Map) showlist.get(fi*2+1);
			
			if(thisobj!=null) {
			
			String hpdtId = String.valueOf(thisobj.get("hpdtId"));
			
			   //初始化
			   ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) newholder.rightImageFrame.getLayoutParams();
	           margin.width = intbitmap;
	           margin.height = intbitmap;
	           
			   //然后判断显示图片
			   if(mmm.containsKey(hpdtId+"_hpdt")==true) {
			       newholder.rightImage.setVisibility(View.VISIBLE);
			       newholder.rightImage.setImageBitmap((Bitmap) mmm.get(hpdtId+"_hpdt"));
			       newholder.rightProgress.setVisibility(View.GONE);
			   }else {
			       runTaskOnPool(parent, this, false, null, "findDiskOrNetImg", String.valueOf(fi*2+1), "right", String.valueOf(intbitmap), "0");
			       newholder.rightImage.setVisibility(View.GONE);
			       newholder.rightProgress.setVisibility(View.VISIBLE);
			   }

			   newholder.rightName.setText(String.valueOf(thisobj.get("hpdtName")));
			   //价格
			   String showPHtml = String.valueOf(thisobj.get("hpdtCoins"))+"金币";
			   if(new Float(thisobj.get("moneyPercent").toString()).intValue() != 0) {
				   showPHtml += "+"+thisobj.get("moneyPercent").toString()+"元";
			   }
			   newholder.rightPrice.setText(showPHtml);
			   newholder.rightSales.setText("销量："+thisobj.get("havePdtNum"));
			   newholder.rightSales.setVisibility(View.VISIBLE);
			   newholder.rightExtraView.setVisibility(View.GONE);
			   
			   //图片监听
			   ActionTouchListener lookpdtlistener = new ActionTouchListener(MyUserPdtList.this);
			   lookpdtlistener.setAction("lookUserPdtData", String.valueOf(fi*2+1));
			   newholder.rightImage.setOnTouchListener(lookpdtlistener);
		    }
		}else {
			// INVISIBLE keeps the right half's space, so the lone left item keeps its width.
			newholder.rightItem.setVisibility(View.INVISIBLE);
		}
	}
	
/**
 * Same binding as refreshPdtItemContent, but image loads are throttled: each started load takes a
 * threadSeq slot keyed by the current time.
 */
public void setPdtItemContent(Pdt2Holder newholder, int fi) {
	    
	    int intbitmap = (parent.nowwidth - parent.dip2px(30f)) / 2;
	    
	    Map thisobj = (Map) showlist.get(fi*2);
		if(thisobj!=null) {
			
			String hpdtId = String.valueOf(thisobj.get("hpdtId"));
			
			   /**左侧**/
			   //初始化
		       ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) newholder.leftImageFrame.getLayoutParams();
	           margin.width = intbitmap;
	           margin.height = intbitmap;
	           
			   //然后判断显示图片
			   if(mmm.containsKey(hpdtId+"_hpdt")==true) {
			       newholder.leftImage.setVisibility(View.VISIBLE);
			       newholder.leftImage.setImageBitmap((Bitmap) mmm.get(hpdtId+"_hpdt"));
			       newholder.leftProgress.setVisibility(View.GONE);
			   }else {
			       // With 5 loads running, none is started. The progress bar stays until a later
			       // showPdtContent pass, through refreshPdtItemContent, loads the image.
			       if(threadSeq.size()<5) {
			    	   String threadSeqName = String.valueOf(System.currentTimeMillis());
			    	   threadSeq.put(threadSeqName, "w");
			    	   runTaskOnPool(parent, this, false, null, "findDiskOrNetImg", String.valueOf(fi*2), "left", String.valueOf(intbitmap), threadSeqName);
			        }
			       newholder.leftImage.setVisibility(View.GONE);
			       newholder.leftProgress.setVisibility(View.VISIBLE);
			   }
			   
			   newholder.leftName.setText(String.valueOf(thisobj.get("hpdtName")));
			   //价格
			   String showPHtml = String.valueOf(thisobj.get("hpdtCoins"))+"金币";
			   if(new Float(thisobj.get("moneyPercent").toString()).intValue() != 0) {
				   showPHtml += "+"+thisobj.get("moneyPercent").toString()+"元";
			   }
			   newholder.leftPrice.setText(showPHtml);
			   newholder.leftSales.setText("销量："+thisobj.get("havePdtNum"));
			   newholder.leftSales.setVisibility(View.VISIBLE);
			   newholder.leftExtraView.setVisibility(View.GONE);
			   
			   //图片监听
			   ActionTouchListener lookpdtlistener = new ActionTouchListener(MyUserPdtList.this);
			   lookpdtlistener.setAction("lookUserPdtData", String.valueOf(fi*2));
			   newholder.leftImage.setOnTouchListener(lookpdtlistener);
	   }
		
		/**右侧**/
		newholder.rightItem.setVisibility(View.VISIBLE);
		
		// Items past the end of an odd-length list leave the right half empty.
		if(fi*2+1<showlist.size()) {
			thisobj = (Map) showlist.get(fi*2+1);
			
			if(thisobj!=null) {
				
				String hpdtId = String.valueOf(thisobj.get("hpdtId"));
					   
					//初始化
					ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) newholder.rightImageFrame.getLayoutParams();
			        margin.width = intbitmap;
			        margin.height = intbitmap;
		           
					   //然后判断显示图片
				   if(mmm.containsKey(hpdtId+"_hpdt")==true) {
					       newholder.rightImage.setVisibility(View.VISIBLE);
					       newholder.rightImage.setImageBitmap((Bitmap) mmm.get(hpdtId+"_hpdt"));
					       newholder.rightProgress.setVisibility(View.GONE);
				   }else {
					       if(threadSeq.size()<5) {
					    	   String threadSeqName = String.valueOf(System.currentTimeMillis());
					    	   threadSeq.put(threadSeqName, "w");
					    	   runTaskOnPool(parent, this, false, null, "findDiskOrNetImg", String.valueOf(fi*2+1), "right", String.valueOf(intbitmap), threadSeqName);
					     	}
					       
					       newholder.rightImage.setVisibility(View.GONE);
					       newholder.rightProgress.setVisibility(View.VISIBLE);
				   }
				       
				   newholder.rightName.setText(String.valueOf(thisobj.get("hpdtName")));
				   //价格
				   String showPHtml = String.valueOf(thisobj.get("hpdtCoins"))+"金币";
				   if(new Float(thisobj.get("moneyPercent").toString()).intValue() != 0) {
					   showPHtml += "+"+thisobj.get("moneyPercent").toString()+"元";
				   }
				   newholder.rightPrice.setText(showPHtml);
				   newholder.rightSales.setText("销量："+thisobj.get("havePdtNum"));
				   newholder.rightSales.setVisibility(View.VISIBLE);
				   newholder.rightExtraView.setVisibility(View.GONE);
				   
				   //图片监听
				   ActionTouchListener lookpdtlistener = new ActionTouchListener(MyUserPdtList.this);
				   lookpdtlistener.setAction("lookUserPdtData", String.valueOf(fi*2+1));
				   newholder.rightImage.setOnTouchListener(lookpdtlistener);
		}
		
		}else {
		  newholder.rightItem.setVisibility(View.INVISIBLE);
		 
        }
	
	}
	
	///////////////////////////////////////////////////////////////////////
}
