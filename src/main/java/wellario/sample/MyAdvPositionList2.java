/*
 * Loads the vouchers of one ad position and shows one per list row with a merchant photo, shop
 * name, product name, distance and whole-yuan price; a tap opens the voucher detail. The load
 * sends the same request to /findAdvPositionList as MyAdvPositionList, but with hpdtType "4". It
 * writes the same shared MyDbSettings listRows and calls getMyRealDistanceQuanList on showlist
 * before posting initListView. setQuanItemContent picks a random photo from the row's
 * comma-separated merMemo and caches it under apId plus "_random_" and the chosen index. It then
 * schedules findDiskOrNetImg, which posts showbitmap2 to show the photo in expandIcon.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.myelement.QuanHolder;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mytask.MyRequestServerFragment;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

public class MyAdvPositionList2 extends MyFragmentBase {

	private ListView mylistview;
	private ListScrollListener scrollListener;	
	private QuanAdapter swork;

	public String myname = "advpositionlist2";
	@Override
	public String getMyName() {
		return myname;
	}
	
	int page = 1;
	public List showlist= new ArrayList();//搜索结果缓存数据
	public List idlist= new ArrayList();//店铺id
	MyRequestServerFragment serverRequest = null;
	
	//布局参数
	public String advpos= "101";//广告位置
	public String hpdtType= "4";//推荐的是什么样的商品
				
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// The same layout as MyAdvPositionList is inflated, so both fragments use the slistView1
		// list.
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
			// Clearing happens before the request, so a failed load leaves showlist empty.
			clearImgMemory();
			showlist.clear();			
			
			MyDbSettings.getInstance().listRows = 
					(List) parent.myRequestServerPost(mp,"/findAdvPositionList",null,"1");
			showlist.addAll(MyDbSettings.getInstance().listRows);
			
			//补充计算距离
			parent.getMyRealDistanceQuanList(showlist);			
			// getMyRealDistanceQuanList is applied to showlist before the list is built;
			// setQuanItemContent later reads each row's "mi" value for the distance text.
			MessageBus.getInstance().post(5, "initListView", "w");
			
		} catch (ServerException e) {
			String msg = e.message;
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", msg);
			
		}catch(Exception e){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}	
	//列表-----------------------------------------------------------
	public void initListView(String aa)
	{		
	   	swork = new QuanAdapter(MyAdvPositionList2.this);
		
		mylistview = (ListView) this.getView().findViewById(R.id.slistView1);
		mylistview.setAdapter(swork);
		//滚动监听
		scrollListener = new ListScrollListener(this,"showviewdata");
		mylistview.setOnScrollListener(scrollListener);
	}	

	/**
	 * idx is the item index itself because each row holds one voucher. Any exception in the body
	 * is swallowed, so a row with a missing field keeps whatever its holder showed before the
	 * failing step.
	 */
	public void setQuanItemContent(QuanHolder holder,int idx){
		try{
			Map adv = (Map) showlist.get(idx);
			final String apId = (String) adv.get("apId");
			if(adv!=null)
			{
				//照片数据
				String showmers =  String.valueOf(adv.get("merMemo"));
				// String.valueOf turns a missing merMemo into "null", which is treated like empty
				// or "0": no photo is requested and expandIcon keeps its previous visibility.
				if(showmers==null || showmers.equals("") || showmers.equals("null") || showmers.equals("0"))
				{
					//没有设置照片
				}else
				{
					String[] usermers = showmers.split(",");
					// A random entry is chosen and a "0" entry falls back to the first, e.g.
					// "a.png,0,b.png" with q = 1 uses a.png; the chosen index is also written back
					// to the row as "key".
					int q = new Random().nextInt(usermers.length);
					if(usermers[q].equals("0"))//不能是空照片
					{
						q = 0;
					}
					adv.put("key", String.valueOf(q));//随机变一个id
					//临时缓存id,用户id加随机数
					final String imgid = apId+"_random_"+q;
					//显示商户小图片
					MySynTaskRequestFregment(parent,this,false,null,"findDiskOrNetImg",imgid,
							String.valueOf(idx),usermers[q],String.valueOf(parent.dip2px(80)));
					
					// expandIcon stays hidden until showbitmap2 shows the photo for this row.
					holder.expandIcon.setVisibility(View.GONE);
					
					
				}
				//----------------------------------
				//设置标记图片
				Bitmap bitmap = BitmapUtils.loadScaledResource(parent, parent.dip2px(55), 
						R.drawable.ss_merchinfo_qtree, "width");
				holder.flagIcon.setImageBitmap(bitmap);
				
				//团购所属店铺名称
				holder.nameText.setText((String) adv.get("name"));//所属店铺

				//团购名称
				holder.tagText.setText((String) adv.get("hpdtName"));
				//距离
				if(!adv.get("mi").toString().equals("未知"))
				{
					// The distance gets a "米" suffix unless it is the text "未知", which is shown as
					// it is.
					holder.countText.setText(adv.get("mi") + "米");
				}else{
					holder.countText.setText(adv.get("mi").toString());//距离
				}		
				
				//团购价格
				String price = String.valueOf(new Float(adv.get("hpdtPrice").toString()).intValue())+"元";
				// hpdtPrice is truncated to a whole number before display, e.g. "19.9" shows
				// "19元".
				holder.labelText.setText(price);
				
				holder.detailText.setVisibility(View.GONE);//商家地址
				

				//点击查看团购券
				ActionTouchListener myact2 = new ActionTouchListener(this);
				myact2.setAction("lookUserQuanData", String.valueOf(idx));			
				holder.indentLayout.setOnTouchListener(myact2);				 
			}
			
		}catch(Exception e)
		{
			
		}
	}
	
	//查看团购商品
	public void lookUserQuanData(String index)
	{
		int idx = Integer.parseInt(index);
		Map mapdata = (Map) showlist.get(idx);
				
		// This is the same handoff as in MyAdvPositionList, but to MyUserQuanInfo and without the
		// delivery and payment fields.
		parent.myact = new MyUserQuanInfo();
		((MyUserQuanInfo)parent.myact).apId= (String) mapdata.get("apId");
		((MyUserQuanInfo)parent.myact).hpdtId= (String) mapdata.get("hpdtId");
		((MyUserQuanInfo)parent.myact).hpdtName= (String) mapdata.get("hpdtName");
		((MyUserQuanInfo)parent.myact).hpdtPrice= (String) mapdata.get("hpdtPrice");
		((MyUserQuanInfo)parent.myact).hpdtBgImg= (String) mapdata.get("hpdtBgImg");//默认广告图片
		((MyUserQuanInfo)parent.myact).hpdtImgs= (String) mapdata.get("hpdtImgs");//更新图片列表
		((MyUserQuanInfo)parent.myact).bindNum= (String) mapdata.get("bindNum");
		((MyUserQuanInfo)parent.myact).bindCoins= (String) mapdata.get("bindCoins");
		((MyUserQuanInfo)parent.myact).hpdtCoins= (String) mapdata.get("hpdtCoins");
		
		((MyUserQuanInfo)parent.myact).canPdtNum= (String) mapdata.get("canPdtNum");
		((MyUserQuanInfo)parent.myact).showPdtNum= (String) mapdata.get("showPdtNum");
		((MyUserQuanInfo)parent.myact).havePdtNum= (String) mapdata.get("havePdtNum");
		((MyUserQuanInfo)parent.myact).hpdtMemo= (String) mapdata.get("hpdtMemo");
		((MyUserQuanInfo)parent.myact).shouchang_hpdt= (String) mapdata.get("shouchang_hpdt");
		((MyUserQuanInfo)parent.myact).userPerNum= (String) mapdata.get("userPerNum");
		
		
		((MyUserQuanInfo)parent.myact).listIndex= index;		
		((MyUserQuanInfo)parent.myact).familyStr = mapdata.get("familys").toString();
		
		parent.showNextFragment(getMyName());
	}
	
	//请求网络或者本地图片。
	public void findDiskOrNetImg(String key,String index,String bgImg,String width)
	{
	
		//广告图片
		String bgImgName = bgImg.substring(bgImg.lastIndexOf("/") + 1);
		
		try
		{
			// key is the apId-based cache key built in setQuanItemContent, and index is the list
			// position, passed on unchanged to showbitmap2.
			parent.CheckAndDownloadDiskImage_small(mmm,parent.filepath_png + bgImgName,bgImg,key,Integer.parseInt(width));		
	     	MessageBus.getInstance().post(35, "showbitmap2",key,String.valueOf(index));//通知界面显示图片
			
		}catch(Exception e)
		{
			//出现异常保持原图不变
		}
		
	}	
	//显示图片
	public void showbitmap2(String key,String index)
	{
		try
		{
			// The list position minus the first visible position gives the child, e.g. position 4
			// with 2 first visible is child 2; with no spinner check, the icon is always replaced
			// and made visible.
			int ritem = Integer.parseInt(index) - mylistview.getFirstVisiblePosition();  
			View v = mylistview.getChildAt(ritem);
			QuanHolder holder = (QuanHolder) v.getTag();
			if(mmm.get(key)!=null)
			{	//有图片
				holder.expandIcon.setImageBitmap((Bitmap) mmm.get(key));
			}else{
				//下载图片null
				holder.expandIcon.setImageResource(R.drawable.loading);
			}
			holder.expandIcon.setVisibility(View.VISIBLE);
			
		}catch(Exception e){
			
		}
	}	
	
	/**
	 * Scroll notifications arrive here but the body is empty, so no cache range is cleared while
	 * this list scrolls.
	 */
	public void showviewdata(String first,String last){
		
	}
}
