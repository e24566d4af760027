/*
 * Hosts the shop screen: onCreate reads the launch extras, tunes the heap, registers with the
 * message bus and names getUserByID, whose success posts intoShopIndex so that a new MyAppShop
 * fills the zoneblank_content container. Bottom tabs carry action names through
 * ActionTouchListener. The home and cart actions reach the MyAppShop stored in wangqi under
 * "myappshop", while the user-center and share actions leave as broadcasts for
 * IntentActionReceiver. The fragment helpers all put the inherited myact2 into that same container
 * and differ only in back-stack entry and animation.
 */
package wellario.sample.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.RequestParams;
import wellario.util.ServerException;
import wellario.util.BitmapUtils;
import wellario.util.NetworkUtils;
import wellario.mydialog.Alerts;
import wellario.myevent.ActionTouchListener;
import wellario.mylist.TreeElement;
import wellario.mylist.TreeListAdapter;
import wellario.sample.MyAppShop;
import wellario.sample.MyBase2;
import wellario.sample.MyBlank2;
import wellario.sample.R;

public class WXShopActivity extends MyBase2 {
	/**
	 * Kept across recreation through the saved-state bundle.
	 */
	public String cur_shId = "0";
	private String imgtype = "merlogo";
	private String maptype = "addressmap";
	
	public List wldata = new ArrayList();
	public HashMap dic = new HashMap();
	public HashMap users = new HashMap();

	public HashMap familys = new HashMap();// 家人
	/**
	 * The "myappshop" entry must hold a MyAppShop before a back press or the home and cart tabs
	 * reach it, because each of them casts and calls it directly.
	 */
	public HashMap wangqi = new HashMap();
	public HashMap curfamilys = new HashMap();
	public HashMap shfamilymap = new HashMap();// 家人管理的商户
	public MyBlank2 blank1 = null;
	public TreeElement lastElement = null;
	TreeListAdapter mainaddresstreeadp = null;
	private View mainaddresstree;
	public String mainAreaId = "0";
	public String mainProvinceName = "";
	public String mainCityName = "";
	public String mainAreaName = "";
	public boolean firstlogin = false;

	public String AppAreaCode = "0";// 地域代码
	public String AppProvince = "0";// 城市代码

	public List threemerchant = new ArrayList();
	public Map bottomimg = new HashMap();
	public List toplist = new ArrayList();
	/**
	 * These flags are written and read back with the instance state.
	 */
	public boolean toplistflush = true;
	public boolean merchantflush = false;
	public boolean loaddic = false;
	public boolean loadppt = false;
	public boolean autologin = true;
	public boolean autologin2 = true;

	public MediaPlayer coinsSound;
	public MediaPlayer moneySuccessSound;
	public MediaPlayer moneyFailureSound;

	private String childMapOkMethod;
	private String currentChildName;
	private String tmpname;

	/**
	 * 20 * 1024 * 1024 = 20,971,520 bytes, passed to setMinimumHeapSize in onCreate.
	 */
	final int HEAP_SIZE = 20 * 1024 * 1024;// 20M
	/**
	 * Filled from the launch intent in onCreate; setMenuSelectStatus compares it with "0" and "1".
	 */
	public String pageType = "0";
	public String apptime = "0";
	public String latitude = "0";
	public String longitude = "0";
	/**
	 * These defaults stay unless the launch intent supplies a value other than "0"; from_setup
	 * picks the home-tab label.
	 */
	public String merchantId = "0";
	public String from_setup = "6";

	@Override
	public void initFragment() {
		super.initFragment();

		// blank1 is whatever fragment occupies zoneblank_content at this point, which is the
		// container that intoShopIndex later replaces.
		blank1 = ((MyBlank2) getSupportFragmentManager().findFragmentById(
				R.id.zoneblank_content));

	}

	/**
	 * Binds each bottom tab's layout to its own ActionTouchListener, and the action names match
	 * the methods below: showUserShare, showShopHome, showUserCenter and showSetCar.
	 */
	public void initSetLayout(String anim) {

		ActionTouchListener tListener1 = new ActionTouchListener(this);
		tListener1.setAction("showUserShare", "w");
		this.findViewById(R.id.share_layout).setOnTouchListener(tListener1);

		ActionTouchListener tListener2 = new ActionTouchListener(this);
		tListener2.setAction("showShopHome", "w");
		this.findViewById(R.id.shophome_layout).setOnTouchListener(tListener2);

		ActionTouchListener tListener3 = new ActionTouchListener(this);
		tListener3.setAction("showUserCenter", "w");
		this.findViewById(R.id.user_center_layout)
				.setOnTouchListener(tListener3);

		ActionTouchListener tListener4 = new ActionTouchListener(this);
		tListener4.setAction("showSetCar", "w");
		this.findViewById(R.id.car_layout).setOnTouchListener(tListener4);
	}

	public void bbb(View paramView) {

	}

	/**
	 * Creates a fresh MyAppShop on each call and stores it in the inherited myact2, then swaps it
	 * into the container with no back-stack entry or animation.
	 */
	public void intoShopIndex(String anim) {
		myact2 = (new MyAppShop());
		getSupportFragmentManager().beginTransaction()
				.replace((int) R.id.zoneblank_content, myact2).commit();
	}

	@Override
	public void hideAlert(String anim) {
		super.hideAlert(anim);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any Exception or OutOfMemoryError thrown during the base handling is caught and dropped,
		// so that result is ignored.
		try {
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {

		} catch (OutOfMemoryError e) {

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void exit_app() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is handled here; other keys and repeats are
		// consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// currentChildName must already be set because equals is called on it. When the shop
			// child is current, back goes to its checkWebViewBack instead of the default handling.
			if (getCurrentChildName().equals("myappshop")) {
				MyAppShop myact2 = ((MyAppShop) wangqi.get("myappshop"));
				myact2.checkWebViewBack("w");
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}

		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.money_shop_main);
		VMRuntime vmRuntime = VMRuntime.getRuntime();
		vmRuntime.setMinimumHeapSize(HEAP_SIZE);
		// Together with the minimum heap above, this asks the VM to keep the heap about 75% full.
		vmRuntime.setTargetHeapUtilization(0.75f);

		MessageBus.getInstance().register(this);
		initFragment();
		nowwidth = this.getwindow_width();
		nowheight = this.getwindow_height();
		initSetLayout("w");
		String userId = getIntent().getStringExtra("userId");

		// The extras locxxx and locyyy carry latitude and longitude. The merchantId and from_setup
		// extras are dereferenced directly, so the launching intent must include them.
		pageType = getIntent().getStringExtra("pageType");
		apptime = getIntent().getStringExtra("apptime");
		latitude = getIntent().getStringExtra("locxxx");
		longitude = getIntent().getStringExtra("locyyy");
		if (!getIntent().getStringExtra("merchantId").equals("0")) {
			merchantId = getIntent().getStringExtra("merchantId");
		}
		if (!getIntent().getStringExtra("from_setup").equals("0")) {
			from_setup = getIntent().getStringExtra("from_setup");
		}
		// "2" labels the home tab as the mall home and "6", the default, as the group-buy home;
		// any other value keeps the layout's text.
		if (from_setup.equals("2")) {
			((TextView) findViewById(R.id.shophome_textview)).setText("商城首页");
		} else if (from_setup.equals("6")) {
			((TextView) findViewById(R.id.shophome_textview)).setText("团购首页");
		}
		// The user id comes from the intent, and getUserByID's success post is what brings up the
		// first shop fragment.
		MySynTaskRequest(this, false, null,
				"getUserByID", userId);

	}

	/**
	 * Adds the user id and security code to fresh params, posts them to /findUserByID and stores
	 * the returned map in users. A ServerException shows its own errorMessage, and any other
	 * exception shows a fixed message saying the system is under maintenance.
	 */
	public void getUserByID(String userId) {

		HashMap m = RequestParams.getInstance().createParams();
		try {
			m.put("userId", userId);
			getSecCode(m);
			users = (HashMap) this.myRequestServerPost(m,
					"/findUserByID", null, "0");

			MessageBus.getInstance().post(5, "intoShopIndex", "w");
		} catch (final ServerException ex) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", ex.errorMessage);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0",
					"系统正在维护中，请稍后");
		}
	}

	/**
	 * Every helper below replaces the container with the current myact2, so myact2 must be
	 * assigned first; this one adds no back-stack entry and animates only the entering fragment.
	 */
	public void showNewFragment() {

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_enter_new, 0);
		ft.replace(R.id.zoneblank_content, myact2).commit();

	}

	/**
	 * The back-stack entry named by paramString lets back return to the prior fragment; the
	 * entering fragment uses the enter-next animation.
	 */
	public void showZhuanFragment_next(String paramString) {

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack(paramString);
		ft.setCustomAnimations(R.anim.fragment_enter_next, 0);
		ft.replace(R.id.zoneblank_content, myact2).commit();
	}

	/**
	 * Same transaction as showZhuanFragment_next, but with the enter-last animation.
	 */
	public void showZhuanFragment_last(String paramString) {

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack(paramString);
		ft.setCustomAnimations(R.anim.fragment_enter_last, 0);
		ft.replace(R.id.zoneblank_content, myact2).commit();
	}

	/**
	 * Animates only the outgoing fragment; showNextFragment2 performs the identical transaction.
	 */
	public void showNextFragment(String paramString) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack(paramString);
		ft.setCustomAnimations(0, R.anim.fragment_exit_next);
		ft.replace(R.id.zoneblank_content, myact2).commit();
	}

	public void showNextFragment2(String paramString) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack(paramString);
		ft.setCustomAnimations(0, R.anim.fragment_exit_next);
		ft.replace(R.id.zoneblank_content, myact2).commit();
	}

	/**
	 * Back-stack entry plus the same enter animation that showNewFragment uses.
	 */
	public void showNextFragment3(String paramString) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack(paramString);
		ft.setCustomAnimations(R.anim.fragment_enter_new, 0);
		ft.replace(R.id.zoneblank_content, myact2).commit();
	}

	/**
	 * Plain replacement with no back-stack entry and no animation.
	 */
	public void showNewFragment0() {

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.zoneblank_content, myact2).commit();

	}

	/**
	 * Back-stack entry without animation.
	 */
	public void showNextFragment0(String paramString) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack(paramString);
		ft.replace(R.id.zoneblank_content, myact2).commit();
	}

	public void showBottomMenu(String anim) {
		String servicetype = anim;
		// Only the exact string "1" shows the menu; null or any other value sets GONE, which also
		// frees the menu's layout space.
		if (servicetype != null && servicetype.equals("1")) {

			this.findViewById(R.id.menu_layout).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.menu_layout).setVisibility(View.GONE);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * onRestoreInstanceState reads these same keys back, so a renamed key has to change in both
	 * methods.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("cur_shId", cur_shId);
		savedInstanceState.putString("currentChildName", currentChildName);
		savedInstanceState.putString("childMapOkMethod", childMapOkMethod);
		savedInstanceState.putString("tmpname", tmpname);
		savedInstanceState.putString("mainAreaId", mainAreaId);
		savedInstanceState.putString("mainProvinceName", mainProvinceName);
		savedInstanceState.putString("mainCityName", mainCityName);
		savedInstanceState.putString("mainAreaName", mainAreaName);
		savedInstanceState.putString("AppAreaCode", AppAreaCode);

		savedInstanceState.putBoolean("firstlogin", firstlogin);
		savedInstanceState.putBoolean("toplistflush", toplistflush);
		savedInstanceState.putBoolean("merchantflush", merchantflush);
		savedInstanceState.putBoolean("loaddic", loaddic);
		savedInstanceState.putBoolean("loadppt", loadppt);
		savedInstanceState.putBoolean("autologin", autologin);
		savedInstanceState.putBoolean("autologin2", autologin2);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// For a key absent from the bundle, getString yields null and getBoolean yields false.
		cur_shId = savedInstanceState.getString("cur_shId");
		currentChildName = savedInstanceState.getString("currentChildName");
		childMapOkMethod = savedInstanceState.getString("childMapOkMethod");
		tmpname = savedInstanceState.getString("tmpname");
		mainAreaId = savedInstanceState.getString("mainAreaId");
		mainProvinceName = savedInstanceState.getString("mainProvinceName");
		mainCityName = savedInstanceState.getString("mainCityName");
		mainAreaName = savedInstanceState.getString("mainAreaName");
		AppAreaCode = savedInstanceState.getString("AppAreaCode");

		firstlogin = savedInstanceState.getBoolean("firstlogin");
		toplistflush = savedInstanceState.getBoolean("toplistflush");
		merchantflush = savedInstanceState.getBoolean("merchantflush");
		loaddic = savedInstanceState.getBoolean("loaddic");
		loadppt = savedInstanceState.getBoolean("loadppt");
		autologin = savedInstanceState.getBoolean("autologin");
		autologin2 = savedInstanceState.getBoolean("autologin2");
	}

	/**
	 * mes goes to the title view. In mes2, each backslash followed by n becomes a real line break,
	 * so server text written as a\nb shows on two lines. Touching lin_info runs hideAlert.
	 */
	public void showEasyMessageAlert2(String anim, String mes, String mes2) {
		String str = mes2.replace("\\n", "\n");
		LayoutInflater inflater = LayoutInflater.from(this);
		View localView = inflater.inflate(R.layout.alerteasymessage, null);
		TextView infoTextview = (TextView) localView
				.findViewById(R.id.message_info);
		infoTextview.setText(mes);
		TextView noTextview = (TextView) localView
				.findViewById(R.id.message_content);
		noTextview.setText(str);
		ActionTouchListener actionTouchListener1 = new ActionTouchListener(this);
		actionTouchListener1.setAction("hideAlert", "w");
		((RelativeLayout) localView.findViewById(R.id.lin_info))
				.setOnTouchListener(actionTouchListener1);

		super.showMessageAlert(localView, anim);
	}

	/**
	 * Variant on the delete layout: mes and mes2 fill two info views, and only mes3 gets the
	 * backslash-n conversion.
	 */
	public void showEasyMessageAlert2_info(String anim, String mes,
			String mes2, String mes3) {
		String str = mes3.replace("\\n", "\n");
		LayoutInflater inflater = LayoutInflater.from(this);
		View localView = inflater.inflate(R.layout.alerteasymessage_delete, null);
		TextView infoTextview = (TextView) localView
				.findViewById(R.id.message_info);
		infoTextview.setText(mes);
		TextView infoTextview2 = (TextView) localView
				.findViewById(R.id.message_info1);
		infoTextview2.setText(mes2);
		TextView infoTextview3 = (TextView) localView
				.findViewById(R.id.message_content);
		infoTextview3.setText(str);
		ActionTouchListener actionTouchListener1 = new ActionTouchListener(this);
		actionTouchListener1.setAction("hideAlert", "w");
		((RelativeLayout) localView.findViewById(R.id.lin_info))
				.setOnTouchListener(actionTouchListener1);

		super.showMessageAlert(localView, anim);
	}

	/**
	 * Shows a fixed body asking the user to log in again because the network is poor. Touching
	 * lin_info runs the action named by mes instead of hideAlert.
	 */
	public void showEasyMessageAlert_method(String mes) {

		LayoutInflater inflater = LayoutInflater.from(this);
		View localView = inflater.inflate(R.layout.alerteasymessage, null);
		TextView noTextview = (TextView) localView
				.findViewById(R.id.message_content);
		String str = "亲网络不给力，请重新登陆";
		noTextview.setText(str);
		ActionTouchListener actionTouchListener1 = new ActionTouchListener(this);
		actionTouchListener1.setAction(mes, "w");
		((RelativeLayout) localView.findViewById(R.id.lin_info))
				.setOnTouchListener(actionTouchListener1);

		super.showMessageAlert(localView, "1");

	}

	public String getTmpname() {
		return tmpname;
	}

	public void setTmpname(String tmpname) {
		this.tmpname = tmpname;
	}

	public String getChildMapOkMethod() {
		return childMapOkMethod;
	}

	public void setChildMapOkMethod(String childMapOkMethod) {
		this.childMapOkMethod = childMapOkMethod;
	}

	public String getMaptype() {
		return maptype;
	}

	public void setMaptype(String maptype) {
		this.maptype = maptype;
	}

	public String getCurrentChildName() {
		return currentChildName;
	}

	public void setCurrentChildName(String currentChildName) {
		this.currentChildName = currentChildName;
	}

	public String getImgtype() {
		return imgtype;
	}

	public void setImgtype(String imgtype) {
		this.imgtype = imgtype;
	}

	public void setupShareLogo(String obj) {

		// The decoded share_logo bitmap goes to saveBitmapIfAbsent with the path filepath_png plus
		// "usershare" and quality 90.
		BitmapUtils.saveBitmapIfAbsent(
				BitmapFactory.decodeResource(getResources(), R.drawable.share_logo),
				(filepath_png + "usershare"), 90);
	}

	public void showShopHome(String anim) {
		// The cast fails if something other than a MyAppShop is stored under "myappshop".
		MyAppShop myact22 = ((MyAppShop) wangqi.get("myappshop"));
		myact22.showShopIndex("w");
	}

	public void showSetCar(String anim) {
		MyAppShop myact22 = ((MyAppShop) wangqi.get("myappshop"));
		myact22.showCarIndex("w");
	}

	/**
	 * Goes back first, then broadcasts intoUserCenter; IntentActionReceiver answers by posting
	 * showUserCenter and calling killpro.
	 */
	public void showUserCenter(String anim) {
		onBackPressed();
		sendBroadcast(new Intent("intoUserCenter"));
	}

	public void showUserShare(String anim) {
		// IntentActionReceiver turns this broadcast into a showShare bus post.
		sendBroadcast(new Intent("showShare"));
	}

	public void myhideloading() {
		Alerts.getInstance().hideNewLoading();
	}

	/**
	 * Resets every shop_cls background and both tabs to the unselected style. pageType "0" then
	 * highlights shop home, and "1" the cart's label (the cart has no selected icon). Any value
	 * other than "0" or "1" keeps the reset state.
	 */
	public void setMenuSelectStatus(String anim) {

		for (int i = 0; i < shop_cls.length; i++) {
			findViewById(shop_cls[i]).setBackgroundResource(R.color.shop_tab_bg);
		}
		((ImageView) findViewById(R.id.shophome_layout_img))
				.setImageResource(R.drawable.shop_tab_home_off);
		((TextView) findViewById(R.id.shophome_textview))
				.setTextColor(getResources().getColor(R.color.shop_tab_text_off));

		((ImageView) findViewById(R.id.car_layout_img))
				.setImageResource(R.drawable.shop_tab_icon_off);
		((TextView) findViewById(R.id.car_textview))
				.setTextColor(getResources().getColor(R.color.shop_tab_text_off));
		// pageType is the value read from the launch intent in onCreate, and it must be non-null
		// here.
		if (pageType.equals("0")) {
			((ImageView) findViewById(R.id.shophome_layout_img))
					.setImageResource(R.drawable.shop_tab_home_on);
			((TextView) findViewById(R.id.shophome_textview))
					.setTextColor(getResources().getColor(R.color.shop_tab_text_on));
		} else if (pageType.equals("1")) {
			((ImageView) findViewById(R.id.car_layout_img))
					.setImageResource(R.drawable.shop_tab_icon_off);
			((TextView) findViewById(R.id.car_textview))
					.setTextColor(getResources().getColor(R.color.shop_tab_text_on));
		}

	}
}
