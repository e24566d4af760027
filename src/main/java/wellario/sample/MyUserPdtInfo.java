/*
 * Builds a product detail screen as a list of row views kept in pdtview: a top summary row, one
 * large image row for each usable path in hpdtImgs, and a merchant contact row. onActivityCreated
 * parses the user's favorites and calls initListView, which builds the rows, wires touch actions
 * by method name and attaches an adapter. Image loading goes through MySynTaskRequestFregment to
 * background methods that fetch bitmaps via parent's disk cache into mmm, then return to the UI
 * thread through a UiTask that names a show method. Favoriting posts to the server in the
 * background and reports back through MessageBus. The public fields are read by initListView, so
 * they need values before onActivityCreated runs.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.myevent.ActionTouchListener;
import wellario.mydialog.MyToast;
import wellario.mytask.MyRequestServerFragment;
import wellario.mytask.UiTask;
import wellario.util.ServerException;

public class MyUserPdtInfo extends MyFragmentBase{
	private ListView mylistview;
	private UserPdtInfoAdapter adapter;
	/**
	 * Returned by getMyName and passed to showNextFragment and showNextFragment2 as the name of
	 * this screen.
	 */
	public String myname="userpdtinfo";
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
		// The inflated layout must hold the views later found through getView(), such as
		// mylistview, shouchang_num, favorite_icon, shouchang_ll and yuduihuan_ll.
		return inflater.inflate(R.layout.fragment_mainexchange2,
				container, false);
	}
	/**
	 * The index arrives as text, posted on bus channel 10 by findMiddleImg when an image row
	 * fails, and is its position in pdtview.
	 */
	public void showNoImage(String index){
		View newview=this.pdtview.get(Integer.parseInt(index));
		newview.findViewById(R.id.loadimg).setVisibility(View.GONE);
		newview.findViewById(R.id.loadView).setVisibility(View.GONE);
	}
	/**
	 * Row 0 is always the top row; if pdtview was emptied by onDetach before this runs, get(0)
	 * throws and the catch ignores it.
	 */
	public void showFirstImage(Bitmap bitmap){
		try{
			View newview=this.pdtview.get(0);
			ImageView imgView=(ImageView)newview.findViewById(R.id.top_loadimg);

			if(bitmap!=null){
				imgView.setImageBitmap(bitmap);
				imgView.setVisibility(View.VISIBLE);
			}else{
				imgView.setVisibility(View.GONE);
			}
			
			newview.findViewById(R.id.top_loadView).setVisibility(View.GONE);  

		}catch(Exception e){
			
		}
	}
	public void setTopContent(View newview){
		ImageView imgView=(ImageView)newview.findViewById(R.id.top_loadimg);
		// Starts setTopImage in the background; its string argument is not read there.
		this.MySynTaskRequestFregment(parent, this, false, null,"setTopImage","w");
		((TextView)newview.findViewById(R.id.shName_dialog)).setText(this.hpdtName);
		// Values are truncated, so moneyPercent "12.5" gives 12 and "0.5" gives 0; a zero cash
		// part or a zero costPrice chooses the plain hpdtPrice and hpdtCoins display, otherwise
		// hpdtCoins "100" with moneyPercent "12.5" shows "100金币+12.5元". Non-numeric text throws
		// NumberFormatException.
		int cashPart=new Float(this.moneyPercent).intValue();
		if(cashPart==0||new Float(costPrice).intValue()==0){
			((TextView)newview.findViewById(R.id.shName_price))
			.setText(this.hpdtPrice);
			((TextView)newview.findViewById(R.id.shName_coins))
			.setText(this.hpdtCoins);
	
		}else{
			((TextView)newview.findViewById(R.id.shName_pricet))
			.setText("市场价：");
			((TextView)newview.findViewById(R.id.shName_price))
			.setText(costPrice);
			((TextView)newview.findViewById(R.id.shName_coinst))
			.setText("专享价：");
			((TextView)newview.findViewById(R.id.shName_coins))
			.setText(this.hpdtCoins+"金币+"+this.moneyPercent+"元");
			
		}
		((TextView)newview.findViewById(R.id.poscode_left))
		.setText(this.canPdtNum);
		((TextView)newview.findViewById(R.id.shName_num))
		.setText(this.showPdtNum);

		((TextView)newview.findViewById(R.id.poscode_right))
		.setText(this.havePdtNum);
		((TextView)newview.findViewById(R.id.shName_remind))
		.setText(this.hpdtMemo);
		// initListView parses familylist before calling this method, and its first entry supplies
		// the merchant name and account fields.
		HashMap shmap=(HashMap)this.familylist.get(0);
		((TextView)newview.findViewById(R.id.resion_code_buy))
		.setText((String) shmap.get("name"));
		((TextView)newview.findViewById(R.id.resion_pos_time))
		.setText((String) shmap.get("wxAccount"));
		((TextView)newview.findViewById(R.id.resion_pos_city))
		.setText((String) shmap.get("brXuan"));
		this.initShDuen(newview);

	}
	
	/**
	 * Runs off the UI thread; null, "0", "" or "null" mean no background image, and the top image
	 * is hidden. A download failure posts nothing, so the top row is left as it is.
	 */
	public void setTopImage(String index){
		if(this.hpdtBgImg==null||this.hpdtBgImg.equals("0")||this.hpdtBgImg.equals("")||this.hpdtBgImg.equals("null")){
			parent.runOnUiThread(new UiTask(this,"showFirstImage",new Object[]{null}));
		}else{	
			String imgstr=this.hpdtBgImg;
			// Uses the text after the last slash as the cache file name: "a/b/c.png" gives
			// "c.png", and a path with no slash is kept whole because lastIndexOf returns -1.
			String apImgsId=imgstr.substring(imgstr.lastIndexOf("/")+1);
			try{
				Bitmap bitmap=parent.CheckAndDownloadDiskImage(
						mmm, parent.filepath_png + apImgsId,
						this.hpdtBgImg,"top_bg",parent.nowwidth);
				Thread.currentThread().sleep(10);
				parent.runOnUiThread(new UiTask(this,"showFirstImage",bitmap));
			}catch(Exception e){
			}
		}

	}
	public void setMiddleContent(View newview,int index,String hpdtImg){
		// The cache key joins apId, the row's pdtview position and a suffix: apId "7" with the
		// first image row gives "7_1_middle_bg".
		if(mmm.containsKey(this.apId+"_"+index+"_middle_bg")){	
			ImageView imgView=(ImageView)newview.findViewById(R.id.loadimg);
			imgView.setVisibility(View.VISIBLE);
			imgView.setImageBitmap((Bitmap)mmm.get(this.apId+"_"+index+"_middle_bg"));
			newview.findViewById(R.id.loadView).setVisibility(View.GONE);  
		}else{
			MySynTaskRequestFregment(parent, this, false, null, "findMiddleImg",String.valueOf(index),hpdtImg);
		}
	}
	
	/**
	 * Downloads at screen width minus 36dp; any exception, including a bad index or a failed
	 * download, posts showNoImage with the same index text.
	 */
	public void findMiddleImg(String indexStr,String hpdtImg){
		Bitmap bitmap;
		try{
		int index=Integer.parseInt(indexStr);
		String imgstr=hpdtImg;
		String apImgsId=imgstr.substring(imgstr.lastIndexOf("/")+1);
		
		bitmap=parent.CheckAndDownloadDiskImage(
			mmm, parent.filepath_png + apImgsId,
			hpdtImg,this.apId+"_"+indexStr+"_middle_bg",parent.nowwidth-parent.dip2px(36.0F));
		// Throws if pdtview has been cleared meanwhile, which also ends in the catch below.
		View newview=this.pdtview.get(index);
		if(newview!=null){
			Thread.currentThread().sleep(10);
			parent.runOnUiThread(new UiTask(this,"showBIgImage",newview,bitmap));
		}
		}catch(Exception e){
			MessageBus.getInstance().post(10, "showNoImage", indexStr);
		}
	}
	
	/**
	 * Reads the logo path from extraMap's "slLogo"; empty markers skip the download, otherwise the
	 * bitmap is cached under "sh_duen" at 30dp.
	 */
	public void findDuenLogo(String s){
		String imgstr=(String) MyDbSettings.getInstance().extraMap.get("slLogo");
		if(imgstr==null||imgstr.equals("0")||imgstr.equals("")||imgstr.equals("null")){
			return;
		}
		String apImgsId=imgstr.substring(imgstr.lastIndexOf("/")+1);
		try{
		Bitmap bitmap=parent.CheckAndDownloadDiskImage(
			mmm, parent.filepath_png + apImgsId,
			imgstr,"sh_duen",parent.dip2px(30.0F));
		Thread.currentThread().sleep(10);
		parent.runOnUiThread(new UiTask(this,"showDuen",bitmap));
		}catch(Exception e){
		}

	}
	public void showDuen(Bitmap bitmap){
		if(bitmap!=null){
			try{
				// Uses the first visible child of the list; if that is not the top row, sh_img is
				// not found and the resulting exception is ignored.
				View newview=this.mylistview.getChildAt(0);
				((ImageView)newview.findViewById(R.id.sh_img)).setImageBitmap(bitmap);
			}catch(Exception e){
				
			}
		}
		
	}
	
	/**
	 * A null bitmap hides the image; the loader is hidden in every case, including after an
	 * exception.
	 */
	public void showBIgImage(View newview,Bitmap bitmap){
		try{
			ImageView imgView=(ImageView)newview.findViewById(R.id.loadimg);
			if(bitmap!=null){
				imgView.setImageBitmap(bitmap);
				imgView.setVisibility(View.VISIBLE);
			}else{
				imgView.setVisibility(View.GONE);
			}
			newview.findViewById(R.id.loadView).setVisibility(View.GONE);  
		}catch(Exception e){
			(newview.findViewById(R.id.loadView)).setVisibility(View.GONE);
		}
		
	}
	/**
	 * Uses the cached logo if present, else loads it in the background; a missing "slName" makes
	 * toString throw.
	 */
	public void initShDuen(View newview){
		if(mmm.containsKey("sh_duen")){
			((ImageView)newview.findViewById(R.id.sh_img)).setImageBitmap((Bitmap)mmm.get("sh_duen"));
		}else{
			this.MySynTaskRequestFregment(parent, this, false, null,"findDuenLogo","w");
		}
		((TextView)newview.findViewById(R.id.sh_name)).setText(MyDbSettings.getInstance().extraMap.get("slName").toString());
	}


	@Override
	public void onDetach() {
		// Dropping the rows means background tasks that later index pdtview fall into their catch
		// blocks.
		pdtview.clear();
		super.onDetach();
	}
	
	
	
	
	public void doingShouChang(String ser) {

			try {
				// Reads the parameters that toShouChang built with createParams and getSecCode
				// before starting this task.
				Map map = RequestParams.getInstance().getParams();
				// loginUser is replaced by the server response, so later reads of userId or
				// userColHpdt see the new map.
				MyDbSettings.getInstance().loginUser=(HashMap) parent.myRequestServerPost(map,
						"/user_collect_ap",null, "0");
				
				//更新表
				Map tmpmap=(Map)MyDbSettings.getInstance().listRows.get(Integer.parseInt(this.listIndex));
				// The favorite count is kept as a string in the listRows entry at listIndex; "3"
				// becomes "4" and the same value goes to shouchang_success.
				int oldshouc=Integer.parseInt(String.valueOf(tmpmap.get("shouchang_hpdt")));
				tmpmap.put("shouchang_hpdt",String.valueOf(oldshouc+1));
				
				
				// Channel 5 carries the new count under "shouchang_success".
				MessageBus.getInstance().post(5,
						"shouchang_success", String.valueOf(oldshouc+1));


			} catch (ServerException e) {
				// Server errors show the server's message; any other failure shows a fixed
				// maintenance notice.
				MessageBus.getInstance().post(5,
						"showEasyMessageAlert", "0",e.msg);
			}catch(Exception e){
				MessageBus.getInstance().post(5,
						"showEasyMessageAlert", "0","系统正在维护中，请稍后");
			}

	}
	/**
	 * Parsed from loginUser's "userColHpdt"; initMyLayout treats a key equal to apId as already
	 * favorited.
	 */
	Map colHpdtMap;
	
	
//	以下设置MyLayout的内容
	public void initListView(String p) {
		familylist = JSON.parseArray(this.familyStr, Map.class);
		// Replaces the shared extraMap with the first merchant entry, which initShDuen,
		// findDuenLogo and toShouChang read.
		MyDbSettings.getInstance().extraMap = (HashMap) familylist.get(0);
		
		// "a.png,0,b.png" splits into three parts; "0" is skipped, and because the index is taken
		// from pdtview.size()-1 the image rows stay numbered 1 and 2.
		String[] pdtimgsstr=this.hpdtImgs.split(",");
		this.pdtview.clear();
		View newview=LayoutInflater.from(parent).inflate(R.layout.item_userpdt_top, null);
		pdtview.add(newview);
		this.setTopContent(newview);
		for(int ai=1;ai<=pdtimgsstr.length;ai++){

			if(pdtimgsstr[ai-1]==null||pdtimgsstr[ai-1].equals("0")||pdtimgsstr[ai-1].equals("null")||pdtimgsstr[ai-1].equals("")){
				continue;
			}
			newview=LayoutInflater.from(parent).inflate(R.layout.fragment_bigimg, null);
			pdtview.add(newview);
			this.setMiddleContent(newview,pdtview.size()-1,pdtimgsstr[ai-1]);
		}
		
		
		// One contact row holds a phone and address subview for every familylist entry.
		newview=LayoutInflater.from(parent).inflate(R.layout.item_userpdt_family, null);
		for(int i=0;i<familylist.size();i++){
			View newdetailview=LayoutInflater.from(parent).inflate(R.layout.item_userpdt_phone, null);
			Map detailmap=(Map)familylist.get(i);
			
			((TextView)newdetailview.findViewById(R.id.phone)).setText((String)detailmap.get("phone"));
			// Each action gets its own listener, which calls the named method with the given
			// strings when touched.
			ActionTouchListener atl=new ActionTouchListener(this);
			atl.setAction("doCallPhone", (String)detailmap.get("phone"));
			((LinearLayout)newdetailview.findViewById(R.id.call_ll)).setOnTouchListener(atl);
			
			
			((TextView)newdetailview.findViewById(R.id.address)).setText((String)detailmap.get("address"));
			atl=new ActionTouchListener(this);
			// District, pointy, pointx and address fill doCallAddr's parameters in that order.
			atl.setAction("doCallAddr", (String)detailmap.get("district"),(String)detailmap.get("pointy"),(String)detailmap.get("pointx"),(String)detailmap.get("address"));
			((LinearLayout)newdetailview.findViewById(R.id.route_ll)).setOnTouchListener(atl);
			
			((LinearLayout)newview.findViewById(R.id.family_detail_ll)).addView(newdetailview);
		}
		this.pdtview.add(newview);

		// initMyLayout needs pdtview.get(0) and colHpdtMap, so it runs only after the rows exist.
		initMyLayout();
		adapter = new UserPdtInfoAdapter(this);
		// mylistview is set only here, so showDuen cannot find a row until this has run.
		mylistview = (ListView) this.getView().findViewById(R.id.mylistview);
		mylistview.setAdapter(adapter);
	}
	
	/**
	 * Row order: index 0 is the top row, then the image rows, and the contact row is last.
	 */
	List<View> pdtview=new ArrayList<View>();
	public void doCallPhone(String phoneStr){
		parent.gotoCallPhone(phoneStr, 707);
	}
	public void doCallAddr(String districtStr,String latiStr,String langiStr,String pointStr){
		String locationStr1=parent.latitude+",";
		locationStr1+=parent.longitude;
		locationStr1+="("+parent.sendaddress+")";
		// latiStr receives pointy and langiStr pointx, so the destination reads
		// "pointy,pointx(address)"; with latitude "30.1", longitude "120.2" and sendaddress "A", the
		// origin reads "30.1,120.2(A)".
		String locationStr2=latiStr+",";
		locationStr2+=langiStr;
		locationStr2+="("+pointStr+")";
		parent.openUrl(locationStr1, locationStr2);
	}
	public String familyStr;
	public List familylist;
//	收藏
	public void toShouChang(String ser){
		// Builds the favorite request from apType "1", the user id, extraMap's shId and apId, adds
		// the code from getSecCode, then starts doingShouChang with a progress message.
		Map smap = RequestParams.getInstance().createParams();
		smap.put("apType", "1");
		smap.put("userId", MyDbSettings.getInstance().loginUser.get("userId"));
		smap.put("shId", MyDbSettings.getInstance().extraMap.get("shId"));
		smap.put("apId", apId);
		parent.getSecCode(smap);
		MySynTaskRequestFregment(parent, this, true, "正在收藏商品","doingShouChang","w");
	}	
	public void toMerchantDetail(String ach){
		// Makes sure extraMap holds the first merchant entry before the detail screen reads it.
		MyDbSettings.getInstance().extraMap=(HashMap)familylist.get(0);
		// Without a live merchant detail fragment a new one is created and shown; otherwise the
		// back stack is popped through that entry.
		if(MyDbSettings.getInstance().liveFragments.get("merchantdetail")==null){
			parent.myact=new MyMerchantDetail();
			((MyMerchantDetail)parent.myact).fromType="2";
			((MyMerchantDetail)parent.myact).showBottom="1";
			parent.showNextFragment2(this.getMyName());
		}else{
			parent.getSupportFragmentManager().popBackStack("merchantdetail", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		
	}
	public void toDuiHuan(String ach){
		// Copies the pricing fields to the exchange screen; the quantity starts at "1" and
		// needCoins starts equal to hpdtCoins.
		parent.myact=new MyUserDuiHuan();
		((MyUserDuiHuan)parent.myact).apId=this.apId;
		((MyUserDuiHuan)parent.myact).hpdtName=this.hpdtName;
		((MyUserDuiHuan)parent.myact).hpdtCoins=this.hpdtCoins;
		((MyUserDuiHuan)parent.myact).needCoins=this.hpdtCoins;
		((MyUserDuiHuan)parent.myact).canPdtNum=this.canPdtNum;
		((MyUserDuiHuan)parent.myact).duiNum="1";
		((MyUserDuiHuan)parent.myact).hpdtType="1";
		((MyUserDuiHuan)parent.myact).userPerNum=this.userPerNum;
		((MyUserDuiHuan)parent.myact).wlPrice=this.wlPrice;
		((MyUserDuiHuan)parent.myact).wlAdd=this.wlAdd;
		((MyUserDuiHuan)parent.myact).moneyPercent=this.moneyPercent;
		((MyUserDuiHuan)parent.myact).costPrice=this.costPrice;
		parent.showNextFragment(this.getMyName());
	}
	/**
	 * Removing the touch listener stops a second tap from sending another favorite request.
	 */
	public void shouchang_success(String newnum){
		((TextView)this.getView().findViewById(R.id.shouchang_num))
		.setText(newnum+"收藏");
		MyToast.getInstance().myshow(parent, "收藏成功", 1);
		((ImageView)this.getView().findViewById(R.id.favorite_icon)).setImageResource(R.drawable.f5);
		this.getView().findViewById(R.id.shouchang_ll).setOnTouchListener(null);
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try{

		// Any failure in this block, from parsing or a missing loginUser field, is ignored and
		// leaves the list unbuilt.
		colHpdtMap=(Map)JSON.parseObject(
				MyDbSettings.getInstance().loginUser.get("userColHpdt").toString(), Map.class);
		initListView("w");
		((TextView)this.getView().findViewById(R.id.yuduihuan)).setText(
				(String)MyDbSettings.getInstance().loginUser.get("yuCoins"));
		
		}catch(Exception e){
		}
	}
	

	public String apId;
	public String hpdtImgs;
	public String hpdtName;
	public String hpdtPrice;
	public String hpdtCoins;
	public String hpdtBgImg;
	public String canPdtNum;
	public String showPdtNum;
	public String havePdtNum;
	public String bindNum;
	public String lookCoins;
	public String bindCoins;
	public String shouchang_hpdt;
	public String hpdtMemo;
	public String hpdtId;
	public String userPerNum;
	public String listIndex;
	/**
	 * "0" enables the favorite and exchange actions; any other value turns them off.
	 */
	public String is_collect="0";
	public String is_duihuan="0";
	public void initMyLayout() {
		TextView shoucha=((TextView)this.getView().findViewById(R.id.shouchang_num));
		shoucha.setText(shouchang_hpdt+"收藏");
		ActionTouchListener atl=new ActionTouchListener(this);
		atl.setAction("toMerchantDetail", "w");
		this.pdtview.get(0).findViewById(R.id.sh_img_ll).setOnTouchListener(atl);
		// When exchange is off, its row is hidden rather than left without a listener.
		if(this.is_duihuan.equals("0")){
			atl=new ActionTouchListener(this);
			atl.setAction("toDuiHuan", "w");
			this.getView().findViewById(R.id.yuduihuan_ll).setOnTouchListener(atl);
		}else{
			this.getView().findViewById(R.id.yuduihuan_ll).setVisibility(View.GONE);
		}
		// An apId already in colHpdtMap gets the filled icon and no favorite listener.
		if(!colHpdtMap.containsKey(this.apId)){
			if(is_collect.equals("0")){
				atl=new ActionTouchListener(this);
				atl.setAction("toShouChang", "w");
				this.getView().findViewById(R.id.shouchang_ll).setOnTouchListener(atl);
			}
		}else{
			((ImageView)this.getView().findViewById(R.id.favorite_icon)).setImageResource(R.drawable.f5);
		}
	}



	@Override
	public String getMyName() {
		return this.myname;
	}
	@Override
	public String showBottomMenu(){
		return "0";
	}

	/**
	 * The "0" defaults let setTopContent parse these as floats and show the plain price when no
	 * cash part is set.
	 */
	public String wlPrice="0";
	public String wlAdd="0";
	public String moneyPercent="0";
	public String costPrice="0";
	MyRequestServerFragment serverRequest=null;
}
