/*
 * Shows the logged-in user's saved adverts, products and stores, all fetched in one server call,
 * and lets the user open or delete each entry. getInitCollectList loads three lists, points
 * MyDbSettings listRows at the advert list and posts nodata or initListView. The tab handlers
 * later point listRows at another list and rebind the visible rows through showObjContent. Row
 * binding reads listRows by position and either shows a bitmap already held in mmm or starts
 * findDiskOrNetImg, which posts showbitmap1 with the cache key and position. Most methods are
 * reached by name strings given to listeners, alerts, tasks and MessageBus, so renaming one means
 * changing those strings too.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import wellario.util.BitmapUtils;
import wellario.util.ServerException;
import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.myelement.CollectionHolder;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mytask.MyRequestServerFragment;

/**
 * Fragment that lists the user's saved adverts, products and stores in one ListView, switched by
 * three tabs. showType picks the tab, and MyDbSettings listRows holds the rows of that tab.
 */
public class MyUserCollection extends MyFragmentBase{
	
	/**
	 * Returned by getMyName and passed to showNextFragment and showNextFragment2 when a detail
	 * page is opened from this list.
	 */
	public String myname="usercollection";//当前页面名称
	private ListView mylistview;
	private ListScrollListener scrollListener;
	private UserCollectionAdapter adapter;
	
	/**
	 * Compared by value in showObjContent, showviewdata and initHongLine, so only "0", "1" and "2"
	 * pick a binder. The showXxxList handlers change it only when it differs from their own tab.
	 */
	public String showType="0";//0为广告，1为商品，2为门店
	
	/**
	 * Used only to build the request's page parameter and the scroll target in
	 * updatemylistviewContent. Nothing in this class changes it from 1.
	 */
	int page=1;
	/**
	 * Once set by onActivityCreated, it makes later onActivityCreated calls reuse listRows instead
	 * of fetching again, as long as rows remain.
	 */
	MyRequestServerFragment serverRequest=null;
	
	//查看收藏的广告
	public void lookSelectAdv(Map map)
	{
		// Copies the advert's fields from the tapped row map onto a new detail fragment before it
		// is shown. Keys missing from the row leave that field null.
		parent.myact=new MyUserAdvInfo();
		((MyUserAdvInfo)parent.myact).apId=(String)map.get("apId");
		((MyUserAdvInfo)parent.myact).advBgImg=(String)map.get("advBgImg");
		((MyUserAdvInfo)parent.myact).advImgs=(String)map.get("advImgs");
		((MyUserAdvInfo)parent.myact).advName=(String)map.get("advName");
		((MyUserAdvInfo)parent.myact).advMemo=(String)map.get("advMemo");
		((MyUserAdvInfo)parent.myact).ch_price=(String)map.get("ch_price");
		((MyUserAdvInfo)parent.myact).yuan_price=(String)map.get("yuan_price");
		((MyUserAdvInfo)parent.myact).shouchang_adv=(String)map.get("shouchang_adv");
		((MyUserAdvInfo)parent.myact).xuan_type=(String)map.get("xuan_type");
		((MyUserAdvInfo)parent.myact).xuan_link=(String)map.get("xuan_link");
		//显示
		parent.showNextFragment(getMyName());
	}
	
	//选择商家详情
	public void lookSelectMer(Map map)
	{
		// Hands the whole tapped store row to the detail page through the shared MyDbSettings
		// instance instead of copying fields. The cast requires the row map to be a HashMap.
		MyDbSettings.getInstance().extraMap=(HashMap)map;
		//商家详情
		parent.myact=new MyMerchantDetail();
		((MyMerchantDetail)parent.myact).fromType="2";
		((MyMerchantDetail)parent.myact).showBottom="1";
		
		//显示
		parent.showNextFragment2(getMyName());
	}
	
	//查看限购商品
	public void lookSelectPdt(String listIndex)
	{
		// familys must be present in the row, because toString() on it throws before
		// showNextFragment is reached. is_collect is fixed to "1" since every row here is a saved
		// item.
		parent.myact=new MyUserPdtInfo();
		// listIndex is a decimal row index into the list currently in listRows.
		Map map=(Map)MyDbSettings.getInstance().listRows.get(Integer.parseInt(listIndex));
		
		((MyUserPdtInfo)parent.myact).apId=(String)map.get("apId");
		
		((MyUserPdtInfo)parent.myact).hpdtId=(String)map.get("hpdtId");
		
		((MyUserPdtInfo)parent.myact).hpdtName=(String)map.get("hpdtName");
		
		((MyUserPdtInfo)parent.myact).hpdtPrice=(String)map.get("hpdtPrice");
		
		((MyUserPdtInfo)parent.myact).hpdtBgImg=(String)map.get("hpdtBgImg");
		
		((MyUserPdtInfo)parent.myact).hpdtImgs=(String)map.get("hpdtImgs");
		
		((MyUserPdtInfo)parent.myact).bindNum=(String)map.get("bindNum");
		
		((MyUserPdtInfo)parent.myact).bindCoins=(String)map.get("bindCoins");	
		
		((MyUserPdtInfo)parent.myact).hpdtCoins=(String)map.get("hpdtCoins");
		
		((MyUserPdtInfo)parent.myact).canPdtNum=(String)map.get("canPdtNum");	
		((MyUserPdtInfo)parent.myact).showPdtNum=(String)map.get("showPdtNum");		

		((MyUserPdtInfo)parent.myact).havePdtNum=(String)map.get("havePdtNum");
		
		((MyUserPdtInfo)parent.myact).hpdtMemo=(String)map.get("hpdtMemo");
		
		((MyUserPdtInfo)parent.myact).shouchang_hpdt=(String)map.get("shouchang_hpdt");
		
		((MyUserPdtInfo)parent.myact).userPerNum=(String)map.get("userPerNum");
		
		((MyUserPdtInfo)parent.myact).wlPrice=(String)map.get("wlPrice");
		((MyUserPdtInfo)parent.myact).wlAdd=(String)map.get("wlAdd");
		((MyUserPdtInfo)parent.myact).moneyPercent=(String)map.get("moneyPercent");
		((MyUserPdtInfo)parent.myact).costPrice=(String)map.get("costPrice");
		((MyUserPdtInfo)parent.myact).listIndex=listIndex;
		((MyUserPdtInfo)parent.myact).is_collect="1";
		((MyUserPdtInfo)parent.myact).familyStr=map.get("familys").toString();
		
		//显示
		parent.showNextFragment(getMyName());
	}
	
	//选择优惠券数据，优惠券详情页面
	public void lookUserQuanData(String listIndex)
	{		
		// Same field copy as lookSelectPdt but into a coupon detail page. It is bound to coupon
		// rows, meaning hpdtType "2", in setHpdtItemContent.
		Map map=(Map)MyDbSettings.getInstance().listRows.get(Integer.parseInt(listIndex));
		parent.myact=new MyUserQuanInfo();
		((MyUserQuanInfo)parent.myact).apId=(String)map.get("apId");
		((MyUserQuanInfo)parent.myact).hpdtId=(String)map.get("hpdtId");
		((MyUserQuanInfo)parent.myact).hpdtName=(String)map.get("hpdtName");
		((MyUserQuanInfo)parent.myact).hpdtPrice=(String)map.get("hpdtPrice");
		((MyUserQuanInfo)parent.myact).hpdtBgImg=(String)map.get("hpdtBgImg");
		((MyUserQuanInfo)parent.myact).hpdtImgs=(String)map.get("hpdtImgs");
		((MyUserQuanInfo)parent.myact).bindNum=(String)map.get("bindNum");
		((MyUserQuanInfo)parent.myact).bindCoins=(String)map.get("bindCoins");	
		((MyUserQuanInfo)parent.myact).hpdtCoins=(String)map.get("hpdtCoins");
		((MyUserQuanInfo)parent.myact).canPdtNum=(String)map.get("canPdtNum");	
		((MyUserQuanInfo)parent.myact).showPdtNum=(String)map.get("showPdtNum");		
		((MyUserQuanInfo)parent.myact).havePdtNum=(String)map.get("havePdtNum");
		((MyUserQuanInfo)parent.myact).hpdtMemo=(String)map.get("hpdtMemo");
		((MyUserQuanInfo)parent.myact).shouchang_hpdt=(String)map.get("shouchang_hpdt");
		((MyUserQuanInfo)parent.myact).userPerNum=(String)map.get("userPerNum");
		((MyUserQuanInfo)parent.myact).listIndex=listIndex;
		((MyUserQuanInfo)parent.myact).is_collect="1";
		((MyUserQuanInfo)parent.myact).familyStr=map.get("familys").toString();
		//显示
		parent.showNextFragment(getMyName());
	}

	//删除收藏的广告
	public void delColAdv(String position,String apId,String advType)
	{
		// First step of deletion: the alert carries the name doDelColAdv and these three
		// arguments, so confirming calls that method with the same position, id and type.
		showMessageAlert("1", "确定删除收藏广告",
				"doDelColAdv",position,apId,advType);
	}
	
	//删除收藏的商品
	public void delColHpdt(String position,String apId)
	{
		showMessageAlert("1", "确定删除收藏商品",
				"doDelColHpdt",position,apId);
	}
	
	//删除收藏的门店
	public void delColMer(String position,String shId)
	{
		showMessageAlert("1", "确定删除收藏门店",
				"doDelColMer",position,shId);
	}
	
	//提交删除收藏广告
	public void doDelColAdv(String position,String apId,String advType)
	{
		// Closes the confirm alert before the request starts. The three doDelColXxx methods follow
		// the same order: build parameters, add userId, call getSecCode on the map, then start the
		// task.
		hideAlert("w");
		Map map=RequestParams.getInstance().createParams();
		map.put("apId", apId);	
		
		Map userMap=MyDbSettings.getInstance().loginUser;
		// loginUser must hold "userId". If it is absent, toString() throws before any request is
		// made.
		String userId=userMap.get("userId").toString();
		map.put("userId", userId);
		
		// getSecCode gets the finished map, so userId and apId must be put in before this call.
		this.parent.getSecCode(map);
		
		// Starts a task naming doingDelAdv with the row position, id and type. doingDelAdv reads
		// its parameters back through getParams, not from this local map.
		MySynTaskRequestFregment(parent, this, true, "正在删除收藏广告","doingDelAdv",position,apId,advType);
	}

	//提交删除收藏商品
	public void doDelColHpdt(String position,String apId)
	{
		hideAlert("w");
		Map map=RequestParams.getInstance().createParams();
		map.put("apId", apId);	
		
		Map userMap=MyDbSettings.getInstance().loginUser;
		String userId=userMap.get("userId").toString();
		map.put("userId", userId);
		
		this.parent.getSecCode(map);
		
		MySynTaskRequestFregment(parent, this, true, "正在删除收藏商品","doingDelHpdt",position,apId);
	}
	
	public void doDelColMer(String position,String shId)
	{
		hideAlert("w");
		Map map=RequestParams.getInstance().createParams();
		map.put("shId", shId);	
		
		Map userMap=MyDbSettings.getInstance().loginUser;
		String userId=userMap.get("userId").toString();
		map.put("userId", userId);
		
		this.parent.getSecCode(map);
		
		MySynTaskRequestFregment(parent, this, true, "正在删除收藏门店","doingDelMer",position,shId);
	}
	
	//正在删除收藏广告
	public void doingDelAdv(String position,String apId,String advType)
	{
		// On success it removes the row at position from the current listRows and its cached
		// bitmap, then posts delsuccess. Any advType other than "2" or "3" sends no request but
		// still removes the row and bitmap.
		String paramStr="";
		Map map;
		try {
			map  =RequestParams.getInstance().getParams();
			if(advType.equals("2"))
			{
				paramStr="/delColAdv";
				MyDbSettings.getInstance().loginUser=(HashMap) parent.myRequestServerPost(map, paramStr,
						null, "0");
			}
			else if(advType.equals("3"))
			{
				paramStr="/delColAnswer";
				MyDbSettings.getInstance().loginUser=(HashMap) parent.myRequestServerPost(map, paramStr,
						null, "0");
			}
			// position is the row index captured when the row was bound. Removing it shifts later
			// rows down by one, which is why delsuccess rebinds every visible row.
			int indexPosition=Integer.parseInt(position);
			MyDbSettings.getInstance().listRows.remove(indexPosition);
			
			// The key is built exactly as in setAdvItemContent. For example apId "12" and advType
			// "2" give "122_bind_adv".
			mmm.remove(apId+advType+"_bind_adv");
			
			//局部刷新list
			MessageBus.getInstance().post(5, "delsuccess", "w");
			
		} catch (ServerException  e) {
			// A server-reported failure shows the server's own message. Any other exception, such
			// as a bad position, shows the fixed "already deleted" text instead.
			MessageBus.getInstance().post(5,"showEasyMessageAlert", "0",e.errorMessage);
		}
		catch (Exception e) {
			MessageBus.getInstance().post(5,"showEasyMessageAlert", "0","此收藏广告已删除");
		}

        
	}	
	
	//正在删除收藏商品
	public void doingDelHpdt(String position,String apId)
	{
		// Same flow as doingDelAdv, except every product or coupon row goes to /delColHpdt
		// whatever its hpdtType.
		String paramStr="";
		Map map;
		try {
			map  =RequestParams.getInstance().getParams();		
			paramStr="/delColHpdt";					
			MyDbSettings.getInstance().loginUser=(HashMap) parent.myRequestServerPost(map, paramStr,
					null, "0");
			int indexPosition=Integer.parseInt(position);
			MyDbSettings.getInstance().listRows.remove(indexPosition);
			
			// Matches the key used for product images in setHpdtItemContent. Coupon rows never
			// store a bitmap under it, so for them this remove does nothing.
			mmm.remove(apId+"_bind_pdt");
			
			//局部刷新list
			MessageBus.getInstance().post(5, "delsuccess", "w");
			
		}
		catch (ServerException  e) {
			MessageBus.getInstance().post(5,"showEasyMessageAlert", "0",e.errorMessage);
		}  
		catch (Exception e) {
			MessageBus.getInstance().post(5,"showEasyMessageAlert", "0","此收藏商品已删除");
		}
	}
	//正在删除收藏门店
	public void doingDelMer(String position,String shId)
	{
		// Same flow for stores. The cache key uses shId with "_merchant", matching
		// setMerItemContent.
		String paramStr="";
		Map map;
		try {
			map  =RequestParams.getInstance().getParams();
						
			paramStr="/delColMer";
				
			MyDbSettings.getInstance().loginUser=(HashMap) parent.myRequestServerPost(map, paramStr,
					null, "0");
			
			int indexPosition=Integer.parseInt(position);
			MyDbSettings.getInstance().listRows.remove(indexPosition);
			
			mmm.remove(shId+"_merchant");
			
			//局部刷新list
			MessageBus.getInstance().post(5, "delsuccess", "w");
			
		} 
		catch (ServerException  e) {
			MessageBus.getInstance().post(5,"showEasyMessageAlert", "0",e.errorMessage);
		} 
		catch (Exception e) {
			MessageBus.getInstance().post(5,"showEasyMessageAlert", "0","此收藏门店已删除");
		}
        
	}
	//删除后显示的内容
	public void delsuccess(String statusCode)
	{
		// Re-runs the adapter and rebinds the visible rows, so the touch listeners get the shifted
		// positions after a removal.
		showObjContent();
	}
	
	//正在查询我的收藏
	public void getInitCollectList(String statusCode)
	{
		try{
					// Runs as the task started in onActivityCreated. Its results go back to the
					// view only through MessageBus method names, nodata or initListView.
					Map map  =RequestParams.getInstance().createParams();
					map.put("page", String.valueOf(page));
					// The page size sent to the server is listPageSize, the same value
					// updatemylistviewContent uses to compute scroll positions.
					map.put("pageNum", String.valueOf(MyDbSettings.getInstance().listPageSize));
					
					Map userMap=MyDbSettings.getInstance().loginUser;
					Object userId=userMap.get("userId");
					map.put("userId", userId);
						
					this.parent.getSecCode(map);
					
					// Both caches are cleared before the request, so a failed request still leaves
					// the old lists and images discarded.
					clearListMemory();
					clearImgMemory();
					
					Map collections = (Map) parent.myRequestServerPost(map, "/find_adv_collection",
							null, "0");
					
				
					// Each of advlist, pdtlist and merlist must be present in the response. A
					// missing one throws on toString() and shows the maintenance message.
					loc_adv_list=JSON.parseArray(collections.get("advlist").toString(), Map.class);
					loc_hpdt_list=JSON.parseArray(collections.get("pdtlist").toString(), Map.class);
					loc_mer_list=JSON.parseArray(collections.get("merlist").toString(), Map.class);
					
					// listRows now refers to the same list object as loc_adv_list, not a copy.
					// Every position-based lookup and remove() in this class works on whichever
					// list was last assigned here or in a showXxxList method.
					MyDbSettings.getInstance().listRows=loc_adv_list;
					
					// Falls through to initListView when any one of the three lists has rows, even
					// though the advert tab shown first may itself be empty.
					if(loc_adv_list.size()<=0&&loc_hpdt_list.size()<=0&&loc_mer_list.size()<=0)
					{
						MessageBus.getInstance().post(5, "nodata", "w");
					}
					else
					{
						MessageBus.getInstance().post(5, "initListView", "w");
					}
						
		}
		catch (ServerException  e) {

			MessageBus.getInstance().post(5,"showEasyMessageAlert", "0",e.errorMessage);

		}
		catch (Exception e) {
		
			MessageBus.getInstance().post(5,"showEasyMessageAlert", "0","系统正在维护中，请稍后");

		}
	}
	//没有收藏数据的操作
	public void nodata(String statusCode)
	{
		// Shows the empty-state view and hides the error view and the list.
		getView().findViewById(R.id.no_my_data).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.socketerror).setVisibility(View.GONE);
		getView().findViewById(R.id.HorizontalListView1).setVisibility(View.GONE);
	}
	//更新listview
	public void updatemylistviewContent(String status)
	{
		//页数
		try{
			
			// Scroll target for a page after the first. For example, page 3 with listPageSize 10
			// selects position (3-1)*10+1 = 21. Failures, for instance when mylistview is not yet
			// set, are ignored.
			if(page<=1)
			{
				mylistview.setSelection(0);
			}
			else
			{
				//(page-1)*MyDbSettings.getInstance().listPageSize为初始个数，然后比如刷新这个加上一次性浏览个数
				mylistview.setSelection((page-1)*MyDbSettings.getInstance().listPageSize+1);
			}
		}
		catch(Exception e){
			
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		setCollectionLayout();
		
		initHongLine("w");
		
		// A new request is started when none has been made yet or when listRows is empty. The
		// second case also covers a user whose collection was emptied.
		if(serverRequest!=null&&
				MyDbSettings.getInstance().listRows.size()>0)
		{ 
			initListView("w");
		}
		else{
			serverRequest=MySynTaskRequestFregment(parent, this, true,"正在读取数据，请稍后","getInitCollectList","w");
		}
		
	}
	
	public void initListView(String status)
	{
		// Makes a new adapter and scroll listener on each call, so they always belong to the
		// current view.
		adapter=new UserCollectionAdapter(this);
		//变量
		mylistview=(ListView)getView().findViewById(R.id.HorizontalListView1);
		mylistview.setAdapter(adapter);
		
		
		//没有数据
		getView().findViewById(R.id.no_my_data).setVisibility(View.GONE);
		//网络错误
		getView().findViewById(R.id.socketerror).setVisibility(View.GONE);
		//listview显示
		getView().findViewById(R.id.HorizontalListView1).setVisibility(View.VISIBLE);
		
		// The listener is given the name showviewdata, which it calls with the first visible index
		// and the visible count as strings.
		scrollListener=new ListScrollListener(this,"showviewdata");
		mylistview.setOnScrollListener(scrollListener);
	}
	
	//从磁盘或网络加载条目图片，缓存键为 id+类型+后缀
	public void findDiskOrNetImg(String position,String idKey,String imgKey,String suffix,String typeKey)
	{
		// A position is resolved against whatever list listRows points at when this runs. A tab
		// switch in between can therefore read a different list.
		int index=Integer.parseInt(position);
		Map map=(Map)MyDbSettings.getInstance().listRows.get(index);
		if(map!=null)
		{
			String id=(String)map.get(idKey);
			String imgUrl=(String)map.get(imgKey);
			// Uses the text after the last slash as the local file name. For example "a/b/c.png"
			// gives "c.png", and a URL with no slash is used whole.
			String fileName=imgUrl.substring(imgUrl.lastIndexOf("/")+1);
			try {
				// The bitmap is expected to be stored in mmm under id+typeKey+suffix, the same key
				// the item binders check. It is sized to 80dp.
				parent.CheckAndDownloadDiskImage_small(mmm, parent.filepath_png+fileName,
						(String)map.get(imgKey), id+typeKey+suffix, parent.dip2px(80.0F));
				// Posts the cache key and the row position so that showbitmap1 can find the
				// on-screen row. A failure inside this try posts nothing and leaves the progress
				// bar showing.
				MessageBus.getInstance().post(30, "showbitmap1", id+typeKey+suffix, String.valueOf(position));
			} catch (Exception e) {
				
			}
		}
	}
	
	//设置各个条目内容
	public void setAdvItemContent(CollectionHolder holder,int index)
	{
		String position=String.valueOf(index);
		
		//中间列表内容，根据不同的请求获取不同的数据
		Map userInfoMap= (Map)MyDbSettings.getInstance().listRows.get(index);
		
		if(userInfoMap!=null)
		{
			// apType is part of the cache key, so one apId saved under two ad types keeps two
			// separate bitmaps.
			String advType=(String)userInfoMap.get("apType");
			
			String apId=(String)userInfoMap.get("apId");
				
			// A cache hit shows the bitmap at once. A miss starts a background load and shows the
			// progress bar until showbitmap1 runs.
			if(mmm.containsKey(apId+advType+"_bind_adv"))
			{
				holder.image.setVisibility(View.VISIBLE);//imageview显示
				holder.image.setImageBitmap((Bitmap)mmm.get(apId+advType+"_bind_adv"));
				holder.progress.setVisibility(View.GONE);//progress不显示
			}
			else{
				// Arguments follow findDiskOrNetImg's order: position, id field, image field,
				// suffix, then the type appended to the key.
				MySynTaskRequestFregment(parent, this, false,null,"findDiskOrNetImg",position,"apId","advBgImg","_bind_adv",advType);
				holder.image.setVisibility(View.GONE);//imageview不显示
				holder.progress.setVisibility(View.VISIBLE);//progress显示
			}
			//设置text,数字不能setText
			holder.title.setText((String)userInfoMap.get("advName"));
			holder.time.setText((String)userInfoMap.get("updateTime"));
			holder.price.setVisibility(View.GONE);
			
			//点击查看广告
			ActionTouchListener lookAdv=new ActionTouchListener(this);
	        // Tapping the image opens the advert. The listener is handed the row map itself, not
	        // its index.
	        lookAdv.setAction("lookSelectAdv", userInfoMap);
			holder.image.setOnTouchListener(lookAdv);
			
			// Touching the whole row container starts deletion with the position, id and type
			// captured now.
			ButtonTouchListener jiao=new ButtonTouchListener(this,listjiao7);
			jiao.setAction("delColAdv", position,apId,advType);
			holder.container.setOnTouchListener(jiao);
			
		}
	}
	
	//设置门店条目内容
	public void setMerItemContent(CollectionHolder holder,int index)
	{
		String position=String.valueOf(index);
		
		//中间列表内容，根据不同的请求获取不同的数据
		Map userInfoMap= (Map)MyDbSettings.getInstance().listRows.get(index);
		
		// shId is read from the row before the null check below, so a null row makes this line
		// throw. showObjContent swallows that exception.
		String shId=(String)userInfoMap.get("shId");
		
		if(userInfoMap!=null)
		{
			//图片展示部分		
			if(mmm.containsKey(shId+"_merchant"))
			{
				holder.image.setVisibility(View.VISIBLE);//imageview显示
				holder.image.setImageBitmap((Bitmap)mmm.get(shId+"_merchant"));
				holder.progress.setVisibility(View.GONE);//progress不显示
			}		
			else
			{
				// Stores pass an empty typeKey, so the key is shId+"_merchant".
				MySynTaskRequestFregment(parent, this, false,null,"findDiskOrNetImg",position,"shId","shLogo","_merchant","");
				holder.image.setVisibility(View.GONE);//imageview不显示
				holder.progress.setVisibility(View.VISIBLE);//progress显示
			}
			
			
			//设置text
			holder.title.setText((String)userInfoMap.get("name"));
			holder.time.setText((String)userInfoMap.get("csTime"));
			holder.price.setVisibility(View.GONE);
			
			//数字不能setText
			
			ActionTouchListener lookMer=new ActionTouchListener(this);
			lookMer.setAction("lookSelectMer", userInfoMap);
			holder.image.setOnTouchListener(lookMer);
			
			ButtonTouchListener jiao=new ButtonTouchListener(this,listjiao7);
			jiao.setAction("delColMer", position,shId);
			holder.container.setOnTouchListener(jiao);
		}
	}
	
	//设置商品条目内容（1为商品，2为优惠券）
	public void setHpdtItemContent(CollectionHolder holder,int index)
	{
		String position=String.valueOf(index);
		
		//中间列表内容，根据不同的请求获取不同的数据
		Map userInfoMap= (Map)MyDbSettings.getInstance().listRows.get(index);
		
		if(userInfoMap!=null)
		{
			String apId=(String)userInfoMap.get("apId");
				
			// hpdtType "1" rows are products, with a cached or downloaded image. hpdtType "2" rows
			// are coupons and use a bundled drawable with a price label. Any other value sets
			// neither image nor tap listener.
			if(userInfoMap.get("hpdtType").toString().equals("1"))
			{
				//图片展示部分		
				if(mmm.containsKey(apId+"_bind_pdt"))
				{
					holder.image.setVisibility(View.VISIBLE);//imageview显示
					holder.image.setImageBitmap((Bitmap)mmm.get(apId+"_bind_pdt"));
					holder.progress.setVisibility(View.GONE);//progress不显示
				}
				else
				{
					MySynTaskRequestFregment(parent, this, false,null,"findDiskOrNetImg",position,"apId","hpdtBgImg","_bind_pdt","");
					holder.image.setVisibility(View.GONE);//imageview不显示
					holder.progress.setVisibility(View.VISIBLE);//progress显示
				}
				holder.price.setVisibility(View.GONE);
				ActionTouchListener lookHpdt=new ActionTouchListener(this);
				lookHpdt.setAction("lookSelectPdt", String.valueOf(position));
				holder.image.setOnTouchListener(lookHpdt);
			}
			else if(userInfoMap.get("hpdtType").equals("2"))
			{
				// Coupons use a packaged image loaded at 80dp height, so no download or cache
				// entry is involved.
				holder.image.setScaleType(ImageView.ScaleType.MATRIX);
				holder.image.setImageBitmap(BitmapUtils.loadScaledResource(parent,parent.dip2px(80.0F),R.drawable.ic_user_cp_quan, "height"));
				
				holder.image.setVisibility(View.VISIBLE);//imageview显示
				holder.progress.setVisibility(View.GONE);//progress不显示	
				
				// Shows the price as a whole number. For example hpdtPrice "12.9" becomes 12,
				// shown as "12元". A non-numeric price throws here.
				holder.price.setText(String.valueOf(new Float((String)userInfoMap.get("hpdtPrice")).intValue())+"元");
				holder.price.setVisibility(View.VISIBLE);
				
				ActionTouchListener lookHpdt=new ActionTouchListener(this);
				lookHpdt.setAction("lookUserQuanData", String.valueOf(position));
				holder.image.setOnTouchListener(lookHpdt);
		}
			
			holder.title.setText((String)userInfoMap.get("hpdtName"));
			holder.time.setText((String)userInfoMap.get("updateTime"));
			
			// Both products and coupons use delColHpdt, so the confirm and request paths are the
			// same for them.
			ButtonTouchListener jiao=new ButtonTouchListener(this,listjiao7);
			jiao.setAction("delColHpdt", position,apId);
			holder.container.setOnTouchListener(jiao);
		}
	}
	
	//显示广告列表
	public void showAdvList(String other)
	{
		// Tapping the tab that is already selected does nothing. Otherwise listRows is pointed at
		// the saved list for this tab before the adapter is refreshed.
		if(!showType.equals("0"))
		{
			showType="0";
			// Deletions made on another tab remove rows from that tab's own list, so each of the
			// three lists keeps its removals across tab switches.
			MyDbSettings.getInstance().listRows=loc_adv_list;
			
			getView().findViewById(R.id.adv_collect).setBackgroundResource(R.drawable.bottomnav_selected);
			getView().findViewById(R.id.hpdt_collect).setBackgroundResource(R.drawable.bottomnav_default);
			getView().findViewById(R.id.mer_collect).setBackgroundResource(R.drawable.bottomnav_default);
			
			showObjContent();
		}
	}
	
	//显示商品列表
	public void showHpdtList(String other)
	{
		if(!showType.equals("1"))
		{
			showType="1";
			
			MyDbSettings.getInstance().listRows=loc_hpdt_list;
			getView().findViewById(R.id.adv_collect).setBackgroundResource(R.drawable.bottomnav_default);
			getView().findViewById(R.id.hpdt_collect).setBackgroundResource(R.drawable.bottomnav_selected);
			getView().findViewById(R.id.mer_collect).setBackgroundResource(R.drawable.bottomnav_default);
			
			showObjContent();
		}			
	}
	
	//显示门店列表
	public void showMerList(String other)
	{
		if(!showType.equals("2"))
		{
			showType="2";
			MyDbSettings.getInstance().listRows=loc_mer_list;
			getView().findViewById(R.id.adv_collect).setBackgroundResource(R.drawable.bottomnav_default);
			getView().findViewById(R.id.hpdt_collect).setBackgroundResource(R.drawable.bottomnav_default);
			getView().findViewById(R.id.mer_collect).setBackgroundResource(R.drawable.bottomnav_selected);
			
			showObjContent();
		}
		
	}
	
	/**
	 * The tab buttons are wired by method name, and each passes a dummy "w" argument, which the
	 * showXxxList methods ignore.
	 */
	public void setCollectionLayout()
	{
		ActionTouchListener showAdvListTouch=new ActionTouchListener(this);
		showAdvListTouch.setAction("showAdvList", "w");
		getView().findViewById(R.id.adv_collect).setOnTouchListener(showAdvListTouch);
		
		ActionTouchListener showHpdtListTouch=new ActionTouchListener(this);
		showHpdtListTouch.setAction("showHpdtList", "w");
		getView().findViewById(R.id.hpdt_collect).setOnTouchListener(showHpdtListTouch);
		
		ActionTouchListener showMerListTouch=new ActionTouchListener(this);
		showMerListTouch.setAction("showMerList", "w");
		getView().findViewById(R.id.mer_collect).setOnTouchListener(showMerListTouch);
	}

	
	//初始化条目控件
	public void initObjHolder(CollectionHolder holder, View convertView) {
		// Looks up the row's child views once. The binders then read them through the holder kept
		// in each row view's tag.
		holder.image=(ImageView)convertView.findViewById(R.id.icon);
		holder.progress=(ProgressBar)convertView.findViewById(R.id.progress);
		holder.title=(TextView)convertView.findViewById(R.id.title);//标题
		holder.time=(TextView)convertView.findViewById(R.id.date);
		holder.container=(RelativeLayout)convertView.findViewById(R.id.container);
		holder.price=(TextView)convertView.findViewById(R.id.ch_price);
		
	}
	
	//初始化红色条目
	public void initHongLine(String other)
	{
		// Only the current tab's indicator is set to the red background. The other two indicators
		// are left as they are.
		if(showType.equals("0"))
		{
			getView().findViewById(R.id.adv_select_view).setBackgroundResource(R.drawable.red2);
		}
		else if(showType.equals("1"))
		{
			getView().findViewById(R.id.hpdt_select_view).setBackgroundResource(R.drawable.red2);
		}
		else if(showType.equals("2"))
		{
			getView().findViewById(R.id.mer_select_view).setBackgroundResource(R.drawable.red2);
		}
	}
	
	//显示内容
	public void showObjContent()
	{
		// Requires initListView to have run first. Otherwise adapter or mylistview is null and
		// this line throws.
		adapter.notifyDataSetChanged();
		// Jumps to the top before reading the visible range, so the loop rebinds rows starting
		// from position 0.
		mylistview.setSelection(0);
		try{
			int firstVisible=mylistview.getFirstVisiblePosition();
			int lastVisible=mylistview.getLastVisiblePosition();
			
			int currentListViewSize=MyDbSettings.getInstance().listRows.size();			
			
			// Rebinds each visible row directly through its holder, picking the binder from
			// showType.
			for(int i=firstVisible;i<=lastVisible;i++)
			{
				// Stops at the first position past the end of the list. For example, with rows 0
				// to 5 visible and a list of 3, rows 3 to 5 are left as they are.
				if(i<0||i>=currentListViewSize)return ;
				
				// Child views are indexed from the first visible row, so position i is child i
				// minus firstVisible.
				View view=mylistview.getChildAt(i - firstVisible);
				if(view!=null)
				{
					if(showType.equals("0"))
					{
						setAdvItemContent((CollectionHolder)view.getTag(),i);
					} 
					else if(showType.equals("1"))
					{
						setHpdtItemContent((CollectionHolder)view.getTag(),i);
					} 
					else if(showType.equals("2"))
					{
						setMerItemContent((CollectionHolder)view.getTag(),i);
					}
				}
			}
			
			
		}
		catch(Exception ex){
		}
	}

	//滚动的时候加载一个视图里面的数据，移开的时候除掉这个数据
	public void showviewdata(final String firstVisible,final String visibleItemCount)
	{
		// Passes each tab's id field and key suffix so they match the keys the binders use for
		// mmm. Adverts go to a separate helper because their key also contains apType.
		if(showType.equals("0"))
		{
			clearRangData_adv(firstVisible,visibleItemCount,"apId","_bind_adv");
		}
		else if(showType.equals("1"))
		{
			clearRangData(firstVisible,visibleItemCount,"apId","_bind_pdt");
		}
		else if(showType.equals("2"))
		{
			clearRangData(firstVisible,visibleItemCount,"shId","_merchant");
		}
		return ;
	}
	//我的收藏查看图片
	public void showbitmap1(String key,String position)
	{
		
		CollectionHolder holder;
		try {
			
			// The position arrives as a string and is turned back into a child index. For example
			// position "7" with first visible 5 gives child 2. A row scrolled off screen makes
			// getChildAt return null, and the exception is ignored.
			holder = (CollectionHolder)mylistview.getChildAt(Integer.parseInt(position) - mylistview.getFirstVisiblePosition()).getTag();
		
		Bitmap bmp=(Bitmap)mmm.get(key);
		
		ProgressBar imageProgress=holder.progress;
		ImageView img=holder.image;		
		
		// With a bitmap, the image is swapped in only while the progress bar is still showing.
		// This keeps a row that was already bound from being set twice.
		if(bmp!=null)
		{	
				//显示内容
				if(imageProgress.getVisibility()==View.VISIBLE)
		    	{
					imageProgress.setVisibility(View.GONE);//先隐藏
					img.setImageBitmap((Bitmap)mmm.get(key));
					img.setVisibility(View.VISIBLE);//显示
		    	}			
		}
		else{
				// No bitmap under the key, for example after a failed download, shows the default
				// placeholder image instead.
				imageProgress.setVisibility(View.GONE);//先隐藏
				//显示内容
				img.setImageResource(R.drawable.image_mrt3);
				img.setVisibility(View.VISIBLE);//显示
			
		}
		
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public String showBottomMenu() {
		// Always returns "1". What the base class does with this value is not visible here.
		return "1";
	}
	@Override
	public String getMyName()
	{
		return this.myname;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view must contain every id this class looks up, including the list, the
		// tabs, their indicators and the empty and error views.
		return inflater.inflate(R.layout.user_collection_control, container,false);
	}
	
	//生命周期
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public void onDetach() {
		super.onDetach();
		
	}
	@Override
	public void hideAlert(String status) {
		super.hideAlert(status);
	}
}
