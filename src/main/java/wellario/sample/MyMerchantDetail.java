/*
 * Shows one shop's detail page. A header view is built from the shop fields in
 * MyDbSettings.extraMap, and a list is built over MyDbSettings.cards, where each product row shows
 * two cards. onActivityCreated either reuses cached cards when the shop id equals lastShopId, or
 * fetches them in getInitHuanPdtList, which then posts initListView to fill the header and attach
 * MerchantDetailAdapter. Images are looked up in the mmm cache by key; when one is absent,
 * background methods such as findDiskOrNetImg, findDuenLogo and setMerMemoLogo load it, and
 * showbitmap2, showDuen and showlogo display it. Taps are routed by method name through
 * ActionTouchListener, and the reward path runs coinsDownAnimation, then zhuerclear, then
 * goonLookAdv.
 */
package wellario.sample;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wellario.bus.HandlerBus;
import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myelement.BigQuanHolder;
import wellario.myelement.Pdt2Holder;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mytask.MyRequestServerFragment;
import wellario.mytask.UiTask;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

/**
 * Several strings passed to ActionTouchListener, ListScrollListener, MessageBus, HandlerBus and
 * MySynTaskRequestFregment name public methods of this class, so renaming one of those methods
 * means changing the matching string as well.
 */
public class MyMerchantDetail extends MyFragmentBase {

	/**
	 * Filled by initLogoWidth with shLogo first and the comma-separated merMemo entries after it.
	 * Entry i lines up with mericos[i] and meriloading[i], and intoImageData hands the whole array
	 * to the image viewer.
	 */
	public String[] logos;// logo图片
	public String myname = "merchantdetail";
	/**
	 * Eight logo ImageView ids in slot order. initLogoWidth indexes slots 0 to 7 directly, so this
	 * array and meriloading need at least eight entries.
	 */
	public int[] mericos = { R.id.mylogo1, R.id.mylogo2, R.id.mylogo3,
			R.id.mylogo4, R.id.mylogo5, R.id.mylogo6, R.id.mylogo7,
			R.id.mylogo8 };
	/**
	 * Spinner ids matched by index to mericos. A slot's spinner is hidden once either its bitmap
	 * or the placeholder drawable has been set.
	 */
	public int[] meriloading = { R.id.myloadlogo1, R.id.myloadlogo2,
			R.id.myloadlogo3, R.id.myloadlogo4, R.id.myloadlogo5,
			R.id.myloadlogo6, R.id.myloadlogo7, R.id.myloadlogo8 };

	/**
	 * Sent as the page parameter of /findLessUserHotHuanList and starts at 1.
	 */
	int page = 1;
	private MerchantDetailAdapter merchantAdapter;
	private ListView mylistview;
	private ListScrollListener scrollListener;
	/**
	 * Keeps the task started for the first load. The other MySynTaskRequestFregment calls here
	 * discard their return value.
	 */
	MyRequestServerFragment myr = null;
	/**
	 * Shops the logged-in user has collected, parsed from loginUser's userColMer JSON.
	 * initListView checks whether the current shId, as a string, is a key here to decide whether
	 * the collect button gets a listener.
	 */
	Map colMerMap;
	public String showBottom = "1";// 底部菜单显隐
	/**
	 * Chooses the header variant in initDetailLayout. "1" shows the reward button wired to
	 * coinsDownAnimation, "7" wires it to nextAnswerQustions, and any other value hides it.
	 */
	public String fromType = "0";
	/**
	 * Keys are millisecond timestamps of image loads started by setPdtItemContent. The map's size
	 * caps those loads at five at once, clearSeq frees entries, and onStop empties the map.
	 */
	public Map threadSeq = new HashMap();// 线程序列
	/**
	 * Header inflated in initListView and filled by initDetailLayout, initLogoWidth and
	 * setMyDistance.
	 */
	View topview;

	/**
	 * This name is passed to showNextFragment whenever the page opens another fragment.
	 */
	@Override
	public String getMyName() {
		return myname;
	}

	// 清除线程序列
	public void clearSeq(String seq) {
		// This is posted by findDiskOrNetImg after an image is stored or has failed, which frees
		// a download slot.
		threadSeq.remove(seq);
	}

	@Override
	public String showBottomMenu() {
		return "1";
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.sh_goods, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 查询收藏店铺
		colMerMap = (Map) JSON.parseObject(MyDbSettings.getInstance().loginUser
				.get("userColMer").toString(), Map.class);
		// String.valueOf turns a missing shId into the text "null" rather than throwing.
		String shId = String.valueOf(MyDbSettings.getInstance().extraMap
				.get("shId"));// 店铺ID
		// Returning to the same shop while cards are cached builds the list at once without a
		// request. A new shop, or the same shop with an empty list, records the id and fetches in
		// the background behind a progress message.
		if (shId.equals(MyDbSettings.getInstance().lastShopId)
				&& MyDbSettings.getInstance().cards.size() > 0) {
			this.initListView("w");
		} else {
			MyDbSettings.getInstance().lastShopId = shId;
			// getInitHuanPdtList is named by string here and receives "w" as its single argument.
			myr = this.MySynTaskRequestFregment(parent, this, true,
					"正在加载商铺数据", "getInitHuanPdtList", "w");
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Emptying the map lets the next visit start up to five loads again. A clearSeq that
		// arrives later for a removed key changes nothing, since HashMap.remove of an absent key
		// is a no-op.
		threadSeq.clear();
	}

	// 加载店铺商品列表
	public void getInitHuanPdtList(String my) {
		try {
			// Each request starts from a fresh parameter map from RequestParams.
			HashMap map = RequestParams.getInstance().getParams();
			map.put("page", String.valueOf(page));// 页数
			map.put("shId", String.valueOf(MyDbSettings.getInstance().extraMap
					.get("shId")));// 店铺ID
			map.put("pageNum", String.valueOf(MyDbSettings.getInstance().listPageSize));
			// getSecCode receives the map after page, shId and pageNum have been put in.
			parent.getSecCode(map);// 执行加密MAP
			clearChildMemory();
			clearImgMemory();
			// The response replaces MyDbSettings.cards, the list that every row binder and tap
			// handler on this page indexes into.
			MyDbSettings.getInstance().cards = (List) parent
					.myRequestServerPost(map, "/findLessUserHotHuanList", null,
							"1");
			// initListView is reached through MessageBus with "w" as its argument instead of being
			// called directly from here.
			MessageBus.getInstance().post(5, "initListView", "w");
			// The merchant lookup runs whenever the shop has cards, since lookUserPdtData reads it
			// for every card whose familys is "0".
			if (MyDbSettings.getInstance().cards.size() > 0) {
				HashMap shardMap = RequestParams.getInstance().getParams();
				parent.getSecCode(shardMap);// 执行加密MAP
				shardMap.put("shIds", String
						.valueOf(MyDbSettings.getInstance().extraMap
								.get("shId")));// 店铺ID
				Map familyMap = (Map) parent.myRequestServerPost(shardMap,
						"/findUserMerchants", null, "0");
				// Existing shopFamilies values are kept. Only keys not yet present are added, and
				// lookUserPdtData later uses them by shop id to fill in "familys".
				for (Map.Entry entry : (Set<Map.Entry>) familyMap.entrySet()) {
					if (MyDbSettings.getInstance().shopFamilies.get(String.valueOf(entry
							.getKey())) == null)
						MyDbSettings.getInstance().shopFamilies.put(String.valueOf(entry
								.getKey()), entry.getValue());
				}
			}
		} catch (ServerException ex) {
			// Server errors show the server's own message. Any other failure, such as a null
			// response reaching size(), shows the maintenance text instead.
			MessageBus.getInstance().post(5, "showEasyMessageAlert",
					"0", ex.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert",
					"0", "系统正在维护中，请稍后");
		}
	}

	// 显示数据
	public void showPdtContent(String my) {
		try {
			// Refreshes at most four list positions starting at the first visible one. Position 0
			// is passed over because it holds no card row: refreshPdtItemContent maps position p
			// to cards 2(p-1) and 2(p-1)+1. The loop returns at the first position not below the
			// card count; for example, firstVisible 2 with 10 cards refreshes positions 2 to 5.
			int firstVisible = mylistview.getFirstVisiblePosition();
			int lastZ = firstVisible + 4;
			int dataSize = MyDbSettings.getInstance().cards.size();
			for (int i = firstVisible; i < lastZ; i++) {
				if (i <= 0 || i >= dataSize) {
					if (i > 0) {
						return;
					}
					continue;
				}
				// getChildAt takes an index among the attached children, so the list position is
				// shifted down by firstVisible.
				View vw = mylistview.getChildAt(i - firstVisible);
				if (vw != null) {
					this.refreshPdtItemContent((Pdt2Holder) vw.getTag(), i);
				}
			}
		} catch (Exception ex) {
		}
	}

	// 列表滚动后显示可见数据
	public void showviewdata(String firstV, String visableNum) {
		// Both arguments arrive as strings and are doubled, since a product row holds two cards.
		// For example, "3" and "4" become "6" and "8", which are passed with the hpdtId key name
		// and the "_hpdt" suffix to clearChildRangData.
		String bindIndex = String.valueOf(Integer.parseInt(firstV) * 2);
		String bindZIndex = String.valueOf(Integer.parseInt(visableNum) * 2);
		// showPdtContent is posted only when extraMap's hpdtType is "1".
		if (MyDbSettings.getInstance().extraMap.get("hpdtType").equals("1")) {
			MessageBus.getInstance().post(5,
					"showPdtContent", "w");
		}
		this.clearChildRangData(bindIndex, bindZIndex, "hpdtId", "_hpdt");
	}

	// 跳转到我的购物
	public void toMyShoppingProduct(String my) {
		// Every extra is a String. Latitude and longitude go through String.valueOf, and
		// merchantId and from_setup become "null" when they are absent from extraMap.
		Intent intent = new Intent();
		intent.putExtra("pageType", "2");
		intent.putExtra("userId", MyDbSettings.getInstance().loginUser
				.get("userId").toString());
		intent.putExtra("apptime", MyDbSettings.getInstance().version);
		intent.putExtra("locxxx", String.valueOf(parent.latitude));
		intent.putExtra("locyyy", String.valueOf(parent.longitude));
		intent.putExtra("merchantId", String
				.valueOf(MyDbSettings.getInstance().extraMap.get("merchantId")));
		intent.putExtra("from_setup", String
				.valueOf(MyDbSettings.getInstance().extraMap.get("from_setup")));
		parent.gotoactivity(intent, "sswl.kantu.shop", 1787);
	}

	// 初始化店铺logo图片
	public void initLogoWidth(View topview) {
		// Four logos fit per row: the screen width minus 31 dp of spacing, divided by four. If
		// dip2px(31) returns 93, a 1080 px width gives (1080 - 93) / 4 = 246 px per side after
		// integer division.
		int logoSize = (parent.nowwidth - parent.dip2px(31)) / 4;
		String slLogo = String.valueOf(MyDbSettings.getInstance().extraMap
				.get("shLogo"));
		String merMemo = String.valueOf(MyDbSettings.getInstance().extraMap
				.get("merMemo"));
		// The shop logo comes first and the memo images follow it. With shLogo "a.png" and merMemo
		// "b.png,c.png" the array has three entries, and slots 3 to 7 get the placeholder.
		logos = (slLogo + "," + merMemo).split(",");
		for (int i = 0; i < 8; i++) {
			// A slot counts as empty when it lies past the array or its text is "0", empty or
			// "null". "null" is what String.valueOf produces for a missing key.
			if (i < logos.length && logos[i] != null
					&& !logos[i].equals("0") && !logos[i].equals("")
					&& !logos[i].equals("null")) {
				// Cached logos are keyed by the slot number plus "_merpng", the same key
				// setMerMemoLogo passes to CheckAndDownloadDiskImage_small.
				Bitmap bmp = (Bitmap) mmm.get(String.valueOf(i) + "_merpng");
				if (bmp != null) {
					ImageView img = (ImageView) topview.findViewById(mericos[i]);
					img.setImageBitmap(bmp);
					img.setVisibility(View.VISIBLE);
					topview.findViewById(meriloading[i]).setVisibility(View.GONE);
				} else {
					// A missing bitmap starts setMerMemoLogo with the URL, slot and side length.
					// The slot's spinner stays visible until showlogo runs.
					this.MySynTaskRequestFregment(parent, this, false, null,
							"setMerMemoLogo", logos[i], String.valueOf(i),
							String.valueOf(logoSize));
				}
			} else {
				ImageView img = (ImageView) topview.findViewById(mericos[i]);
				img.setImageResource(R.drawable.sswl_famiy_fenbtn);
				img.setVisibility(View.VISIBLE);
				topview.findViewById(meriloading[i]).setVisibility(View.GONE);
			}
		}
		// Sizing covers all eight views, empty slots included, by editing their existing
		// LayoutParams objects.
		for (int k = 0; k < mericos.length; k++) {
			View v = topview.findViewById(mericos[k]);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v
					.getLayoutParams();
			params.width = logoSize;
			params.height = logoSize;
		}
		ImageView imgbkg = (ImageView) topview.findViewById(R.id.sh_duenbkg);
		// Both header backgrounds are scaled to the full screen width with loadScaledResource in
		// "width" mode.
		Bitmap bitmap = BitmapUtils.loadScaledResource(parent, parent.nowwidth,
				R.drawable.money_bag_bkg_top, "width");
		imgbkg.setImageBitmap(bitmap);
		ImageView imgquan = (ImageView) topview.findViewById(R.id.show_quan);
		bitmap = BitmapUtils.loadScaledResource(parent, parent.nowwidth,
				R.drawable.money_bag_poket, "width");
		imgquan.setImageBitmap(bitmap);

		// 查看详情
		ActionTouchListener touchListener = new ActionTouchListener(this);
		// The two logo areas open the same logo viewer with the logos array.
		touchListener.setAction("intoImageData", "w");
		topview.findViewById(R.id.logoll_action).setOnTouchListener(
				touchListener);
		touchListener = new ActionTouchListener(this);
		touchListener.setAction("intoImageData", "w");
		topview.findViewById(R.id.gai_logoll_action).setOnTouchListener(
				touchListener);

	}

	// 跳转到Logo展示
	public void intoImageData(String my) {
		// The viewer gets the same logos array object, set on it before showNextFragment is called
		// with this page's name.
		parent.myact = new MyMerchantImages();
		((MyMerchantImages) parent.myact).merimgs = logos;
		parent.showNextFragment(this.getMyName());
	}

	// 跳转到兑换商品详情页
	public void lookUserPdtData(String index) {
		// index is a position in cards as set by the row binders: 2(p-1) or 2(p-1)+1 for product
		// rows, and p-1 for coupon rows.
		Map mapData = (Map) MyDbSettings.getInstance().cards.get(Integer
				.parseInt(index));
		// hpdtType "1" opens the goods page and "2" opens the coupon page; any other value does
		// nothing. Each branch either builds a new page or, when one is already registered in
		// liveFragments, refills that live instance and pops the back stack.
		if (mapData.get("hpdtType").toString().equals("1")) {
			if (MyDbSettings.getInstance().liveFragments.get("userpdtinfo") == null) {
				// The goods page receives wlPrice, wlAdd, moneyPercent and costPrice in addition
				// to the fields the coupon page gets.
				parent.myact = new MyUserPdtInfo();
				((MyUserPdtInfo) parent.myact).apId = String
						.valueOf(mapData.get("apId"));
				((MyUserPdtInfo) parent.myact).hpdtId = String.valueOf(mapData
						.get("hpdtId"));
				((MyUserPdtInfo) parent.myact).hpdtName = String
						.valueOf(mapData.get("hpdtName"));
				((MyUserPdtInfo) parent.myact).hpdtPrice = String
						.valueOf(mapData.get("hpdtPrice"));
				((MyUserPdtInfo) parent.myact).hpdtBgImg = String
						.valueOf(mapData.get("hpdtBgImg"));
				((MyUserPdtInfo) parent.myact).hpdtImgs = String
						.valueOf(mapData.get("hpdtImgs"));
				((MyUserPdtInfo) parent.myact).bindNum = String
						.valueOf(mapData.get("bindNum"));
				((MyUserPdtInfo) parent.myact).bindCoins = String
						.valueOf(mapData.get("bindCoins"));
				((MyUserPdtInfo) parent.myact).hpdtCoins = String
						.valueOf(mapData.get("hpdtCoins"));
				((MyUserPdtInfo) parent.myact).canPdtNum = String
						.valueOf(mapData.get("canPdtNum"));
				((MyUserPdtInfo) parent.myact).showPdtNum = String
						.valueOf(mapData.get("showPdtNum"));
				((MyUserPdtInfo) parent.myact).havePdtNum = String
						.valueOf(mapData.get("havePdtNum"));
				((MyUserPdtInfo) parent.myact).hpdtMemo = String
						.valueOf(mapData.get("hpdtMemo"));
				((MyUserPdtInfo) parent.myact).shouchang_hpdt = String
						.valueOf(mapData.get("shouchang_hpdt"));
				((MyUserPdtInfo) parent.myact).userPerNum = String
						.valueOf(mapData.get("userPerNum"));
				((MyUserPdtInfo) parent.myact).wlPrice = String
						.valueOf(mapData.get("wlPrice"));
				((MyUserPdtInfo) parent.myact).wlAdd = String.valueOf(mapData
						.get("wlAdd"));
				((MyUserPdtInfo) parent.myact).moneyPercent = String
						.valueOf(mapData.get("moneyPercent"));
				((MyUserPdtInfo) parent.myact).costPrice = String
						.valueOf(mapData.get("costPrice"));
				// "0" means no family list on the card. It is replaced from shopFamilies by shop id,
				// and the card itself keeps the replaced value for later taps.
				if (mapData.get("familys").equals("0")) {
					mapData.put("familys", MyDbSettings.getInstance().shopFamilies.get(mapData
							.get("shId").toString()));
				}
				((MyUserPdtInfo) parent.myact).familyStr = mapData.get(
						"familys").toString();
				parent.showNextFragment(this.getMyName());
			} else {
				// The live instance is changed in place, so the field list here and the one in the
				// branch above must stay in step.
				MyUserPdtInfo myact = (MyUserPdtInfo) MyDbSettings.getInstance().liveFragments
						.get("userpdtinfo");
				myact.apId = String.valueOf(mapData.get("apId"));
				myact.hpdtId = String.valueOf(mapData.get("hpdtId"));
				myact.hpdtName = String.valueOf(mapData.get("hpdtName"));
				myact.hpdtPrice = String.valueOf(mapData.get("hpdtPrice"));
				myact.hpdtBgImg = String.valueOf(mapData.get("hpdtBgImg"));
				myact.hpdtImgs = String.valueOf(mapData.get("hpdtImgs"));
				myact.bindNum = String.valueOf(mapData.get("bindNum"));
				myact.bindCoins = String.valueOf(mapData.get("bindCoins"));
				myact.hpdtCoins = String.valueOf(mapData.get("hpdtCoins"));
				myact.canPdtNum = String.valueOf(mapData.get("canPdtNum"));
				myact.showPdtNum = String.valueOf(mapData.get("showPdtNum"));
				myact.havePdtNum = String.valueOf(mapData.get("havePdtNum"));
				myact.hpdtMemo = String.valueOf(mapData.get("hpdtMemo"));
				myact.shouchang_hpdt = String.valueOf(mapData
						.get("shouchang_hpdt"));
				myact.userPerNum = String.valueOf(mapData.get("userPerNum"));
				myact.wlPrice = String.valueOf(mapData.get("wlPrice"));
				myact.wlAdd = String.valueOf(mapData.get("wlAdd"));
				myact.moneyPercent = String
						.valueOf(mapData.get("moneyPercent"));
				myact.costPrice = String.valueOf(mapData.get("costPrice"));
				if (mapData.get("familys").equals("0")) {
					mapData.put("familys", MyDbSettings.getInstance().shopFamilies.get(mapData
							.get("shId").toString()));
				}
				myact.familyStr = mapData.get("familys").toString();
				// POP_BACK_STACK_INCLUSIVE also removes the entry named userpdtinfo itself, not
				// only the entries above it.
				parent.getSupportFragmentManager().popBackStack("userpdtinfo",
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		} else if (mapData.get("hpdtType").toString().equals("2")) {
			// The coupon branch follows the same two paths as the goods branch, using
			// MyUserQuanInfo and the userquaninfo name.
			if (MyDbSettings.getInstance().liveFragments.get("userquaninfo") == null) {
				parent.myact = new MyUserQuanInfo();
				((MyUserQuanInfo) parent.myact).apId = String
						.valueOf(mapData.get("apId"));
				((MyUserQuanInfo) parent.myact).hpdtId = String.valueOf(mapData
						.get("hpdtId"));
				((MyUserQuanInfo) parent.myact).hpdtName = String
						.valueOf(mapData.get("hpdtName"));
				((MyUserQuanInfo) parent.myact).hpdtPrice = String
						.valueOf(mapData.get("hpdtPrice"));
				((MyUserQuanInfo) parent.myact).hpdtBgImg = String
						.valueOf(mapData.get("hpdtBgImg"));
				((MyUserQuanInfo) parent.myact).hpdtImgs = String
						.valueOf(mapData.get("hpdtImgs"));
				((MyUserQuanInfo) parent.myact).bindNum = String
						.valueOf(mapData.get("bindNum"));
				((MyUserQuanInfo) parent.myact).bindCoins = String
						.valueOf(mapData.get("bindCoins"));
				((MyUserQuanInfo) parent.myact).hpdtCoins = String
						.valueOf(mapData.get("hpdtCoins"));
				((MyUserQuanInfo) parent.myact).canPdtNum = String
						.valueOf(mapData.get("canPdtNum"));
				((MyUserQuanInfo) parent.myact).showPdtNum = String
						.valueOf(mapData.get("showPdtNum"));
				((MyUserQuanInfo) parent.myact).havePdtNum = String
						.valueOf(mapData.get("havePdtNum"));
				((MyUserQuanInfo) parent.myact).hpdtMemo = String.valueOf(mapData
						.get("hpdtMemo"));
				((MyUserQuanInfo) parent.myact).shouchang_hpdt = String
						.valueOf(mapData.get("shouchang_hpdt"));
				((MyUserQuanInfo) parent.myact).userPerNum = String
						.valueOf(mapData.get("userPerNum"));
				if (mapData.get("familys").equals("0")) {
					mapData.put("familys", MyDbSettings.getInstance().shopFamilies.get(mapData
							.get("shId").toString()));
				}
				((MyUserQuanInfo) parent.myact).familyStr = mapData.get(
						"familys").toString();
				parent.showNextFragment(this.getMyName());
			} else {
				MyUserQuanInfo myact = (MyUserQuanInfo) MyDbSettings.getInstance().liveFragments
						.get("userquaninfo");
				myact.apId = String.valueOf(mapData.get("apId"));
				myact.hpdtId = String.valueOf(mapData.get("hpdtId"));
				myact.hpdtName = String.valueOf(mapData.get("hpdtName"));
				myact.hpdtPrice = String.valueOf(mapData.get("hpdtPrice"));
				myact.hpdtBgImg = String.valueOf(mapData.get("hpdtBgImg"));
				myact.hpdtImgs = String.valueOf(mapData.get("hpdtImgs"));
				myact.bindNum = String.valueOf(mapData.get("bindNum"));
				myact.bindCoins = String.valueOf(mapData.get("bindCoins"));
				myact.hpdtCoins = String.valueOf(mapData.get("hpdtCoins"));
				myact.canPdtNum = String.valueOf(mapData.get("canPdtNum"));
				myact.showPdtNum = String.valueOf(mapData.get("showPdtNum"));
				myact.havePdtNum = String.valueOf(mapData.get("havePdtNum"));
				myact.hpdtMemo = String.valueOf(mapData.get("hpdtMemo"));
				myact.shouchang_hpdt = String.valueOf(mapData
						.get("shouchang_hpdt"));
				myact.userPerNum = String.valueOf(mapData.get("userPerNum"));
				if (mapData.get("familys").equals("0")) {
					mapData.put("familys", MyDbSettings.getInstance().shopFamilies.get(mapData
							.get("shId").toString()));
				}
				myact.familyStr = mapData.get("familys").toString();
				parent.getSupportFragmentManager().popBackStack("userquaninfo",
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}
	}

	// 初始化页头部"商铺"
	public void initDetailLayout(View topview) {
		((TextView) topview.findViewById(R.id.sh_name))
				.setText(String.valueOf(MyDbSettings.getInstance().extraMap
						.get("name")));
		((TextView) topview.findViewById(R.id.sh_contents))
				.setText(String.valueOf(MyDbSettings.getInstance().extraMap
						.get("description")));
		((TextView) topview.findViewById(R.id.sh_shouchang))
				.setText("已有"
						+ MyDbSettings.getInstance().extraMap
								.get("shouchang") + "人收藏");
		((TextView) topview.findViewById(R.id.sh_brXuan))
				.setText(String.valueOf(MyDbSettings.getInstance().extraMap
						.get("brXuan")));

		// 初始化店铺图标
		this.initShDuen(topview);
		((TextView) topview.findViewById(R.id.sl_name))
				.setText(MyDbSettings.getInstance().extraMap.get("slName")
						.toString());

		// fromType "0" and any unlisted value take the same hidden layout.
		if (fromType.equals("0")) {
			topview.findViewById(R.id.look_reward_adv).setVisibility(View.GONE);
			// chat_money_action belongs to the fragment's own view, not the header, so it is found
			// through getView(). It is set INVISIBLE rather than GONE, so it keeps its space.
			getView().findViewById(R.id.chat_money_action).setVisibility(
					View.INVISIBLE);
		} else if (fromType.equals("1")) {
			topview.findViewById(R.id.look_reward_adv)
					.setVisibility(View.VISIBLE);
			getView().findViewById(R.id.chat_money_action).setVisibility(
					View.VISIBLE);
			// show_answer is looked up in the activity layout and hidden in both reward modes.
			parent.findViewById(R.id.show_answer).setVisibility(View.GONE);
			ActionTouchListener atl = new ActionTouchListener(this);
			atl.setAction("coinsDownAnimation", "w");
			topview.findViewById(R.id.look_reward_adv).setOnTouchListener(atl);
		} else if (fromType.equals("7")) {
			topview.findViewById(R.id.look_reward_adv)
					.setVisibility(View.VISIBLE);
			getView().findViewById(R.id.chat_money_action).setVisibility(
					View.VISIBLE);
			parent.findViewById(R.id.show_answer).setVisibility(View.GONE);
			ActionTouchListener atl = new ActionTouchListener(this);
			// In mode "7" the button simply goes back through nextAnswerQustions.
			atl.setAction("nextAnswerQustions", "w");
			topview.findViewById(R.id.look_reward_adv).setOnTouchListener(atl);
		} else {
			topview.findViewById(R.id.look_reward_adv).setVisibility(View.GONE);
			getView().findViewById(R.id.chat_money_action).setVisibility(
					View.INVISIBLE);
		}
	}

	// 下一题
	public void nextAnswerQustions(String my) {
		// Leaves this page through the activity's back handling.
		parent.onBackPressed();
	}

	// 初始化listview
	public void initListView(String my) {
		// Needs the fragment view to exist, since it calls getView(). The header is inflated with
		// no parent, so the layout attributes on its root are not applied.
		topview = LayoutInflater.from(parent).inflate(
				R.layout.sh_goods_content, null);
		this.initDetailLayout(topview);
		this.initLogoWidth(topview);
		this.setMyDistance(topview);
		ActionTouchListener touchListener = new ActionTouchListener(this);
		touchListener.setAction("toMyShoppingProduct", "w");
		topview.findViewById(R.id.series_for_what).setOnTouchListener(
				touchListener);

		merchantAdapter = new MerchantDetailAdapter(this);
		mylistview = (ListView) getView().findViewById(R.id.shop_goods_listview);
		mylistview.setAdapter(null);
		mylistview.setAdapter(merchantAdapter);
		// Scroll events reach showviewdata by name.
		scrollListener = new ListScrollListener(this, "showviewdata");
		mylistview.setOnScrollListener(scrollListener);

		// 收藏店铺
		if (!colMerMap.containsKey(String.valueOf(MyDbSettings.getInstance().extraMap
				.get("shId")))) {
			// Only a shop not yet in colMerMap gets the collect listener. An already collected
			// shop shows the collected drawable and gets no listener.
			touchListener = new ActionTouchListener(this);
			touchListener.setAction("do_merchant_collect", "w");
			getView().findViewById(R.id.sh_collect).setOnTouchListener(
					touchListener);
		} else {
			getView().findViewById(R.id.sh_collect).setBackgroundResource(
					R.drawable.shishou_shoucang);
		}
		touchListener = new ActionTouchListener(this);
		touchListener.setAction("do_merchant_ask", "w");
		getView().findViewById(R.id.sh_idea).setOnTouchListener(touchListener);
	}

	// 收藏店铺
	public void do_merchant_collect(String my) {
		Map map = RequestParams.getInstance().getParams();
		map.put("userId",
				MyDbSettings.getInstance().loginUser.get("userId"));// 会员ID
		map.put("shId",
				MyDbSettings.getInstance().extraMap.get("shId"));// 店铺ID
		map.put("merchantId",
				MyDbSettings.getInstance().extraMap.get("merchantId"));
		parent.getSecCode(map);// 执行加密MAP
		// The request itself runs in doingCollectMerchant behind a progress message.
		this.MySynTaskRequestFregment(parent, this, true, "正在收藏店铺",
				"doingCollectMerchant", "w");
	}

	// 多线程收藏店铺
	public void doingCollectMerchant(String my) {
		try {
			HashMap header = RequestParams.getInstance().getParams();
			// The response replaces loginUser as a whole.
			MyDbSettings.getInstance().loginUser = (HashMap) parent
					.myRequestServerPost(header, "/user_collect_merchant",
							null, "0");
			// The visible count is increased locally instead of being re-read: "12" becomes "13".
			// A shouchang value that is not numeric throws and is reported with the maintenance
			// text.
			int collectCount = Integer.parseInt(String
					.valueOf(MyDbSettings.getInstance().extraMap.get("shouchang")));
			MyDbSettings.getInstance().extraMap.put("shouchang", String
					.valueOf(collectCount + 1));
			// shouchang_success receives the same argument this method was given.
			MessageBus.getInstance().post(5,
					"shouchang_success", my);
		} catch (ServerException ex) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert",
					"0", ex.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert",
					"0", "系统正在维护中，请稍后");
		}
	}

	// 收藏店铺成功
	public void shouchang_success(String my) {
		MyToast.getInstance().myshow(parent, "收藏成功", 1);
		// Removing the listener stops a second collect request for the same shop while this page
		// is shown.
		getView().findViewById(R.id.sh_collect).setOnTouchListener(null);
		getView().findViewById(R.id.sh_collect).setBackgroundResource(
				R.drawable.shishou_shoucang);
	}

	// 发布心愿
	public void do_merchant_ask(String my) {
		parent.myact = new MyAddShIdear();
		parent.showNextFragment(this.getMyName());
	}

	// 初始化店铺图标
	public void initShDuen(View topview) {
		// The cached icon under "sh_duen" is used when present. Otherwise findDuenLogo is started
		// with no progress message.
		if (mmm.containsKey("sh_duen")) {
			((ImageView) topview.findViewById(R.id.shduen_img))
					.setImageBitmap((Bitmap) mmm.get("sh_duen"));
		} else {
			this.MySynTaskRequestFregment(parent, this, false, null,
					"findDuenLogo", "w");
		}
	}

	// 从磁盘中或网络下载图片
	public void findDuenLogo(String my) {
		// The icon URL comes from slLogo, while initLogoWidth uses shLogo for logo slot 0.
		String slLogo = String.valueOf(MyDbSettings.getInstance().extraMap
				.get("slLogo"));
		// After String.valueOf, slLogo is never null. A missing value arrives as "null" and is
		// skipped just like "0" or an empty string.
		if (slLogo != null && !slLogo.equals("0") && !slLogo.equals("")
				&& !slLogo.equals("null")) {
			// The text after the last slash becomes the file name under filepath_png. A URL with
			// no slash uses the whole text, since lastIndexOf returns -1.
			String picName = slLogo.substring(slLogo.lastIndexOf("/") + 1);
			try {
				// The bitmap is requested at 30 dp with the "sh_duen" key, the key initShDuen
				// checks.
				Bitmap bmp = parent.CheckAndDownloadDiskImage_small(
						mmm, parent.filepath_png + picName, slLogo,
						"sh_duen", parent.dip2px(30));
				Thread.currentThread().sleep(10);
				// showDuen runs on the UI thread through runOnUiThread and receives the result,
				// which may be null.
				parent.runOnUiThread(new UiTask(this, "showDuen", bmp));
			} catch (Exception e) {
			}
		}
	}

	// 显示店铺图标
	public void showDuen(Bitmap bmp) {
		try {
			// If child 0 is not the header, findViewById returns null, and the resulting exception
			// is swallowed, so nothing changes.
			if (bmp != null) {
				((ImageView) mylistview.getChildAt(0).findViewById(
						R.id.shduen_img)).setImageBitmap(bmp);
			}
		} catch (Exception e) {
		}
	}

	// 初始化店铺距离
	public void setMyDistance(View topview) {
		// Latitude and longitude of exactly 0 count as having no fix, and "未知" is shown instead of
		// a distance.
		if (parent.latitude != 0 && parent.longitude != 0) {
			LatLng pointCenter = new LatLng(parent.latitude, parent.longitude);
			// pointy is used as the latitude and pointx as the longitude, matching
			// LatLng(latitude, longitude). Both pass through Float, so a missing value (the text
			// "null") throws NumberFormatException.
			LatLng pointOut = new LatLng(
					new Float(
							String.valueOf(MyDbSettings.getInstance().extraMap
									.get("pointy"))), new Float(
							String.valueOf(MyDbSettings.getInstance().extraMap
									.get("pointx"))));
			// calculateLineDistance returns meters as a float, and intValue truncates it, so 152.9
			// is shown as "152米".
			Float distance = new Float(AMapUtils.calculateLineDistance(
					pointCenter, pointOut));
			((TextView) topview.findViewById(R.id.detail_distance))
					.setText(String.valueOf(distance.intValue()) + "米");
		} else {
			((TextView) topview.findViewById(R.id.detail_distance))
					.setText("未知");
		}
		((TextView) topview.findViewById(R.id.cp_phone))
				.setText(MyDbSettings.getInstance().extraMap.get("phone")
						.toString());
		ActionTouchListener touchListener = new ActionTouchListener(this);
		// doCallAddr receives pointy, pointx and address in that order, matching its locy, locx
		// and loc parameters.
		touchListener.setAction("doCallAddr", String.valueOf(MyDbSettings.getInstance().extraMap
				.get("pointy")), String.valueOf(MyDbSettings.getInstance().extraMap
				.get("pointx")), String.valueOf(MyDbSettings.getInstance().extraMap
				.get("address")));
		topview.findViewById(R.id.my_addr_right).setOnTouchListener(
				touchListener);
		touchListener = new ActionTouchListener(this);
		touchListener.setAction("doCallPhone", String.valueOf(MyDbSettings.getInstance().extraMap
				.get("phone")));
		topview.findViewById(R.id.linear_phone)
				.setOnTouchListener(touchListener);
	}

	// 导航到店铺地址
	public void doCallAddr(String locy, String locx, String loc) {
		// Both ends are formatted as "lat,lng(name)", for example "31.2,121.4(name)", and passed
		// to openUrl.
		String start = parent.latitude + "," + parent.longitude + "("
				+ parent.sendaddress + ")";
		String end = locy + "," + locx + "(" + loc + ")";
		parent.openUrl(start, end);
	}

	// 拨打电话
	public void doCallPhone(String phone) {
		parent.gotoCallPhone(phone, 707);
	}

	// 底部状态栏金额变更动画
	public void coinsDownAnimation(String my) {
		// After the sound starts, every other tap target on the page loses its listener, so the
		// header buttons and the collect and idea buttons cannot start new work while the reward
		// is shown.
		parent.boingAudio(my);
		// These header views are reached through list child 0, the same lookup that showDuen and
		// showlogo use.
		mylistview.getChildAt(0).findViewById(R.id.look_reward_adv)
				.setOnTouchListener(null);
		mylistview.getChildAt(0).findViewById(R.id.logoll_action)
				.setOnTouchListener(null);
		mylistview.getChildAt(0).findViewById(R.id.gai_logoll_action)
				.setOnTouchListener(null);
		this.getView().findViewById(R.id.sh_collect).setOnTouchListener(null);
		this.getView().findViewById(R.id.sh_idea).setOnTouchListener(null);
		// zhuerclear is started before the animations below are set up.
		this.MySynTaskRequestFregment(parent, this, false, null,
				"zhuerclear", "w");
		this.getView().findViewById(R.id.look_video_adv)
				.setVisibility(View.VISIBLE);
		ImageView imgquan = (ImageView) this.getView().findViewById(
				R.id.look_adv_quan_bkg);
		int boingWidth = parent.nowwidth - parent.dip2px(30);
		Bitmap bitmap = BitmapUtils.loadScaledResource(parent, boingWidth,
				R.drawable.wangguan_gray, "width");
		imgquan.setImageBitmap(bitmap);
		// The crown image starts nowheight minus 130 dp above its place and moves down to 0 over
		// 800 ms, together with the alpha_in animation.
		TranslateAnimation ta = new TranslateAnimation(0, 0,
				-(parent.nowheight - parent.dip2px(130)), 0);
		ta.setDuration(800);
		Animation alphaIn = AnimationUtils.loadAnimation(parent, R.anim.alpha_in);
		BitmapUtils.playAnimations(null, imgquan, alphaIn, ta);
		imgquan.setVisibility(View.INVISIBLE);

		// The coin banner rises 100 dp over 1300 ms and shares the alphaIn animation object with
		// the crown.
		ta = new TranslateAnimation(0, 0, 0, -parent.dip2px(100));
		ta.setDuration(1300);
		View intermeryLL = this.getView().findViewById(
				R.id.control_coin_in_merch);
		intermeryLL.setVisibility(View.VISIBLE);
		Float coins = new Float(MyDbSettings.getInstance().systemParams
				.get("look_adv_coins").toString());
		Float per = new Float(MyDbSettings.getInstance().systemParams
				.get("look_adv_percent").toString());
		// The shown reward is look_adv_coins times look_adv_percent divided by 100, truncated. For
		// example, 50 coins at 30 percent gives 15, and 25 at 30 gives 7.5, shown as 7.
		Float rewards = coins * per / 100;
		((TextView) this.getView().findViewById(R.id.look_adv_cois))
				.setText(new StringBuilder().append(rewards.intValue()).append(
						"金币").toString());
		BitmapUtils.playAnimations(null, intermeryLL, alphaIn, ta);
		intermeryLL.setVisibility(View.INVISIBLE);
	}

	// 提交观看广告结果并定位到下一个广告
	public void zhuerclear(String my) {
		try {
			// Reports the ad at the shared boIndex, then moves boIndex forward however the call
			// ends.
			HashMap map = RequestParams.getInstance().getParams();
			// The ad being reported is the one at the shared CoinsIndex position in listRows.
			Map objMap = (Map) MyDbSettings.getInstance().listRows
					.get(((CoinsIndex) MyDbSettings.getInstance().liveFragments
							.get("coinsindex")).boIndex);
			map.put("apId", String.valueOf(objMap.get("apId")));
			map.put("userId",
					MyDbSettings.getInstance().loginUser.get("userId"));// 会员ID
			parent.getSecCode(map);// 执行加密MAP
			Map backMap = (Map) parent.myRequestServerPost(map,
					"/runLookingAdv", null, "0");
			// The returned backUser replaces loginUser, and the row's advState is overwritten with
			// backAdvState.
			MyDbSettings.getInstance().loginUser = (HashMap) JSON
					.parseObject(backMap.get("backUser").toString(), Map.class);
			objMap.put("advState", String.valueOf(backMap.get("backAdvState")));
			((CoinsIndex) MyDbSettings.getInstance().liveFragments
					.get("coinsindex")).boIndex++;
			// After the reported ad, entries whose advState is not "2" are passed over. boIndex
			// ends on the next ad in state "2", or on listRows.size() when none is left.
			while (((CoinsIndex) MyDbSettings.getInstance().liveFragments
					.get("coinsindex")).boIndex < MyDbSettings.getInstance().listRows.size()) {
				if (!String.valueOf(
						((Map) MyDbSettings.getInstance().listRows
								.get(((CoinsIndex) MyDbSettings.getInstance().liveFragments
										.get("coinsindex")).boIndex)).get("advState"))
						.equals("2")) {
					((CoinsIndex) MyDbSettings.getInstance().liveFragments
							.get("coinsindex")).boIndex++;
				} else {
					break;
				}
			}
			MessageBus.getInstance().post(1600, "goonLookAdv", "w");
		} catch (ServerException ex) {
			// On failure boIndex advances by exactly one, with no skipping over rows whose
			// advState is not "2". On success, with boIndex 3 reported and rows 4 and 5 in state
			// "1", it ends at row 6 if that row is in state "2".
			MessageBus.getInstance().post(5, "showEasyMessageAlert",
					"0", ex.message);
			((CoinsIndex) MyDbSettings.getInstance().liveFragments.get("coinsindex")).boIndex++;
			MessageBus.getInstance().post(900, "goonLookAdv", "w");
		} catch (Exception e) {
			((CoinsIndex) MyDbSettings.getInstance().liveFragments.get("coinsindex")).boIndex++;
			MessageBus.getInstance().post(900, "goonLookAdv", "w");
		}
	}

	// 再次观看广告或 下一个广告
	public void goonLookAdv(String my) {
		// Pauses the coin sound, hides the ad overlay, then leaves the page through back handling.
		parent.coinsSound.pause();
		this.getView().findViewById(R.id.look_video_adv)
				.setVisibility(View.GONE);
		parent.onBackPressed();
	}

	// 设置商品详单
	public void setPdtItemContent(Pdt2Holder childholder, int bindIndex) {
		// List position bindIndex maps to row index bindIndex - 1, since position 0 holds no card
		// row. The row shows cards 2·index and 2·index+1, so position 3 shows cards 4 and 5.
		int index = bindIndex - 1;
		// Each image frame is a square half of the width left after 30 dp. If dip2px(30) is 90, a
		// 1080 px width gives (1080 - 90) / 2 = 495.
		int boingWidth = (parent.nowwidth - parent.dip2px(30)) / 2;
		// Only the right card is bounds-checked. cards.get throws for a left index past the end.
		Map mapdata = (Map) MyDbSettings.getInstance().cards.get(index * 2);
		if (mapdata != null) {
			String hpdtId = String.valueOf(mapdata.get("hpdtId"));// 商品ID
			ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) childholder.leftFrame
					.getLayoutParams();
			params2.width = boingWidth;
			params2.height = boingWidth;
			if (mmm.containsKey(hpdtId + "_hpdt")) {
				childholder.leftImage.setVisibility(View.VISIBLE);
				childholder.leftImage.setImageBitmap((Bitmap) mmm.get(hpdtId + "_hpdt"));
				childholder.leftLoading.setVisibility(View.GONE);
			} else {
				// 限制同时下载图片的线程数
				if (threadSeq.size() < 5) {
					// Two loads started within the same millisecond get the same key and count as
					// one slot.
					String seq = String.valueOf(System.currentTimeMillis());
					threadSeq.put(seq, "w");
					this.MySynTaskRequestFregment(parent, this, false, null,
							"findDiskOrNetImg", String.valueOf(index * 2),
							"left", String.valueOf(boingWidth), seq);
				}
				// With five loads already running, no task starts and the spinner remains.
				// refreshPdtItemContent, called from showPdtContent, starts loads without this
				// limit.
				childholder.leftImage.setVisibility(View.GONE);
				childholder.leftLoading.setVisibility(View.VISIBLE);
			}
			childholder.leftName
					.setText(String.valueOf(mapdata.get("hpdtName")));
			String price = String.valueOf(mapdata.get("hpdtCoins"))
					+ "金币";
			// The money part is added only when moneyPercent truncates to a nonzero integer. "0.5"
			// adds nothing, while hpdtCoins 300 with "12" gives "300金币+12元".
			if (new Float(mapdata.get("moneyPercent").toString()).intValue() != 0) {
				price += "+" + mapdata.get("moneyPercent").toString() + "元";
			}
			childholder.leftPrice.setText(price);
			childholder.leftSales.setText("销量："
					+ mapdata.get("havePdtNum"));
			childholder.leftSales.setVisibility(View.VISIBLE);
			childholder.leftHint.setVisibility(View.GONE);
			ActionTouchListener touchListener = new ActionTouchListener(this);
			// lookUserPdtData receives the card index, not the list position.
			touchListener.setAction("lookUserPdtData", String.valueOf(index * 2));
			childholder.leftImage.setOnTouchListener(touchListener);
		}
		// Visibility is set on every call, so a holder once hidden for a missing right card shows
		// again when it is bound to a full row.
		childholder.rightItem.setVisibility(View.VISIBLE);
		// An odd card count leaves the last row's right half INVISIBLE, which keeps the left card
		// at half width. For example, 5 cards fill positions 1 to 3, and position 3 shows card 4
		// only.
		if (index * 2 + 1 < MyDbSettings.getInstance().cards.size()) {
			Map mapdatar = (Map) MyDbSettings.getInstance().cards
					.get(index * 2 + 1);
			if (mapdatar != null) {
				String hpdtId = String.valueOf(mapdatar.get("hpdtId"));// 商品ID
				ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) childholder.rightFrame
						.getLayoutParams();
				params2.width = boingWidth;
				params2.height = boingWidth;
				if (mmm.containsKey(hpdtId + "_hpdt")) {
					childholder.rightImage.setVisibility(View.VISIBLE);
					childholder.rightImage.setImageBitmap((Bitmap) mmm.get(hpdtId
							+ "_hpdt"));
					childholder.rightLoading.setVisibility(View.GONE);
				} else {
					if (threadSeq.size() < 5) {
						String seq = String.valueOf(System.currentTimeMillis());
						threadSeq.put(seq, "w");
						this.MySynTaskRequestFregment(parent, this, false, null,
								"findDiskOrNetImg", String.valueOf(index * 2 + 1),
								"right", String.valueOf(boingWidth), seq);
					}
					childholder.rightImage.setVisibility(View.GONE);
					childholder.rightLoading.setVisibility(View.VISIBLE);
				}
				childholder.rightName.setText(String.valueOf(mapdatar.get("hpdtName")));
				String price = String.valueOf(mapdatar.get("hpdtCoins"))
						+ "金币";
				if (new Float(mapdatar.get("moneyPercent").toString())
						.intValue() != 0) {
					price += "+" + mapdatar.get("moneyPercent").toString()
							+ "元";
				}
				childholder.rightPrice.setText(price);
				childholder.rightSales.setText("销量:" + mapdatar.get("havePdtNum"));
				childholder.rightSales.setVisibility(View.VISIBLE);
				childholder.rightHint.setVisibility(View.GONE);
				ActionTouchListener touchListener = new ActionTouchListener(
						this);
				touchListener.setAction("lookUserPdtData",
						String.valueOf(index * 2 + 1));
				childholder.rightImage.setOnTouchListener(touchListener);
			}
		} else {
			childholder.rightItem.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Binds a row the same way as setPdtItemContent, except that missing images start loading
	 * without taking a threadSeq slot.
	 */
	public void refreshPdtItemContent(Pdt2Holder childholder, int bindIndex) {
		int index = bindIndex - 1;
		int boingWidth = (parent.nowwidth - parent.dip2px(30)) / 2;
		Map mapdata = (Map) MyDbSettings.getInstance().cards.get(index * 2);
		if (mapdata != null) {
			String hpdtId = String.valueOf(mapdata.get("hpdtId"));// 商品ID
			ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) childholder.leftFrame
					.getLayoutParams();
			params2.width = boingWidth;
			params2.height = boingWidth;
			if (mmm.containsKey(hpdtId + "_hpdt")) {
				childholder.leftImage.setVisibility(View.VISIBLE);
				childholder.leftImage.setImageBitmap((Bitmap) mmm.get(hpdtId + "_hpdt"));
				childholder.leftLoading.setVisibility(View.GONE);
			} else {
				// "0" is passed as the sequence key. The later clearSeq("0") removes nothing,
				// since threadSeq keys are timestamps.
				this.MySynTaskRequestFregment(parent, this, false, null,
						"findDiskOrNetImg", String.valueOf(index * 2), "left",
						String.valueOf(boingWidth), "0");
				childholder.leftImage.setVisibility(View.GONE);
				childholder.leftLoading.setVisibility(View.VISIBLE);
			}
			childholder.leftName
					.setText(String.valueOf(mapdata.get("hpdtName")));
			String price = String.valueOf(mapdata.get("hpdtCoins"))
					+ "金币";
			if (new Float(mapdata.get("moneyPercent").toString()).intValue() != 0) {
				price += "+" + mapdata.get("moneyPercent").toString() + "元";
			}
			childholder.leftPrice.setText(price);
			childholder.leftSales.setText("销量："
					+ mapdata.get("havePdtNum"));
			childholder.leftSales.setVisibility(View.VISIBLE);
			childholder.leftHint.setVisibility(View.GONE);
			ActionTouchListener touchListener = new ActionTouchListener(this);
			touchListener.setAction("lookUserPdtData", String.valueOf(index * 2));
			childholder.leftImage.setOnTouchListener(touchListener);
		}
		childholder.rightItem.setVisibility(View.VISIBLE);
		if (index * 2 + 1 < MyDbSettings.getInstance().cards.size()) {
			Map mapdatar = (Map) MyDbSettings.getInstance().cards
					.get(index * 2 + 1);
			if (mapdatar != null) {
				String hpdtId = String.valueOf(mapdatar.get("hpdtId"));// 商品ID
				ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) childholder.rightFrame
						.getLayoutParams();
				params2.width = boingWidth;
				params2.height = boingWidth;
				if (mmm.containsKey(hpdtId + "_hpdt")) {
					childholder.rightImage.setVisibility(View.VISIBLE);
					childholder.rightImage.setImageBitmap((Bitmap) mmm.get(hpdtId
							+ "_hpdt"));
					childholder.rightLoading.setVisibility(View.GONE);
				} else {
					// The right image load is posted through HandlerBus as findDiskOrNetImg, while
					// the left one is started with MySynTaskRequestFregment.
					HandlerBus.getInstance().post(5,
							"findDiskOrNetImg",
							String.valueOf(index * 2 + 1), "right",
							String.valueOf(boingWidth), "0");
					childholder.rightImage.setVisibility(View.GONE);
					childholder.rightLoading.setVisibility(View.VISIBLE);
				}
				childholder.rightName.setText(String.valueOf(mapdatar.get("hpdtName")));
				String price = String.valueOf(mapdatar.get("hpdtCoins"))
						+ "金币";
				if (new Float(mapdatar.get("moneyPercent").toString())
						.intValue() != 0) {
					price += "+" + mapdatar.get("moneyPercent").toString()
							+ "元";
				}
				childholder.rightPrice.setText(price);
				childholder.rightSales.setText("销量:" + mapdatar.get("havePdtNum"));
				childholder.rightSales.setVisibility(View.VISIBLE);
				childholder.rightHint.setVisibility(View.GONE);
				ActionTouchListener touchListener = new ActionTouchListener(
						this);
				touchListener.setAction("lookUserPdtData",
						String.valueOf(index * 2 + 1));
				childholder.rightImage.setOnTouchListener(touchListener);
			}
		} else {
			childholder.rightItem.setVisibility(View.INVISIBLE);
		}
	}

	// 设置优惠券内容
	public void setPdtQuanContent(BigQuanHolder childholder, int bindIndex) {
		// Coupon rows use one card per row, so position p shows card p-1.
		int index = bindIndex - 1;
		ImageView mainimg = childholder.quanImage;
		RelativeLayout rll = childholder.quanFrame;
		// The coupon artwork is scaled to the screen width minus 18 dp.
		Bitmap bitmap = BitmapUtils.loadScaledResource(parent, parent.nowwidth
				- parent.dip2px(18), R.drawable.big_const_quan, "width");
		Map mapdata = (Map) MyDbSettings.getInstance().cards.get(index);
		if (mapdata != null) {
			mainimg.setImageBitmap(bitmap);
			mainimg.setVisibility(View.VISIBLE);
			ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) rll
					.getLayoutParams();
			// The frame is made square, using the bitmap's height for both sides.
			params2.width = bitmap.getHeight();
			params2.height = bitmap.getHeight();
			// The price is truncated to an integer before "元", so "9.9" shows as "9元".
			childholder.quanPrice.setText(String.valueOf(new Float(String.valueOf(mapdata
					.get("hpdtPrice"))).intValue())
					+ "元");
			ActionTouchListener touchListener = new ActionTouchListener(this);
			touchListener.setAction("lookUserPdtData", String.valueOf(index));
			mainimg.setOnTouchListener(touchListener);
		}
	}

	// 从磁盘中或网络下载图片
	public void findDiskOrNetImg(String cardIndex, String side, String boingWidth,
			String seq) {
		// Runs for one card index. The list position to refresh is index / 2 + 1, the inverse of
		// the row binders: card 5 gives 5 / 2 = 2, plus 1, which is position 3.
		int index = Integer.parseInt(cardIndex);
		Map mapdata = (Map) MyDbSettings.getInstance().cards.get(index);
		if (mapdata != null) {
			String hpdtId = String.valueOf(mapdata.get("hpdtId"));// 商品ID
			String hpdtBgImg = String.valueOf(mapdata.get("hpdtBgImg"));
			String picName = hpdtBgImg.substring(hpdtBgImg.lastIndexOf("/") + 1);
			try {
				parent.CheckAndDownloadDiskImage_small(
						mmm, parent.filepath_png + picName, String
								.valueOf(mapdata.get("hpdtBgImg")),
						hpdtId + "_hpdt", Integer.parseInt(boingWidth));
				// showbitmap2 receives the side, the cache key and the position, and reads the
				// bitmap from mmm by that key.
				int pindex = index / 2 + 1;
				MessageBus.getInstance().post(20, "showbitmap2", side, hpdtId
						+ "_hpdt", String.valueOf(pindex));
				// clearSeq is posted after a success and after an exception, so the slot is freed
				// either way. A null card posts nothing and its key stays in threadSeq.
				HandlerBus.getInstance().post(1333, "clearSeq", seq);
			} catch (Exception e) {
				HandlerBus.getInstance().post(1333, "clearSeq", seq);
			}
		}
	}

	// 从磁盘中或网络下载图片
	public void setMerMemoLogo(String slLogo, String position, String boingWidth) {
		// Uses the same disk-name rule as findDuenLogo. The bitmap is requested at the logo side
		// length under the key slot plus "_merpng".
		String picName = slLogo.substring(slLogo.lastIndexOf("/") + 1);
		try {
			Bitmap bmp = parent.CheckAndDownloadDiskImage_small(mmm,
					parent.filepath_png + picName, slLogo, position + "_merpng",
					Integer.parseInt(boingWidth));
			Thread.currentThread().sleep(20);
			// showlogo receives the slot as an int and the bitmap, which may be null. An exception
			// above skips this call, and the slot's spinner stays visible.
			parent.runOnUiThread(new UiTask(this, "showlogo", Integer
					.parseInt(position), bmp));
		} catch (Exception e) {
		}
	}

	// 显示图片
	public void showbitmap2(String side, String picName, String indexs) {
		try {
			// The position becomes a child index by subtracting the first visible position. A row
			// scrolled off screen has no child, and the exception is swallowed, leaving the cached
			// bitmap for the next bind.
			Pdt2Holder holder = (Pdt2Holder) mylistview.getChildAt(Integer.parseInt(indexs)- mylistview.getFirstVisiblePosition()).getTag();
			ProgressBar wheel = null;
			ImageView mainimg = null;
			if (side.equals("left")) {
				wheel = holder.leftLoading;
				mainimg = holder.leftImage;
			} else {
				wheel = holder.rightLoading;
				mainimg = holder.rightImage;
			}
			Bitmap bmp = (Bitmap) mmm.get(picName);
			// The image is applied only while the spinner still shows, so a row that has already
			// been filled, or rebound meanwhile to a cached image, is left alone.
			if (wheel.getVisibility() == View.VISIBLE) {
				wheel.setVisibility(View.GONE);
				if (bmp != null) {
					mainimg.setImageBitmap(bmp);
					mainimg.setVisibility(View.VISIBLE);
				} else {
					// A failed load hides both the spinner and the image.
					mainimg.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
		}
	}

	// 显示图片
	public void showlogo(int index, Bitmap bmp) {
		try {
			// The logo view is taken from list child 0, while its spinner is looked up from the
			// fragment's root view.
			ImageView img = (ImageView) mylistview.getChildAt(0).findViewById(
					mericos[index]);
			if (bmp != null) {
				img.setImageBitmap(bmp);
				img.setVisibility(View.VISIBLE);
				getView()
						.findViewById(meriloading[index])
						.setVisibility(View.GONE);
			} else {
				// A null bitmap falls back to the same placeholder drawable that initLogoWidth
				// uses for empty slots.
				img.setImageResource(R.drawable.sswl_famiy_fenbtn);
				img.setVisibility(View.VISIBLE);
				getView()
						.findViewById(meriloading[index])
						.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}
}
