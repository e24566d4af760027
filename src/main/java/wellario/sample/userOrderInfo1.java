/*
 * Shows one order's detail as a list of prebuilt views. initListView fills pdtview with a product
 * header, one row per usable image in hpdtImgs and a closing buyer row, and OrderPdtAdapter serves
 * them. Images are downloaded in background tasks started by MySynTaskRequestFregment and applied
 * on the UI thread through UiTask; both name their target method as a string. Confirming receipt
 * runs doShouHuo, then the alert, then doingShouHuo, then doingQueRen, which updates listRows and
 * posts refresh and success messages on MessageBus. The h_, v_ and hpdt fields are read when the
 * activity is created, so they must already be set by then.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.MyToast;
import wellario.mytask.MyRequestServerFragment;
import wellario.mytask.UiTask;
import wellario.myevent.ActionTouchListener;
import wellario.util.ServerException;

public class userOrderInfo1 extends MyFragmentBase
{
	public String myname="userorderinfo1";
	private ListView mylistview;
	private OrderPdtAdapter swork;
	/**
	 * Both default to "0"; setTopContent shows the coin-plus-cash price only when both parse to a
	 * nonzero integer part.
	 */
	public String moneyPercent="0",costPrice="0";

	public String h_ordCode,v_username,v_phone,v_memo,v_address,listIndex,h_ordState;
	public String hpdtName,hpdtBgImg,hpdtImgs,hpdtId,hpdtPrice,hpdtCoins,hpdtMemo;
	Map colHpdtMap;

	MyRequestServerFragment myr=null;
	
	/**
	 * Rows in display order: index 0 is the product header, then the image rows, and the buyer row
	 * comes last. OrderPdtAdapter reads this list directly, and findMiddleImg and showFirstImage
	 * look rows up in it by index.
	 */
	List pdtview = new ArrayList();
	
	public void data_back(String messages) //返回键
	{
		parent.onBackPressed(); 
	}

	public void doCallAddr(String modelTypes,String lang, String lat, String txt) 
	{
		// The start is the device's latitude,longitude(sendaddress); the destination has the same
		// shape, with lang placed before lat as they are passed in.
		String start=parent.latitude+","+parent.longitude+"("+parent.sendaddress+")";
		String destination=lang+","+lat+"("+txt+")";
		
		parent.openUrl(start,destination);
		
	}

	public void doCallPhone(String phone) //拨打电话
	{
		parent.gotoCallPhone(phone,707);
	}

	public void doShouHuo(String mess) //收货
	{
		// Only shows a confirmation alert, giving it doingShouHuo by name along with the order
		// code and list index; the request itself starts in doingShouHuo.
		showMessageAlert("1","确认收货","doingShouHuo",h_ordCode,listIndex);
	}
	
	/**
	 * xindex must index listRows. Otherwise parseInt or get throws, no list refresh or success
	 * message is sent and the maintenance alert shows. A ServerException shows its message.
	 */
	public void doingQueRen(String xindex) //确认中
	{
		try
		{
			HashMap par2=RequestParams.getInstance().getParams();
			// If this post throws, control jumps to a catch, so the cached row is not changed and
			// no refresh is posted.
			parent.myRequestServerPost(par2,"/updateUserShouHuo",null,"0");
		
			
			//更新本地内存库
			Map obj1=(Map)MyDbSettings.getInstance().listRows.get(Integer.parseInt(xindex));
			// The cached row is marked with state 6 before the order list is told to redraw.
			obj1.put("h_ordState", "6");
			MyDbSettings.getInstance().listRows.set(Integer.parseInt(xindex), obj1);
			
			//更新订单列表
			MessageBus.getInstance().post(5,"showOrdContent", "w");
			
			//显示交易成功
			MessageBus.getInstance().post(5,"jiaoyisuccess", "w");
		}catch(ServerException ee){
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0", ee.errorMessage);
		}catch(Exception e){
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0", "系统正在维护中，请稍后");
		}
		
		
	}

	public void doingShouHuo(String ordCode, String xindex) 
	{
		// Hides the alert and builds parameters holding the order code, then lets the activity add
		// its security code. doingQueRen is then run as a task with the waiting text, and xindex
		// is passed through.
		hideAlert("w");
		
		Map map=RequestParams.getInstance().createParams();
		map.put("h_ordCode", ordCode);
		parent.getSecCode(map);
		
		MySynTaskRequestFregment(parent,userOrderInfo1.this,true,"正在确认","doingQueRen",xindex);
	}

	public void findDuenLogo(String mess) 
	{
		// String.valueOf turns a missing slLogo into the text "null", which is why that text is
		// rejected along with "0" and the empty string.
		String ordImage=String.valueOf(MyDbSettings.getInstance().extraMap.get("slLogo"));
		if (ordImage!=null && !ordImage.equals("0") && !ordImage.equals("") && !ordImage.equals("null"))
		{
			// The cache file name is the URL's last path segment, for example a/b/logo.png gives
			// logo.png. The bitmap is sized to 30dp and handed to showDuen on the UI thread.
			String showpng=ordImage.substring(ordImage.lastIndexOf("/")+1);
			try
			{
				Bitmap bitmap1=parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+showpng, ordImage,"sh_duen",parent.dip2px(30)); //下载图片
				Thread.currentThread().sleep(10);
				parent.runOnUiThread(new UiTask(userOrderInfo1.this, "showDuen",bitmap1));
			}catch(Exception e){}
		}
	}
	
	/**
	 * ix is the pdtview index of the image's row; index 0 is the header.
	 */
	public void findMiddleImg(String ix,String image) //查找中间列表图片
	{
		
		try
		{
			// The image is scaled to nowwidth minus 36dp. If the row at that index is null,
			// nothing is posted; a bad index or an emptied pdtview throws inside the try and is
			// ignored.
			int index=Integer.parseInt(ix);
			String showpng=image.substring(image.lastIndexOf("/")+1);
			Bitmap bitmap1=parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+showpng, image,"middle_bg",parent.nowwidth-parent.dip2px(36)); //下载图片
			
			View item3=(View)pdtview.get(index);
			if (item3!=null)
			{
				Thread.currentThread().sleep(5);
				parent.runOnUiThread(new UiTask(userOrderInfo1.this, "showBIgImage",item3,bitmap1));
			}
		}catch(Exception e){}
	}

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public void hideAlert(String messages) 
	{
		super.hideAlert(messages);
		
	}

	public void initListView(String mess) 
	{
		// Each comma-separated entry gets one row unless it is blank, "0" or "null";
		// "a.png,0,b.png" adds image rows at pdtview indexes 1 and 2. A null hpdtImgs throws here.
		String pdtimgs[]=hpdtImgs.split(",");
		
		// Clearing first keeps repeated calls from stacking duplicate rows.
		pdtview.clear();
		
		//开始显示头部
		View item1=LayoutInflater.from(parent).inflate(R.layout.user_buy_tophead, null); //显示上面头
		pdtview.add(item1);
		
		setTopContent(item1); 
		
		//中间
		for (int i=1;i<=pdtimgs.length;i++)
		{
			if (pdtimgs[i-1]!=null && !pdtimgs[i-1].equals("0") && !pdtimgs[i-1].equals("null") && !pdtimgs[i-1].equals(""))
			{
				View item2=LayoutInflater.from(parent).inflate(R.layout.user_order_tail_item, null);
				pdtview.add(item2);
				
				// Passes the row's own pdtview position, which findMiddleImg uses later to find
				// the view it fills.
				setMiddleContent(item2,pdtview.size()-1,pdtimgs[i-1]); //后台设置中间图片并显示
			}
		}
		

		initMyLayout();

		//显示用户地址
		View item3=LayoutInflater.from(parent).inflate(R.layout.user_order_head, null);
		TextView v1=(TextView)item3.findViewById(R.id.user_username1);
		v1.setText(v_username);

		v1=(TextView)item3.findViewById(R.id.user_phone1);
		v1.setText(v_address);

		v1=(TextView)item3.findViewById(R.id.user_mobile1);
		v1.setText(v_phone);

		v1=(TextView)item3.findViewById(R.id.user_address1);
		v1.setText(v_memo);
		
		// h_ordState must not be null. Only state "3" shows the receive button, which is wired to
		// doShouHuo.
		if (h_ordState.equals("3")) //等待收货,显示收货按钮
		{
			item3.findViewById(R.id.detail_user_shouhou).setVisibility(View.VISIBLE);
			ActionTouchListener myonTouch=new ActionTouchListener(userOrderInfo1.this);
			myonTouch.setAction("doShouHuo","w");
			item3.findViewById(R.id.detail_user_shouhou).setOnTouchListener(myonTouch);
		}
		else
		{
			item3.findViewById(R.id.detail_user_shouhou).setVisibility(View.GONE);
		}

		//点击返回
		ActionTouchListener myonTouch=new ActionTouchListener(userOrderInfo1.this);
		myonTouch.setAction("data_back","w");
		item3.findViewById(R.id.detail_user_back).setOnTouchListener(myonTouch);

		pdtview.add(item3);

		// Attached only once pdtview is complete, because the adapter reads its size and views
		// straight from it.
		swork=new OrderPdtAdapter(userOrderInfo1.this); //显示详情
		mylistview=(ListView)getView().findViewById(R.id.user_sign_list);
		mylistview.setAdapter(swork);
	}

	public void initMyLayout() 
	{

		getView().findViewById(R.id.user_info_head).setVisibility(View.GONE); //关闭用户详情

		getView().findViewById(R.id.details_head).setVisibility(View.GONE); //关闭顶部返回文字

	}
	
	public void initShDuen(View item1) //初始化头部
	{
		// If the shield logo is already in the cache map it is drawn at once; otherwise
		// findDuenLogo fetches it in the background. extraMap must hold slName, or toString
		// throws.
		if (mmm.containsKey("sh_duen"))
		{
			((ImageView)item1.findViewById(R.id.pay_shopLogo1)).setImageBitmap((Bitmap)mmm.get("sh_duen"));
		}
		else
		{
			MySynTaskRequestFregment(parent,userOrderInfo1.this,false,null,"findDuenLogo","w"); //下载盾牌
		}
		
		//显示商户名
		((TextView)item1.findViewById(R.id.pay_shopName1)).setText(MyDbSettings.getInstance().extraMap.get("slName").toString());
	}
	

	public void jiaoyisuccess(String mess) //交易成功
	{
		MyToast.getInstance().myshow(parent, "交易成功", Toast.LENGTH_LONG);
		parent.onBackPressed(); 
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Any failure here, such as a null field read by initListView, is swallowed, and the list
		// is left without an adapter.
		try
		{
			initMyLayout();

			initListView("w");
		}catch(Exception e){}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_orderinfo_list,container,false);
	}

	public void onDetach() {
		// After this any lookup in findMiddleImg or showFirstImage fails inside its try and has no
		// effect.
		pdtview.clear();
		super.onDetach();
	}

	public void setMiddleContent(View item2,int index,String myhpdtImgs) //后台设置中间图片并显示
	{
		// Only starts findMiddleImg in the background, with the index as a string and the image
		// URL; item2 is not used, because the view is looked up again from pdtview.
		MySynTaskRequestFregment(parent,userOrderInfo1.this,false,null,"findMiddleImg",String.valueOf(index),myhpdtImgs); //整个listview
		
	}
	
	public void setTopContent(View item1) 
	{
		ImageView im1=(ImageView)item1.findViewById(R.id.pdt_bg_show1); 
		// The header image is downloaded by setTopImage in the background and set by
		// showFirstImage through pdtview index 0; im1 is not used.
		MySynTaskRequestFregment(parent,userOrderInfo1.this,false,null,"setTopImage","w"); //图片

		
		//商品名称
		TextView tview=(TextView)item1.findViewById(R.id.pdt_pdt_name1);
		tview.setText(hpdtName);

		// intValue truncates, so "0.5" counts as zero and falls to the plain-price branch; a
		// non-numeric string throws NumberFormatException.
		if (new Float(moneyPercent).intValue()!=0 && new Float(costPrice).intValue()!=0)
		{
			//金币价钱
			tview=(TextView)item1.findViewById(R.id.pdt_price_my1);
			tview.setText("市场价：");
			
			tview=(TextView)item1.findViewById(R.id.pdt_price_money11);
			tview.setText(costPrice);
			
			tview=(TextView)item1.findViewById(R.id.pdt_price_my2);
			tview.setText("专享价：");
	
			tview=(TextView)item1.findViewById(R.id.pdt_price_money12);
			// For example, hpdtCoins "100" and moneyPercent "20" display as 100金币+20元.
			tview.setText(new StringBuilder(String.valueOf(hpdtCoins)).append("金币+").append(moneyPercent).append("元").toString());
		}
		else //普通价钱
		{
			tview=(TextView)item1.findViewById(R.id.pdt_price_money11);
			tview.setText(hpdtPrice);

			tview=(TextView)item1.findViewById(R.id.pdt_price_money12);
			tview.setText(hpdtCoins);
		}
		//商品介绍
		tview=(TextView)item1.findViewById(R.id.pdt_pdt_desc);
		tview.setText(hpdtMemo);



		item1.findViewById(R.id.pdt_seller_show).setVisibility(View.GONE);
		item1.findViewById(R.id.pdt_price_limit).setVisibility(View.GONE); //限制级别
	}

	public void setTopImage(String mess) //图片下载
	{
		if (hpdtBgImg!=null && !hpdtBgImg.equals("0") && !hpdtBgImg.equals("") && !hpdtBgImg.equals("null"))
		{
			String showpng1=hpdtBgImg.substring(hpdtBgImg.lastIndexOf("/")+1);
			try
			{
				// The bitmap is scaled to nowwidth and handed to showFirstImage on the UI thread.
				Bitmap bitmap1=parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+showpng1, hpdtBgImg,"top_bg",parent.nowwidth); //下载图片
				Thread.currentThread().sleep(10);
				parent.runOnUiThread(new UiTask(userOrderInfo1.this, "showFirstImage",bitmap1));
			}catch(Exception e){}
		}

	}
	
	public void showBIgImage(View item,Bitmap bitmap)
	{
		try
		{
			ImageView image=(ImageView)item.findViewById(R.id.order_save_bg);
			// A null bitmap hides the image slot; the loading indicator is hidden either way.
			if (bitmap!=null)
			{
				image.setImageBitmap(bitmap);
				image.setVisibility(View.VISIBLE);
			}
			else
			{
				image.setVisibility(View.GONE);
			}

			item.findViewById(R.id.order_save_bg_load).setVisibility(View.GONE); //隐藏加载进程
		}catch(Exception e){}
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}

	public void showDuen(Bitmap bitmap)
	{
		if (bitmap!=null)
		{
			try
			{
				// getChildAt(0) is the first visible child, which is the header only while the
				// list is scrolled to the top.
				View item1=mylistview.getChildAt(0);
				((ImageView)item1.findViewById(R.id.pay_shopLogo1)).setImageBitmap(bitmap);
			}catch(Exception e){}
		}
	}

	public void showFirstImage(Bitmap bitmap)
	{
		try
		{
			// Index 0 is the header, because initListView adds it first after clearing the list.
			View item1=(View)pdtview.get(0);
			ImageView im=(ImageView)item1.findViewById(R.id.pdt_bg_show1);
			if (bitmap!=null)
			{
				im.setImageBitmap(bitmap);
				im.setVisibility(View.VISIBLE);
			}
			else
			{
				im.setVisibility(View.GONE);
			}

			item1.findViewById(R.id.pdt_bg_show_load1).setVisibility(View.GONE); //关闭进程加载
		}catch(Exception e){}
	}

	/**
	 * The order list fragment must be stored in liveFragments under "userorderlist"; a missing or
	 * different entry throws here.
	 */
	public void showOrdContent(String mess)
	{
		((MyUserOrderList)MyDbSettings.getInstance().liveFragments.get("userorderlist")).showOrdContent(mess);
	}

}
