/*
 * Shows one coupon order. onActivityCreated reads the user's yuCoins, draws the header image and
 * price, fills name, price, coins and memo, adds a phone and address row for each entry of
 * familyStr, then wires the touch actions and the shop logo. The public fields must be set before
 * the view is created. Touch listeners are given the names of methods here: doUseQuan asks for
 * confirmation, then doingUseQuan sends the order code and hands doingQueRen to
 * MySynTaskRequestFregment, which calls the server and marks the local order row as state "6".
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.bus.MessageBus;
import wellario.mydialog.MyToast;
import wellario.mytask.MyRequestServerFragment;
import wellario.mytask.UiTask;
import wellario.myevent.ActionTouchListener;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

public class userOrderInfo2 extends MyFragmentBase {
	public String myname = "userorderinfo2";
	Map colHpdtMap;
	
	//Constructor
	public userOrderInfo2() {
	}
	
	//public properties
	public String familyStr;
	/**
	 * Parsed from familyStr in setAllContent; its first entry becomes MyDbSettings extraMap and
	 * supplies the receiver fields.
	 */
	public List familylist;
	/**
	 * Position of this order in MyDbSettings listRows, passed as text through doUseQuan to
	 * doingQueRen, which parses it.
	 */
	public String listIndex;
	public String h_ordCode;
	/**
	 * Must be non-null, since initMyLayout calls equals on it, and only "5" shows the use-coupon
	 * button.
	 */
	public String h_ordState;
	public String hpdtId;
	/**
	 * Parsed as a float in setQuanInfo, so it must stay numeric text; "12.9" is shown as "12元".
	 */
	public String hpdtPrice="0";
	public String hpdtImgs;
	public String hpdtBgImg;
	public String hpdtName;
	public String hpdtMemo;
	public String hpdtCoins;
	
	
	@Override
	public String getMyName() {
		return myname;
	}
	
	@Override
	public String showBottomMenu() {
		return "0";
	}
	
	/*
	 * onAttach
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/*
	 * onCreate, only executed one time
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	MyRequestServerFragment myr = null;
	
	
	
	/*
	 * onCreateView, called when showed the fragment.
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
		* */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_easy_quan_info, container, false);
		
		return view;
	}
	
	
	/*
	 * (Data area)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The steps below depend on order: setAllContent stores the first family entry in extraMap
		// before initShDuen reads slName from it.
		super.onActivityCreated(savedInstanceState);
		
	
		//hpdt colHpdt
		colHpdtMap=(Map)JSON.parseObject(String.valueOf(MyDbSettings.getInstance().loginUser.get("userColHpdt")),Map.class);	
		((TextView)getView().findViewById(R.id.yu_coins)).setText(String.valueOf(MyDbSettings.getInstance().loginUser.get("yuCoins")));
		
		
		//set quaninfo
		setQuanInfo();
		//set allcontent
		setAllContent();
		//make layout
		initMyLayout();
		//made sh_duen
		initShDuen();
	}
	
	/**
	 * Uses the "sh_duen" bitmap from mmm when present, or else queues findDuenLogo, which fetches
	 * it and posts showDuen. The shop name is read from extraMap, so it must already be set.
	 */
	public void initShDuen(){
		//商户的LOGO
		if(mmm.containsKey("sh_duen"))
			((ImageView)getView().findViewById(R.id.shoplogo)).setImageBitmap((Bitmap)mmm.get("sh_duen"));
		else MySynTaskRequestFregment(parent,this,false, null, "findDuenLogo", "w");
		//商户的名称
		((TextView)getView().findViewById(R.id.shopname)).setText(MyDbSettings.getInstance().extraMap.get("slName").toString());
	}
	
	/*
	 * initMyLayout
	 */
	public void initMyLayout(){
		
		getView().findViewById(R.id.userorderlist_title).setVisibility(View.GONE);
		getView().findViewById(R.id.easy_quan_button).setVisibility(View.GONE);
		getView().findViewById(R.id.left_icon_list).setVisibility(View.GONE);
		getView().findViewById(R.id.googlemap_title).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.jym_title).setVisibility(View.GONE);
		
		/*
		 * bind touch events
		 */
		ActionTouchListener click_listener;
		if(h_ordState.equals("5")){
			getView().findViewById(R.id.quan_quanbtn).setVisibility(View.VISIBLE);
			click_listener = new ActionTouchListener(this);
			click_listener.setAction("doUseQuan", "w");
			getView().findViewById(R.id.quan_quanbtn).setOnTouchListener(click_listener);
		}
		else getView().findViewById(R.id.quan_quanbtn).setVisibility(View.GONE);
		
		// The back and shop-info listeners are bound whatever the order state.
		click_listener = new ActionTouchListener(this);
		click_listener.setAction("do_quan_back", "w");
		getView().findViewById(R.id.left_icon_quit_kt).setOnTouchListener(click_listener);
		
		click_listener = new ActionTouchListener(this);
		click_listener.setAction("toMerchantDetail", "w");
		getView().findViewById(R.id.showShopInfo).setOnTouchListener(click_listener);
	}
	
	public void setQuanInfo(){
		//商品头图
		ImageView quan_img = (ImageView)getView().findViewById(R.id.quan_img_header); 
		RelativeLayout qrcode_img = (RelativeLayout)getView().findViewById(R.id.quan_qrcode);
		// The header width is the screen width less 18dp, and the drawable is scaled to that
		// width. The QR code frame is then made a square whose side is the scaled height.
		int myWidth = parent.nowwidth-parent.dip2px(18);
		Bitmap nowbmp = BitmapUtils.loadScaledResource(parent,myWidth,R.drawable.left_top_qrcode,"width");
		quan_img.setImageBitmap(nowbmp);
		quan_img.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams mylp = (ViewGroup.MarginLayoutParams)qrcode_img.getLayoutParams();
		mylp.width = nowbmp.getHeight();
		mylp.height = nowbmp.getHeight();
		//设定价格
		((TextView)getView().findViewById(R.id.quan_img_price)).setText(String.valueOf(new Float(hpdtPrice).intValue())+"元");
	}
	
	/*
	 * set standard address
	 */
	public void setAllContent(){
		// familyStr must parse to a non-empty JSON array, as entry 0 is read at once.
		familylist=JSON.parseArray(familyStr, Map.class);
		MyDbSettings.getInstance().extraMap=(HashMap)familylist.get(0);

		LinearLayout layout;
		//set basic content
		((TextView)getView().findViewById(R.id.quan_name)).setText(hpdtName);
		((TextView)getView().findViewById(R.id.quan_price)).setText(hpdtPrice);
		((TextView)getView().findViewById(R.id.quan_coins)).setText(hpdtCoins);
		//set desp
		((TextView)getView().findViewById(R.id.shop_desp)).setText(hpdtMemo);
		//goto view
		View view;
		//goto receive people
		HashMap followmap = (HashMap)familylist.get(0);
		((TextView)getView().findViewById(R.id.exg_people)).setText(String.valueOf(followmap.get("name")));
		((TextView)getView().findViewById(R.id.exg_people_wxxxx)).setText(String.valueOf(followmap.get("wxAccount")));
		((TextView)getView().findViewById(R.id.exg_people_brXuan)).setText(String.valueOf(followmap.get("brXuan")));
		
		//goto all phones
		for(int i=0;i<familylist.size();i++){
			//inflate item,and get some property in
			view = LayoutInflater.from(parent).inflate(R.layout.my_easy_phone_item,null);
			// Each entry supplies phone, address, district, pointy and pointx.
			Map cmap=(Map)familylist.get(i);
			((TextView)view.findViewById(R.id.exg_shop_phone)).setText(String.valueOf(cmap.get("phone")));
			//bind touchEvent
		    ActionTouchListener myclick=new ActionTouchListener(this);
		    // The phone text is bound into the listener, so doCallPhone gets it as its argument.
		    myclick.setAction("doCallPhone",String.valueOf(cmap.get("phone")));
			((LinearLayout)view.findViewById(R.id.shop_phoneLinear)).setOnTouchListener(myclick);
			((TextView)view.findViewById(R.id.shop_place)).setText(String.valueOf(cmap.get("address")));
		    //bind touchEvent
		    myclick=new ActionTouchListener(this);
		    // doCallAddr receives district, pointy, pointx and address in that order, and puts
		    // pointy first in the destination text, as parent's latitude is put first in the start
		    // text.
		    myclick.setAction("doCallAddr",String.valueOf(cmap.get("district")),String.valueOf(cmap.get("pointy")),String.valueOf(cmap.get("pointx")),String.valueOf(cmap.get("address")));
			((LinearLayout)view.findViewById(R.id.shop_routeLinear)).setOnTouchListener(myclick);
			
			// The container is looked up on each pass, and rows are appended in list order.
			layout = (LinearLayout)this.getView().findViewById(R.id.shop_all);
			layout.addView(view);
		}
	}
	
	/**
	 * 打开商户详情
	 */
	public void toMerchantDetail(String id){
		//set extraMap
		MyDbSettings.getInstance().extraMap=(HashMap)familylist.get(0);
		// A liveFragments entry means the detail fragment already exists. Flag 1 is
		// POP_BACK_STACK_INCLUSIVE, so the "merchantdetail" entry is popped as well.
		if(MyDbSettings.getInstance().liveFragments.get("merchantdetail")==null){
			//create merchant detail fragment
			parent.myact = new MyMerchantDetail();
			((MyMerchantDetail)parent.myact).fromType="2";
			((MyMerchantDetail)parent.myact).showBottom="1";
			// parent.myact carries the new fragment, and showNextFragment2 is given this
			// fragment's name.
			parent.showNextFragment2(getMyName());
		}else{
			parent.getSupportFragmentManager().popBackStack("merchantdetail",FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
	
	public void showDuen(Bitmap bmp){
		// A null bitmap leaves the current logo in place.
		if(bmp!=null)
			try{
				ImageView imgv = (ImageView)getView().findViewById(R.id.shoplogo);
				imgv.setImageBitmap(bmp);
			}catch(Exception ex){}
	}
	
	public void findDuenLogo(String msg){
		String imgurl=String.valueOf(MyDbSettings.getInstance().extraMap.get("slLogo"));
		// A missing slLogo arrives here as the text "null" through String.valueOf, so that text,
		// "0" and an empty string all mean there is no logo.
		if(imgurl==null||imgurl.equals("0")||imgurl.equals("")||imgurl.equals("null"))
			return;
		// The file name is the text after the last '/', so '.../logo/a.png' gives 'a.png', which
		// is joined to filepath_png.
		String imgname=imgurl.substring(imgurl.lastIndexOf("/")+1);
		Bitmap bmp;
		try {
			// The "sh_duen" key passed here is the one initShDuen looks up in mmm.
			bmp = parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png+imgname, imgurl,"sh_duen",parent.dip2px(30));
			Thread.currentThread().sleep(10);
			// The bitmap is shown through runOnUiThread because views may only be changed on the
			// UI thread.
			parent.runOnUiThread(new UiTask(this, "showDuen", bmp));
		} catch (Exception e) {
		}
	}
	
	/*
	 * show dialog for user to use quan
	 */
	public void doUseQuan(String id){
		// Confirming calls doingUseQuan with h_ordCode and listIndex.
		showMessageAlert("1","确定使用优惠券","doingUseQuan",h_ordCode,listIndex);
	}
	public void doingUseQuan(String id,String index){
		hideAlert("w");
		// createParams starts the map that doingQueRen reads back with getParams, after
		// parent.getSecCode has been given it.
		Map sendmap = RequestParams.getInstance().createParams();
		sendmap.put("h_ordCode", id);
		parent.getSecCode(sendmap);
		MySynTaskRequestFregment(parent,this,true, "正在确认", "doingQueRen",index);
	}
	/*
	 * 使用优惠券
	 */
	public void doingQueRen(String index){
		// The local order is marked "6" only after the server call returns. A ServerException
		// shows the server's message, and any other failure shows a generic one. index must be a
		// valid index into listRows.
		try{
			Map sendmap = RequestParams.getInstance().getParams();
			parent.myRequestServerPost(sendmap, "/updateUserShouHuo",null, "0");
			// Reached only if the post did not throw, so the local row changes only after the
			// server accepts.
			Map mymap = (Map)MyDbSettings.getInstance().listRows.get(Integer.parseInt(index));
			mymap.put("h_ordState", "6");
			MyDbSettings.getInstance().listRows.set(Integer.parseInt(index), mymap);
			// The names match showOrdContent and jiaoyisuccess below, posted in that order so the
			// list is updated before the toast and the back step.
			MessageBus.getInstance().post(5, "showOrdContent", "w");
			MessageBus.getInstance().post(5, "jiaoyisuccess", "w");
		}catch(ServerException ser){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",ser.errorMessage);
		}catch(Exception ex){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0","系统正在维护中，请稍后");
		}
	}
	public void jiaoyisuccess(String id){
		MyToast.getInstance().myshow(parent,"交易成功",Toast.LENGTH_LONG);
		parent.onBackPressed();
	}
	
	/**
	 * Requires the order list fragment to be registered in liveFragments under "userorderlist".
	 */
	public void showOrdContent(String id){
		((MyUserOrderList)MyDbSettings.getInstance().liveFragments.get("userorderlist")).showOrdContent(id);
	}
	/*
	 * goto phone
	 * @ph phone number
	 */
	public void doCallPhone(String ph){
		parent.gotoCallPhone(ph,707);
	}
	/*
	 * goto call addr
	 * @string[address]
	 */
	public void doCallAddr(String dis, String py, String px, String dz){
		// Both ends are built as "y,x(label)" text: the start from parent's latitude, longitude
		// and sendaddress, and the end from the row's point and address.
		String nowtext=parent.latitude+","+parent.longitude+"("+parent.sendaddress+")";
        String totext = py+","+px+"("+dz+")";
        parent.openUrl(nowtext, totext);
	}
	
	/*
	 * 返回优惠券列表
	 */
	public void do_quan_back(String str){
		parent.onBackPressed();
	}
	
	@Override
	public void onDetach() {
		pdtview.clear();
		super.onDetach();
	}
	
	List pdtview = new ArrayList();
	
	@Override
	public void hideAlert(String mys){
		super.hideAlert(mys);
	}
}
