/*
 * Shows one coupon item and its merchant. onActivityCreated runs these steps in order: it draws a
 * scaled background and the face value, fills the item texts, adds one address row per merchant
 * entry, wires the redeem, collect and merchant buttons, and loads the merchant logo. All of these
 * read the public fields, so they must be set before the view is created. setAllContent makes the
 * first merchant entry the shared extraMap, which initShDuen, findDuenLogo and toShouChang read
 * later. A collect starts in toShouChang, runs as doingShouChang in a task, and posts
 * shouchang_success back through MessageBus.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myevent.ActionTouchListener;
import wellario.mytask.MyRequestServerFragment;
import wellario.mytask.UiTask;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

public class MyUserQuanInfo extends MyFragmentBase{
	
	
	/**
	 * Returned by getMyName and handed to showNextFragment and showNextFragment2 when this page
	 * opens the next one.
	 */
	public String myname = "userquaninfo";
	public String hpdtId;
	/**
	 * Identifies the item: it is looked up in colHpdtMap, sent with the collect request and passed
	 * on to the redeem page.
	 */
	public String apId;
	
	public String hpdtName;
	public String hpdtImgs;
	public String hpdtMemo;
	/**
	 * Parsed as a float in setQuanInfo, so it must hold a number; the default gives a face value
	 * of "0元".
	 */
	public String hpdtPrice = "0";
	public String hpdtBgImg;
	
	public String canPdtNum;
	public String showPdtNum;
	public String hpdtCoins;
	public String havePdtNum;
	
	public String bindNum;
	public String bindCoins;
	public String lookCoins;
	
	/**
	 * Shown before "收藏" in setQuanInfo; shouchang_success later replaces that text with the count
	 * raised in doingShouChang.
	 */
	public String shouchang_hpdt;
	/**
	 * Only "0" lets the collect button take touches, and only when apId is not already a key of
	 * colHpdtMap.
	 */
	public String is_collect = "0";
	/**
	 * Any value other than "0" hides the redeem button instead of wiring it.
	 */
	public String is_duihuan = "0";
	
	public String userPerNum;
	public String listIndex; //当前商品所在的list 数组中的位置
	
	MyRequestServerFragment myr = null;
	
	/**
	 * JSON array of merchant entries. setAllContent parses it into familylist: the first entry
	 * supplies the header, shId, slName and slLogo, and every entry becomes an address row.
	 */
	public String familyStr;
	public List familylist;
	
	List pdtview = new ArrayList();
	/**
	 * Keys are the ids of items the user has collected. The map is rebuilt from loginUser each
	 * time the view is created.
	 */
	Map colHpdtMap;

	
	public MyUserQuanInfo(){
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_quan_info_page, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// apId is checked against the keys of colHpdtMap to decide whether the collect button
		// starts pressed. loginUser must hold "userColHpdt", or toString() throws before anything
		// is shown.
		colHpdtMap = JSON.parseObject(MyDbSettings.getInstance().loginUser.get("userColHpdt").toString(), Map.class);
		//更新优币信息
		((TextView) getView().findViewById(R.id.totalcoins)).setText((String) MyDbSettings.getInstance().loginUser.get("yuCoins"));
		
		setQuanInfo();		
		// Must run before initShDuen, which reads slName from the extraMap this call sets.
		setAllContent();
		
		initMyLayout();
		initShDuen();
	}

	/**
	 * Uses the bitmap cached under "sh_duen" in mmm when there is one. Otherwise it starts
	 * findDuenLogo with no message, and sh_logo keeps its layout image until showDuen sets the
	 * download.
	 */
	public void initShDuen(){
		if(mmm.containsKey("sh_duen")){
			((ImageView) getView().findViewById(R.id.sh_logo)).setImageBitmap((Bitmap) mmm.get("sh_duen"));
		}else{
			MySynTaskRequestFregment(parent, this, false, null, "findDuenLogo", "w");
		}
		((TextView) getView().findViewById(R.id.sh_name)).setText(MyDbSettings.getInstance().extraMap.get("slName").toString());
	}
	
	public void initMyLayout() {
			
		
		// The action name matches a method of this class, and "w" fills its one String parameter.
		ActionTouchListener merListener = new ActionTouchListener(this);
		merListener.setAction("toMerchantDetail", "w");
		getView().findViewById(R.id.shDuenLayout).setOnTouchListener(merListener);
		
		if(is_duihuan.equals("0")){
			ActionTouchListener duihuanListener = new ActionTouchListener(this);
			duihuanListener.setAction("toDuiHuan", "w");
			getView().findViewById(R.id.addQuanDuihuan).setOnTouchListener(duihuanListener);
		}else{
			getView().findViewById(R.id.addQuanDuihuan).setVisibility(View.GONE);
		}
		
		// An item already collected shows the pressed image and gets no listener, so it can't be
		// collected twice from here.
		if(colHpdtMap.containsKey(apId)){
			((ImageView)getView().findViewById(R.id.pdt_collect_imgbtn)).setImageResource(R.drawable.btn_shouchang_p);
		}else{
			if(is_collect.equals("0")){
				ActionTouchListener shouChangListener = new ActionTouchListener(this);
				shouChangListener.setAction("toShouChang", "w");
				getView().findViewById(R.id.pdt_collect_btn).setOnTouchListener(shouChangListener);
			}
		}		
		
	}
	
	/**
	 * Sets extraMap to the first merchant entry again before leaving. With no live
	 * "merchantdetail" fragment, a new one opens with fromType "2" and showBottom "1". Otherwise
	 * the back stack is popped down to the entry named "merchantdetail", and that entry is popped
	 * too.
	 */
	public void toMerchantDetail(String work){
		MyDbSettings.getInstance().extraMap = (HashMap)familylist.get(0);
		
		if(MyDbSettings.getInstance().liveFragments.get("merchantdetail") == null){
			parent.myact = new MyMerchantDetail();
			((MyMerchantDetail)parent.myact).fromType = "2";
			((MyMerchantDetail)parent.myact).showBottom = "1";
			
			parent.showNextFragment2(getMyName());
		}else{
			parent.getSupportFragmentManager().popBackStack("merchantdetail", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
	
	
	/**
	 * Opens the redeem page for a quantity of one, so needCoins starts equal to the unit price
	 * hpdtCoins; this page always sends hpdtType "2".
	 */
	public void toDuiHuan(String word){
		parent.myact = new MyUserDuiHuan();
		((MyUserDuiHuan)parent.myact).apId = this.apId;
		((MyUserDuiHuan)parent.myact).hpdtName = this.hpdtName;
		((MyUserDuiHuan)parent.myact).hpdtCoins = this.hpdtCoins;
		((MyUserDuiHuan)parent.myact).needCoins = this.hpdtCoins;
		((MyUserDuiHuan)parent.myact).canPdtNum = this.canPdtNum;
		((MyUserDuiHuan)parent.myact).duiNum = "1";
		((MyUserDuiHuan)parent.myact).hpdtType = "2";
		((MyUserDuiHuan)parent.myact).userPerNum = this.userPerNum;
				
		parent.showNextFragment(getMyName());
	}
	
	/**
	 * Reads its parameters with getParams, which toShouChang filled after calling createParams; it
	 * is started only from there.
	 */
	public void doingShouChang(String word){
		try {
			HashMap paramsMap = RequestParams.getInstance().getParams();			
			
			// The response replaces loginUser as a whole, so later reads of "userId", "yuCoins"
			// and "userColHpdt" see what it holds. This happens before the count update below, so
			// a failure there still leaves the new loginUser.
			MyDbSettings.getInstance().loginUser = (HashMap)parent.myRequestServerPost(paramsMap, "/user_collect_ap", null, "0");
			
			// listIndex must be a decimal index into listRows. That row's count is raised in
			// place, e.g. "12" becomes "13". A bad index or a non-numeric count ends in the
			// maintenance alert.
			Map pdtMap = (Map)MyDbSettings.getInstance().listRows.get(Integer.parseInt(listIndex));
			int cNum = Integer.parseInt(String.valueOf(pdtMap.get("shouchang_hpdt")))+1;
			pdtMap.put("shouchang_hpdt", String.valueOf(cNum));
			
			
			// The new count goes to shouchang_success as a string, e.g. "13".
			MessageBus.getInstance().post(5, "shouchang_success", String.valueOf(cNum));
		} catch (ServerException e) {
			// Any failure, even one after the request succeeded, shows an alert and leaves the
			// collect button active, because shouchang_success never runs.
			MessageBus.getInstance().post(5, "showEasyMessageAlert","0", e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert","0", "系统正在维护中，请稍后");
		}
	}
	
	/**
	 * Dropping the touch listener stops a second collect request for this item. The pressed image
	 * is the same one initMyLayout uses for items in colHpdtMap.
	 */
	public void shouchang_success(String num){
		((TextView) getView().findViewById(R.id.totalshouchang)).setText(num+"收藏");
		MyToast.getInstance().myshow(parent, "收藏成功", 1);
		
		((ImageView)getView().findViewById(R.id.pdt_collect_imgbtn)).setImageResource(R.drawable.btn_shouchang_p);
		getView().findViewById(R.id.pdt_collect_btn).setOnTouchListener(null);
	}
	
	public void toShouChang(String word){
		Map postMap = RequestParams.getInstance().createParams();
		// shId comes from extraMap, which setAllContent set from the first merchant entry.
		postMap.put("apType", "1");
		postMap.put("userId", MyDbSettings.getInstance().loginUser.get("userId"));
		postMap.put("shId", MyDbSettings.getInstance().extraMap.get("shId"));
		postMap.put("apId", apId);
		
		parent.getSecCode(postMap);
		
		// Starts doingShouChang as a task that shows a progress message.
		MySynTaskRequestFregment(parent, this, true, "正在收藏商品", "doingShouChang", "w");
	}
	
	/**
	 * Builds start and destination as "lat,lng(place)". For example, pointy "31.2", pointx "121.4"
	 * and address "A" give "31.2,121.4(A)", with pointy placed first.
	 */
	public void doCallAddr(String district,String pointy,String pointx,String address) {
		String slocstr = parent.latitude+","+parent.longitude + "(" + parent.sendaddress + ")";
		String scompstr = pointy+","+pointx + "(" + address + ")";
		parent.openUrl(slocstr,scompstr);
	}
	
	/**
	 * The number comes from the listener that setAllContent attaches to each address row.
	 */
	public void doCallPhone(String phone) {
		parent.gotoCallPhone(phone, 707);
	}
	
	public void setAllContent() {
		// An empty array makes get(0) throw, so familyStr must hold at least one entry.
		familylist = JSON.parseArray(familyStr, Map.class);
		MyDbSettings.getInstance().extraMap = (HashMap)familylist.get(0);
		
		((TextView) getView().findViewById(R.id.smallpdtname))
				.setText(hpdtName);
		((TextView) getView().findViewById(R.id.pdtprice))
				.setText(hpdtPrice);
		((TextView) getView().findViewById(R.id.canusecoins))
				.setText(hpdtCoins);
		((TextView) getView().findViewById(R.id.jdmoney))
				.setText(canPdtNum);
		((TextView) getView().findViewById(R.id.pdtnum))
				.setText(showPdtNum);
		((TextView) getView().findViewById(R.id.myquannum))
				.setText(havePdtNum);
		((TextView) getView().findViewById(R.id.pdt_memo))
				.setText(hpdtMemo);
		
		//add familylist to view		
		HashMap tmpHpMap = (HashMap)familylist.get(0);
		((TextView) getView().findViewById(R.id.lm_name)).setText((String)tmpHpMap.get("name"));
		((TextView) getView().findViewById(R.id.lmwx_account)).setText((String)tmpHpMap.get("wxAccount"));
		((TextView) getView().findViewById(R.id.lmbr_info)).setText((String)tmpHpMap.get("brXuan"));
		
		
		// Each entry adds a row with its own dial and map listeners. Rows are appended to
		// user_merchant_address and never cleared here.
		for (int i = 0; i < familylist.size(); i++) {
			View pv = LayoutInflater.from(parent).inflate(R.layout.dialog_address_list_item, null);
			
			Map tmpMap = (Map)familylist.get(i);
			((TextView) pv.findViewById(R.id.itemphonenumber))
				.setText((String)tmpMap.get("phone"));
			
			ActionTouchListener atl = new ActionTouchListener(this);
			atl.setAction("doCallPhone", (String)tmpMap.get("phone"));			
			((LinearLayout) pv.findViewById(R.id.toDialPhone)).setOnTouchListener(atl);
			
			((TextView) pv.findViewById(R.id.itemaddressid))
				.setText((String)tmpMap.get("address"));
			ActionTouchListener acl = new ActionTouchListener(this);
			// The arguments follow doCallAddr's parameter order: district, pointy, pointx,
			// address.
			acl.setAction("doCallAddr", (String)tmpMap.get("district"),(String)tmpMap.get("pointy"),(String)tmpMap.get("pointx"),(String)tmpMap.get("address"));			
			((LinearLayout) pv.findViewById(R.id.toGoMaps)).setOnTouchListener(acl);
			
			((LinearLayout) getView().findViewById(R.id.user_merchant_address)).addView(pv);
		}
	}
	
	public void setQuanInfo(){
		ImageView myBgImg = (ImageView) getView().findViewById(R.id.bg_pdt);
		RelativeLayout myBgLayout = (RelativeLayout) getView().findViewById(R.id.mybgLayout);
		
		//设置背景
		int dswidth = parent.nowwidth-(parent.dip2px(18));
		
		int myImgId = R.drawable.sample_8;
		Bitmap bgImage = BitmapUtils.loadScaledResource(this.parent, 
				dswidth, 
				myImgId, "width");
		
		myBgImg.setImageBitmap(bgImage);
		myBgImg.setVisibility(View.VISIBLE);
		
		// The container takes the scaled bitmap's exact width and height, so it matches the
		// background image.
		ViewGroup.MarginLayoutParams rparams = (ViewGroup.MarginLayoutParams)myBgLayout.getLayoutParams();
		rparams.width = bgImage.getWidth();
		rparams.height = bgImage.getHeight();
		
		//设置面额
		int pdtPriceIntVal = new Float(hpdtPrice).intValue();
		((TextView) getView().findViewById(R.id.quan_price)).setText(String.valueOf(pdtPriceIntVal)+"元");
		
		((TextView) getView().findViewById(R.id.totalshouchang)).setText(shouchang_hpdt+"收藏");		
		
	}
	
	@Override
	public String getMyName() {
		return myname;
	}
	
	/**
	 * Returns without a logo when slLogo is null, empty, "0" or "null". The file name is the part
	 * after the last slash, e.g. ".../a/logo.png" gives "logo.png", and it is joined to
	 * parent.filepath_png. Failures are dropped, so the logo just stays unset.
	 */
	public void findDuenLogo(String word){
		String lgstr = (String) MyDbSettings.getInstance().extraMap.get("slLogo");
		if(lgstr == null || lgstr.equals("0") || lgstr.equals("") || lgstr.equals("null"))return;

		String headStr = lgstr.substring(lgstr.lastIndexOf("/")+1);
		try {
			Bitmap myBitmap = parent.CheckAndDownloadDiskImage(
					mmm, 
					parent.filepath_png+headStr,
					lgstr,
					"sh_duen",
					parent.dip2px(30));
			
			Thread.sleep(10);
			// Hands the bitmap to the UI thread, where showDuen sets it.
			parent.runOnUiThread(new UiTask(this, "showDuen", myBitmap));
		}catch(Exception e) {}		
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}
	
	/**
	 * A null bitmap keeps the current image. Errors, such as a view that is already gone, are
	 * swallowed.
	 */
	public void showDuen(Bitmap bitmap){
		try{
			if(bitmap != null){
				((ImageView) getView().findViewById(R.id.sh_logo)).setImageBitmap(bitmap);
			}
		}catch(Exception e){			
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
	public void onDetach() {
		pdtview.clear();
		super.onDetach();
	}
}
