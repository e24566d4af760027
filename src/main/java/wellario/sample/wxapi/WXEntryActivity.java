/*
 * One activity hosts the whole app, and every screen is a fragment swapped into main_content.
 * onCreate registers with MessageBus and hooks the five bottom-menu views to method names. It then
 * registers with the WeChat API and a broadcast receiver, reads the last known position and runs
 * loadDicData off the UI thread. Screens change by assigning myact and then calling one of the
 * showXxxFragment methods, so myact must be set right before each call. Many public one-String
 * methods are reached only by name, through ActionTouchListener, UiTask, MessageBus or
 * callCurrentFragment, so renaming one silently breaks those callers. latitude and longitude stay
 * 0 when unknown, and the address, map and distance code tests for that.
 */
package wellario.sample.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.Alerts;
import wellario.myevent.ActionTouchListener;
import wellario.mylist.TreeElement;
import wellario.mytask.UiTask;
import wellario.sample.MyBase2;
import wellario.sample.MyCheckPhone1;
import wellario.sample.MyFirstReady;
import wellario.sample.MyIdearList;
import wellario.sample.MyImageOpt;
import wellario.sample.MyLicence;
import wellario.sample.MyLogin;
import wellario.sample.MyMessageNotice;
import wellario.sample.MyRePassword;
import wellario.sample.MyUserCenter;
import wellario.sample.R;
import wellario.util.BitmapUtils;
import wellario.util.NetworkUtils;
import wellario.util.ServerException;
import wellario.wxsignin.WxSignIn;

/**
 * The launcher: hosts every MyFragmentBase screen in main_content, with the bottom menu, the
 * location, the pictures, the saved login and WeChat's sign-in answer.
 */
public class WXEntryActivity extends MyBase2 implements IWXAPIEventHandler {
	/**
	 * Created and registered in onCreate, so it is null before then; both launch intents and later
	 * intents pass through it to reach onResp.
	 */
	public IWXAPI api;
	/**
	 * The next screen to show: every showXxxFragment call puts whatever is held here into
	 * main_content, so assign it immediately before the call.
	 */
	public Fragment myact = null;
	/**
	 * Set by findImageByCamara before the camera starts, and read back by onActivityResult for
	 * CAMERA_CODE.
	 */
	public File cameraFile = null;
	public File cropFile = null;
	public String cropFileName = null;

	/**
	 * All three players are prepared by initAudio from the system default notification sound, so
	 * they sound the same; boing replays each from the start.
	 */
	public MediaPlayer coinsSound;
	public MediaPlayer moneySuccessSound;
	public MediaPlayer moneyFailureSound;

	/**
	 * Position the user accepted on a map. okAddressMap copies the device position here, and
	 * doEasyFlushMap parses it from strings.
	 */
	public double pickedLatitude = 0;
	public double pickedLongitude = 0;
	/**
	 * Device position from initLocation. A 0 in either coordinate means unknown, and initAddress
	 * and setDistance both test for that.
	 */
	public double latitude = 0;
	public double longitude = 0;
	/**
	 * Address text built by initAddress from up to three names joined by spaces; it stays empty
	 * when there is no position or no geocoder result.
	 */
	public String sendaddress = "";
	/**
	 * Only "1" shows the notice dot in showNewNoticeImg; any other value hides it.
	 */
	public String newNoticeStatus = "0";
	/**
	 * Eleven digits: a 1, then 3 to 9, then nine more. For example 13900000009 matches and
	 * 12900000009 does not.
	 */
	public String REG_MOBILE = "^1[3-9]\\d{9}$";
	public String shareip = "";
	public String xiappng = "";

	/**
	 * Built once by initAnimation from nowwidth: out slides left by one screen width, in slides in
	 * from the right, each over 500 ms.
	 */
	public Animation slideOutAnimation;
	public Animation slideInAnimation;
	public ViewFlipper questionFlipper;

	/**
	 * Map points keyed by area code. The three maps always get the same keys, filled together by
	 * showAddressMap and cleared and rebuilt together by doRealFlushMap.
	 */
	public Map markers = new HashMap();
	public Map markerAreaCodes = new HashMap();
	public Map markerAddresses = new HashMap();

	/**
	 * Request codes that let onActivityResult tell the camera result from the gallery pick.
	 */
	public static final int CAMERA_CODE = 101;
	public static final int STORAGE_CODE = 102;

	/**
	 * Made in attachBaseContext with the China locale, so it exists before onCreate starts
	 * loadDicData, which ends in initAddress.
	 */
	public Geocoder geocoder;
	IntentActionReceiver receiver;
	/**
	 * Profile map returned by WxSignIn.exchangeCode; check_phone_to_reg reads nickname and
	 * headimgurl from it.
	 */
	Map wxUser = new HashMap();
	/**
	 * The four arrays are parallel. Index i pairs a menu view, its label, the screen name matched
	 * by setMenuSelectStatus and the method its touch listener calls, so they must keep the same
	 * length and order.
	 */
	int[] menu_ids = { R.id.menu_index, R.id.menu_notice, R.id.menu_idear,
			R.id.menu_password, R.id.menu_user };
	int[] menu_text_ids = { R.id.menu_index_text, R.id.menu_notice_text,
			R.id.menu_idear_text, R.id.menu_password_text, R.id.menu_user_text };
	String[] menu_names = { "appindex", "messagenotice", "idearlist", "repassword", "usercenter" };
	String[] menu_actions = { "showAppIndex", "showMessageNotice", "showIdearList",
			"showRePassword", "showUserCenter" };

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		geocoder = new Geocoder(newBase, Locale.CHINA);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.money_main);
		// Registering lets MessageBus posts such as showEasyMessageAlert reach this activity by
		// method name.
		MessageBus.getInstance().register(this);
		initFragment();
		// nowwidth later sets the slide distance in initAnimation.
		nowwidth = this.getwindow_width();
		nowheight = this.getwindow_height();
		initSetLayout("w");

		// The app id comes from resources. handleIntent lets a WeChat reply that launched this
		// activity reach onResp.
		api = WXAPIFactory.createWXAPI(this, getString(R.string.open_wx_appid), false);
		api.registerApp(getString(R.string.open_wx_appid));
		api.handleIntent(getIntent(), this);

		// The four actions are broadcasts this activity listens for; the receiver is unregistered
		// in onDestroy.
		receiver = new IntentActionReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("intoUserCenter");
		filter.addAction("showShare");
		filter.addAction("backAppMain");
		filter.addAction("pressBackBtn");
		registerReceiver(receiver, filter);

		coinsSound = initAudio();
		moneySuccessSound = initAudio();
		moneyFailureSound = initAudio();

		// The version name is stored in the shared settings; if the lookup fails, the old value
		// stays.
		try {
			MyDbSettings.getInstance().version = getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		// Read synchronously before loadDicData starts, so initAddress at its end already has
		// coordinates.
		initLocation();
		// Runs loadDicData without a progress dialog (false, null); loadDicData ignores the "w"
		// argument.
		MySynTaskRequest(this, false, null, "loadDicData", "w");
	}

	/**
	 * Creates the cache folders and the crop output file.
	 */
	@Override
	public void initFragment() {
		super.initFragment();
		// super.initFragment sets up filepath_img, so this must come after it. The name is fixed,
		// so each crop overwrites the last one.
		cropFileName = filepath_img + "mycutimage.png";
		cropFile = new File(cropFileName);
	}

	/**
	 * anim is unused. Each menu view gets its own listener, which calls the matching menu_actions
	 * method with "w".
	 */
	public void initSetLayout(String anim) {
		for (int i = 0; i < menu_ids.length; i++) {
			ActionTouchListener tListener = new ActionTouchListener(this);
			tListener.setAction(menu_actions[i], "w");
			this.findViewById(menu_ids[i]).setOnTouchListener(tListener);
		}
	}

	/**
	 * A failed load is swallowed, so the returned player may be unprepared; boing then catches the
	 * failure of start.
	 */
	private MediaPlayer initAudio() {
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(this, Settings.System.DEFAULT_NOTIFICATION_URI);
			mp.prepare();
		} catch (Exception e) {
		}
		return mp;
	}

	/**
	 * The device's last known position; 0 stays when there is none.
	 */
	public void initLocation() {
		try {
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			// GPS is asked first and the network fix second. Any exception, such as a missing
			// permission, leaves both coordinates at 0.
			Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (loc == null) {
				loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (loc != null) {
				latitude = loc.getLatitude();
				longitude = loc.getLongitude();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on a worker thread: the dictionaries of /findDicData, then the address of the position
	 * and its area code from the area tree. The returned name is then called on the UI thread.
	 */
	public String loadDicData(String s) {
		MyDbSettings db = MyDbSettings.getInstance();
		try {
			// getSecCode adds its fields to the params before the POST.
			HashMap m = RequestParams.getInstance().createParams();
			getSecCode(m);
			Map dic = (Map) myRequestServerPost(m, "/findDicData", null, "0");
			// Each list is cleared and refilled in place, so anything holding the same list object
			// sees the new rows. The first five become trees; goods and the "wallets" rows stay as
			// flat maps.
			resetList(db.menus, get_DG_tree_data((List) dic.get("menus")));
			resetList(db.records, get_DG_tree_data((List) dic.get("records")));
			resetList(db.categories, get_DG_tree_data((List) dic.get("categories")));
			resetList(db.images, get_DG_tree_data((List) dic.get("images")));
			resetList(db.tags, get_DG_tree_data((List) dic.get("tags")));
			resetList(db.goods, (List) dic.get("goods"));
			resetList(db.logisticsCompanies, (List) dic.get("wallets"));
			db.systemParams = (Map) dic.get("paramMap");
			// A missing or non-numeric timeoutMs throws into the generic catch, after the lists
			// above have already been replaced.
			db.listPageSize = Integer.parseInt(String.valueOf(dic.get("timeoutMs")));
		} catch (ServerException e) {
			// Errors become a message alert posted with a 5 ms delay. The method still goes on to
			// initAddress and returns normally, so the first screen opens either way.
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
		// Runs after the lists are loaded, so the area tree exists when the names are matched.
		initAddress();
		return "showFirstLogin";
	}

	private void resetList(List target, List rows) {
		target.clear();
		target.addAll(rows);
	}

	/**
	 * Turns flat rows {id, name, pid} into TreeElements joined to their parents ("0" = top), in row
	 * order. Parents are joined before their children so each level is right.
	 */
	public List get_DG_tree_data(List rows) {
		List all = new ArrayList();
		Map byId = new HashMap();
		Map pids = new HashMap();
		for (int i = 0; i < rows.size(); i++) {
			Map row = (Map) rows.get(i);
			String id = String.valueOf(row.get("id"));
			TreeElement te = new TreeElement(id, String.valueOf(row.get("name")));
			all.add(te);
			byId.put(id, te);
			pids.put(id, String.valueOf(row.get("pid")));
		}
		// Passes repeat until one joins nothing. A row is joined only when its parent is a top row
		// or already joined. Example with rows in order 3 (pid 0), 9 (pid 7), 7 (pid 3): pass one
		// skips 9 and joins 7 under 3; pass two joins 9 under 7; pass three joins nothing and ends
		// the loop.
		boolean joined = true;
		List done = new ArrayList();
		while (joined) {
			joined = false;
			for (int i = 0; i < all.size(); i++) {
				TreeElement te = (TreeElement) all.get(i);
				String pid = (String) pids.get(te.getId());
				// Top rows and rows already joined are skipped, so no child is added twice.
				if (done.contains(te) || pid.equals("0")) {
					continue;
				}
				TreeElement p = (TreeElement) byId.get(pid);
				// A row whose pid matches no id is never joined and is returned with no parent.
				String ppid = p == null ? "0" : (String) pids.get(pid);
				if (p != null && (ppid.equals("0") || done.contains(p))) {
					p.addChild(te);
					done.add(te);
					joined = true;
				}
			}
		}
		// Returns every row, nested ones included, not only the top ones.
		return all;
	}

	/**
	 * Address text "省 市 区" of the position, and its area code: the deepest element of the area
	 * tree whose names match.
	 */
	public void initAddress() {
		// Without a position nothing changes: sendaddress and areaCode keep their earlier values.
		if (latitude == 0 || longitude == 0) {
			return;
		}
		try {
			// Geocoder.getFromLocation can block; here it is reached from loadDicData's worker
			// thread.
			List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
			if (list == null || list.isEmpty()) {
				return;
			}
			Address a = list.get(0);
			// Province, city and district names. A null or empty one is skipped without ending the
			// search.
			String[] names = { a.getAdminArea(), a.getLocality(), a.getSubLocality() };
			String addr = "";
			// level starts as the top rows of menus and moves down to the children of each match.
			List level = new ArrayList();
			for (int i = 0; i < MyDbSettings.getInstance().menus.size(); i++) {
				TreeElement te = (TreeElement) MyDbSettings.getInstance().menus.get(i);
				if (te.getParent() == null) level.add(te);
			}
			for (int i = 0; i < names.length; i++) {
				if (names[i] == null || names[i].equals("")) continue;
				addr = addr.equals("") ? names[i] : addr + " " + names[i];
				for (int k = 0; k < level.size(); k++) {
					TreeElement te = (TreeElement) level.get(k);
					// Prefix match in either direction, so "浙江" and "浙江省" match each other. The
					// first match wins, and areaCode ends as the id of the deepest level matched.
					// A name that matches nothing leaves level where it is for the next name.
					if (te.getName().startsWith(names[i]) || names[i].startsWith(te.getName())) {
						MyDbSettings.getInstance().areaCode = te.getId();
						level = te.getChildren();
						break;
					}
				}
			}
			// The text keeps every non-empty name, even one that matched no tree element.
			sendaddress = addr;
		} catch (Exception e) {
		}
	}

	/**
	 * getDataByKey reads "0" when readyyindao was never saved. So a first launch shows
	 * MyFirstReady and hides the welcome layout, and later launches go to MyLogin.
	 */
	public void showFirstLogin() {
		MyDbSettings.getInstance().autoLoginPending = true;
		if (getDataByKey("readyyindao").equals("0")) {
			myact = new MyFirstReady();
			welcome_clear("w");
		} else {
			myact = new MyLogin();
		}
		// Shown with no back-stack entry and no animation.
		showNewFragment0();
	}

	public void welcome_clear(String s) {
		findViewById(R.id.welcome_layout).setVisibility(View.GONE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for later readers; handleIntent passes WeChat's reply
		// to onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * WeChat's answer to weixinAuth: the code is exchanged for the union id, then wxAuthType "0"
	 * logs in with it and "1" registers it.
	 */
	@Override
	public void onResp(BaseResp resp) {
		// Only a successful auth reply is acted on; cancels, denials and other response types are
		// dropped silently.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// doWxAuth runs in the background while the progress text is shown.
			MySynTaskRequest(this, true, "正在登陆中", "doWxAuth", ((SendAuth.Resp) resp).code);
		}
	}

	/**
	 * For wxAuthType "0", the live MyLogin must be in liveFragments under "mylogin". A missing
	 * unionid becomes the text "null" through String.valueOf.
	 */
	public void doWxAuth(String code) {
		wxUser = WxSignIn.exchangeCode(getString(R.string.open_wx_appid),
				getString(R.string.open_wx_appsecret), code);
		String unionid = String.valueOf(wxUser.get("unionid"));
		MyDbSettings.getInstance().unionId = unionid;
		if (MyDbSettings.getInstance().wxAuthType.equals("0")) {
			((MyLogin) MyDbSettings.getInstance().liveFragments.get("mylogin")).doWxLogin(unionid);
		} else {
			check_phone_to_reg("w");
		}
	}

	/**
	 * The answer arrives later through onResp, not as a return value; state is a fixed value sent
	 * with the request.
	 */
	public void weixinAuth(String s) {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wellario_login";
		api.sendReq(req);
	}

	/**
	 * Fills the phone-check screen from the WeChat profile and shows it through runOnUiThread,
	 * since doWxAuth reaches here from a background task. The back entry is named "mylogin".
	 */
	public void check_phone_to_reg(String s) {
		myact = new MyCheckPhone1();
		((MyCheckPhone1) myact).wxName = String.valueOf(wxUser.get("nickname"));
		((MyCheckPhone1) myact).wxHeadUrl = String.valueOf(wxUser.get("headimgurl"));
		runOnUiThread(new UiTask(this, "showNextFragment3", "mylogin"));
	}

	/**
	 * The user record again after the shop (its coins may have changed).
	 */
	public void flushMyAppUser(String s) {
		// On failure, loginUser keeps its old map and an alert is posted instead.
		HashMap m = RequestParams.getInstance().createParams();
		try {
			m.put("userId", MyDbSettings.getInstance().loginUser.get("userId"));
			getSecCode(m);
			MyDbSettings.getInstance().loginUser = (HashMap) myRequestServerPost(m,
					"/findUserByID", null, "0");
		} catch (ServerException ex) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", ex.errorMessage);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	public void killpro() {
		finishActivity(1787);
	}

	// ======================= bottom menu =======================

	public void showBottomMenu(String anim) {
		// Only "1" shows the menu; null or any other value hides it.
		if (anim != null && anim.equals("1")) {
			this.findViewById(R.id.main_menu_layout).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.main_menu_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Colours every label: the "on" colour for the one whose name equals name, "off" for the rest.
	 * An unknown name leaves all of them off.
	 */
	public void setMenuSelectStatus(String name) {
		for (int i = 0; i < menu_names.length; i++) {
			((TextView) findViewById(menu_text_ids[i])).setTextColor(getResources()
					.getColor(menu_names[i].equals(name) ? R.color.shop_tab_text_on : R.color.shop_tab_text_off));
		}
	}

	public void showNewNoticeImg(String s) {
		findViewById(R.id.menu_notice_dot).setVisibility(
				"1".equals(newNoticeStatus) ? View.VISIBLE : View.GONE);
	}

	public void showAppIndex(String s) {
		// Pops the "appindex" entry and everything above it, which shows the screen that was under
		// it.
		getSupportFragmentManager().popBackStack("appindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	public void showMessageNotice(String s) {
		// Clearing back to the index first keeps at most one menu screen on the stack. The new
		// screen is pushed under "appindex", so the next menu tap pops it again.
		getSupportFragmentManager().popBackStack("appindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		myact = new MyMessageNotice();
		showNextFragment0("appindex");
	}

	public void showIdearList(String s) {
		getSupportFragmentManager().popBackStack("appindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		myact = new MyIdearList();
		showNextFragment0("appindex");
	}

	public void showRePassword(String s) {
		getSupportFragmentManager().popBackStack("appindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		myact = new MyRePassword();
		showNextFragment0("appindex");
	}

	public void showUserCenter(String s) {
		getSupportFragmentManager().popBackStack("appindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		myact = new MyUserCenter();
		showNextFragment0("appindex");
	}

	// ======================= fragments =======================

	public void showNewFragment() {
		showFragment(false, null, R.anim.fragment_enter_new, 0);
	}

	public void showNewFragment0() {
		showFragment(false, null, 0, 0);
	}

	public void showZhuanFragment_next(String paramString) {
		showFragment(true, paramString, R.anim.fragment_enter_next, 0);
	}

	public void showZhuanFragment_last(String paramString) {
		showFragment(true, paramString, R.anim.fragment_enter_last, 0);
	}

	public void showNextFragment(String paramString) {
		// Sets only an exit animation; showNextFragment2 does exactly the same.
		showFragment(true, paramString, 0, R.anim.fragment_exit_next);
	}

	public void showNextFragment2(String paramString) {
		showFragment(true, paramString, 0, R.anim.fragment_exit_next);
	}

	public void showNextFragment3(String paramString) {
		showFragment(true, paramString, R.anim.fragment_enter_new, 0);
	}

	public void showNextFragment0(String paramString) {
		showFragment(true, paramString, 0, 0);
	}

	/** Replaces the shown screen with myact, on the back stack under that name when back is true. */
	private void showFragment(boolean back, String name, int enter, int exit) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (back) {
			ft.addToBackStack(name);
		}
		// Set before replace so the animations apply to it; 0 means none.
		ft.setCustomAnimations(enter, exit);
		// commit is asynchronous, so the new screen attaches a little later.
		ft.replace(R.id.main_content, myact).commit();
	}

	// ======================= alerts =======================

	@Override
	public void hideAlert(String anim) {
		super.hideAlert(anim);
	}

	public void errBack(String s) {
		hideAlert("w");
	}

	/**
	 * The three licence pictures are copied as strings, so a missing key becomes "null". The back
	 * entry is named by fragmentName.
	 */
	public void gotoRenZhen(String fragmentName) {
		hideAlert("w");
		myact = new MyLicence();
		((MyLicence) myact).licenceimg[0] = String.valueOf(MyDbSettings.getInstance().attrMap.get("yinye_licence"));
		((MyLicence) myact).licenceimg[1] = String.valueOf(MyDbSettings.getInstance().attrMap.get("sw_licence"));
		((MyLicence) myact).licenceimg[2] = String.valueOf(MyDbSettings.getInstance().attrMap.get("ruzhu_office"));
		showNextFragment(fragmentName);
	}

	// ======================= pictures =======================

	public void findImageByCamara(String s) {
		// Closes the picture chooser first. The photo goes to a fixed file, overwritten on each
		// shot.
		Alerts.getInstance().hideImgsView();
		cameraFile = new File(filepath_img + "mycamaraimage.jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		// Goes through gotoactivity, so it starts on the UI thread and a missing camera app is
		// ignored.
		gotoactivity(intent, null, CAMERA_CODE);
	}

	public void findImageByStorage(String s) {
		Alerts.getInstance().hideImgsView();
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		gotoactivity(intent, null, STORAGE_CODE);
	}

	/**
	 * A taken or picked picture opens MyImageOpt over the screen that asked for it; the
	 * cropper's result (300) goes back to MyImageOpt.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Cancelled results are ignored and the calling screen stays as it was.
			if (resultCode != RESULT_OK) {
				return;
			}
			if (requestCode == CAMERA_CODE) {
				showImageOpt(cameraFile.getPath());
			} else if (requestCode == STORAGE_CODE) {
				// A gallery result is copied to a local file first, unless it is already a file
				// path.
				showImageOpt(getPicturePath(data.getData()));
			} else if (requestCode == 300) {
				// 300 hands the result to the live "imageopt" screen, which runs setupCutImage in
				// the background.
				MyImageOpt o = (MyImageOpt) MyDbSettings.getInstance().liveFragments.get("imageopt");
				o.MySynTaskRequestFregment(this, o, false, null, "setupCutImage", "w");
			}
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
	}

	public void showImageOpt(String path) {
		myact = new MyImageOpt();
		((MyImageOpt) myact).setFindfilename(path);
		// The back entry is named after the current screen, so back returns to it.
		showNextFragment(MyDbSettings.getInstance().currentFragmentName);
	}

	private String getPicturePath(Uri uri) throws Exception {
		// A file: URI is used in place; content URIs are copied into mypickimage.jpg, overwriting
		// the last pick.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File f = new File(filepath_img + "mypickimage.jpg");
		InputStream in = getContentResolver().openInputStream(uri);
		FileOutputStream out = new FileOutputStream(f);
		// Copies in chunks of up to 30000 bytes until read returns -1.
		byte[] b = new byte[30000];
		int n;
		while ((n = in.read(b)) != -1) out.write(b, 0, n);
		out.close();
		in.close();
		return f.getPath();
	}

	// ======================= maps =======================

	/**
	 * The address map hands back the device's position: fragmentMethod of the current screen is
	 * called with its address once the user confirms.
	 */
	public void readyShowAddressMap(String fragmentMethod) {
		showMessageAlert("0", sendaddress, "okAddressMap", fragmentMethod);
	}

	public void okAddressMap(String fragmentMethod) {
		hideAlert("w");
		// The device position becomes the picked one, and the area code found by initAddress
		// becomes the map area code.
		pickedLatitude = latitude;
		pickedLongitude = longitude;
		MyDbSettings.getInstance().mapAreaCode = MyDbSettings.getInstance().areaCode;
		callCurrentFragment(fragmentMethod, sendaddress);
	}

	/**
	 * The placement map adds the device's position as a point; the screen's method named by
	 * mapResultMethod gets the addresses of all points.
	 */
	public void showAddressMap(String s) {
		// Keyed by the current area code, so a second call for the same area replaces its point
		// instead of adding one.
		String key = MyDbSettings.getInstance().areaCode;
		markers.put(key, new Marker(new LatLng(latitude, longitude)));
		markerAreaCodes.put(key, MyDbSettings.getInstance().areaCode);
		markerAddresses.put(key, sendaddress);
		String text = "";
		Iterator it = markerAddresses.values().iterator();
		while (it.hasNext()) {
			// Joins the addresses with commas in HashMap iteration order, not insertion order; for
			// example "A" and "B" give "A,B" or "B,A".
			text = text.equals("") ? String.valueOf(it.next()) : text + "," + it.next();
		}
		callCurrentFragment(MyDbSettings.getInstance().mapResultMethod, text);
	}

	/**
	 * Looks up the live screen by currentFragmentName and calls the named method on it with one
	 * String. Only methods declared by the screen's own class are offered. A missing screen or
	 * method is swallowed.
	 */
	private void callCurrentFragment(String method, String arg) {
		try {
			Object f = MyDbSettings.getInstance().liveFragments.get(MyDbSettings.getInstance().currentFragmentName);
			NetworkUtils.invokeMethodByName(f.getClass().getDeclaredMethods(), f, method, new Object[] { arg });
		} catch (Exception e) {
		}
	}

	/**
	 * areaAddress is unused. The area id is always stored, even when an empty or "0" latitude
	 * leaves the picked position unchanged.
	 */
	public void doEasyFlushMap(String areaId, String latitudeStr, String longitudeStr, String areaAddress) {
		try {
			if (!latitudeStr.equals("") && !latitudeStr.equals("0")) {
				pickedLatitude = Double.parseDouble(latitudeStr);
				pickedLongitude = Double.parseDouble(longitudeStr);
			}
		} catch (Exception e) {
		}
		MyDbSettings.getInstance().mapAreaCode = areaId;
	}

	public void doRealFlushMap(String lookAreaJson) {
		// Clears first, so a null input leaves no points at all.
		markers.clear();
		markerAreaCodes.clear();
		markerAddresses.clear();
		if (lookAreaJson == null) {
			return;
		}
		// Each object needs code, lat and lng. A missing lat or lng makes Double.parseDouble throw
		// out of this method, and the points read so far are kept.
		List points = JSON.parseArray(lookAreaJson, Map.class);
		for (int i = 0; i < points.size(); i++) {
			Map p = (Map) points.get(i);
			String key = String.valueOf(p.get("code"));
			markers.put(key, new Marker(new LatLng(Double.parseDouble(String.valueOf(p.get("lat"))),
					Double.parseDouble(String.valueOf(p.get("lng"))))));
			markerAreaCodes.put(key, p.get("code"));
			markerAddresses.put(key, p.get("addr"));
		}
	}

	/**
	 * "mi" of each row: whole metres from the position to (pointy, pointx), "未知" without one.
	 */
	private void setDistance(Map item) {
		try {
			if (latitude == 0 || longitude == 0) {
				item.put("mi", "未知");
			} else {
				// Straight-line distance in metres from AMapUtils, with pointy as latitude and
				// pointx as longitude. The cast truncates, so 1234.8 gives "1234".
				float d = AMapUtils.calculateLineDistance(new LatLng(latitude, longitude),
						new LatLng(Double.parseDouble(String.valueOf(item.get("pointy"))),
								Double.parseDouble(String.valueOf(item.get("pointx")))));
				item.put("mi", String.valueOf((int) d));
			}
		} catch (Exception e) {
			item.put("mi", "未知");
		}
	}

	public List getMyRealDistanceMerchantList(List merchants) {
		// Rows are changed in place and the same list is returned.
		for (int i = 0; i < merchants.size(); i++) {
			setDistance((Map) merchants.get(i));
		}
		return merchants;
	}

	public List getMyNoDistanceMerchantList(List merchants) {
		for (int i = 0; i < merchants.size(); i++) {
			((Map) merchants.get(i)).put("mi", "未知");
		}
		return merchants;
	}

	public void getMyRealDistanceQuanList(List items) {
		for (int i = 0; i < items.size(); i++) {
			setDistance((Map) items.get(i));
		}
	}

	public List getMyRealDistanceAdvList(List ads) {
		// Returns a new list that holds the same, now changed, maps.
		List list = new ArrayList();
		for (int i = 0; i < ads.size(); i++) {
			setDistance((Map) ads.get(i));
			list.add(ads.get(i));
		}
		return list;
	}

	// ======================= trees =======================

	/**
	 * Adds id and the ids under it to idlist, e.g. "3" with children 7 and 9 gives 3, 7, 9.
	 * Id "0" (全部分类) adds nothing: an empty idlist means any.
	 */
	public void get_DG_childid1(List obj, String id, List idlist) {
		if ("0".equals(id)) {
			return;
		}
		for (int i = 0; i < obj.size(); i++) {
			TreeElement te = (TreeElement) obj.get(i);
			if (te.getId().equals(id)) {
				if (!idlist.contains(id)) {
					idlist.add(id);
					get_DG_childid2(te.getChildren(), idlist);
				}
				return;
			}
			// Searches depth-first. idlist.contains(id) serves as the found flag, so once a nested
			// call adds id, the rest of this level is skipped.
			get_DG_childid1(te.getChildren(), id, idlist);
			if (idlist.contains(id)) {
				return;
			}
		}
	}

	/**
	 * Adds every id below, depth-first, without checking for duplicates.
	 */
	private void get_DG_childid2(List obj, List idlist) {
		for (int i = 0; i < obj.size(); i++) {
			TreeElement te = (TreeElement) obj.get(i);
			idlist.add(te.getId());
			get_DG_childid2(te.getChildren(), idlist);
		}
	}

	/**
	 * Unchecks every element in the list and all their descendants.
	 */
	public void get_DG_childen_tree_data(List obj) {
		for (int i = 0; i < obj.size(); i++) {
			TreeElement te = (TreeElement) obj.get(i);
			te.setChecked(false);
			get_DG_childen_tree_data(te.getChildren());
		}
	}

	/**
	 * Unchecks the element and each of its ancestors up to the top.
	 */
	public void get_DG_parent_tree_data(TreeElement te) {
		while (te != null) {
			te.setChecked(false);
			te = te.getParent();
		}
	}

	/**
	 * Checks exactly the elements whose id is in codes, at any depth, and unchecks all the others.
	 */
	public void init_DG_childen_list_data(List obj, List codes) {
		for (int i = 0; i < obj.size(); i++) {
			TreeElement te = (TreeElement) obj.get(i);
			te.setChecked(codes.contains(te.getId()));
			init_DG_childen_list_data(te.getChildren(), codes);
		}
	}

	// ======================= saved login =======================

	public String getDataByKey(String key) {
		// A missing key reads as "0", the same as a stored "0".
		return getSharedPreferences("wellario", MODE_PRIVATE).getString(key, "0");
	}

	public void save_Data_Login(String phone, String password) {
		// commit writes synchronously and returns once the values are stored.
		getSharedPreferences("wellario", MODE_PRIVATE).edit().putString("phone", phone)
				.putString("password", password).commit();
	}

	public void save_Data_UnionId(String unionid) {
		getSharedPreferences("wellario", MODE_PRIVATE).edit().putString("myunionid", unionid).commit();
	}

	public void save_password(String password) {
		getSharedPreferences("wellario", MODE_PRIVATE).edit().putString("password", password).commit();
	}

	// ======================= outside =======================

	public void gotoactivity(final Intent intent, String action, final int requestCode) {
		// A non-null action replaces the intent's own action.
		if (action != null) {
			intent.setAction(action);
		}
		// Starts on the UI thread so background tasks can call this. A failed start, such as no
		// app for the intent, is dropped.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					startActivityForResult(intent, requestCode);
				} catch (Exception e) {
				}
			}
		});
	}

	public void gotoCallPhone(String phone, int requestCode) {
		gotoactivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)), null, requestCode);
	}

	/**
	 * from and to are "lat,lng(name)": the route between them in the device's map app.
	 */
	public void openUrl(String from, String to) {
		// Both ends are URL-encoded, so commas and brackets survive as query values.
		gotoactivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="
				+ Uri.encode(from) + "&daddr=" + Uri.encode(to))), null, 0);
	}

	public void redirectUrl(String link) {
		gotoactivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), null, 0);
	}

	public void setupShareLogo(String obj) {
		BitmapUtils.saveBitmapIfAbsent(
				BitmapFactory.decodeResource(getResources(), R.drawable.share_logo),
				(filepath_png + "usershare"), 90);
	}

	public void showShare(String s) {
		// The logo file must exist before the send intent points at it.
		setupShareLogo("w");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filepath_png + "usershare")));
		// The text is the app name, a space, then shareip.
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " " + shareip);
		// A chooser is always shown, even when only one app could handle the send.
		startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
	}

	// ======================= sounds and animations =======================

	private void boing(MediaPlayer mp) {
		try {
			// Rewinds first so a repeat plays from the start. A player that failed to prepare
			// throws here, and the error is ignored.
			mp.seekTo(0);
			mp.start();
		} catch (Exception e) {
		}
	}

	public void boingAudio(String s) {
		boing(coinsSound);
	}

	public void boingMoneyAudio_success(String s) {
		boing(moneySuccessSound);
	}

	public void boingMoneyAudio_failure(String s) {
		boing(moneyFailureSound);
	}

	public void initAnimation() {
		// Built only once, so a later change to nowwidth does not reach them.
		if (slideOutAnimation == null) {
			slideOutAnimation = new TranslateAnimation(0, -nowwidth, 0, 0);
			slideOutAnimation.setDuration(500);
			slideInAnimation = new TranslateAnimation(nowwidth, 0, 0, 0);
			slideInAnimation.setDuration(500);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}
}
