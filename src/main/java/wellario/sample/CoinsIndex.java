/*
 * Shows one advertisement at a time for earning coins. It loads a page of ads for the user's area
 * from the server, keeps them in MyDbSettings.listRows with boIndex marking the current ad, and
 * builds the views for that ad in huaview: a top view, one view per image and a contact footer.
 * Requests and image downloads go through MySynTaskRequestFregment, and results come back through
 * MessageBus posts and runOnUiThread; the method-name strings handed to these, and to the touch
 * listeners, match methods of this class. A category tree lets the user pick an ad class, but the
 * choice only takes effect when clsTreeOk re-queries with the joined child ids. onActivityCreated
 * first checks the daily coin limit, then loads the first page, loads the next page, or redraws
 * the current ad.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.myelement.RandomOrderComparator;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.mylist.TreeElement;
import wellario.mylist.TreeItemClickListener2;
import wellario.mylist.TreeListAdapter;
import wellario.mytask.MyRequestServerFragment;
import wellario.mytask.UiTask;
import wellario.util.ServerException;

/**
 * A simple {@link Fragment} subclass.
 * 
 */
public class CoinsIndex extends MyFragmentBase {

	public String myname = "coinsindex";
	/**
	 * Index of the ad on screen within MyDbSettings.listRows; each loader resets it to 0 only
	 * after a non-empty list arrives.
	 */
	public int boIndex = 0 ;
	/**
	 * Page size sent as pageNum with every list request.
	 */
	private int bo_adv_per_num = 20;
	/**
	 * Handle from the first initial-load request; while it is null, onActivityCreated starts a
	 * fresh initial load instead of reusing listRows.
	 */
	MyRequestServerFragment myr = null;
	/**
	 * Views for the current ad, in the order initListView adds them: top at 0, image rows next,
	 * footer last. findMiddleImg, showNoImage and showFirstImage index into it, so that order must
	 * not change.
	 */
	List<View> huaview = Collections.synchronizedList(new ArrayList());
	private ListView mylistview;
	private CoinsIndexAdapter swork;
	List familylist = null;
	private View clstree;
	TreeListAdapter clstreeadp = null;
	/**
	 * Category chosen in the tree; "0" is the starting value passed to init_DG_childen_edit_data
	 * and get_DG_childid1.
	 */
	String selclsId = "0";
	String selclsName = "";
	public List idlist = new ArrayList();
	/**
	 * Comma-joined category ids from the last clsTreeOk; next-page requests send it so paging
	 * stays within the chosen category.
	 */
	String advCls = "";
	String xiaopngs[];
	/**
	 * Ad ids the user has already collected, keyed by apId as a string; initMyLayout uses it to
	 * decide whether the collect button is active.
	 */
	Map colAdvMap;
	String showAdvType = "0";
	/**
	 * Countdown start value; onActivityCreated resets it to 3 each time the view is built.
	 */
	public int timenum = 3;
	
	/**
	 * Static, so the page counter is shared by every instance of this fragment.
	 */
	public static int page = 0;
	
	/**
	 * Returns true only when today's coins have reached the limit and the stored day is today. For
	 * example, nowGetCoins 300 with no coinsLimit in ulRights gives a limit of 300, so the result
	 * is true if nowDay equals today's yyyy-MM-dd and false on any other day.
	 */
	public boolean checkLookOver()
	{
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
		
		String nowDay = sdf.format(c.getTime());
		// loginUser must hold nowDay, nowGetCoins and ulRights; a missing entry throws on
		// toString().
		String yesDay = MyDbSettings.getInstance().loginUser.get("nowDay").toString();
		int nowGetCoins = Integer.parseInt(MyDbSettings.getInstance().loginUser.get("nowGetCoins").toString());
		Map ulRights = JSON.parseObject(MyDbSettings.getInstance().loginUser.get("ulRights").toString(), Map.class);
		int coinsLimit = ulRights.get("coinsLimit")!=null?Integer.parseInt( ulRights.get("coinsLimit").toString()):300;
		if( nowGetCoins>=coinsLimit )
		{
			return nowDay.equals(yesDay);
		}
		return false;
	}
	 
	/**
	 * Applies the tree selection. It collects the chosen category and its child ids into idlist,
	 * using images when that list is non-empty and records otherwise (the same choice initclsstree
	 * makes), closes the tree and reloads the ads for those ids.
	 */
	public void clsTreeOk(String name){
		 idlist.clear();
		 if( MyDbSettings.getInstance().images.size()>0 )
		 {
			 parent.get_DG_childid1( MyDbSettings.getInstance().images, this.selclsId, idlist);
		 }else{
			 parent.get_DG_childid1( MyDbSettings.getInstance().records, this.selclsId, idlist);
		 }
		 this.hideClsTreeView(name);
		 
		 String advcls = "";
		 // Joins the ids with commas: [3, 7, 9] becomes "3,7,9", and an empty idlist gives "".
		 for( int i=0;i<idlist.size();i++ )
		 {
			 if( i<=0 )
			 {
				 advcls = String.valueOf(idlist.get(i));
			 }else{
				 advcls = advcls +","+String.valueOf(idlist.get(i)); 
			 }
		 }
		 this.advCls = advcls;
		 
		 // The joined ids go to getFlushDownAdvList as its advcls argument.
		 this.MySynTaskRequestFregment(parent, this, true, "正在查找广告", "getFlushDownAdvList", advcls );
		 
		 TextView myclstx = (TextView)getView().findViewById( R.id.advcls );
		 myclstx.setText( this.selclsName );
	}
	
	/**
	 * Builds origin and destination as "lat,lng(label)". The origin comes from the parent's stored
	 * position; for the destination, lat 30.1, lng 120.2 and addr "Shop" give "30.1,120.2(Shop)".
	 */
	public void doCallAddr(String district,String lat,String lng ,String addr )
	{
		String saddr = parent.latitude+","+parent.longitude+"("+parent.sendaddress+")";
		String daddr = lat + "," + lng + "("+addr+")";
		parent.openUrl(saddr, daddr);
	}
	
	public void doCallPhone(String phone)
	{
		parent.gotoCallPhone(phone,707);
	}
	
	/**
	 * Counts down once per call and posts itself again while the value stays positive. From 3 it
	 * shows 2, then 1, and on the third call it reaches 0 and hides the label.
	 */
	public void doTimeNum(String data )
	{
		timenum--;
		if( timenum>0 )
		{
			TextView cdt = (TextView)getView().findViewById(R.id.countdowntime);
			cdt.setText(String.valueOf(timenum)); 
			MessageBus.getInstance().post(1000,"doTimeNum", "w");
		}else{
			getView().findViewById(R.id.countdowntime).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills the RequestParams parameters for collecting the current ad. The shop id comes from
	 * extraMap, which initListView sets from the ad's first family entry. It then starts
	 * doingCollectap.
	 */
	public void do_adv_collect( String data )
	{
		Map myparam = RequestParams.getInstance().createParams();
		myparam.put("apType", "2");
		myparam.put("userId", String.valueOf(MyDbSettings.getInstance().loginUser.get("userId")));
		myparam.put("shId", String.valueOf(MyDbSettings.getInstance().extraMap.get("shId")));
		// boIndex must point inside listRows, which the list loaders ensure by resetting it to 0
		// only when the list is non-empty.
		myparam.put("apId", String.valueOf(((Map)MyDbSettings.getInstance().listRows.get(this.boIndex)).get("apId")) );
		// Every request built in this class passes its params through parent.getSecCode before
		// sending them.
		parent.getSecCode(myparam);
		MySynTaskRequestFregment( parent,this,true, "正在收藏广告", "doingCollectap","w");
	}
	
	public void do_ask_adv(String data){
		parent.myact = new MyAddShIdear();
		parent.showNextFragment(this.getMyName());
	}
	
	public void do_menu_zhuer( String data )
	{
		getView().findViewById(R.id.rightmenu).setBackgroundColor(getResources().getColor(R.color.bggray));
		ActionTouchListener atl2 = new ActionTouchListener(this);
		atl2.setAction("realZhuanCoins","w");
		getView().findViewById(R.id.rightmenu).setOnTouchListener(atl2);
	}
	
	/**
	 * Sends the collect request using the parameters that do_adv_collect filled just before
	 * starting this task. A ServerException shows the server's message; any other failure shows an
	 * alert with an empty text.
	 */
	public void doingCollectap(String data){
		try{
			HashMap myparam = RequestParams.getInstance().getParams();
			Map getdata = (Map)parent.myRequestServerPost(myparam, "/user_collect_ap", null, "0");
			// The response replaces loginUser wholesale, so later reads of nowDay, nowGetCoins and
			// userColAdv see the server's new values.
			MyDbSettings.getInstance().loginUser = (HashMap)getdata;
			Map nowadv = ((Map)MyDbSettings.getInstance().listRows.get(this.boIndex));
			// The current ad's count is raised locally by one, so 3 becomes "4", and the UI is
			// updated through shouchang_success. A missing or non-numeric count falls into the
			// generic catch.
			int shouchang_adv = Integer.parseInt(String.valueOf(nowadv.get("shouchang_adv")))+1;
			nowadv.put("shouchang_adv", String.valueOf(shouchang_adv) );
			MessageBus.getInstance().post( 5,"shouchang_success", String.valueOf(shouchang_adv) );
		}catch(ServerException ex)
		{
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",ex.errorMessage);
		}catch(Exception ex){
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0","");
		}
	}
	
	/**
	 * position is the index in huaview; 0 is the top view, so middle images start at 1.
	 */
	public void findMiddleImg(String position,String imgfn){
		try{
			// Parsing first makes a non-numeric position fail at once and reach the catch, which
			// posts showNoImage.
			Integer.parseInt(position);
			// The cache file name is the last path segment, so "a/b/c.png" becomes "c.png".
			String mysmall = imgfn.substring(imgfn.lastIndexOf("/")+1 );
			 	    // Middle images are requested at the screen width minus 36dp; the top image
			 	    // uses the full width.
			 	    Bitmap mybt = parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png+mysmall, imgfn,null, parent.nowwidth - parent.dip2px(36));
				    View row = huaview.get(Integer.parseInt(position));
				    if( row != null )
					{
						Thread.currentThread().sleep(10);
						parent.runOnUiThread( new UiTask(this,"showBIgImage",row, mybt ));
					}
		}catch(Exception ex){
			MessageBus.getInstance().post( 5, "showNoImage", position );
		}
	}
	 
	public void getAdvLink(String mylink){
		 parent.redirectUrl(mylink);
	}
	
	/**
	 * Reloads from page 0 for the given categories. Unlike the other loaders it does not shuffle
	 * the rows, and an empty result shows an alert instead of trying the next page.
	 */
	public void getFlushDownAdvList(String advcls){
		
		try{
			page = 0;
			Map myparam = RequestParams.getInstance().createParams();
    		myparam.put("pageNum", String.valueOf(bo_adv_per_num));
    		myparam.put("areaCode", MyDbSettings.getInstance().areaCode);
    		myparam.put("advCls", advcls );
    		parent.getSecCode(myparam);
    		clearListMemory();
    		List mylist = (List)parent.myRequestServerPost(myparam, "/findInitAdvDownList", null, "2");
    		MyDbSettings.getInstance().listRows = parent.getMyRealDistanceAdvList(mylist);
    		if( MyDbSettings.getInstance().listRows.size()>0 )
    		{
    			boIndex = 0;
    			MessageBus.getInstance().post(5,"initMyLayout", "w");
    		}else{
    			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","未找到广告数据" );
    		}
    		
		}catch(ServerException ex)
		{
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",ex.errorMessage);
		}catch(Exception ex){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","系统正在维护中，请稍后");
		}
    	
	}
	
	/**
	 * First load: page 0 for the area, with no category filter.
	 */
	public void getInitDownAdvList(String data){
		try{
			page = 0;
			Map myparam = RequestParams.getInstance().createParams();
    		myparam.put("pageNum", String.valueOf(bo_adv_per_num));
    		myparam.put("areaCode", MyDbSettings.getInstance().areaCode);
    		parent.getSecCode(myparam);
    		clearListMemory();
    		clearImgMemory();
    		List mylist = (List)parent.myRequestServerPost(myparam, "/findInitAdvDownList", null, "2");
    		// Two empty cases differ. An empty server list ends the session with an alert and
    		// no_adv_data, which goes back. A list that becomes empty after
    		// getMyRealDistanceAdvList instead falls through to the next page.
    		if( mylist.size()>0 )
    		{
    			MyDbSettings.getInstance().listRows = parent.getMyRealDistanceAdvList(mylist);
    			RandomOrderComparator sortule = new RandomOrderComparator("apId");
    			// Sorts the ads by apId, ascending or descending at random.
    			Collections.sort(MyDbSettings.getInstance().listRows, sortule );
    			
    			if( MyDbSettings.getInstance().listRows.size()>0 )
        		{
        			boIndex = 0;
        			MessageBus.getInstance().post(5,"initMyLayout", "w");
        		}else{
        			getNextDownAdvList("w");
        		}
    		}else{ 
    			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","亲！ 投放到你的广告已看完，请明天再来" );
    			MessageBus.getInstance().post(50,"no_adv_data","w" );
    		}
    		
		}catch(ServerException ex)
		{
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",ex.errorMessage);
		}catch(Exception ex){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","系统正在维护中，请稍后");
		}
    	
	}
	
	@Override
	public String getMyName() {
		return myname;
	}
	
	/**
	 * Loads the following page with the current category filter. If the processed list is empty,
	 * it tries once more through getNextDownAdvList_over. Starting at page 0, this chain can send
	 * page 1 and then page 2 before it gives up.
	 */
	public void getNextDownAdvList(String data){
		try{
			Map myparam = RequestParams.getInstance().createParams();
    		myparam.put("areaCode", MyDbSettings.getInstance().areaCode);
    		myparam.put("advCls", this.advCls);
    		myparam.put("pageNum", String.valueOf(bo_adv_per_num));
    		// page is static and pre-incremented: the first call after page 0 sends 1. The
    		// initial and class loads reset it to 0.
    		myparam.put("page", String.valueOf(++page));
    		parent.getSecCode(myparam);
    		clearListMemory();
    		clearImgMemory();
    		List mylist = (List)parent.myRequestServerPost(myparam, "/findNextAdvDownList", null, "2");
    		if( mylist.size()>0 )
    		{
    			MyDbSettings.getInstance().listRows = parent.getMyRealDistanceAdvList(mylist);
    			RandomOrderComparator sortule = new RandomOrderComparator("apId");
    			Collections.sort(MyDbSettings.getInstance().listRows, sortule );
    			
    			if( MyDbSettings.getInstance().listRows.size()>0 )
        		{
        			boIndex = 0;
        			MessageBus.getInstance().post(5,"initMyLayout", "w");
        		}else{
        			getNextDownAdvList_over("w");
        		}
    		}else{ 
    			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","亲！ 投放到你的广告已看完，请明天再来" );
    			MessageBus.getInstance().post(50,"no_adv_data","w" );
    		}
    		
		}catch(ServerException ex)
		{
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",ex.errorMessage);
		}catch(Exception ex){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","系统正在维护中，请稍后");
		}
    	
	}
	
	/**
	 * Last paging attempt. The response is processed without first checking its size, and an empty
	 * result ends the session with the alert and no_adv_data.
	 */
	public void getNextDownAdvList_over(String data){
		try{
			Map myparam = RequestParams.getInstance().createParams();
    		myparam.put("areaCode", MyDbSettings.getInstance().areaCode);
    		myparam.put("advCls", this.advCls);
    		myparam.put("pageNum", String.valueOf(bo_adv_per_num));
    		myparam.put("page", String.valueOf(++page));
    		parent.getSecCode(myparam);
    		clearListMemory();
    		clearImgMemory();
    		List mylist = (List)parent.myRequestServerPost(myparam, "/findNextAdvDownList", null, "2");
			MyDbSettings.getInstance().listRows = parent.getMyRealDistanceAdvList(mylist);
			RandomOrderComparator sortule = new RandomOrderComparator("apId");
			Collections.sort(MyDbSettings.getInstance().listRows, sortule );
			
			if( MyDbSettings.getInstance().listRows.size()>0 )
    		{
    			boIndex = 0;
    			MessageBus.getInstance().post(5,"initMyLayout", "w");
    		}else{
    			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","亲！ 投放到你的广告已看完，请明天再来" );
    			MessageBus.getInstance().post(50,"no_adv_data","w" );
    		}
    		
		}catch(ServerException ex)
		{
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",ex.errorMessage);
		}catch(Exception ex){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","系统正在维护中，请稍后");
		}
    	
	}
	
	public void hideClsTreeView(String data){
		Alerts.getInstance().hideTreeView();
	}
	
	/**
	 * Rebuilds huaview for the ad at boIndex, adds the footer with one contact row per family
	 * entry, and attaches a fresh CoinsIndexAdapter to the list view.
	 */
	public void initListView(String data){
		 Map curadv = (Map)MyDbSettings.getInstance().listRows.get(this.boIndex);
		 familylist = JSON.parseArray( curadv.get("familys").toString(), Map.class);
		 // familys must parse to a non-empty list; its first entry becomes extraMap, which
		 // do_adv_collect reads for shId.
		 MyDbSettings.getInstance().extraMap = (HashMap)familylist.get(0);
    	 String advimgscs = String.valueOf( curadv.get("advImgs"));
    	 String images [] = advimgscs.split(",");
    	 huaview.clear();
    	 View mytop = LayoutInflater.from(parent).inflate(R.layout.coinstoplayout,null);
    	 huaview.add(mytop);
    	 setTopContent(mytop,curadv);
    	 // Entries equal to "0", "null" or "" are skipped, so positions stay dense. advImgs
    	 // "a.png,0,b.png" gives top at 0, a.png at 1, b.png at 2 and the footer at 3.
    	 for( int i=1;i<=images.length;i++ )
    	 {
    		    String item = images[i-1];
    		    if( item!=null && !item.equals("0") && !item.equals("null") && !item.equals("") )
    		    {
    		    	View myitem = LayoutInflater.from(parent).inflate(R.layout.coinsmiddlelayout,null);
    		    	huaview.add(myitem);
    		    	// Each row's position is its own index in huaview at the moment it is added.
    		    	setMiddleContent( myitem,huaview.size()-1,item );
    		    }
     	 }
    	 
    	 View footer = LayoutInflater.from(parent).inflate(R.layout.coinsfootlayout,null);
    	 for( int i=0;i<familylist.size();i++ )
    	 {
    		 View mycontent = LayoutInflater.from(parent).inflate(R.layout.myitemdetailtwo2,null);
    		 Map item = (Map)familylist.get(i);
    		 TextView phoneTx = (TextView)mycontent.findViewById(R.id.rightphone);
    		 phoneTx.setText( String.valueOf(item.get("phone")) );
    		 LinearLayout phoneLl = (LinearLayout)mycontent.findViewById( R.id.phone);
    		 ActionTouchListener atl = new ActionTouchListener(this);
    		 atl.setAction("doCallPhone",String.valueOf(item.get("phone")) );
    		 phoneLl.setOnTouchListener(atl);
    		 
    		 TextView rightcontent = (TextView)mycontent.findViewById(R.id.rightcontent);
    		 rightcontent.setText( String.valueOf(item.get("address")) );
    		 LinearLayout lo = (LinearLayout)mycontent.findViewById( R.id.index);
    		 ActionTouchListener atl2 = new ActionTouchListener(this);
    		 // pointy is passed in the lat slot and pointx in the lng slot of doCallAddr.
    		 atl2.setAction("doCallAddr",String.valueOf(item.get("district")),String.valueOf(item.get("pointy")),String.valueOf(item.get("pointx")),String.valueOf(item.get("address")));
    		 lo.setOnTouchListener(atl2);
    		 ((LinearLayout)footer.findViewById(R.id.phoneaddrcontent)).addView(mycontent);
    	 }
    	 huaview.add(footer);
    	 
    	 
    	 // The adapter is created only after huaview holds every view for this ad.
    	 swork = new CoinsIndexAdapter(this);
    	 mylistview = (ListView)getView().findViewById( R.id.mylistview );
    	 mylistview.setAdapter(swork);
    	 
    	 
	}
	
	/**
	 * Binds the action bar for the current ad, then builds its content. If the ad's apId is not in
	 * colAdvMap, the collect button is bound; otherwise the already-collected images are shown and
	 * no collect action is attached.
	 */
	public void initMyLayout(String data){
		String apIdstr=String.valueOf(((Map)MyDbSettings.getInstance().listRows.get(this.boIndex)).get("apId"));
		
		if( !colAdvMap.containsKey(apIdstr) )
		{
			ActionTouchListener atl = new ActionTouchListener(this);
			atl.setAction("do_adv_collect","w");
			getView().findViewById(R.id.collect_adv).setOnTouchListener(atl);
		}else{
			
			((ImageView)getView().findViewById(R.id.collectbgpng)).setImageResource( R.drawable.bgnew );
			((ImageView)getView().findViewById(R.id.userzhuancoinspng)).setImageResource( R.drawable.userzhuancoins );
		}
		
		
		// Starts the right-menu activation and the first countdown step.
		MessageBus.getInstance().post(3100,"do_menu_zhuer", "w");
		MessageBus.getInstance().post(1000,"doTimeNum", "w");
		
		ActionTouchListener atl2 = new ActionTouchListener(this);
		atl2.setAction("do_ask_adv","w");
		getView().findViewById(R.id.ask_adv).setOnTouchListener(atl2);
		
		// shouchang_adv must be present and numeric on every ad row, or parsing fails here.
		int shouchang_adv = Integer.parseInt(String.valueOf(((Map)MyDbSettings.getInstance().listRows.get(this.boIndex)).get("shouchang_adv")));
		
		TextView shouchangTx = (TextView)getView().findViewById(R.id.shoucangadv);
		shouchangTx.setText( String.valueOf( shouchang_adv )+ "收藏" );
		
		initListView( data);
	}
	
	/**
	 * Builds the category tree dialog from images, or from records when images is empty. Tapping a
	 * row calls selectTreeItem. OK calls clsTreeOk, Cancel calls hideClsTreeView, and touching
	 * shantsendtype opens the tree through showClsTree.
	 */
	public void initclsstree()
	{
		
		clstree = LayoutInflater.from(parent).inflate(R.layout.mytemplatedetail,null);
		
		if( MyDbSettings.getInstance().images.size()>0 )
		{
			clstreeadp = new TreeListAdapter(parent, this, parent.dip2px(25), parent.dip2px(13), MyDbSettings.getInstance().images);
		}else{
			clstreeadp = new TreeListAdapter(parent, this, parent.dip2px(25), parent.dip2px(13), MyDbSettings.getInstance().records);
		}
		clstreeadp.setAction("setclsname");
		
		ListView mytreel = (ListView)clstree.findViewById( R.id.mytreeList );
		mytreel.setAdapter(clstreeadp);
		
		
		TreeItemClickListener2 myt = null;
		if( MyDbSettings.getInstance().images.size()>0 )
		{
			myt = new TreeItemClickListener2( this,MyDbSettings.getInstance().images,this.clstreeadp );
		}else{
			myt = new TreeItemClickListener2( this,MyDbSettings.getInstance().records,this.clstreeadp );
		}
		myt.setAction("selectTreeItem");
		mytreel.setOnItemClickListener(myt);
		
		
		ButtonTouchListener btl = new ButtonTouchListener(this,btnjiao);
		btl.setAction("clsTreeOk","w");
		clstree.findViewById( R.id.okcls ).setOnTouchListener(btl);
		
		btl = new ButtonTouchListener(this,btnjiao);
		btl.setAction("hideClsTreeView","w");
		clstree.findViewById( R.id.cancelcls ).setOnTouchListener(btl);
		
		ActionTouchListener atl = new ActionTouchListener(this);
		atl.setAction("showClsTree","w");
		((RelativeLayout)getView().findViewById( R.id.shantsendtype )).setOnTouchListener(atl);
	}
	
	public void no_adv_data(String data)
	{
		parent.onBackPressed();
	}
	

	/**
	 * Runs on every view rebuild. It refreshes the collected-ads map and the countdown, and then
	 * either ends the session because the daily limit is reached or prepares the tree and the ad
	 * list.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Reparsed each time the view is rebuilt, so it reflects the latest loginUser.
		colAdvMap = JSON.parseObject(MyDbSettings.getInstance().loginUser.get("userColAdv").toString(), Map.class);
		
		timenum = 3;
		getView().findViewById(R.id.countdowntime).setVisibility(View.VISIBLE);
		
		try{
			
			if( this.checkLookOver() )
			{
				MessageBus.getInstance().post( 5, "showEasyMessageAlert", "0", "亲你今天赚的广告币已达上限，请明天继续努力" );
				MessageBus.getInstance().post(50,"no_adv_data","w" );
			}else{
				
				if( MyDbSettings.getInstance().images.size()>0 )
				{
					this.init_DG_childen_edit_data( MyDbSettings.getInstance().images, selclsId );
				}else{
					this.init_DG_childen_edit_data( MyDbSettings.getInstance().records, selclsId );
				}
				initclsstree();
				
				// A null myr means no initial load has been made, so listRows is not yet valid for
				// this fragment.
				if( myr==null )
				{
					myr = this.MySynTaskRequestFregment(parent, this, true, "正在加载广告", "getInitDownAdvList","w");
				}else{
					
					// When boIndex has passed the end of listRows the next page is fetched;
					// otherwise the ad at boIndex is redrawn from the rows already held.
					if( boIndex>=MyDbSettings.getInstance().listRows.size() )
					{
						this.MySynTaskRequestFregment(parent, this, true, "正在加载广告","getNextDownAdvList", "w" );
					}else{
						this.initMyLayout("w");
					}
				}
			}
			
		}catch(Exception ex){}
    	
		// Restores the chosen category label after the view is rebuilt.
		if( !selclsName.equals("") )
		{
			TextView myclstx = (TextView)getView().findViewById( R.id.advcls );
			myclstx.setText( this.selclsName );
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parent.initAnimation();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Resets showAdvType to "0" and inflates the myadvcoins layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Random mys = new Random();
		int ms = mys.nextInt(127);
		showAdvType = "0";
		
		return inflater.inflate(R.layout.myadvcoins,container,false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Opens MyMerchantDetail with fromType "1" and showBottom "0", then passes this fragment's
	 * name to showNextFragment2.
	 */
	public void realZhuanCoins(String data){
		parent.myact = new MyMerchantDetail();
		((MyMerchantDetail)parent.myact).fromType = "1";
		((MyMerchantDetail)parent.myact).showBottom = "0";
		parent.showNextFragment2(this.getMyName());
	}
	
	/**
	 * Tree click callback; it only records the selection, and clsTreeOk applies it.
	 */
	public void selectTreeItem(TreeElement element,String name,String clsid,String clsname)
	{
	    setclsname( element,name,clsid,clsname );
	}
	
	/**
	 * Starts findMiddleImg with the row's huaview index as a string, together with the image path.
	 */
	public void setMiddleContent(View myitem,int position,String item )
	{
		this.MySynTaskRequestFregment(parent, this, false, null,"findMiddleImg",String.valueOf(position),item);
	}
	
	/**
	 * Starts loading the top image and fills the title, prices and memo. xuan_type and xuan_link
	 * must be non-null, because toString is called on them.
	 */
	public void setTopContent(View mytop,Map curadv)
	{
		ImageView imgms = (ImageView)mytop.findViewById(R.id.bgimg);
		this.MySynTaskRequestFregment(parent, this, false, null,"setTopImage","w" );
		
		TextView titleTx = (TextView)mytop.findViewById(R.id.advtitle);
    	 titleTx.setText( String.valueOf(curadv.get("advName")));
    	 
    	 TextView yuan_PriceTx = (TextView)mytop.findViewById(R.id.yuanprice);
    	 yuan_PriceTx.setText( String.valueOf(curadv.get("yuan_price")) );
    	 TextView now_PriceTx = (TextView)mytop.findViewById(R.id.nowprice);
    	 now_PriceTx.setText( String.valueOf(curadv.get("ch_price")) );
    	 
    	 TextView saleinfo = (TextView)mytop.findViewById(R.id.saleinfo);
    	 saleinfo.setText( String.valueOf( curadv.get("advMemo")) );
    	 // xuan_type "1" hides linktoshangjia2. Otherwise the link button is bound to getAdvLink
    	 // when xuan_link is non-empty, and hidden when it is empty.
    	 if( curadv.get("xuan_type").toString().equals("1") )
    	 {
    		 mytop.findViewById(R.id.linktoshangjia2).setVisibility(View.GONE);
    	 }else{
    		 
    		 if( !curadv.get("xuan_link").toString().equals("") )
        	 {
        		 ActionTouchListener atl = new ActionTouchListener(this);
        		 atl.setAction("getAdvLink", String.valueOf(curadv.get("xuan_link")) );
        		 mytop.findViewById(R.id.linktoshangjia).setOnTouchListener(atl);
        	 }else{
        		 mytop.findViewById(R.id.linktoshangjia).setVisibility(View.GONE); 
        	 }
    	 }
	}
	
	/**
	 * Downloads the current ad's background image and hands it to showFirstImage on the UI thread.
	 * A missing image or a failed download passes null, which hides the image.
	 */
	public void setTopImage(String data )
	{
		String bgimg = String.valueOf( (((Map)MyDbSettings.getInstance().listRows.get(this.boIndex))).get("advBgImg") );
		// String.valueOf turns a missing value into "null", which is why that text is checked.
		if( bgimg!=null && !bgimg.equals("0") && !bgimg.equals("") && !bgimg.equals("null") )
		{
			String mysmall = bgimg.substring(bgimg.lastIndexOf("/")+1 );
			try{
			 	    Bitmap mybt =  parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png+mysmall, bgimg,"top_bg",parent.nowwidth);
		    		Thread.currentThread().sleep(10);
				    parent.runOnUiThread( new UiTask(this,"showFirstImage",mybt ));
			}catch(Exception ex){
				parent.runOnUiThread( new UiTask(this,"showFirstImage",new Object[]{ null } ));
			}
		}else{
			 parent.runOnUiThread( new UiTask(this,"showFirstImage",new Object[]{ null } ));
		}
	}
	
	/**
	 * Stores the chosen category and moves the selection highlight from lastElement to the tapped
	 * element, then refreshes the tree so the change shows.
	 */
	public void setclsname(TreeElement element,String name,String clsid,String clsname)
	{
	    selclsId = clsid;
	    selclsName = clsname;
		
		if( this.lastElement != null )
		{
			this.lastElement.setSelected(false);
		}
		this.lastElement = element;
		this.lastElement.setSelected(true);
		
		clstreeadp.notifyDataSetChanged();
	}
	
	/**
	 * Shows a toast, updates the count label and switches to the collected images.
	 */
	public void shouchang_success(String shouchang_adv){
		MyToast.getInstance().myshow(parent, "收藏成功", 1);
		((TextView)this.getView().findViewById(R.id.shoucangadv)).setText(String.valueOf(shouchang_adv)+"收藏");
		((ImageView)getView().findViewById(R.id.collectbgpng)).setImageResource( R.drawable.bgnew );
		((ImageView)getView().findViewById(R.id.userzhuancoinspng)).setImageResource( R.drawable.userzhuancoins );
		// Removing the listener stops the same ad from being collected twice from this screen.
		getView().findViewById(R.id.collect_adv).setOnTouchListener(null);
	}
	
	/**
	 * Shows the bitmap in the row, or hides the image when the bitmap is null; the loading
	 * indicator is hidden in both cases.
	 */
	public void showBIgImage(View row,Bitmap mybt)
	{
		try{
			ImageView image = (ImageView)row.findViewById(R.id.coins_middle_img) ;
	    	 if( mybt!=null )
			 {
	    		 image.setImageBitmap(mybt);
	    		 image.setVisibility(View.VISIBLE);
			 }else{
				 image.setVisibility(View.GONE);
			 }
	    	 row.findViewById(R.id.coins_middle_img_loading).setVisibility(View.GONE);
		}catch(Exception ex){}
	}
	
	@Override
	public String showBottomMenu() {
		return "0";
	}
	
	public void showClsTree(String data){
		Alerts.getInstance().showTreeViewAlert(parent, clstree);
	}
	/**
	 * The top view is always huaview entry 0, as initListView adds it first.
	 */
	public void showFirstImage(Bitmap mybt)
	{
		try{
			View mytop = huaview.get(0);
			ImageView image = (ImageView)mytop.findViewById(R.id.bgimg) ;
	    	 if( mybt!=null )
			 {
	    		 image.setImageBitmap(mybt);
	    		 image.setVisibility(View.VISIBLE);
			 }else{
				 // With no bitmap only the image is hidden; the placeholder is hidden in both
				 // cases.
				 image.setVisibility(View.GONE);
			 }
	    	 mytop.findViewById(R.id.firstpng).setVisibility(View.GONE);
		}catch(Exception ex){}
	}
	
	/**
	 * Hides both the image and its loading indicator for the row at the given huaview index.
	 */
	public void showNoImage(String position)
	{
		View row = huaview.get(Integer.parseInt(position));
		row.findViewById(R.id.coins_middle_img).setVisibility(View.GONE);
		row.findViewById(R.id.coins_middle_img_loading).setVisibility(View.GONE);
	}

	
	
	
}
