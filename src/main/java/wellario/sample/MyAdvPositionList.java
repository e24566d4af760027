/*
 * Loads the products of one ad position and shows them two per list row, each with a square image,
 * coin price, sales count and a tap target that opens the product detail. onActivityCreated either
 * rebuilds the list from rows already held or schedules getInitAdvPositionList. That method posts
 * the page, page size, area code, hpdtType and advpos to /findAdvPositionList, stores the result
 * in the shared MyDbSettings listRows and in this fragment's showlist, then posts initListView.
 * Row images are cached in mmm under hpdtId plus "_hpdt"; a missing one is fetched by
 * findDiskOrNetImg, which posts showbitmap2 to swap the spinner for the bitmap. Scrolling reports
 * the visible rows to showviewdata.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.myelement.Pdt2Holder;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mytask.MyRequestServerFragment;
import wellario.util.ServerException;

public class MyAdvPositionList extends MyFragmentBase {

	private ListView mylistview;
	private ListScrollListener scrollListener;	
	private PdtListAdapter2 swork;

	public String myname = "advpositionlist";
	@Override
	public String getMyName() {
		return myname;
	}
	
	/**
	 * page is sent as the request page and nothing in this class changes it, so only the first
	 * page of listPageSize rows is requested.
	 */
	int page = 1;
	public List showlist= new ArrayList();//搜索结果缓存数据
	public List idlist= new ArrayList();//店铺id
	MyRequestServerFragment serverRequest = null;
	
	//布局参数
	public String advpos= "101";//广告位置
	/**
	 * advpos and hpdtType are sent unchanged in the request; MyAdvPositionList2 sends the same
	 * request with hpdtType "4" instead of "1".
	 */
	public String hpdtType= "1";//推荐的是什么样的商品
				
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.myadvpositionlist, container, false);
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		//清除缓存数据内存
		clearListMemory();
		//清除子类内存
		clearChildMemory();
		super.onDetach();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//如果条件不满足重新请求服务器
		if(serverRequest!=null && MyDbSettings.getInstance().listRows.size()>0)
		{
			this.initListView("w");
		}else
		{
			// Reuses showlist when this instance has already requested and the shared listRows
			// list is non-empty; otherwise the list is reloaded. MyAdvPositionList2 also writes
			// listRows.
			serverRequest = MySynTaskRequestFregment(parent,this,true,"正在加载商品列表","getInitAdvPositionList","w");
		}
	}
	
	@Override
	public String showBottomMenu(){
		return "1";
	}
	
	public void getInitAdvPositionList(String aa)
	{
		try {
			HashMap mp = RequestParams.getInstance().createParams();
			mp.put("page", String.valueOf(page));
			mp.put("pageNum", String.valueOf(MyDbSettings.getInstance().listPageSize));
			mp.put("appAreaCode", MyDbSettings.getInstance().areaCode);
			mp.put("hpdtType", hpdtType);
			mp.put("advpos", advpos);

			parent.getSecCode(mp);//验证码
			
			//清除内存
			clearListMemory();
			// Memory and showlist are cleared before the request is made, so a failed request
			// leaves the list empty rather than showing the old rows.
			clearImgMemory();
			showlist.clear();			
			
			// The result replaces the shared MyDbSettings listRows, which MyAdvPositionList2 also
			// overwrites; showlist keeps this fragment's own list of the same rows.
			MyDbSettings.getInstance().listRows = 
					(List) parent.myRequestServerPost(mp,"/findAdvPositionList",null,"1");
			showlist.addAll(MyDbSettings.getInstance().listRows);
			
			// The list view is built by posting initListView through the message bus rather than
			// by calling it directly here.
			MessageBus.getInstance().post(5, "initListView", "w");
			
		} catch (ServerException e) {
			// A ServerException shows its own message, while any other failure shows a fixed
			// maintenance notice.
			String msg = e.message;
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", msg);
			
		}catch(Exception e){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}	
	//列表-----------------------------------------------------------
	public void initListView(String aa)
	{		
	   	// A new adapter and scroll listener are created on every call, including the reuse path in
	   	// onActivityCreated; the listener is given the method name showviewdata.
	   	swork = new PdtListAdapter2(MyAdvPositionList.this);
		
		mylistview = (ListView) this.getView().findViewById(R.id.slistView1);
		mylistview.setAdapter(swork);
		//滚动监听
		scrollListener = new ListScrollListener(this,"showviewdata");
		mylistview.setOnScrollListener(scrollListener);
	}	

	//存入缓存，显示，请求
	public void setPdtItemContent(Pdt2Holder holder,int indexall){
		//每行左右两个商品，各占一半宽度
		int onefsize = (parent.nowwidth - parent.dip2px(30))/2;
		
		// Row indexall holds items 2*indexall and 2*indexall+1, e.g. row 3 shows items 6 and 7.
		// For cell width, a nowwidth of 1080 with dip2px(30) returning 90 gives (1080-90)/2 = 495
		// px per square image.
		Map adv1 = (Map) showlist.get(indexall*2);
		if(adv1!=null)
		{
			String pdtid = (String) adv1.get("hpdtId");
			//图片区域设为正方形
			ViewGroup.MarginLayoutParams leftImgLayout = (ViewGroup.MarginLayoutParams)holder.leftImage.getLayoutParams() ;
			leftImgLayout.width = onefsize;
			leftImgLayout.height = onefsize;
			// A cached bitmap is shown at once; on a miss, findDiskOrNetImg is scheduled with the
			// item index, the side and the cell width, and the spinner stays until showbitmap2
			// replaces it.
			if(mmm.containsKey(pdtid+"_hpdt"))
			{
				holder.leftBitmap.setVisibility(View.VISIBLE);
				holder.leftBitmap.setImageBitmap((Bitmap) mmm.get(pdtid+"_hpdt"));
				holder.leftLoading.setVisibility(View.GONE);				
			}else
			{
				MySynTaskRequestFregment(parent,this,false,null,"findDiskOrNetImg",String.valueOf(indexall*2),"left",String.valueOf(onefsize));
				holder.leftBitmap.setVisibility(View.GONE);
				holder.leftLoading.setVisibility(View.VISIBLE);				
			}
			
			//团购名称
			holder.leftName.setText((String) adv1.get("hpdtName"));
			//团购价格
			
			String coins = (String) adv1.get("hpdtCoins") + "金币";
			// Only the integer part of moneyPercent decides whether cash is appended, but the full
			// string is shown: "200" coins with "12.5" gives "200金币+12.5元", while "0.5" truncates
			// to 0 and gives "200金币".
			Float ff = new Float(adv1.get("moneyPercent").toString());
			int jge = ff.intValue();
			//加上最低现金
			if(jge!=0 )
			{
				coins += "+" + adv1.get("moneyPercent").toString()+"元";				
			}
			holder.leftPrice.setText(coins);
			
			//商品销量
			String sales = "销量：" + (String) adv1.get("havePdtNum");
			holder.leftSales.setText(sales);
			holder.leftSales.setVisibility(View.VISIBLE);
			//徽标不可见
			holder.leftBadge.setVisibility(View.GONE);
			
			//点击图片查看商品
			ActionTouchListener myact1 = new ActionTouchListener(this);
			// The tap action carries the flat item index, not the row, so lookUserPdtData reads
			// the item straight from showlist.
			myact1.setAction("lookUserPdtData", String.valueOf(indexall*2));			
			holder.leftBitmap.setOnTouchListener(myact1);
		}
		
		//第二个		
		if(indexall*2+1 < showlist.size())
		{
			Map adv2 = (Map) showlist.get(indexall*2+1);		
			if(adv2!=null)
			{
				String pdtid = (String) adv2.get("hpdtId");
				//图片区域设为正方形
				ViewGroup.MarginLayoutParams rightImgLayout = (ViewGroup.MarginLayoutParams)holder.rightImage.getLayoutParams() ;
				rightImgLayout.width = onefsize;
				rightImgLayout.height = onefsize;
				if(mmm.containsKey(pdtid+"_hpdt"))
				{
					holder.rightBitmap.setVisibility(View.VISIBLE);
					holder.rightBitmap.setImageBitmap((Bitmap) mmm.get(pdtid+"_hpdt"));
					holder.rightLoading.setVisibility(View.GONE);				
				}else
				{
					MySynTaskRequestFregment(parent,this,false,null,"findDiskOrNetImg",String.valueOf(indexall*2+1),"right",String.valueOf(onefsize));
					holder.rightBitmap.setVisibility(View.GONE);
					holder.rightLoading.setVisibility(View.VISIBLE);
				}
				
				//团购名称
				holder.rightName.setText((String) adv2.get("hpdtName"));
				//团购价格
				
				String coins = (String) adv2.get("hpdtCoins") + "金币";
				Float ff = new Float(adv2.get("moneyPercent").toString());
				int jge = ff.intValue();
				//加上最低现金
				if(jge!=0 )
				{
					coins += "+" + adv2.get("moneyPercent").toString()+"元";				
				}
				holder.rightPrice.setText(coins);		
				
				//商品销量
				String sales = "销量：" + (String) adv2.get("havePdtNum");
				holder.rightSales.setText(sales);
				holder.rightSales.setVisibility(View.VISIBLE);
				//徽标不可见
				holder.rightBadge.setVisibility(View.GONE);
				
				//点击图片查看商品
				ActionTouchListener myact2 = new ActionTouchListener(this);
				myact2.setAction("lookUserPdtData", String.valueOf(indexall*2+1));			
				holder.rightBitmap.setOnTouchListener(myact2);
			}
		}		
	}
	
	//查看团购商品
	public void lookUserPdtData(String index)
	{
		int idx = Integer.parseInt(index);
		Map mapdata = (Map) showlist.get(idx);
				
		// A new MyUserPdtInfo is stored in parent.myact and filled with the tapped item's fields
		// before showNextFragment is called with this fragment's name; listIndex keeps the flat
		// index as a string.
		parent.myact = new MyUserPdtInfo();
		((MyUserPdtInfo)parent.myact).apId= (String) mapdata.get("apId");
		((MyUserPdtInfo)parent.myact).hpdtId= (String) mapdata.get("hpdtId");
		((MyUserPdtInfo)parent.myact).hpdtName= (String) mapdata.get("hpdtName");
		((MyUserPdtInfo)parent.myact).hpdtPrice= (String) mapdata.get("hpdtPrice");
		((MyUserPdtInfo)parent.myact).hpdtBgImg= (String) mapdata.get("hpdtBgImg");//默认广告图片
		((MyUserPdtInfo)parent.myact).hpdtImgs= (String) mapdata.get("hpdtImgs");//更新图片列表
		((MyUserPdtInfo)parent.myact).bindNum= (String) mapdata.get("bindNum");
		((MyUserPdtInfo)parent.myact).bindCoins= (String) mapdata.get("bindCoins");
		((MyUserPdtInfo)parent.myact).hpdtCoins= (String) mapdata.get("hpdtCoins");
		
		((MyUserPdtInfo)parent.myact).canPdtNum= (String) mapdata.get("canPdtNum");
		((MyUserPdtInfo)parent.myact).showPdtNum= (String) mapdata.get("showPdtNum");
		((MyUserPdtInfo)parent.myact).havePdtNum= (String) mapdata.get("havePdtNum");
		((MyUserPdtInfo)parent.myact).hpdtMemo= (String) mapdata.get("hpdtMemo");
		((MyUserPdtInfo)parent.myact).shouchang_hpdt= (String) mapdata.get("shouchang_hpdt");
		((MyUserPdtInfo)parent.myact).userPerNum= (String) mapdata.get("userPerNum");
		((MyUserPdtInfo)parent.myact).wlPrice= (String) mapdata.get("wlPrice");//配送参数字段
		((MyUserPdtInfo)parent.myact).wlAdd= (String) mapdata.get("wlAdd");//包邮参数字段		
		((MyUserPdtInfo)parent.myact).moneyPercent= (String) mapdata.get("moneyPercent");//金币真实价格,要求用金币支付比例
		((MyUserPdtInfo)parent.myact).costPrice= (String) mapdata.get("costPrice");//全部用金币支付价格
		
		((MyUserPdtInfo)parent.myact).listIndex= index;		
		((MyUserPdtInfo)parent.myact).familyStr = mapdata.get("familys").toString();
		
		parent.showNextFragment(getMyName());
	}
	
	//请求网络或者本地图片。
	public void findDiskOrNetImg(String key,String side,String width)
	{
		int index =  Integer.parseInt(key);
		Map advmap = (Map) showlist.get(index);
		if(advmap!=null)
		{		
			//团购ID
			String pdtid = String.valueOf(advmap.get("hpdtId"));
			
			String bgImg = String.valueOf(advmap.get("hpdtBgImg"));//广告图片
			String bgImgName = bgImg.substring(bgImg.lastIndexOf("/") + 1);
			
			try
			{
				// mmm and the same hpdtId plus "_hpdt" key are passed, which are what
				// setPdtItemContent and showbitmap2 look up.
				parent.CheckAndDownloadDiskImage_small(mmm,parent.filepath_png + bgImgName,String.valueOf(advmap.get("hpdtBgImg")),pdtid+"_hpdt",Integer.parseInt(width));
				
				//每行两个商品，换算为行号
		     	int ritem = index/2;
		     	// The flat index is halved to get the row, e.g. item 7 is row 3, because
		     	// showbitmap2 needs the row to find the on-screen child.
		     	MessageBus.getInstance().post(35, "showbitmap2",side, pdtid+"_hpdt",String.valueOf(ritem));//通知界面显示图片
			}catch(Exception e)
			{
				//出现异常保持原图不变
			}
		}
		
	}	
	//显示图片
	public void showbitmap2(String side,String key,String index)
	{
		try
		{
			// The adapter row becomes a child position by subtracting the first visible row, e.g.
			// row 7 with row 5 first visible is child 2; if the row is off screen the lookup fails
			// and the catch leaves everything as it is.
			int ritem = Integer.parseInt(index) - mylistview.getFirstVisiblePosition();  
			View v = mylistview.getChildAt(ritem);
			Pdt2Holder holder = (Pdt2Holder) v.getTag();
			//取消
			ProgressBar pro = null;
			ImageView img1 = null;
			if(side.equals("left"))
			{
				pro = holder.leftLoading;
				img1 = holder.leftBitmap;
			}else{
				pro = holder.rightLoading;
				img1 = holder.rightBitmap;
			}		
			// Only a slot still showing its spinner is updated, so a bitmap already set by
			// setPdtItemContent is not replaced; a null cache entry shows the loading drawable.
			if(pro.getVisibility() == View.VISIBLE)
			{
				pro.setVisibility(View.GONE);
				if(mmm.get(key)!=null)
				{	//有图片
					img1.setImageBitmap((Bitmap) mmm.get(key));
				}else{
					//下载图片null
					img1.setImageResource(R.drawable.loading);
				}
				img1.setVisibility(View.VISIBLE);
			}
			
		}catch(Exception e){
			
		}
	}
	public void showviewdata(String first,String last){
		// Visible rows are doubled to item indexes, e.g. rows 2 to 5 become 4 and 10, and are
		// passed with the hpdtId field and "_hpdt" suffix that build the cache keys.
		int fst = Integer.parseInt(first)*2;
		int lst = Integer.parseInt(last)*2;
		clearRangData(String.valueOf(fst),String.valueOf(lst),"hpdtId","_hpdt");		
	}
}
