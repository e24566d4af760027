/*
 * Lists the user's coupons: a page of rows is fetched into the shared MyDbSettings.listRows cache,
 * copied into showlist for display, and each row's shop config is fetched into shopFamilies. Two
 * popup trees pick an area, which runs a new server search, or a category, which filters the
 * cached rows locally by category id and distance. Work is named by method-name strings handed to
 * task fragments, touch listeners and the message bus, so background methods post back
 * "initListView", "searchOver" or "showbitmap2" to update views. Thumbnails load on an
 * eight-thread pool into the mmm bitmap map, and bitmaps far from the visible rows are recycled
 * while scrolling.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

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
import wellario.myelement.QuanHolder;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mylist.TreeElement;
import wellario.mylist.TreeItemClickListener2;
import wellario.mylist.TreeListAdapter;
import wellario.mytask.MyRequestServerFragment;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

public class MyUserQuanList extends MyFragmentBase
{
	/**
	 * Returned by getMyName; lookUserQuanData passes it to showNextFragment when opening a
	 * coupon's details.
	 */
	public String myname = "userquanlist";
	@Override
	public String getMyName(){return myname;}
	//是否显示底部菜单
	@Override
	public String showBottomMenu(){return showBottom;} 
	public String sortint = "0";
	public String showBottom = "1";
	UserQuanListAdapter quanAdapter;
	ListView mylistview;
	private View clstree;//视图
	TreeListAdapter treeadp;
	private Spinner distanceSpinner;
	private ListScrollListener scrollListener;
	View areaview;
	/**
	 * Sent as the "page" parameter together with pernum by both the initial load and the area
	 * search.
	 */
	int page = 1;
	TreeListAdapter clstreeadp = null;
	/**
	 * Category chosen in the category tree; it only takes effect when clsTreeOk runs.
	 */
	String selclsId = "0";
	String selclsName = "所有分类";
	String sel_distance = "0";
	
	/**
	 * Distance bounds in metres used by clsTreeOk: a row is kept when start < distance <= end, so
	 * with the defaults a row at exactly 0 m is left out.
	 */
	int start = 0;
	int end = 99999999;
	/**
	 * Area chosen in the area tree; okTouTreeView expands it into area_id_list before searching.
	 */
	String selareaId = "0";
	String selareaName = "不限区域";
	MyRequestServerFragment requestFragment = null;
	/**
	 * Rows the list shows; list positions index into it in showPdtContent, myClearRangData and
	 * lookUserQuanData.
	 */
	public List showlist = new ArrayList();
	public List cls_id_list = new ArrayList();
	//选中区域id列表
	public List area_id_list = new ArrayList();
	public String searchName = null;
	public int pernum = 200;
	private ExecutorService SHOW_PNG_EXECUTOR; //显示图片线程池
	/**
	 * Keys of image tasks started by setQuanItemContent, which starts a new one only while fewer
	 * than four are held; clearSeq removes a key after a download and onStop clears them all.
	 */
	public Map threadSeq = new HashMap();
	/**
	 * Area tree data built once by initSetMyTree and shared with the area adapter and click
	 * listener.
	 */
	public List nowaddresslist = new ArrayList();//系统区域
	public boolean showdistance = false;
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// The pool is made here because onDetach shuts it down; initExecutorService builds a new
		// one when the old one is shut down, so a re-attached fragment can load images again.
		initExecutorService();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.myuserquanlist, container, false);
	}
	@Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
        // Both calls use getView(), so they must come after onCreateView has returned the inflated
        // layout.
        initDistanceSpinner();
        initPdtLayout();
        // Fetches from the server on first entry or when the cached list is empty; otherwise it
        // reuses the cached listRows.
        if(requestFragment == null || MyDbSettings.getInstance().listRows.size()<=0){
        	// Names getInitUserQuanList as the work to run; it posts "initListView" back once rows
        	// have arrived.
        	requestFragment = this.MySynTaskRequestFregment(parent, this, true, "正在加载优惠券列表", "getInitUserQuanList", "w");
        }
        else{
        	this.initListView("w");
        }
        // The area list must be built before initUserAreaTree hands nowaddresslist to its adapter.
        this.initSetMyTree();
        initUserAreaTree();
        initclsstree();
        try
        {
        	init_DG_childen_edit_data_2(nowaddresslist,selareaId);
        	if(MyDbSettings.getInstance().tags.size()>0)
        	{
        		init_DG_childen_edit_data(MyDbSettings.getInstance().tags,selclsId);
        	}
        	else
        	{
        		init_DG_childen_edit_data(MyDbSettings.getInstance().records,selclsId);
        		
        	}
        	// The selection fields outlive the view, so a rebuilt view shows the names chosen
        	// earlier.
        	if(!selclsName.equals(""))
        	{
        		((TextView)getView().findViewById(R.id.myidfenleiid)).setText(
        				selclsName
            	);
        	}
        	if(!selareaName.equals(""))
        	{
        		((TextView)getView().findViewById(R.id.myidaddress)).setText(
        				selareaName
            	);
        	}
        }
        catch(Exception e)
        {
        	
        }
        
    }
	/**
	 * Sends areaCode "0", the same value okTouTreeView sends when the chosen area has no ids, and
	 * replaces listRows and showlist with the reply. View setup is posted as "initListView" rather
	 * than done here, and shop configs are then fetched for the shIds of all rows.
	 */
	public void getInitUserQuanList(String mySeqKey){
		try{
			HashMap pm = RequestParams.getInstance().createParams();
			pm.put("areaCode", "0");
			pm.put("page", String.valueOf(page));
			pm.put("pageNum", String.valueOf(pernum));
			parent.getSecCode(pm);
			//清空所有内存
			clearListMemory();
			clearImgMemory();
			showlist.clear();
			MyDbSettings.getInstance().listRows = (List) parent.myRequestServerPost(pm, "/findLessUserQuanList", null, "1");
			// The shop config fetch below runs whenever records come back, so every shown coupon
			// has its shop config.
			if(MyDbSettings.getInstance().listRows.size()>0){
				showlist.addAll(MyDbSettings.getInstance().listRows);
				parent.getMyRealDistanceQuanList(showlist);
				// The list view and adapter are created only once data has arrived; the list view
				// is not set up before this post.
				MessageBus.getInstance().post(5, "initListView","w");
				if(MyDbSettings.getInstance().listRows.size()>0){
					//查出这些id的配配置信息
					MyDbSettings.getInstance().shopFamilies.clear();//在显示之前先清空全局的配配置信息
					HashMap pm1 = RequestParams.getInstance().createParams();
					parent.getSecCode(pm1);
					// Joins shIds in row order with commas, keeping duplicates: rows with shId 12,
					// 7, 12 give "12,7,12".
					String shIds = "";
					for(int i=0;i<showlist.size();i++)
					{
						Map item = (Map)showlist.get(i);
						if(i>0)
						{
							shIds = shIds + ","+item.get("shId").toString();
						}
						else
						{
							shIds = item.get("shId").toString();
						}
					}
					pm1.put("shIds", shIds);
					// The reply is keyed by shop id strings; lookUserQuanData looks entries up
					// with String.valueOf(shId).
					Map pm_configmap = (Map) parent.myRequestServerPost(pm1, "/findUserMerchants", null, "0");
					Iterator iter = pm_configmap.entrySet().iterator();
		            while (iter.hasNext())
		            {
		                Entry entry = (Entry) iter.next();
		                // shopFamilies was just cleared, so a key is added only the first time it
		                // appears in the reply.
		                if(MyDbSettings.getInstance().shopFamilies.get((String)entry.getKey())==null){
		                	MyDbSettings.getInstance().shopFamilies.put((String)entry.getKey(), entry.getValue());
		                }
		            }
				}
			}
		}catch (ServerException e) {
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0",e.message);
		}
		catch (Exception e) {
		}
	}
	/**
	 * Builds the area tree once: an "0" any-area entry, then each top-level menus element whose id
	 * equals provinceCode. It does nothing when provinceCode is "0" or the list is already filled,
	 * so repeat calls add no duplicates.
	 */
	public void initSetMyTree()
	{
		//设置当前区域列表数据
    	if(!MyDbSettings.getInstance().provinceCode.equals("0") && nowaddresslist.size()<=0)
    	{
    		nowaddresslist.clear();
    		TreeElement anyArea = new TreeElement("0","不限区域");
    		anyArea.setExpanded(false);
    		nowaddresslist.add(anyArea);
    		for(int i=0;i<MyDbSettings.getInstance().menus.size();i++)
    		{
    			TreeElement fenlei = (TreeElement)MyDbSettings.getInstance().menus.get(i);
    			// Collapses every menus element visited, including those not added to the area
    			// list.
    			fenlei.setExpanded(false);
    			if(fenlei.getId().equals(MyDbSettings.getInstance().provinceCode) && fenlei.getParent()==null)
    			{
    				nowaddresslist.add(fenlei);
    			}
    		}
    	}
	}
    //初始化选择区域视图
    public void initUserAreaTree(){
    	// The area popup: row taps reach setAddressName and adapter actions reach setAddressText,
    	// which both record the choice; OK runs okTouTreeView and cancel runs hideTouTreeView.
    	areaview = LayoutInflater.from(parent).inflate(R.layout.clslist, null);
    	treeadp = new TreeListAdapter(parent,this, parent.dip2px(25.0f),parent.dip2px(13.0f),nowaddresslist);
		treeadp.setAction("setAddressText");
		ListView lv = (ListView)areaview.findViewById(R.id.myclsview);
		lv.setAdapter(treeadp);
		TreeItemClickListener2 tl = new TreeItemClickListener2(this,nowaddresslist,treeadp);
		tl.setAction("setAddressName");
		lv.setOnItemClickListener(tl);
		ButtonTouchListener okbtn = new ButtonTouchListener(this,btnjiao);
		okbtn.setAction("okTouTreeView","w");
		areaview.findViewById(R.id.clstree_btnok).setOnTouchListener(okbtn);
		ButtonTouchListener canbtn = new ButtonTouchListener(this,btnjiao);
		canbtn.setAction("hideTouTreeView","w");
		areaview.findViewById(R.id.clstree_btncan).setOnTouchListener(canbtn);
    }
    //初始化距离选项
  	public void initDistanceSpinner(){
  		// The distance filter is offered only when a location is known; with latitude or longitude
  		// at 0, distanceSpinner stays null.
  		if(parent.latitude!=0 && parent.longitude!=0){
  			distanceSpinner = (Spinner)getView().findViewById(R.id.mySpinner);  
  			//查询条件框
  			ArrayAdapter<String> adapter = new ArrayAdapter<String>(parent,R.layout.spinnerstyle,
  					new String[]{"不限范围","200米以内","200米到500米之间","500米到1000米之间"});
  			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item); 
  			distanceSpinner.setAdapter(adapter); 
  			distanceSpinner.setOnItemSelectedListener(new DistanceFilterListener(this));
  		}
  	}
    //显示优惠券列表
  	public void initListView(String inputString){
		//创建适配器
		quanAdapter = new UserQuanListAdapter(this);
		//初始化列表视图
		mylistview = (ListView)getView().findViewById(R.id.myxsfindlistview);
		mylistview.setAdapter(quanAdapter);
		scrollListener = new ListScrollListener(this,"showviewdata");
		mylistview.setOnScrollListener(scrollListener);
    }
  	public void initExecutorService() {
		// Rebuilds the pool only when there is none or the old one has been shut down.
		if(SHOW_PNG_EXECUTOR == null||SHOW_PNG_EXECUTOR.isShutdown()){
			SHOW_PNG_EXECUTOR = Executors.newFixedThreadPool(8);
		}
	}
  	/**
  	 * Like the base task runner but queued on SHOW_PNG_EXECUTOR, so up to eight image loads run at
  	 * once; the varargs are a method name and its arguments, such as "findDiskOrNetImg" with key,
  	 * position, image path, size and seq.
  	 */
  	public MyRequestServerFragment runTaskOnPool(Context paramContext, Fragment paramFragment, boolean isShowDialog, String nowLoadingMessage, Object... paramArrayOfObject)
	{

		MyRequestServerFragment localRequestServerFragment = new MyRequestServerFragment(paramContext, paramFragment);
		localRequestServerFragment.setShowLoading(isShowDialog);
		localRequestServerFragment.setLoadingMessage(nowLoadingMessage);
		localRequestServerFragment.executeOnExecutor(SHOW_PNG_EXECUTOR, paramArrayOfObject);
		return localRequestServerFragment;
	}
  	//初始化商品分类视图内容
  	public void initclsstree(){
  		clstree = LayoutInflater.from(parent).inflate(R.layout.clslist, null);
		// tags are used when non-empty, otherwise records; onActivityCreated and clsTreeOk make
		// the same choice, so the adapter, the click listener and the child-id lookup all walk the
		// same list.
		if(MyDbSettings.getInstance().tags.size()>0)
		{
			clstreeadp = new TreeListAdapter(parent,this, parent.dip2px(25.0f),parent.dip2px(13.0f),MyDbSettings.getInstance().tags);
		}
		else
		{
			clstreeadp = new TreeListAdapter(parent,this, parent.dip2px(25.0f),parent.dip2px(13.0f),MyDbSettings.getInstance().records);
		}
		clstreeadp.setAction("setclsname");
		ListView lv = (ListView)clstree.findViewById(R.id.myclsview);
		lv.setAdapter(clstreeadp);
		TreeItemClickListener2 tl;
		if(MyDbSettings.getInstance().tags.size()>0)
		{
			tl = new TreeItemClickListener2(this,MyDbSettings.getInstance().tags,clstreeadp);
		}
		else
		{
			tl = new TreeItemClickListener2(this,MyDbSettings.getInstance().records,clstreeadp);
		}
		tl.setAction("selectTreeItem");
		lv.setOnItemClickListener(tl);
		ButtonTouchListener okbtn = new ButtonTouchListener(this,btnjiao);
		okbtn.setAction("clsTreeOk","w");
		clstree.findViewById(R.id.clstree_btnok).setOnTouchListener(okbtn);
		ButtonTouchListener canbtn = new ButtonTouchListener(this,btnjiao);
		canbtn.setAction("hideClsTreeView","w");
		clstree.findViewById(R.id.clstree_btncan).setOnTouchListener(canbtn);
    }
    //初始化优惠券界面，特定功能按键事件
    public void initPdtLayout(){
    	ActionTouchListener ats1 = new ActionTouchListener(this);
		ats1.setAction("showClsTree","w");
		getView().findViewById(R.id.myidfenlei).setOnTouchListener(ats1);
		
		ActionTouchListener ats2 = new ActionTouchListener(this);
		ats2.setAction("showAreaTree","w");
		getView().findViewById(R.id.myidaddress_layout).setOnTouchListener(ats2);
		
		ActionTouchListener ats3 = new ActionTouchListener(this);
		ats3.setAction("intoFuJinPdt","w");
		getView().findViewById(R.id.myfindlistnear).setOnTouchListener(ats3);
    }
  	public void showAreaTree(String oth){
		Alerts.getInstance().showTreeViewAlert(parent, areaview);
	}
    public void showClsTree(String oth){
		Alerts.getInstance().showTreeViewAlert(parent, clstree);
	}
  	/**
  	 * Applies the area choice as a server search. The distance and category headers are reset to
  	 * their default labels, but selclsId keeps its value.
  	 */
  	public void okTouTreeView(String oth){
		Alerts.getInstance().hideTreeView();
		TextView areaText=(TextView)getView().findViewById(R.id.myidaddress);
		areaText.setText(selareaName);
		
		TextView distanceText=(TextView)getView().findViewById(R.id.myidjuli);
		distanceText.setText("距离");
		
		TextView clsText=(TextView)getView().findViewById(R.id.myidfenleiid);
		clsText.setText("商品类别");
		
		area_id_list.clear();
		String areaCode = "";
		// Collects the selected area's ids; for example ids 3201 and 3202 give areaCode
		// "3201,3202", and no ids give "0".
		parent.get_DG_childid1(nowaddresslist, selareaId,area_id_list);
		if(area_id_list.size()>0)
		{
			for(int i=0;i<area_id_list.size();i++)
			{
				if(i>0)
				{
					areaCode = areaCode + "," + String.valueOf(area_id_list.get(i));
				}
				else
				{
					areaCode = String.valueOf(area_id_list.get(i));
				}
			}
		}
		else
		{
			areaCode = "0";
		}
		
		// doing_quan_search reads its parameters with getParams() instead of building them, so
		// this map must be filled before the task starts.
		HashMap pm =RequestParams.getInstance().createParams();
		pm.put("page", String.valueOf(page));
		pm.put("pageNum", String.valueOf(pernum));
		pm.put("areaCode", areaCode);
		parent.getSecCode(pm);
		this.MySynTaskRequestFregment(parent, this, true, "正在查找中", "doing_quan_search", "w");
	}
  	/**
  	 * Replaces listRows and showlist with the search result and posts "searchOver". shopFamilies
  	 * is not cleared first, and putAll overwrites entries for shops already held. Errors other
  	 * than ServerException show a maintenance alert.
  	 */
  	public void doing_quan_search(String mySeqKey){
		try{
			HashMap pm =RequestParams.getInstance().getParams();
			//清空所有内存
			clearListMemory();
			clearImgMemory();
			MyDbSettings.getInstance().listRows = (List)parent.myRequestServerPost(pm,"/findUserQuanList",null,"1");
			showlist.clear();
			showlist.addAll(MyDbSettings.getInstance().listRows);
			parent.getMyRealDistanceQuanList(showlist);
			MessageBus.getInstance().post(5, "searchOver","w");
			// The found coupons' shops are added to shopFamilies, as the initial load does.
			if(MyDbSettings.getInstance().listRows.size()>0){
				HashMap pm1 = RequestParams.getInstance().createParams();
				parent.getSecCode(pm1);
				String shIds = "";
				for(int i=0;i<MyDbSettings.getInstance().listRows.size();i++)
				{
					shIds = shIds + (i>0 ? "," : "") + ((Map)MyDbSettings.getInstance().listRows.get(i)).get("shId");
				}
				pm1.put("shIds", shIds);
				MyDbSettings.getInstance().shopFamilies.putAll((Map) parent.myRequestServerPost(pm1, "/findUserMerchants", null, "0"));
			}
		}catch (ServerException e) {
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0",e.message);
		}catch (Exception e) {
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0","系统正在维护中，请稍后");
		}
    }
    /**
     * Returns the list to the top and fills the visible rows, since the search replaced every row.
     */
    public void searchOver(String  oth){
		quanAdapter.notifyDataSetChanged();
		mylistview.setSelection(0);
		showPdtContent("w");
	}
  	public void hideTouTreeView(String oth){
		Alerts.getInstance().hideTreeView();
	}
  	public void selectTreeItem(TreeElement treeob,String oth,String id, String name){
		setclsname(treeob,oth,id,name);
	}
  	/**
  	 * Keeps one highlighted category: the previous element is unselected before the new one is
  	 * marked. The area tree tracks its own highlight in lastElement_2.
  	 */
  	public void setclsname(TreeElement treeob,String oth,String id, String name){
		selclsId = id;
		selclsName = name;
		if(lastElement != null){
			lastElement.setSelected(false);
		}
		lastElement = treeob;
		lastElement.setSelected(true);
		clstreeadp.notifyDataSetChanged();
	}
    public void setAddressName(TreeElement treeob,String oth,String id, String name){
		this.setAddressText(treeob,oth,id,name);
	}
	public void setAddressText(TreeElement treeob,String oth,String id, String name){
		selareaId = id;
		selareaName = name;
		if(lastElement_2 != null){
			lastElement_2.setSelected(false);
		}
		lastElement_2 = treeob;
		lastElement_2.setSelected(true);
		treeadp.notifyDataSetChanged();
	}
	/**
	 * Filters the cached listRows locally with no server call. A row is kept when it lies in the
	 * distance range and, if any category ids were collected, its hpdtCls is among them; for
	 * example, with start 0 and end 500, rows at 320 m and 500 m stay and a row at 501 m is
	 * dropped.
	 */
	public void clsTreeOk(String oth){
		cls_id_list.clear();
		if(MyDbSettings.getInstance().tags.size()>0)
		{
			parent.get_DG_childid1(MyDbSettings.getInstance().tags, selclsId,cls_id_list);
		}
		else
		{
			parent.get_DG_childid1(MyDbSettings.getInstance().records, selclsId,cls_id_list);
		}
		this.hideClsTreeView(oth);
		showlist.clear();
		for(int i=0;i<MyDbSettings.getInstance().listRows.size();i++)
		{
			Map itemsx = (Map)MyDbSettings.getInstance().listRows.get(i);
			LatLng myPoint = new LatLng(parent.latitude, parent.longitude);
			// pointy is passed as latitude and pointx as longitude, matching LatLng(latitude,
			// longitude). latitude is used as the latitude.
			LatLng itemPoint = new LatLng(new Float(String.valueOf(itemsx.get("pointy"))).floatValue(), new Float(String.valueOf(itemsx.get("pointx"))).floatValue());
			// The float distance in metres is truncated, so 499.9 m counts as 499.
			int dis = new Float(AMapUtils.calculateLineDistance(myPoint, itemPoint)).intValue();
			if(cls_id_list.size()>0)
			{
				// contains uses equals, so hpdtCls values must have the same type as the ids
				// get_DG_childid1 puts in cls_id_list.
				if(cls_id_list.contains(itemsx.get("hpdtCls")) && dis>start && dis<=end)
				{
					showlist.add(itemsx);
				}
			}	
			else
			{
				if(dis>start && dis<=end)
				{
					showlist.add(itemsx);
				}
			}
		}
		// Rows are sorted on their "mi" values only when a location is known; otherwise they keep
		// listRows order.
		if(parent.latitude != 0 && parent.longitude != 0){
			MapKeyOrderComparator comp=new MapKeyOrderComparator("0","mi");
			Collections.sort(showlist,comp);
		}
		TextView clsText=(TextView)getView().findViewById(R.id.myidfenleiid);
		clsText.setText(selclsName);
		quanAdapter.notifyDataSetChanged();
		mylistview.setSelection(0);
		this.showPdtContent("w");
	}
	public void hideClsTreeView(String oth){
		Alerts.getInstance().hideTreeView();
	}
  	//打开周边商品页面
  	public void intoFuJinPdt(String oth){
  		// Clears the back stack up to and including the "appindex" entry before showing
  		// MyUserPdtList.
  		parent.getSupportFragmentManager().popBackStack("appindex",FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact = new MyUserPdtList();
		parent.showNextFragment2("appindex");
  	}
    //开始把数据进行管理   删除不可视区域内数据
  	public void myClearRangData(String lastpos,String extra,String idKey,String split_key){
    	int length = showlist.size();
  		int mycount = Integer.parseInt(lastpos) - 47;
  		for(int i = mycount;i <= (Integer.parseInt(lastpos) - 35);i++)
  		{
			if(i>=0 && i<length)
			{
				Map map = (Map)showlist.get(i);
				if(map == null)
				{
					continue;
				}
				String itemId = (String)map.get(idKey);
				String key = String.valueOf(map.get("key"));
				// Rebuilds the cache key used at render time, such as apId + "_random_" + "0"; a
				// row never rendered has no "key" value, so its key ends in "null" and matches
				// nothing.
				String newkey = itemId + split_key + key;
				
  				Bitmap mybitmap = (Bitmap)mmm.get(newkey);
  				if(mybitmap != null)
  				{
  					// The entry is removed from mmm before recycling so that no later lookup hands
  					// a recycled bitmap to an ImageView.
  					mmm.remove(newkey);
  					mybitmap.recycle();
  				}
			}
  		}
  		int sey = Integer.parseInt(lastpos) + 30;
  		for(int i=sey;i <= (Integer.parseInt(lastpos) + 42);i++)
  		{
  			if(i>=0 && i<length)
			{
				Map map = (Map)showlist.get(i);
				if(map == null)
				{
					continue;
				}
				String itemId = (String)map.get(idKey);
				String key = String.valueOf(map.get("key"));
				String newkey = itemId + split_key + key;
  				Bitmap mybitmap = (Bitmap)mmm.get(newkey);
  				if(mybitmap != null)
  				{
  					mmm.remove(newkey);
  					mybitmap.recycle();
  				}
  			}
  		}
  		System.gc();
    }
  	/**
  	 * Called by the scroll listener: refreshes the visible rows, then frees bitmaps far from
  	 * lastpos.
  	 */
  	public void showviewdata(String lastpos,String extra)
  	{
  		MessageBus.getInstance().post(5, "showPdtContent","w");
		myClearRangData(lastpos,extra,"apId","_random_");
  	}
  	public void showPdtContent(String oth)
  	{
  		try
  		{
			// Refreshes at most five rows starting at the first visible one; child index is
			// position minus that start, so with the first visible row at 10, positions 10 to 14
			// map to children 0 to 4.
			int lastpos = mylistview.getFirstVisiblePosition();
	  		int count = lastpos + 4;
	  		int len = showlist.size();
	  		for(int i=lastpos;i<=count && i>=0 && i<len;i++)
	  		{
  				View v = mylistview.getChildAt(i - lastpos);
  				if(v!=null)
  				{
  					QuanHolder holder = (QuanHolder)v.getTag();
  					refreshQuanItemContent(holder,i);
  				}
	  		}
  		}
  		catch(Exception e)
  		{
  		}
  	}
  	/**
  	 * Fills a row's holder. Only the first comma-separated entry of merMemo is loaded as the
  	 * thumbnail, always under key suffix 0.
  	 */
  	public void setQuanItemContent(QuanHolder cacheView, int position){
		try
		{
			Map map = (Map)showlist.get(position);
			String apId = (String)map.get("apId");
			if(map == null)
			{
				return;
			}
			else
			{
				String merMemo = map.get("merMemo").toString();
				if(merMemo!=null && !merMemo.equals("") && !merMemo.equals("null") && !merMemo.equals("0")){
					String[] strdata = merMemo.split(",");
					map.put("key", String.valueOf(0));
					String oldkey = apId + "_random_" + 0;
					if(mmm.containsKey(oldkey)){
						cacheView.thumbImage.setVisibility(View.VISIBLE);
						cacheView.loadingBar.setVisibility(View.GONE);
		  				cacheView.thumbImage.setImageBitmap((Bitmap)mmm.get(oldkey));
		  			}
		  			else{
		  				// When four tasks are already held, the loading bar is shown with no task
		  				// started; a later showPdtContent pass starts the load through
		  				// refreshQuanItemContent. Two starts in the same millisecond share one
		  				// key.
		  				if(threadSeq.size()<4){
		  					String seq = String.valueOf(System.currentTimeMillis());
		  					threadSeq.put(seq, "w");
		  					runTaskOnPool(parent, this, false, null, "findDiskOrNetImg", oldkey,String.valueOf(position),strdata[0],String.valueOf(parent.dip2px(80)),seq);
		  				}
			  			cacheView.thumbImage.setVisibility(View.GONE);
						cacheView.loadingBar.setVisibility(View.VISIBLE);
		  			}
				}
				cacheView.logoImage.setImageBitmap(BitmapUtils.loadScaledResource(parent, parent.dip2px(55), R.drawable.pdtdefaultimg, "width"));
				cacheView.nameText.setText((String)map.get("name"));
				cacheView.hpdtNameText.setText((String)map.get("hpdtName"));
				// Numeric distances get a metre suffix, so 320 shows as "320米"; the unknown marker
				// is shown as is.
				if(!map.get("mi").toString().equals("未知")){
					cacheView.distanceText.setText(map.get("mi") + "米");
				}
				else{
					cacheView.distanceText.setText(map.get("mi").toString());
				}
				// The price is truncated to whole yuan: "12.8" shows as "12元".
				cacheView.priceText.setText(String.valueOf(new Float(map.get("hpdtPrice").toString()).intValue()) + "元");
				cacheView.tagView.setVisibility(View.GONE);
				ActionTouchListener ats1 = new ActionTouchListener(this);
				// The row's position is the action argument, so lookUserQuanData finds the row in
				// showlist.
				ats1.setAction("lookUserQuanData",String.valueOf(position));
				cacheView.itemLayout.setOnTouchListener(ats1);
			}
		}
		catch(Exception e)
		{
		}
	}
  //查看优惠券内容
  	public void lookUserQuanData(String ids){
  		// Copies the row's fields into a new MyUserQuanInfo and opens it; listIndex keeps the
  		// position in showlist.
  		int i = Integer.parseInt(ids);
  		Map map = (Map)showlist.get(i);
		parent.myact = new MyUserQuanInfo();
		((MyUserQuanInfo)parent.myact).apId=String.valueOf(map.get("apId"));
		((MyUserQuanInfo)parent.myact).hpdtId=String.valueOf(map.get("hpdtId"));
		((MyUserQuanInfo)parent.myact).hpdtName=String.valueOf(map.get("hpdtName"));
		((MyUserQuanInfo)parent.myact).hpdtPrice=String.valueOf(map.get("hpdtPrice"));
		((MyUserQuanInfo)parent.myact).hpdtBgImg=String.valueOf(map.get("hpdtBgImg"));
		((MyUserQuanInfo)parent.myact).hpdtImgs=String.valueOf(map.get("hpdtImgs"));
		((MyUserQuanInfo)parent.myact).bindNum=String.valueOf(map.get("bindNum"));
		((MyUserQuanInfo)parent.myact).bindCoins=String.valueOf(map.get("bindCoins"));
		((MyUserQuanInfo)parent.myact).hpdtCoins=String.valueOf(map.get("hpdtCoins"));
		((MyUserQuanInfo)parent.myact).canPdtNum=String.valueOf(map.get("canPdtNum"));
		((MyUserQuanInfo)parent.myact).showPdtNum=String.valueOf(map.get("showPdtNum"));
		((MyUserQuanInfo)parent.myact).havePdtNum=String.valueOf(map.get("havePdtNum"));
		((MyUserQuanInfo)parent.myact).hpdtMemo=String.valueOf(map.get("hpdtMemo"));
		((MyUserQuanInfo)parent.myact).shouchang_hpdt=String.valueOf(map.get("shouchang_hpdt"));
		((MyUserQuanInfo)parent.myact).userPerNum=String.valueOf(map.get("userPerNum"));
		((MyUserQuanInfo)parent.myact).listIndex=ids;
		
		// A "familys" value of "0" is replaced by the shop config from shopFamilies, which is filled
		// by the initial load and by each search.
		if(map.get("familys").equals("0"))
		{
			map.put("familys",MyDbSettings.getInstance().shopFamilies.get(String.valueOf(map.get("shId"))));
		}
		((MyUserQuanInfo)parent.myact).familyStr=map.get("familys").toString();
		parent.showNextFragment(this.getMyName());
  	}
  	/**
  	 * Same rendering as setQuanItemContent, but with no limit on running tasks and seq "0", so
  	 * each refresh of a row whose bitmap is not cached starts a new load.
  	 */
  	public void refreshQuanItemContent(QuanHolder cacheView, int position){
		try{
			Map map = (Map)showlist.get(position);
			String apId = String.valueOf(map.get("apId"));
			if(map == null)
			{
				return;
			}
			else {
				String merMemo = map.get("merMemo").toString();
				if(merMemo!=null && !merMemo.equals("") && !merMemo.equals("null") && !merMemo.equals("0")){
					String[] strdata = merMemo.split(",");
					map.put("key", String.valueOf(0));
					String oldkey = apId + "_random_" + 0;
					if(mmm.containsKey(oldkey)){
						cacheView.thumbImage.setVisibility(View.VISIBLE);
						cacheView.loadingBar.setVisibility(View.GONE);
		  				cacheView.thumbImage.setImageBitmap((Bitmap)mmm.get(oldkey));
		  			}
		  			else{
		  				runTaskOnPool(parent, this, false, null, "findDiskOrNetImg", oldkey,String.valueOf(position),strdata[0],String.valueOf(parent.dip2px(80)),"0");
			  			cacheView.thumbImage.setVisibility(View.GONE);
						cacheView.loadingBar.setVisibility(View.VISIBLE);
		  			}
				}
				cacheView.logoImage.setImageBitmap(BitmapUtils.loadScaledResource(parent, parent.dip2px(55), R.drawable.pdtdefaultimg, "width"));
				cacheView.nameText.setText(String.valueOf(map.get("name")));
				cacheView.hpdtNameText.setText(String.valueOf(map.get("hpdtName")));
				if(!map.get("mi").toString().equals("未知")){
					cacheView.distanceText.setText(map.get("mi") + "米");
				}
				else{
					cacheView.distanceText.setText(map.get("mi").toString());
				}
				cacheView.priceText.setText(String.valueOf(new Float(map.get("hpdtPrice").toString()).intValue()) + "元");
				cacheView.tagView.setVisibility(View.GONE);
				ActionTouchListener ats1 = new ActionTouchListener(this);
				ats1.setAction("lookUserQuanData",String.valueOf(position));
				cacheView.itemLayout.setOnTouchListener(ats1);
			}
		}
		catch(Exception e)
		{
		}
	}
  	public void findDiskOrNetImg(String oldkey,String position,String bgimgid,String size,String seq){
  		// The disk file name is the text after the last slash, so "x/y/a1.png" is stored as
  		// "a1.png" under filepath_png.
  		String filename = bgimgid.substring(bgimgid.lastIndexOf("/") + 1);
  		try{
  			parent.CheckAndDownloadDiskImage_small(mmm, parent.filepath_png + filename, bgimgid, oldkey, Integer.parseInt(size));
	  		// Both posts are skipped when the download throws, so that seq stays in threadSeq
	  		// until onStop clears it.
	  		MessageBus.getInstance().post(35,"showbitmap2", oldkey,String.valueOf(position));
	  		HandlerBus.getInstance().post(1333,"clearSeq", seq);
  		}catch(Exception e){
  			
  		}
  	}
  	public void showbitmap2(String oldkey,String position){
  		try{
  			// Maps the position to its on-screen child; if the row has scrolled away the lookup
  			// fails and the exception is swallowed.
  			QuanHolder cacheView = (QuanHolder)mylistview.getChildAt(Integer.parseInt(position) - mylistview.getFirstVisiblePosition()).getTag();
			ProgressBar bar = cacheView.loadingBar;
	  		// Only a row still showing its loading bar is updated; a missing bitmap falls back to
	  		// the default thumbnail.
	  		if(bar.getVisibility() == View.VISIBLE)
	  		{
	  			bar.setVisibility(View.GONE);	
	  			if(mmm.get(oldkey) != null)
	  			{
	  				cacheView.thumbImage.setImageBitmap((Bitmap)mmm.get(oldkey));	
	  			}
	  			else
	  			{
	  				cacheView.thumbImage.setImageResource(R.drawable.default_thumbnail);		
	  			}
	  			cacheView.thumbImage.setVisibility(View.VISIBLE);
	  		}
  		}catch(Exception e){
  		}
  	}
  	@Override
  	public void onStop()
	{
		super.onStop();
		showdistance = false;
		// Dropping all keys lets setQuanItemContent start image tasks again once the fragment
		// returns.
		threadSeq.clear();
	}
  	public void clearSeq(String seq){
  		threadSeq.remove(seq);
  	}
  	@Override
  	public void onDetach() 
  	{
  		super.onDetach();
  		// shutdown stops new submissions while queued image tasks still run; the pool is rebuilt
  		// on the next onAttach.
  		if(!SHOW_PNG_EXECUTOR.isShutdown()) {
  			SHOW_PNG_EXECUTOR.shutdown();
  		}
  		clearListMemory();
  		clearChildMemory();
  	}
  	
  	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		  super.onCreate(savedInstanceState);
	}
	
}
