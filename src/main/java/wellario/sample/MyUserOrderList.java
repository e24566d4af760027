/*
 * Shows the signed-in user's orders in a list. The rows come either from regular product orders or
 * from coupon orders, chosen by hpdtType. getInitHuanOrderList fetches the rows in the background
 * and stores them in the shared MyDbSettings listRows. It then posts the name of a method of this
 * class to MessageBus, either initListView or nodata, to update the screen. The row binders read
 * listRows by position, and cache images in mmm under per-order keys. Background loaders fill that
 * cache and then post showbitmap1 or showbitmap2 to redraw the row that asked. Confirm actions
 * post to the server, update the cached row's h_ordState, and redraw the visible rows.
 */
package wellario.sample;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myelement.OrderHolder;
import wellario.myelement.QuanHolder;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mytask.MyRequestServerFragment;
import wellario.sample.wxapi.WXEntryActivity;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

public class MyUserOrderList extends MyFragmentBase {
	/**
	 * Returned by getMyName, which the detail-view methods pass to showNextFragment.
	 */
	public String myname="userorderlist";
	/**
	 * Sent as the "page" request parameter and used by updatemylistviewContent to compute the
	 * scroll position; no method here changes it.
	 */
	int page = 1;
	/**
	 * "1" selects product orders, /getUserOrderList and OrderHolder rows; "2" selects coupon
	 * orders, /getUserQuanOrderList and QuanHolder rows.
	 */
	String hpdtType="1";
	private ListView mylistview;
	private ArrayAdapter mAdapter;	
	/**
	 * Only used as a first-creation marker: null means the list has never been loaded by this
	 * instance.
	 */
	MyRequestServerFragment myr = null;
	private UserOrderAdapter orderAdapter;
	/**
	 * Reports scrolling to showviewdata, with the first visible position and the visible item
	 * count as strings.
	 */
	private ListScrollListener scrollListener;

	public MyUserOrderList(){}

	@Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_user_orderlist, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
    	// On first creation, load the list from the server. When the view is recreated, rebuild
    	// the list from the orders already cached in listRows.
    	if (myr == null) {
        	myr = MySynTaskRequestFregment(parent, this, true, "正在读取数据，请稍后", "getInitHuanOrderList", "w");
		}
    	else{
    		initListView("w");
    	}
	}
	@Override
	public void onDetach() {
		// Drops the cached rows and the child memory before the fragment leaves its activity.
		clearListMemory();
		clearChildMemory();
		super.onDetach();
	}
	/**
	 * Stores the order code in the shared RequestParams map and adds the security code. The
	 * background doingQueRen then reads that same map through getParams, so this must run first.
	 */
	public void doQueRen(String ordCode, String listIndex){
		hideAlert("w");
		Map params = RequestParams.getInstance().createParams();
		params.put("h_ordCode", ordCode);
		parent.getSecCode(params);
		MySynTaskRequestFregment(parent, this, true, "正在确认", "doingQueRen", listIndex);
	}
	/**
	 * Prepares the shared request parameters in the same way as doQueRen, but runs doingUseQuan in
	 * the background.
	 */
	public void doUseQuan(String ordCode, String listIndex){
		hideAlert("w");
		Map params = RequestParams.getInstance().createParams();
		params.put("h_ordCode", ordCode);
		parent.getSecCode(params);
		MySynTaskRequestFregment(parent, this, true, "正在确认", "doingUseQuan", listIndex);
	}
	/**
	 * Runs in the background. The cached row is set to state "6" only after the server post
	 * returns without throwing, so a failed post leaves the list as it was.
	 */
	public void doingQueRen(String listIndex){
		try {
			HashMap params = RequestParams.getInstance().getParams();
			parent.myRequestServerPost(params, "/updateUserShouHuo", null, "0");
			// listIndex is the row's position in listRows, passed as a string through the task and
			// listener plumbing.
			Map orderData = (Map) MyDbSettings.getInstance().listRows.get(Integer.parseInt(listIndex));
			orderData.put("h_ordState", "6");
			MyDbSettings.getInstance().listRows.set(Integer.parseInt(listIndex),orderData);
			// Redraws the visible rows so the new state label shows, then posts the toast.
			MessageBus.getInstance().post(5, "showOrdContent", "w");
			MessageBus.getInstance().post(5, "jiaoyisuccess", "w");
		}
		catch(ServerException se){
			// A ServerException shows its own message; any other failure shows a fixed maintenance
			// message.
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", se.message);
		}
		catch(Exception e){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}
	/**
	 * Posts to the same endpoint as doingQueRen and marks the row as state "6" in the same way.
	 */
	public void doingUseQuan(String listIndex){
		try {
			HashMap params = RequestParams.getInstance().getParams();
			parent.myRequestServerPost(params, "/updateUserShouHuo", null, "0");
			Map orderData = (Map) MyDbSettings.getInstance().listRows.get(Integer.parseInt(listIndex));
			orderData.put("h_ordState", "6");
			MyDbSettings.getInstance().listRows.set(Integer.parseInt(listIndex),orderData);
			MessageBus.getInstance().post(5, "showOrdContent", "w");
			MessageBus.getInstance().post(5, "jiaoyisuccess", "w");
		}
		catch(ServerException se){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", se.message);
		}
		catch(Exception e){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}
	/**
	 * Builds a confirmation dialog. Touching OK runs the named action with _index and listIndex
	 * through ActionTouchListener, and cancel runs hideAlert.
	 */
	public void useQuanOK(String action, String _index, String listIndex){
		View myview = LayoutInflater.from(parent).inflate(R.layout.common_message_view3, null); 
		ActionTouchListener actionListener = new ActionTouchListener(this);
		actionListener.setAction(action, _index, listIndex);
		((RelativeLayout) myview.findViewById(R.id.okOpt)).setOnTouchListener(actionListener);		
		((TextView) myview.findViewById(R.id.msgBoxText)).setText("确定使用此优惠券");;
		setCommonCancelOpt(myview, "hideAlert", R.id.cancelOpt, "w");
		showMessageAlert(myview, "0");
	}
	/**
	 * Reached through MessageBus after a confirm succeeds.
	 */
	public void jiaoyisuccess(String key){
		MyToast.getInstance().myshow(parent, "交易成功", Toast.LENGTH_LONG);
	}
	/**
	 * Runs off the UI thread for a product-order row. It loads the row's hpdtBgImg into mmm under
	 * the key h_ordId+"_ord", sized to 90dp, then posts showbitmap1 for the row. If loading
	 * throws, nothing is posted and the row's progress bar stays visible.
	 */
	public void findDiskOrNetImg(String listIndex){
		int thisIndex=Integer.parseInt(listIndex);
		Map orderData = (Map) MyDbSettings.getInstance().listRows.get(thisIndex);
		if(orderData!=null){
			String h_ordId = (String) orderData.get("h_ordId");
			String hpdtBgImg = (String) orderData.get("hpdtBgImg");
			// Uses the last path segment as the local file name, so ".../img/a.png" becomes
			// "a.png". With no slash, lastIndexOf gives -1 and the whole string is kept.
			String fileName = hpdtBgImg.substring(hpdtBgImg.lastIndexOf("/") + 1);
			try {
				parent.CheckAndDownloadDiskImage_small(mmm, parent.filepath_png + fileName, (String) orderData.get("hpdtBgImg"), h_ordId+"_ord", parent.dip2px(90));
				MessageBus.getInstance().post(30, "showbitmap1", h_ordId+"_ord", String.valueOf(listIndex));
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Loads one merchant image into mmm under cacheKey at the given pixel size, then posts
	 * showbitmap2 so the requesting coupon row can show it.
	 */
	public void findMerNetImg(String cacheKey, String listIndex, String merMemo, String pdtbitmapsize){
		String fileName = merMemo.substring(merMemo.lastIndexOf("/") + 1);
		try {
			parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png + fileName, merMemo, cacheKey, Integer.parseInt(pdtbitmapsize));
			MessageBus.getInstance().post(35, "showbitmap2", cacheKey, String.valueOf(listIndex));
		} catch (Exception e) {
		}
	}
	/**
	 * Creates a new adapter on each call, so the list is rebuilt from listRows. It hides both
	 * no-data views and shows the list.
	 */
	public void initListView(String key)
	{
		orderAdapter = new UserOrderAdapter(this);
		mylistview = (ListView) this.getView().findViewById(R.id.maplistview);
		mylistview.setAdapter(orderAdapter);
		this.getView().findViewById(R.id.nodata_list).setVisibility(View.GONE);
		this.getView().findViewById(R.id.nodata_dialog1).setVisibility(View.GONE);
		this.getView().findViewById(R.id.maplistview).setVisibility(View.VISIBLE);
		scrollListener = new ListScrollListener(this, "showviewdata");
		mylistview.setOnScrollListener(scrollListener);
	}
	@Override
	public String getMyName() {
		return myname;
	}
	/**
	 * Runs in the background. It requests one page of orders for the logged-in user and replaces
	 * listRows with the result. It then posts either initListView or nodata.
	 */
	public void getInitHuanOrderList(String key){
		try {
			HashMap InitParams = RequestParams.getInstance().createParams();
			InitParams.put("page", String.valueOf(page));
			InitParams.put("userId", MyDbSettings.getInstance().loginUser.get("userId"));
			InitParams.put("hpdtType", hpdtType);
			InitParams.put("pageNum", String.valueOf(MyDbSettings.getInstance().listPageSize));
			parent.getSecCode(InitParams);
			// Clear the old rows and images before replacing listRows, because images are cached
			// by order.
			clearListMemory();
			clearImgMemory();
			// Only "1" and "2" select an endpoint.
			if(hpdtType.equals("1")){
				MyDbSettings.getInstance().listRows = (List) parent.myRequestServerPost(InitParams, "/getUserOrderList", null, "1");
			}
			else if(hpdtType.equals("2")){
				MyDbSettings.getInstance().listRows = (List) parent.myRequestServerPost(InitParams, "/getUserQuanOrderList", null, "1");
			}
			// An empty result shows the no-data view instead of the list.
			if(MyDbSettings.getInstance().listRows.size()>0){
				MessageBus.getInstance().post(5, "initListView", "w");
			}
			else{
				MessageBus.getInstance().post(5, "nodata", "w");
			}
		}
		catch(ServerException se){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", se.message);
		}
		catch(Exception e){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}
	@Override
	public void initQuanHolder(QuanHolder holder, View layout) {
		holder.merImage = (ImageView) layout.findViewById(R.id.maplistitem_img);
		holder.rightLayout = (LinearLayout) layout.findViewById(R.id.maplistitem_right_dir);
		holder.pdtPrice = (TextView) layout.findViewById(R.id.maplistitem_pdtPrice);
		holder.merName = (TextView) layout.findViewById(R.id.maplistitem_merName);
		holder.pdtName = (TextView) layout.findViewById(R.id.maplistitem_pdtName);
		holder.locImage = (ImageView) layout.findViewById(R.id.locImg);
		holder.distanceText = (TextView) layout.findViewById(R.id.distance_txt);
		holder.ordState = (TextView) layout.findViewById(R.id.h_ordState);
	}
	/**
	 * Fills a coupon row from listRows at the given position. The row holds a merchant image,
	 * distance, price, used/unused state and a tap target for details. Any exception leaves the
	 * row partly filled.
	 */
	public void setQuanItemContent(QuanHolder holder, int listIndex)
	{
		int itemIndex = listIndex;
		try{
    		Map orderData = (Map) MyDbSettings.getInstance().listRows.get(itemIndex);
    		String h_ordCode = (String) orderData.get("h_ordCode");
    		if(orderData!=null){
    			String merMemo = orderData.get("merMemo").toString();
    			// An empty string, "null" or "0" means the merchant has no image, and the image
    			// view is left as it was.
    			if(merMemo!=null && !merMemo.equals("") && !merMemo.equals("null") && !merMemo.equals("0")){
    				// pick one of the merchant's comma-separated images at random
        			String imgarray[] = merMemo.split(",");
        			Random random = new Random();
        			// The index is drawn from 0 to length-1, so a single image without a comma
        			// is chosen too.
        			int i = random.nextInt(imgarray.length);
        			// If the chosen entry is "0", the first entry is used, for example "a.png,0"
        			// with i=1 falls back to index 0.
        			if(imgarray[i].equals("0")) i = 0;
        			// The key includes the chosen index, so each image of an order is cached
        			// separately.
        			String _key = h_ordCode+"_random_"+i;
        			if (mmm.containsKey(_key)) {
						holder.merImage.setVisibility(View.VISIBLE);
						holder.merImage.setImageBitmap((Bitmap) mmm.get(_key));
					} 
        			else{
						// Hides the image until findMerNetImg finishes and showbitmap2 redraws
						// this row. The image is sized to 80dp.
						MySynTaskRequestFregment(parent, this, false, null, "findMerNetImg", _key, String.valueOf(itemIndex), imgarray[i], String.valueOf(parent.dip2px(80)));
						holder.merImage.setVisibility(View.GONE);
        			}
    			}
    			holder.locImage.setImageBitmap(BitmapUtils.loadScaledResource(parent, parent.dip2px(55), R.drawable.maplistitem_start, "width"));
    			holder.merName.setText((String) orderData.get("name"));
    			holder.pdtName.setText((String) orderData.get("hpdtName"));
    			boolean isgetMyTrueLoc = true;
    			// A zero latitude or longitude is treated as no location fix, and the distance
    			// shows the unknown text.
    			if(parent.latitude==0.0 || parent.longitude==0.0){
    				isgetMyTrueLoc = false;
    			}
    			if(isgetMyTrueLoc){
        			LatLng P1 = new LatLng(parent.latitude, parent.longitude);
        			// LatLng takes latitude first, so pointy is the latitude and pointx the
        			// longitude.
        			LatLng P2 = new LatLng(new Float((String)orderData.get("pointy")).floatValue(), new Float((String)orderData.get("pointx")).floatValue());
    				float distance = AMapUtils.calculateLineDistance(P1, P2);
    				// The distance in meters is truncated, so 153.8 is shown as "153米".
    				holder.distanceText.setText(String.valueOf(new Float(distance).intValue())+"米");
    			}
    			else{
    				holder.distanceText.setText(String.valueOf("未知"));
    			}
    			// The price is truncated to whole units, so "19.9" shows as "19元".
    			holder.pdtPrice.setText(String.valueOf(new Float(orderData.get("hpdtPrice").toString()).intValue())+"元");	
    			// State "5" gets one label; every other state gets the other.
    			if(orderData.get("h_ordState").toString().equals("5")){
        			holder.ordState.setText("未使用");;
    			}
     			else{
        			holder.ordState.setText("已使用");;
    			}

    			ActionTouchListener actionListener = new ActionTouchListener(this);
    			// Tapping the right side opens lookOrderQuanData for this position.
    			actionListener.setAction("lookOrderQuanData", String.valueOf(listIndex));
    			holder.rightLayout.setOnTouchListener(actionListener);
    		}
		}
		catch(Exception e){
		}
	}
	/**
	 * Binds the product-order row views once, so setOrderItemContent can reuse them.
	 */
	public void initOrderHolder(OrderHolder holder, View layout) {
		holder.pdtImage = (ImageView) layout.findViewById(R.id.pdtimg);
		holder.progressBar = (ProgressBar) layout.findViewById(R.id.pdtimg_progressBar); // 进度条
		holder.pdtName = (TextView) layout.findViewById(R.id.pdtname);
		holder.ordState = (TextView) layout.findViewById(R.id.ordstate);
		holder.tradePrice = (TextView) layout.findViewById(R.id.jiaoyiprice);
		holder.pdtNum = (TextView) layout.findViewById(R.id.pdtnum);
		holder.lookDataLayout = (RelativeLayout) layout.findViewById(R.id.lookviewdata);
		holder.button = (TextView) layout.findViewById(R.id.button1);
		holder.ordPrice = (TextView) layout.findViewById(R.id.ordprice);
		holder.ordTime = (TextView) layout.findViewById(R.id.ordcontime);
		holder.lookWLLayout = (RelativeLayout) layout.findViewById(R.id.lookWLdata);
	}
	/**
	 * Fills a product-order row from listRows. A type "1" row uses a downloaded image cached under
	 * h_ordId+"_ord". A type "2" row uses a built-in drawable and also shows its price.
	 */
	public void setOrderItemContent(OrderHolder holder, int listIndex)
	{
		int itemIndex = listIndex;
		String bitmapkey = String.valueOf(listIndex);
    	Map orderData = (Map) MyDbSettings.getInstance().listRows.get(itemIndex);
    	if(orderData!=null){
			bitmapkey = (String) orderData.get("h_ordId")+"_ord";
        	if(orderData.get("hpdtType").toString().equals("1")){
        		if (mmm.containsKey(bitmapkey)) {
    				holder.pdtImage.setVisibility(View.VISIBLE);
    				holder.pdtImage.setImageBitmap((Bitmap) mmm.get(bitmapkey));
    				holder.progressBar.setVisibility(View.GONE);
    			} 
        		else{
    				// Shows a progress bar while findDiskOrNetImg loads the image; showbitmap1
    				// later swaps it for the image.
    				MySynTaskRequestFregment(parent, this, false, null, "findDiskOrNetImg", String.valueOf(itemIndex));
    				holder.pdtImage.setVisibility(View.GONE);
    				holder.progressBar.setVisibility(View.VISIBLE);
        		}
        	}
        	else if(orderData.get("hpdtType").toString().equals("2")){
    			holder.pdtImage.setScaleType(ImageView.ScaleType.MATRIX);						
    			holder.pdtImage.setImageBitmap(BitmapUtils.loadScaledResource(parent,parent.dip2px(90),R.drawable.order6, "height"));
			    holder.pdtImage.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.ordPrice.setText(String.valueOf(new Float((String) orderData.get("hpdtPrice")).intValue())+"元");
				holder.ordPrice.setVisibility(View.VISIBLE);
        	}
			holder.ordTime.setText((String) orderData.get("h_ordLastTime"));
			holder.pdtName.setText((String) orderData.get("hpdtName"));
			String coinmoney = (String) orderData.get("h_ordCoins")+"金币";
			// The cash part is added only when its integer value is not zero. With h_ordCoins
			// "200" and moneyPercent "5.5" the text is "200金币+5.5元"; with "0.6" it is "200金币".
			if(new Float(orderData.get("moneyPercent").toString()).intValue()!=0){
				coinmoney = coinmoney+"+"+orderData.get("moneyPercent").toString()+"元";	
			}
			holder.tradePrice.setText(coinmoney);
			holder.pdtNum.setText("X"+(String) orderData.get("h_pdtNum"));
			// A recycled row may still show the logistics button of a shipped order.
			holder.lookWLLayout.setVisibility(View.GONE);
			// States "2", "3" and "6" each set a label. Any other state leaves the recycled row's
			// previous label.
			if(orderData.get("h_ordState").toString().equals("2")){
    			holder.ordState.setText("已下单");;
			}
			else if(orderData.get("h_ordState").toString().equals("3")){
    			holder.ordState.setText("已发货");;
    			holder.lookWLLayout.setVisibility(View.VISIBLE);
    			// Only shipped orders get a logistics button, which opens lookWLData with the
    			// order code.
    			ButtonTouchListener buttonListener = new ButtonTouchListener(this, listjiao7);
    			buttonListener.setAction("lookWLData", orderData.get("h_ordCode").toString());
    			holder.lookWLLayout.setOnTouchListener(buttonListener);
			}
			else if(orderData.get("h_ordState").toString().equals("6")){
    			holder.ordState.setText("交易完成");;
			}
			holder.lookDataLayout.setVisibility(View.VISIBLE);
			// The details button opens lookOrderPdtData for this position.
			ButtonTouchListener buttonListener = new ButtonTouchListener(this, listjiao7);
			buttonListener.setAction("lookOrderPdtData", String.valueOf(listIndex));
			holder.lookDataLayout.setOnTouchListener(buttonListener);
    	}
	}
	/**
	 * Copies the coupon row's fields into a new userOrderInfo2, stores it in parent.myact, and
	 * then shows it. The fields must be set before showNextFragment.
	 */
	public void lookOrderQuanData(String listIndex){
		int thisIndex=Integer.parseInt(listIndex);
		Map orderData = (Map) MyDbSettings.getInstance().listRows.get(thisIndex);
		parent.myact = new userOrderInfo2();
		((userOrderInfo2)parent.myact).h_ordCode = (String) orderData.get("h_ordCode");
		((userOrderInfo2)parent.myact).h_ordState = (String) orderData.get("h_ordState");
		((userOrderInfo2)parent.myact).hpdtId = (String) orderData.get("hpdtId");
		((userOrderInfo2)parent.myact).hpdtName = (String) orderData.get("hpdtName");
		((userOrderInfo2)parent.myact).hpdtPrice = (String) orderData.get("hpdtPrice");
		((userOrderInfo2)parent.myact).hpdtBgImg = (String) orderData.get("hpdtBgImg");;
		((userOrderInfo2)parent.myact).hpdtImgs = (String) orderData.get("hpdtImgs");
		((userOrderInfo2)parent.myact).hpdtCoins = (String) orderData.get("hpdtCoins");
		((userOrderInfo2)parent.myact).hpdtMemo = (String) orderData.get("hpdtMemo");
		((userOrderInfo2)parent.myact).listIndex = listIndex;
		((userOrderInfo2)parent.myact).familyStr = orderData.get("familys").toString();
		this.parent.showNextFragment(this.getMyName());
	}

	/**
	 * Copies the product row's fields, including the delivery address and payment split, into a
	 * new userOrderInfo1 in parent.myact, then shows it.
	 */
	public void lookOrderPdtData(String listIndex){
		int thisIndex=Integer.parseInt(listIndex);
		Map orderData = (Map) MyDbSettings.getInstance().listRows.get(thisIndex);
		parent.myact = new userOrderInfo1();
		((userOrderInfo1)parent.myact).h_ordCode = (String) orderData.get("h_ordCode");
		((userOrderInfo1)parent.myact).h_ordState = (String) orderData.get("h_ordState");
		((userOrderInfo1)parent.myact).hpdtId = (String) orderData.get("hpdtId");
		((userOrderInfo1)parent.myact).hpdtName = (String) orderData.get("hpdtName");
		((userOrderInfo1)parent.myact).hpdtPrice = (String) orderData.get("hpdtPrice");
		((userOrderInfo1)parent.myact).hpdtBgImg = (String) orderData.get("hpdtBgImg");;
		((userOrderInfo1)parent.myact).hpdtImgs = (String) orderData.get("hpdtImgs");
		((userOrderInfo1)parent.myact).hpdtCoins = (String) orderData.get("hpdtCoins");
		((userOrderInfo1)parent.myact).hpdtMemo = (String) orderData.get("hpdtMemo");
		((userOrderInfo1)parent.myact).listIndex = listIndex;
		((userOrderInfo1)parent.myact).v_username = (String) orderData.get("adUserName");
		((userOrderInfo1)parent.myact).v_address = (String) orderData.get("adAddress");
		((userOrderInfo1)parent.myact).v_phone = (String) orderData.get("adUserPhone");
		((userOrderInfo1)parent.myact).v_memo = (String) orderData.get("adMemo");
		((userOrderInfo1)parent.myact).moneyPercent = (String) orderData.get("moneyPercent");
		((userOrderInfo1)parent.myact).costPrice = (String) orderData.get("costPrice");
		this.parent.showNextFragment(this.getMyName());
	}
	/**
	 * Opens the order's logistics page in an external viewer, using one of the comma-separated
	 * server addresses.
	 */
	public void lookWLData(String ordCode){
		String serverUrl1 = this.getString(R.string.server_url)+this.parent.requestip;
		String[] serverUrls = serverUrl1.split(",");
		// rotate through the configured server addresses
		this.parent.seq++;
		int seq1 = this.parent.seq % serverUrls.length;
        String serverUrl = serverUrls[seq1];
		Uri uri = Uri.parse(serverUrl+"/myphone/findAppWLData?ordCode="+ordCode);
        Intent intent_web = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is started through parent.gotoactivity with request code 198.
        this.parent.gotoactivity(intent_web, null, 198);
	}
	/**
	 * Rebinds only the rows on screen. The child view index is the list position minus the first
	 * visible position, and the loop stops at the end of listRows. The hpdtType decides which
	 * holder type each view's tag is cast to.
	 */
	public void showOrdContent(String key)
	{
		try {   
			      int firstvisable_index = mylistview.getFirstVisiblePosition();
			      int lastvisiable_index = mylistview.getLastVisiblePosition();
			      int visable_index = 0;
			      int maplistsize = MyDbSettings.getInstance().listRows.size();
			      for(visable_index = firstvisable_index;(visable_index <= lastvisiable_index) && (visable_index>=0);visable_index++){
			    	  if(visable_index>=maplistsize) break;
				      View finditemview = mylistview.getChildAt(visable_index - firstvisable_index);
					  if(finditemview != null){
						     if(hpdtType.equals("1")){
								OrderHolder itemHolder = (OrderHolder) finditemview.getTag();
					    		this.setOrderItemContent(itemHolder, visable_index);
						     }
						     else if(hpdtType.equals("2")){
						    	 QuanHolder itemHolder = (QuanHolder) finditemview.getTag();
					    		 this.setQuanItemContent(itemHolder, visable_index);						    	 
						     }
					  }
			      }
		} catch (Exception e) { 
			
		}
	}	
	/**
	 * Called by the scroll listener. The key field h_ordId and the suffix "_ord" match the cache
	 * key used for product-order images.
	 */
	public void showviewdata(String firstVisible, String visibleItemCount)
	{
		String key = "h_ordId";
		String key2 = "_ord";
		this.clearRangData(firstVisible, visibleItemCount, key, key2);
	}
	/**
	 * Shows the empty-list view and hides the list, the opposite of initListView.
	 */
	public void nodata(String key){
		this.getView().findViewById(R.id.nodata_list).setVisibility(View.VISIBLE);
		this.getView().findViewById(R.id.nodata_dialog1).setVisibility(View.GONE);
		this.getView().findViewById(R.id.maplistview).setVisibility(View.GONE);
	}
    @Override
   public String showBottomMenu() {
 	   return "1";
    }

	@Override
	public void hideAlert(String key) {
		super.hideAlert(key);
	}
	/**
	 * Called after findDiskOrNetImg finishes. With listindex 12 and first visible position 10, it
	 * updates child 2. It acts only while the progress bar is visible, and shows a fallback
	 * drawable when nothing was cached. If the row has scrolled off screen, the exception is
	 * caught and nothing changes.
	 */
	public void showbitmap1(String cachekey, String listindex){
		try{
			OrderHolder holder=(OrderHolder) mylistview.getChildAt(Integer.parseInt(listindex)-mylistview.getFirstVisiblePosition()).getTag();
			ProgressBar pb=holder.progressBar;
	        ImageView im= holder.pdtImage;
 		  	if(pb.getVisibility()==View.VISIBLE){
				pb.setVisibility(View.GONE);
				if (mmm.get(cachekey) != null) {
					im.setImageBitmap((Bitmap) mmm.get(cachekey));								
				}
  				else{
  					im.setImageResource(R.drawable.dir);
				}
				im.setVisibility(View.VISIBLE);
		    }
		}catch(Exception e){
			
		}
	}
	/**
	 * Like showbitmap1 but for coupon rows, with no progress-bar check, so it always replaces the
	 * merchant image.
	 */
	public void showbitmap2(String cachekey, String listindex){
		try
		{
			QuanHolder holder=(QuanHolder) mylistview.getChildAt(
					Integer.parseInt(listindex)-mylistview.getFirstVisiblePosition()).getTag();
			if (mmm.get(cachekey) != null) {
				holder.merImage.setImageBitmap((Bitmap) mmm.get(cachekey));								
			}
					else{
				holder.merImage.setImageResource(R.drawable.dir);
			}
			holder.merImage.setVisibility(View.VISIBLE);
		}catch(Exception e){
	    }
	}
	/**
	 * Scrolls to the start of the current page; with page 3 and a page size of 10 it selects
	 * position 21. It then rebinds the visible rows.
	 */
	public void updatemylistviewContent(String key){
		try{
			if (page<=1) {
				mylistview.setSelection(0);
			} else {
				mylistview.setSelection((page-1)*MyDbSettings.getInstance().listPageSize+1);
			}
			showOrdContent("w");
		}
		catch(Exception e){
			
		}
	}
}
