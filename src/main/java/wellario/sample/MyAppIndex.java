/*
 * Runs the app's home screen: it inflates app_index, then fills a top slide pager with dot
 * indicators, up to five bottom ad images, three nearby-shop slots and a row of action buttons,
 * and turns each tap into a move to another screen. Network and image work sits in methods that
 * are named by string to MySynTaskRequestFregment. Those methods send results back through
 * MessageBus posts or parent.runOnUiThread with a UiTask, each naming another method here, such as
 * initIndexLayout, findFuJinMerchant or showBottomImg. The slide list, the shop list and their
 * load flags live in the MyDbSettings singleton, so a later visit can redraw from them without
 * asking the server again. moveindex is shared by the dot highlight and the pager's auto-advance.
 */
package wellario.sample;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.Alerts;
import wellario.mytask.UiTask;
import wellario.myevent.ActionTouchListener;
import wellario.util.ServerException;

public class MyAppIndex extends MyFragmentBase{
	/**
	 * Returned by getMyName and passed as the leaving screen's name to the showNextFragment calls;
	 * to_merchant passes the literal "appindex" instead of reading this field.
	 */
	public String myname = "appindex";
	@Override
	public String getMyName(){
		return myname;
		}

	appgesture gestureListener = new appgesture(this);
	GestureDetector gesturedetector = new GestureDetector(gestureListener);
	/**
	 * Installed into the pager by reflection in initPage; initIndexLayout sets a new adapter but
	 * does not replace the scroller.
	 */
	SlowScroller scroller;
	/**
	 * Assigned in initPage and initIndexLayout; set_ppt_move_time dereferences it, so one of those
	 * must have run first.
	 */
	private ViewPager viewPager;
	private Map user;
	/**
	 * One indicator ImageView per topList entry, added to index_guangao_group_linear by
	 * initIndexLayout; the entry at moveindex modulo the length shows ppt_hot, all others ppt_nor.
	 */
	ImageView[] yuandian;
	/**
	 * One ImageView per topList entry, sized and created in initIndexLayout and given its bitmap,
	 * or hidden, by showTopImg at the same index.
	 */
	ImageView[] pageViews;
	/**
	 * A new thread is created and started on every onActivityCreated and interrupted in onStop.
	 */
	AutoPlayThread autoPlayThread;
	/**
	 * These five arrays are parallel: slot i of the nearby block uses fujin_layout[i],
	 * fujin_img[i], fujin_name[i], fujin_address[i] and fujin_len[i], and shows shops.get(i), for
	 * i from 0 to 2.
	 */
	int[] fujin_layout = new int[]{
			R.id.fujin1_linear1,
			R.id.fujin1_linear2,
			R.id.fujin1_linear3
			};
	int[] fujin_img = new int[]{
			R.id.fujin1_img,
			R.id.fujin2_img,
			R.id.fujin3_img
			};
	int[] fujin_name = new int[]{
			R.id.fujin1_name, 
			R.id.fujin2_name, 
			R.id.fujin3_name
			};
	int[] fujin_address = new int[]{
			R.id.fujin1_address, 
			R.id.fujin2_address, 
			R.id.fujin3_address
			};
	int[] fujin_len = new int[]{
			R.id.fujin1_len, 
			R.id.fujin2_len, 
			R.id.fujin3_len
			};
	/**
	 * Parallel arrays split from the bottom image settings: entry i gives the image address and
	 * the target memo for bottomview[i], and a value of "0" in either one leaves that slot without
	 * content.
	 */
	String[] bottomimgs,bottommemos;	//广告位
	/**
	 * Five slots, indexes 0 to 4, filled by getPdtListLayout and updated later by showBottomImg.
	 */
	ImageView[] bottomview;		//广告位
	/**
	 * Only ever incremented, by set_ppt_move_time, and used modulo the slide count. With 3 slides
	 * it takes the values 1, 2, 3, which show pages 1, 2, 0 in turn.
	 */
	int moveindex = 0;

	public MyAppIndex(){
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		return inflater.inflate(R.layout.app_index, container, false);
		}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {//当activity onCreate方法调用完成后回调此方法
		super.onActivityCreated(savedInstanceState);

		// Both settings strings need at least five comma-separated parts. With fewer, the catch in
		// getPdtListLayout stops at the first missing index, so that slot and the ones after it
		// are neither hidden nor loaded.
		bottomimgs = MyDbSettings.getInstance().bottomImageSettings.get("paraValue").toString().split(",");
		bottommemos = MyDbSettings.getInstance().bottomImageSettings.get("paraMemo").toString().split(",");
		// Must follow the two splits above, because the ad layout reads bottommemos for every
		// slot.
		getPdtListLayout();
		// The slide and shop loads are queued here by method name; each one later posts
		// initIndexLayout or findFuJinMerchant to draw its results.
		MySynTaskRequestFregment(parent,this, false,null, "getRePPTData", "w");
		MySynTaskRequestFregment(parent,this, false,null, "getReTopData", "w");
		// Also fills the coin and money labels from loginUser, so the user map must be set before
		// this screen opens.
		initIndexButton("w");
		// firstLoginPending is cleared before navigating, so the first-login screen is shown only once.
		if(MyDbSettings.getInstance().firstLoginPending){
			MyDbSettings.getInstance().firstLoginPending = false;
			// Navigation throughout this class follows the same steps: set parent.myact to the
			// next screen, fill its fields, then call a showNextFragment variant with this
			// screen's name.
			parent.myact = new MyFirstLogin();
			parent.showNextFragment(this.getMyName());
			}
		((ViewPager) getView().findViewById(R.id.ppt_fragment)).setOnTouchListener(new PagerTouchListener(this));
		parent.seq++;
		// parent.seq grows by one on every visit. Visits whose count leaves remainder 0 or 1 when
		// divided by 3 check for new notices and the rest skip: counts 1 and 3 check, count 2
		// skips.
		if(parent.seq%3<2)
			MySynTaskRequestFregment(parent,this, false,null, "getHaveNewNoticeData", "w");
		// Started only after the pager and its listeners are in place above.
		autoPlayThread = new AutoPlayThread(this);
		autoPlayThread.start();
		}
	
	@Override
    public void onStop() {
        super.onStop();
        // Null only when onActivityCreated ended before the thread was created.
        if(autoPlayThread!=null)
        	autoPlayThread.interrupt();
    }
	public void initAnswer(){
		initPage("w");
		}
	/**
	 * Sets the pager's adapter and page listener, then swaps the pager's private scroller field
	 * for a SlowScroller.
	 */
	public void initPage(String ins){
		viewPager = (ViewPager) getView().findViewById(R.id.ppt_fragment);
		viewPager.setAdapter(new TopPagerAdapter(this));
		viewPager.setOnPageChangeListener(new IndexPageChangeListener(this));
		//通过反射替换ViewPager的滚动器
		try{
			// If the field is missing or cannot be written, the empty catch keeps the pager's own
			// scroller, so paging still works, only without SlowScroller.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			scroller = new SlowScroller(this, viewPager.getContext());
			field.set(viewPager, scroller);
		}catch(Exception e){}
		}
	/**
	 * Asks /findHaveNewNotice with the user's lookNoticeStr and stores the answer in
	 * parent.newNoticeStatus. A missing key or field throws into the silent catch, which leaves
	 * the old status and skips the showNewNoticeImg post.
	 */
	@SuppressWarnings("unchecked")
	public void getHaveNewNoticeData(String ins){
		try{
			HashMap request = new HashMap();
			request.put("lookNoticeStr", MyDbSettings.getInstance().loginUser.get("lookNoticeStr").toString());
			parent.getSecCode(request);
			HashMap res = (HashMap) parent.myRequestServerPost(request,"/findHaveNewNotice", null, "0");
			// Only the exact string "1" counts as new; any other value, including "0", sets the
			// status to "0".
			if(res.get("newdata").equals("1")){
				parent.newNoticeStatus = "1";
				}else{
				parent.newNoticeStatus = "0";
				}
			MessageBus.getInstance().post(10, "showNewNoticeImg", "w");
		}
		catch (ServerException e) {
			// Server errors are shown to the user; every other exception is dropped without any UI
			// change.
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",e.errorMsg);
			}catch(Exception e){
				}
		}
	/**
	 * Reached through UiTask from findBottomNetImg on the UI thread. A null bitmap hides the slot
	 * with GONE, so it also gives up its space.
	 */
	public void showBottomImg(String listindex,Bitmap res){
		if(res!=null)
			bottomview[Integer.parseInt(listindex)].setImageBitmap(res);
		else
			bottomview[Integer.parseInt(listindex)].setVisibility(View.GONE);
		}
	/**
	 * Lays out the five bottom ad slots. Slot 0 is twice as tall as the others, and each slot with
	 * a memo other than "0" gets an image load and a touch action toward toPdtList. Any exception
	 * aborts the remaining slots without a message.
	 */
	public void getPdtListLayout(){
		try{
			bottomview = new ImageView[5];
			int displaywidth = parent.nowwidth;
			displaywidth/=2;
			// Half the screen width times 0.6, truncated. For nowwidth 720: displaywidth 360 and
			// mu 216, so slot 0 is 432 high and the rest 216. The left column, at 2·mu + mu, is as
			// tall as the three right slots.
			Float f = new Float(0.6f*displaywidth);
			int mu = f.intValue();
			bottomview[0] = (ImageView) getView().findViewById(R.id.index_bottom_view1);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomview[0].getLayoutParams();
			params.height = mu*2;
			bottomview[0].setScaleType(ScaleType.FIT_XY);
	    	// split never yields null elements, so only the literal "0" hides a slot here.
	    	if(bottommemos[0]==null||bottommemos[0].equals("0")){
	    		bottomview[0].setVisibility(View.GONE);
	    		}else{
	    		// Passes the slot index, a position key and the half-screen width, which
	    		// findBottomNetImg uses as the image width.
	    		MySynTaskRequestFregment(parent,this, false,null, "findBottomNetImg", "0","left_up_bottom",String.valueOf(displaywidth));
				ActionTouchListener listener = new ActionTouchListener(this);
				// The action carries the slot's memo and a fixed position code, 101 to 105 for
				// slots 0 to 4, which reach toPdtList as memo and advpos.
				listener.setAction("toPdtList", bottommemos[0],"101");
				bottomview[0].setOnTouchListener(listener);
	    		}
			bottomview[1] = (ImageView) getView().findViewById(R.id.index_bottom_view2);
			ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) bottomview[1].getLayoutParams();
			params1.height = mu;
			bottomview[1].setScaleType(ScaleType.FIT_XY);
	    	if(bottommemos[1]==null||bottommemos[1].equals("0")){
	    		bottomview[1].setVisibility(View.GONE);
	    		}else{
	    		MySynTaskRequestFregment(parent,this, false,null, "findBottomNetImg", "1","left_down_bottom",String.valueOf(displaywidth));
				ActionTouchListener listener = new ActionTouchListener(this);
				listener.setAction("toPdtList", bottommemos[1],"102");
				bottomview[1].setOnTouchListener(listener);
	    		}
			bottomview[2] = (ImageView) getView().findViewById(R.id.index_bottom_view3);
			ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) bottomview[2].getLayoutParams();
			params2.height = mu;
			bottomview[2].setScaleType(ScaleType.FIT_XY);
	    	if(bottommemos[2]==null||bottommemos[2].equals("0")){
	    		bottomview[2].setVisibility(View.GONE);
	    		}else{
	    		MySynTaskRequestFregment(parent,this, false,null, "findBottomNetImg", "2","right_up_bottom",String.valueOf(displaywidth));
				ActionTouchListener listener = new ActionTouchListener(this);
				listener.setAction("toPdtList", bottommemos[2],"103");
				bottomview[2].setOnTouchListener(listener);
	    		}
			bottomview[3] = (ImageView) getView().findViewById(R.id.index_bottom_view4);
			ViewGroup.MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams) bottomview[3].getLayoutParams();
			params3.height = mu;
			bottomview[3].setScaleType(ScaleType.FIT_XY);
	    	if(bottommemos[3]==null||bottommemos[3].equals("0")){
	    		bottomview[3].setVisibility(View.GONE);
	    		}else{
	    		MySynTaskRequestFregment(parent,this, false,null, "findBottomNetImg", "3","right_middle_bottom",String.valueOf(displaywidth));
				ActionTouchListener listener = new ActionTouchListener(this);
				listener.setAction("toPdtList", bottommemos[3],"104");
				bottomview[3].setOnTouchListener(listener);
	    		}
			bottomview[4] = (ImageView) getView().findViewById(R.id.index_bottom_view5);
			ViewGroup.MarginLayoutParams params4 = (ViewGroup.MarginLayoutParams) bottomview[4].getLayoutParams();
			params4.height = mu;
			bottomview[4].setScaleType(ScaleType.FIT_XY);
	    	if(bottommemos[4]==null||bottommemos[4].equals("0")){
	    		bottomview[4].setVisibility(View.GONE);
	    		}else{
	    		MySynTaskRequestFregment(parent,this, false,null, "findBottomNetImg", "4","right_down_bottom",String.valueOf(displaywidth));
				ActionTouchListener listener = new ActionTouchListener(this);
				listener.setAction("toPdtList", bottommemos[4],"105");
				bottomview[4].setOnTouchListener(listener);
	    		}
		}catch(Exception e){}
		}
	/**
	 * Loads the image for one bottom slot off the UI thread and hands it to showBottomImg through
	 * runOnUiThread. bindid is not read.
	 */
	public void findBottomNetImg(String listindex,String bindid,String width){
		try{
			int ins = Integer.parseInt(listindex);
			String linkurl = bottomimgs[ins];
			// An address of "0" ends the method without a UI update, so the slot stays visible
			// with no bitmap.
			if(linkurl!=null&&!linkurl.equals("0")){
				// The local file name is the text after the last '/': "a/b/c.png" gives "c.png".
				// With no '/', lastIndexOf returns -1, so the whole string is used.
				String path = linkurl.substring(linkurl.lastIndexOf("/")+1);
				// The bitmap returned here goes straight to showBottomImg; a null result there
				// hides the slot.
				Bitmap res = parent.CheckAndDownloadDiskImage(mmm, 
						parent.filepath_png+path, 
						bottomimgs[ins], 
						null, 
						Integer.parseInt(width));
				Thread.sleep(25L);
				parent.runOnUiThread(new UiTask(this,"showBottomImg",listindex,res));	
				}
		}catch(Exception e){}
		}
	public void getReTopData(String ins){
		// The top list is requested only until one load succeeds. topListLoaded is set after
		// topList is parsed, so a failed request is retried on the next visit, while a cached list
		// is just laid out again.
		if(!MyDbSettings.getInstance().topListLoaded){
			try{
				HashMap request = new HashMap();
				request.put("appAreaCode", MyDbSettings.getInstance().areaCode);
				parent.getSecCode(request);
				HashMap res = (HashMap) parent.myRequestServerPost(request,"/getIndexTopFlush", null, "0");
				MyDbSettings.getInstance().topList = JSON.parseArray( res.get("toplist").toString(),Map.class);
				MessageBus.getInstance().post(10, "initIndexLayout", "w");
				MyDbSettings.getInstance().topListLoaded = true;
				// provinceCode is read after topListLoaded is set, so a response without
				// "province" still counts as loaded, while provinceCode keeps its old value.
				MyDbSettings.getInstance().provinceCode = res.get("province").toString();
			}
			catch (ServerException e) {
				MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",e.errorMsg);
				}catch(Exception e){
					}
			}else
			MessageBus.getInstance().post(10, "initIndexLayout", "w");
		}
	//要重新构建的不缓存数据
	public void getRePPTData(String ins){
		// The list is fetched once per session: nearbyShopsLoaded turns true after the first successful
		// load, and later calls only redraw from the cached shops. An areaCode of "0" means no area
		// code yet, so the else branch waits 1s and retries through getRePPTData2.
		if(!MyDbSettings.getInstance().areaCode.equals("0") && !MyDbSettings.getInstance().nearbyShopsLoaded){
			try{
				commonRePPT();
				}catch (ServerException e) {
					MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",e.errorMsg);
					}catch(Exception e){
					}
			}else if(!MyDbSettings.getInstance().nearbyShopsLoaded){
				//等待定位后重试
				try{
					Thread.sleep(1000L);
					getRePPTData2("w");
					}catch(Exception e){
						}
				}else{
					MessageBus.getInstance().post(10, "findFuJinMerchant", "w");
				}
		}
	//要重新构建的不缓存数据2
	public void getRePPTData2(String ins){
		// Second attempt after the one-second wait in getRePPTData. If areaCode is still "0", it
		// waits another second and falls back to getRePPTData3, so a load may be delayed by about
		// two seconds. Unlike getRePPTData, it posts nothing when the list is already loaded.
		if(!MyDbSettings.getInstance().areaCode.equals("0") && !MyDbSettings.getInstance().nearbyShopsLoaded){
			try{
				commonRePPT();
				}catch (ServerException e) {
					MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",e.errorMsg);
					}catch(Exception e){
					}
			}else if(!MyDbSettings.getInstance().nearbyShopsLoaded){
				//等待定位后重试
				try{
					Thread.sleep(1000L);
					getRePPTData3("w");
					}catch(Exception e){
						}
				}
		}
	//要重新构建的不缓存数据3
	@SuppressWarnings("unchecked")
	public void getRePPTData3(String ins){
			// Last fallback, used when no area code has arrived. It asks
			// /getIndexMerchantNoDistance with no area code and builds shops through
			// getMyNoDistanceMerchantList. Every failure, ServerException included, is dropped
			// without an alert.
			try{
				HashMap request = RequestParams.getInstance().createParams();
				parent.getSecCode(request);
				HashMap res = (HashMap) parent.myRequestServerPost(request,"/getIndexMerchantNoDistance", null, "0");
				// shops is emptied before parsing, so a failed parse leaves it empty while
				// nearbyShopsLoaded stays false, and the next visit tries again.
				MyDbSettings.getInstance().shops.clear();
				List s2 = JSON.parseArray(res.get("fujin_merchant").toString(),Map.class);
				// The flag is set before the converted list is stored, so a failure inside
				// getMyNoDistanceMerchantList still marks shops as loaded while the list stays
				// empty.
				MyDbSettings.getInstance().nearbyShopsLoaded = true;//只增加一次
				MyDbSettings.getInstance().shops = parent.getMyNoDistanceMerchantList(s2);
				MessageBus.getInstance().post(10, "findFuJinMerchant", "w");
			}catch(Exception e){
				}
		}
	//通用
	@SuppressWarnings("unchecked")
	public void commonRePPT()  throws ServerException{
		HashMap request = RequestParams.getInstance().createParams();
		request.put("areaCode", MyDbSettings.getInstance().areaCode);
		parent.getSecCode(request);
		HashMap res = (HashMap) parent.myRequestServerPost(request,"/getIndexMerchant", null, "0");
		MyDbSettings.getInstance().shops.clear();
		List s2 = JSON.parseArray(res.get("fujin_merchant").toString(),Map.class);
		MyDbSettings.getInstance().nearbyShopsLoaded = true;//只增加一次
		MyDbSettings.getInstance().shops = parent.getMyRealDistanceMerchantList(s2);
		MessageBus.getInstance().post(10, "findFuJinMerchant", "w");
		}
	//到商家
	public void to_merchant(String ins){
		// Reached through the to_merchant post at the end of doFindFamilys. A user whose shId is
		// "0" goes to merchant registration, prefilled with area code, address and coordinates;
		// any other user goes to the merchant screens.
		if(MyDbSettings.getInstance().loginUser.get("shId").equals("0")){
			parent.myact = new MyMerchantReg();
			((MyMerchantReg)parent.myact).areaId = MyDbSettings.getInstance().areaCode;
			String[] s = parent.sendaddress.split(" ");
			String city = "";
			// Joins the space-separated parts with nothing between them: "A B C" becomes "ABC".
			// Empty parts from repeated spaces add nothing.
			for(int i = 0;i<s.length;i++){
				if(i>0)
					city+=s[i];
				else
					city = s[i];
				}
			((MyMerchantReg)parent.myact).areaAddress = city;
			((MyMerchantReg)parent.myact).latitudeStr = String.valueOf(parent.latitude);
			((MyMerchantReg)parent.myact).longitudeStr = String.valueOf(parent.longitude);
			parent.showNextFragment3("appindex");
			}else{
				// A stored "addyindao" value of "0" sends the user to MyFirstAddAdv through
				// showNextFragment0; any other value opens MyMerchantIndex.
				if(parent.getDataByKey("addyindao").equals("0")){
					parent.myact = new MyFirstAddAdv();
					parent.showNextFragment0("appindex");
					}else{
					parent.myact = new MyMerchantIndex();
					parent.showNextFragment3("appindex");
					}
			}
		}
	/**
	 * Downloads the logo of shops.get(listindex) at a 43dp size and stores it in mmm under
	 * "fujin_mer_" plus the index, the key that showMerImg and findFuJinMerchant read. Any
	 * exception, such as a missing shLogo, skips the post, and the slot keeps its layout image.
	 */
	public void findThreeMerchantImg(String listindex){
		try{
			@SuppressWarnings("unchecked")
			int ins = Integer.parseInt(listindex);
			Map merDetail = (Map) MyDbSettings.getInstance().shops.get(ins);
			String linkurl = (String) merDetail.get("shLogo");
			if(merDetail!=null){
				String path = linkurl.substring(linkurl.lastIndexOf("/")+1);
				Bitmap res = parent.CheckAndDownloadDiskImage(mmm, 
						parent.filepath_png+path, 
						(String)merDetail.get("shLogo"), 
						"fujin_mer_"+listindex, 
						parent.dip2px(43.0f));
				// Posted whenever the download call returns, so a failed download still reaches
				// showMerImg, which then shows the placeholder.
				MessageBus.getInstance().post(30, "showMerImg", "fujin_mer_"+listindex,listindex);
				}
		}catch(Exception e){}
		}
	/**
	 * path is the mmm key, not a file path. A missing bitmap falls back to the fujin_mer drawable.
	 */
	public void showMerImg(String path,String listindex){
		if(mmm.get(path)!=null)
			((ImageView)getView().findViewById(fujin_img[Integer.parseInt(listindex)])).setImageBitmap((Bitmap) mmm.get(path));
		else
			((ImageView)getView().findViewById(fujin_img[Integer.parseInt(listindex)])).setImageResource(R.drawable.fujin_mer);
		}
	/**
	 * Fills the three nearby slots from shops. For 2 shops, slots 0 and 1 are filled and slot 2 is
	 * made INVISIBLE, which keeps its space, unlike GONE. Each shop needs name, address and mi
	 * entries, or toString throws here without a catch.
	 */
	public void findFuJinMerchant(String ins){
		for(int i = 0;i<3;i++){
			if(i<MyDbSettings.getInstance().shops.size()){
			@SuppressWarnings("unchecked")
			Map merDetail = (Map) MyDbSettings.getInstance().shops.get(i);
			// A logo already in mmm for this slot is shown at once; otherwise a download is
			// queued, and it ends in showMerImg.
			if(mmm.containsKey("fujin_mer_"+i))
				((ImageView)getView().findViewById(fujin_img[i])).setImageBitmap((Bitmap) mmm.get("fujin_mer_"+i));
			else
				MySynTaskRequestFregment(parent,this, false,null, "findThreeMerchantImg", String.valueOf(i));
			((TextView)getView().findViewById(fujin_name[i])).setText(merDetail.get("name").toString());
			((TextView)getView().findViewById(fujin_address[i])).setText(merDetail.get("address").toString());
			// A mi value equal to the literal 未知 is shown as is; any other value gets 米 appended,
			// so "350" shows as "350米".
			if(!merDetail.get("mi").toString().equals("未知"))
				((TextView)getView().findViewById(fujin_len[i])).setText(merDetail.get("mi").toString()+"米");
			else
				((TextView)getView().findViewById(fujin_len[i])).setText(merDetail.get("mi").toString());
			((LinearLayout)getView().findViewById(fujin_layout[i])).setVisibility(View.VISIBLE);
			ActionTouchListener listener = new ActionTouchListener(this);
			listener.setAction("toMerchant", merDetail);
			((LinearLayout)getView().findViewById(fujin_layout[i])).setOnTouchListener(listener);
			}else
				((LinearLayout)getView().findViewById(fujin_layout[i])).setVisibility(View.INVISIBLE);
			}
		}
	@Override
	public String showBottomMenu(){
		return "1";
		}
	/**
	 * The shop map reaches MyMerchantDetail through the shared extraMap, not a field, with the
	 * same fromType and showBottom values as slide type "2" in toPPTContent.
	 */
	public void toMerchant(Map merchantDetail){
		MyDbSettings.getInstance().extraMap = (HashMap) merchantDetail;
		parent.myact = new MyMerchantDetail();
		((MyMerchantDetail)parent.myact).fromType = "2";
		((MyMerchantDetail)parent.myact).showBottom = "1";
		parent.showNextFragment2(this.getMyName());
		}
	/**
	 * Called from the bottom ad slots with their memo and position code. Memo "4" opens
	 * MyAdvPositionList2 and every other memo opens MyAdvPositionList; both get the same two
	 * values.
	 */
	public void toPdtList(String memo,String advpos){
		if(memo.equals("4")){
			parent.myact = new MyAdvPositionList2();
			((MyAdvPositionList2)parent.myact).hpdtType = memo;
			((MyAdvPositionList2)parent.myact).advpos = advpos;
		}else{
			parent.myact = new MyAdvPositionList();
			((MyAdvPositionList)parent.myact).hpdtType = memo;
			((MyAdvPositionList)parent.myact).advpos = advpos;
			}
		parent.showNextFragment2(this.getMyName());
		}
	/**
	 * Builds one page view and one dot per topList entry and queues a findTopNetImg load for each
	 * index before the adapter is set. An empty topList gives empty arrays, no dots and no
	 * highlight.
	 */
	public void initIndexLayout(String log){
		pageViews = new ImageView[MyDbSettings.getInstance().topList.size()];   
		yuandian = new ImageView[MyDbSettings.getInstance().topList.size()];
		parent.getwindow_width();
		LinearLayout mLinearLayout = (LinearLayout) getView().findViewById(R.id.index_guangao_group_linear);
        int displaywidth = parent.nowwidth;
        // The slide area is 40% of the screen width high, truncated: for 720 wide, 288. Each page
        // view gets the full width by that height.
        Float f = new Float(displaywidth*0.4f);
        int mu = f.intValue();
        @SuppressWarnings("deprecation")
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getView().findViewById(R.id.framegallery).getLayoutParams();
		params.height = mu;
		for (int i=0;i<yuandian.length;i++) {  
	        //设置每个界面的值  
	          	pageViews[i] = new ImageView(parent);  
	            pageViews[i].setLayoutParams(new Gallery.LayoutParams(displaywidth,mu));            
	            pageViews[i].setScaleType(ScaleType.FIT_XY);
	            MySynTaskRequestFregment(parent,this, false,null, "findTopNetImg", String.valueOf(i));
	            //声明小圆点  
	           	yuandian[i] = new ImageView(parent);  
	            // Dots are 11dp square. Every dot but the first also gets a 20dp left margin,
	            // which spaces them out in the row.
	            yuandian[i].setLayoutParams(new ViewGroup.MarginLayoutParams(parent.dip2px(11.0f),parent.dip2px(11.0f)));  
	            if(i>0){//给小圆点所在视图添加小圆点
	            	yuandian[i].setImageResource(R.drawable.ppt_nor); 
	    			ViewGroup.MarginLayoutParams params0 = (ViewGroup.MarginLayoutParams) yuandian[i].getLayoutParams();
	    			params0.leftMargin = parent.dip2px(20.0f);
	    			}else{
	    	            yuandian[i].setImageResource(R.drawable.ppt_nor); 
	    				}
	            mLinearLayout.addView(yuandian[i]);  
	        	}
        // All dots start as ppt_nor, then the dot at moveindex is switched to ppt_hot. moveindex
        // can run past the last slide when there is only one, so it is taken modulo the dot
        // count; an empty list has no dot.
        if(yuandian.length>0)
        	yuandian[moveindex%yuandian.length].setImageResource(R.drawable.ppt_hot); 
		viewPager = (ViewPager) getView().findViewById(R.id.ppt_fragment);
		viewPager.setAdapter(new TopPagerAdapter(this));
		viewPager.setOnPageChangeListener(new IndexPageChangeListener(this));
		}
	/**
	 * Advances the pager one page, wrapping to 0 after the last. Does nothing while topList is
	 * empty, which also avoids a modulo by zero.
	 */
	public void set_ppt_move_time(String ins){
		if(MyDbSettings.getInstance().topList.size()>0){
			viewPager.setCurrentItem(++moveindex%MyDbSettings.getInstance().topList.size());
			}
		}
	/**
	 * Loads the slide image at full screen width and hands it to showTopImg on the UI thread. A
	 * missing bind_img throws into the silent catch, so that page gets no image and stays visible.
	 */
	public void findTopNetImg(String listindex){
		try{
			int ins = Integer.parseInt(listindex);
			@SuppressWarnings("unchecked")
			Map merDetail = (Map) MyDbSettings.getInstance().topList.get(ins);
			String linkurl = merDetail.get("bind_img").toString();
			if(linkurl!=null){
				String path = linkurl.substring(linkurl.lastIndexOf("/")+1);
				Bitmap res = parent.CheckAndDownloadDiskImage(mmm, 
						parent.filepath_png+path, 
						merDetail.get("bind_img").toString(), 
						null, 
						parent.nowwidth);
				Thread.sleep(20L);
				parent.runOnUiThread(new UiTask(this,"showTopImg",listindex,res));		
				}
		}catch(Exception e){}
		}
	/**
	 * A null bitmap hides that page with GONE; the page and its dot stay in the arrays.
	 */
	public void showTopImg(String listindex,Bitmap res){
		if(res!=null)
			pageViews[Integer.parseInt(listindex)].setImageBitmap(res);
		else
			pageViews[Integer.parseInt(listindex)].setVisibility(View.GONE);
		}
	/**
	 * Opens the target of a tapped slide by its bind_type: "1" product, "2" merchant, "3" link,
	 * "4" coupon. Any other type does nothing. Fields read with a (String) cast must arrive as
	 * JSON strings, and "familys" or "htmlcontent" must be present, or the call throws to its
	 * caller.
	 */
	public void toPPTContent(String listIndex){
		int ins = Integer.parseInt(listIndex);
		@SuppressWarnings("unchecked")
		Map pptDetail = (Map) MyDbSettings.getInstance().topList.get(ins);
		String sort = pptDetail.get("bind_type").toString();
		// Types "1" and "4" move on with showNextFragment, while "2" and "3" use
		// showNextFragment2.
		if(sort.equals("1")){
			//发现商品
			parent.myact = new MyUserPdtInfo();
			((MyUserPdtInfo)parent.myact).apId = (String) pptDetail.get("apId");
			((MyUserPdtInfo)parent.myact).hpdtId = (String)pptDetail.get("hpdtId");
			((MyUserPdtInfo)parent.myact).hpdtName = (String)pptDetail.get("hpdtName");
			((MyUserPdtInfo)parent.myact).hpdtPrice = (String)pptDetail.get("hpdtPrice");
			((MyUserPdtInfo)parent.myact).hpdtBgImg = (String)pptDetail.get("hpdtBgImg");
			((MyUserPdtInfo)parent.myact).hpdtImgs = (String)pptDetail.get("hpdtImgs");
			((MyUserPdtInfo)parent.myact).bindNum = (String)pptDetail.get("bindNum");
			((MyUserPdtInfo)parent.myact).bindCoins = (String)pptDetail.get("bindCoins");
			((MyUserPdtInfo)parent.myact).hpdtCoins = (String)pptDetail.get("hpdtCoins");
			((MyUserPdtInfo)parent.myact).canPdtNum = (String)pptDetail.get("canPdtNum");
			((MyUserPdtInfo)parent.myact).showPdtNum = (String)pptDetail.get("showPdtNum");
			((MyUserPdtInfo)parent.myact).havePdtNum = (String)pptDetail.get("havePdtNum");
			((MyUserPdtInfo)parent.myact).hpdtMemo = (String)pptDetail.get("hpdtMemo");
			((MyUserPdtInfo)parent.myact).shouchang_hpdt = (String)pptDetail.get("shouchang_hpdt");
			((MyUserPdtInfo)parent.myact).userPerNum = (String)pptDetail.get("userPerNum");
			((MyUserPdtInfo)parent.myact).wlPrice = (String)pptDetail.get("wlPrice");
			((MyUserPdtInfo)parent.myact).wlAdd = (String)pptDetail.get("wlAdd");
			((MyUserPdtInfo)parent.myact).listIndex = listIndex;
			((MyUserPdtInfo)parent.myact).is_collect = "1";
			((MyUserPdtInfo)parent.myact).familyStr = pptDetail.get("familys").toString();
			parent.showNextFragment(this.getMyName());
			}else if(sort.equals("2")){
				//发现商家
				MyDbSettings.getInstance().extraMap = (HashMap) pptDetail;
				parent.myact = new MyMerchantDetail();
				((MyMerchantDetail)parent.myact).fromType = "2";
				((MyMerchantDetail)parent.myact).showBottom = "1";
				parent.showNextFragment2(this.getMyName());
			}else if(sort.equals("3")){
				//链接
				parent.myact = new MyUrlDetail();
				((MyUrlDetail)parent.myact).showUrl = pptDetail.get("htmlcontent").toString();
				parent.showNextFragment2(this.getMyName());
			}else if(sort.equals("4")){
				//发现券
				parent.myact = new MyUserQuanInfo();
				((MyUserQuanInfo)parent.myact).apId = (String) pptDetail.get("apId");
				((MyUserQuanInfo)parent.myact).hpdtId = (String)pptDetail.get("hpdtId");
				((MyUserQuanInfo)parent.myact).hpdtName = (String)pptDetail.get("hpdtName");
				((MyUserQuanInfo)parent.myact).hpdtPrice = (String)pptDetail.get("hpdtPrice");
				((MyUserQuanInfo)parent.myact).hpdtBgImg = (String)pptDetail.get("hpdtBgImg");
				((MyUserQuanInfo)parent.myact).hpdtImgs = (String)pptDetail.get("hpdtImgs");
				((MyUserQuanInfo)parent.myact).bindNum = (String)pptDetail.get("bindNum");
				((MyUserQuanInfo)parent.myact).bindCoins = (String)pptDetail.get("bindCoins");
				((MyUserQuanInfo)parent.myact).hpdtCoins = (String)pptDetail.get("hpdtCoins");
				((MyUserQuanInfo)parent.myact).canPdtNum = (String)pptDetail.get("canPdtNum");
				((MyUserQuanInfo)parent.myact).showPdtNum = (String)pptDetail.get("showPdtNum");
				((MyUserQuanInfo)parent.myact).havePdtNum = (String)pptDetail.get("havePdtNum");
				((MyUserQuanInfo)parent.myact).hpdtMemo = (String)pptDetail.get("hpdtMemo");
				((MyUserQuanInfo)parent.myact).shouchang_hpdt = (String)pptDetail.get("shouchang_hpdt");
				((MyUserQuanInfo)parent.myact).userPerNum = (String)pptDetail.get("userPerNum");
				((MyUserQuanInfo)parent.myact).listIndex = listIndex;
				((MyUserQuanInfo)parent.myact).familyStr = pptDetail.get("familys").toString();
				parent.showNextFragment(this.getMyName());
				}
		}
	/**
	 * Binds five buttons to toAction with codes "0" to "4". The coin and money labels add their
	 * suffix to the raw loginUser value, so a missing key shows as "null" followed by the suffix.
	 */
	public void initIndexButton(String log){
		ActionTouchListener listener = new ActionTouchListener(this);
		listener.setAction("toAction", "0");
		getView().findViewById(R.id.index_top_saoma).setOnTouchListener(listener);
		ActionTouchListener listener2 = new ActionTouchListener(this);
		listener2.setAction("toAction", "1");
		getView().findViewById(R.id.index_fajian).setOnTouchListener(listener2);
		ActionTouchListener listener3 = new ActionTouchListener(this);
		listener3.setAction("toAction", "2");
		getView().findViewById(R.id.index_merchant_btn).setOnTouchListener(listener3);
		((TextView)getView().findViewById(R.id.main_jifen)).setText((String)MyDbSettings.getInstance().loginUser.get("yuCoins")+"金币");
		((TextView)getView().findViewById(R.id.main_money)).setText((String)MyDbSettings.getInstance().loginUser.get("yuMoney")+"元");
		ActionTouchListener listener4 = new ActionTouchListener(this);
		listener4.setAction("toAction", "3");
		getView().findViewById(R.id.index_bottom_user).setOnTouchListener(listener4);
		ActionTouchListener listener5 = new ActionTouchListener(this);
		listener5.setAction("toAction", "4");
		getView().findViewById(R.id.index_bottom_year).setOnTouchListener(listener5);
		}
	@SuppressWarnings("deprecation")
	public void toAction(String action){
		// Code "2" does not navigate here. It starts the family fetch, whose completion posts
		// to_merchant.
		if(action.equals("0")){
			if(!parent.getDataByKey("lookyindao").equals("0")){
				parent.myact = new CoinsIndex();
				parent.showNextFragment2(this.getMyName());
				}else{
					parent.myact = new MyFirstLookAdv();
					parent.showNextFragment0(this.getMyName());
					}
		}else if(action.equals("1")){
			parent.myact = new MyUserPdtList();
			parent.showNextFragment2(this.getMyName());
		}else if(action.equals("2")){
			checkFindFamilys();
		}else if(action.equals("3")){
			// Passes user id, version and coordinates as string extras and starts the other
			// activity through parent.gotoactivity.
			Intent intent = new Intent();
			intent.putExtra("pageType", "0");
			intent.putExtra("userId", MyDbSettings.getInstance().loginUser.get("userId").toString());
			intent.putExtra("apptime", MyDbSettings.getInstance().version);
			intent.putExtra("locxxx", String.valueOf(parent.latitude));
			intent.putExtra("locyyy", String.valueOf(parent.longitude));
			intent.putExtra("merchantId", "0");
			intent.putExtra("from_setup", "0");
			parent.gotoactivity(intent, "sswl.kantu.shop", 1787);
		}else if(action.equals("4")){
			// Each of the six profile keys must exist in loginUser, since equals is called on the
			// value. Only when all six are "0" does the profile screen flow run.
			if(MyDbSettings.getInstance().loginUser.get("userZhiYe").equals("0")&&
					MyDbSettings.getInstance().loginUser.get("userXinBie").equals("0")&&
					MyDbSettings.getInstance().loginUser.get("userQinGan").equals("0")&&
					MyDbSettings.getInstance().loginUser.get("userXinQus").equals("0")&&
					MyDbSettings.getInstance().loginUser.get("userCar").equals("0")&&
					MyDbSettings.getInstance().loginUser.get("userOld").equals("0")){
				// Two screens are opened back to back: MyZhuanMoney0 with zhuanState "0", then
				// MyZhuanMoney1 with "zhuanmoney0" named as the screen it came from.
				parent.myact = new MyZhuanMoney0();
				((MyZhuanMoney0)parent.myact).zhuanState = "0";
				parent.showNextFragment0(this.getMyName());
				//加载页面
				parent.myact = new MyZhuanMoney1();
				parent.showNextFragment2("zhuanmoney0");
			}else if(MyDbSettings.getInstance().areaCode.equals("0")){
				// Without an area code, an alert is shown instead; its action names goZhuanMoney,
				// which closes the alert before moving on.
				showMessageAlert("0", "亲未开启定位，只有观看部分广告", "goZhuanMoney", "w");
			}else{
				goZhuanMoney("w");
				}
			}
		}
	/**
	 * Closes any view alert first, because toAction reaches it both directly and through the alert
	 * it shows.
	 */
	public void goZhuanMoney(String ins){
		Alerts.getInstance().hideMyViewAlert();
		parent.myact = new MoneyIndex();
		parent.showNextFragment2(this.getMyName());
		}
	@Override
	public void hideAlert(String ins){
		Alerts.getInstance().hideMyViewAlert();
	}
	@SuppressWarnings("unchecked")
	public void checkFindFamilys(){
		// The fetch shows a progress dialog only when attrMap is still empty and the user has a
		// shop. Otherwise it runs without a dialog, so a user with shId "0" is never shown one.
		if(MyDbSettings.getInstance().attrMap.size()<=0 &&!MyDbSettings.getInstance().loginUser.get("shId").toString().equals("0")){
			HashMap request = RequestParams.getInstance().createParams();
			request.put("shId", (String) MyDbSettings.getInstance().loginUser.get("shId"));
			parent.getSecCode(request);
			// request is not passed on; doFindFamilys reads its parameters back from
			// RequestParams.getInstance().getParams().
			MySynTaskRequestFregment(parent,this, true,"正在获取商家数据", "doFindFamilys", "w");
			}else{
				HashMap request = RequestParams.getInstance().createParams();
				request.put("shId", (String) MyDbSettings.getInstance().loginUser.get("shId"));
				parent.getSecCode(request);
				MySynTaskRequestFregment(parent,this, false,null, "doFindFamilys", "w");
				}
		}
	/**
	 * Stores the /findShFamily result in attrMap. A server error is shown only to users with a
	 * shop, and other exceptions are dropped.
	 */
	public void doFindFamilys(String string) {
		try{
			HashMap request = RequestParams.getInstance().getParams();
			MyDbSettings.getInstance().attrMap = (HashMap) parent.myRequestServerPost(request,"/findShFamily", null, "0");
		}
		catch (ServerException e) {
			if(!MyDbSettings.getInstance().loginUser.get("shId").equals("0")){
				MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",e.errorMsg);
				}
			}catch(Exception e){
				}
		// Posted on success and on failure alike, so a tap on the merchant button always ends in
		// to_merchant.
		MessageBus.getInstance().post(5, "to_merchant", "w");
		}
	public void doShou(String ins){
		}
	public void doZhao(String ins){
		}
	}
