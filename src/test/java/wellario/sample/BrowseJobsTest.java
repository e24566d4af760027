/*
 * Drives the browsing features end to end through AppTestBase: each test edits the stub server's
 * rows before launch, moves by taps through the home page, product and coupon lists, merchant
 * detail and the collections screen, and checks both what shows and what the server recorded.
 * launchInHangzhou gives a location and district; launchHome gives none, which changes the
 * distances shown. The private helpers at the end build the gestures the screens need: tree pop-up
 * picks, taps inside a row, grid-cell taps, a pull-down and a scroll to the last row.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import wellario.db.MyDbSettings;
import wellario.sample.pull.PullDownView;
import wellario.sample.wxapi.WXShopActivity;

/** Jobs B1-B7 and D1-D4: the home page, browsing products, coupons and merchants, collections. */
public class BrowseJobsTest extends AppTestBase {

	@Test
	public void homePageShowsBalancesCarouselNearbyMerchantsSlotsAndBadge() throws Exception {
		launchInHangzhou("13800000001");
		expect("西湖小馆");
		assertEquals("500金币", text(R.id.main_jifen));
		assertEquals("5.00元", text(R.id.main_money));
		// With a location the first merchant's distance is a whole number followed by 米; the text
		// itself is the failure message.
		assertTrue(text(R.id.fujin1_len), text(R.id.fujin1_len).matches("\\d+米"));
		assertEquals("星光影城", text(R.id.fujin2_name));
		assertEquals(View.INVISIBLE, view(R.id.fujin1_linear3).getVisibility());
		for (int id : new int[] {R.id.index_bottom_view1, R.id.index_bottom_view2, R.id.index_bottom_view3,
				R.id.index_bottom_view4, R.id.index_bottom_view5}) {
			assertTrue(view(id).isShown());
		}
		waitFor("the notice badge", () -> view(R.id.menu_notice_dot).isShown());
		ViewPager pager = (ViewPager) view(R.id.ppt_fragment);
		assertEquals(4, pager.getAdapter().getCount());
		// No test code turns the pager, so reaching index 1 shows the carousel moved by itself.
		waitFor("the carousel to turn", () -> pager.getCurrentItem() == 1);
		tap(R.id.fujin1_linear1);
		screen(MyMerchantDetail.class);
		expect("西湖边的家常小馆");
	}

	@Test
	public void oneSlideCarouselStillShowsAfterComingBackHome() {
		// Clears carousel entries 1 to 3 before launch, leaving a single slide.
		server.live("carousel").subList(1, 4).clear();
		launchHome();
		MyAppIndex home = screen(MyAppIndex.class);
		// Leaves home only once moveindex is past 0, so the return is checked with the carousel
		// already moving.
		waitFor("the carousel to turn", () -> home.moveindex > 0);
		tap(R.id.index_bottom_view1);
		screen(MyAdvPositionList.class);
		act.onBackPressed();
		screen(MyAppIndex.class);
		ViewPager pager = (ViewPager) view(R.id.ppt_fragment);
		waitFor("the carousel", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
	}

	@Test
	public void homePageWithoutLocationShowsDistanceUnknown() {
		launchHome();
		waitFor("the nearby merchants", () -> !text(R.id.fujin1_len).isEmpty());
		// launchHome fakes no location, so no distance can be worked out and 未知 shows.
		assertEquals("未知", text(R.id.fujin1_len));
	}

	@Test
	public void adSlotsOpenTheirProductOrCouponList() {
		launchHome();
		tap(R.id.index_bottom_view1);
		screen(MyAdvPositionList.class);
		expect("招牌套餐");
		act.onBackPressed();
		screen(MyAppIndex.class);
		tap(R.id.index_bottom_view2);
		screen(MyAdvPositionList2.class);
		expect("20元观影券");
		tapIn(withText("20元观影券"), R.id.my_favorite_list_item_pler);
		screen(MyUserQuanInfo.class);
	}

	@Test
	public void carouselWebPageLoadsFromTheServer() throws Exception {
		launchHome();
		ViewPager pager = (ViewPager) view(R.id.ppt_fragment);
		waitFor("the carousel", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		// Page 2 is the slide this test expects to link to the server's /html/about page.
		pager.setCurrentItem(2);
		settle();
		tap(pager);
		MyUrlDetail page = screen(MyUrlDetail.class);
		WebView web = (WebView) view(R.id.webcontent);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:" + server.port + "/html/about", url);
		// Fetches the same URL itself to check the server really serves the page's text.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("看广告 赚金币"));
		}
		// Robolectric's WebView never finishes a load by itself, so the client's onPageFinished is
		// called by hand to let the screen hide its loading view.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		waitFor("the page to show", () -> web.getVisibility() == View.VISIBLE && !view(R.id.loading).isShown());
		tap(R.id.back);
		screen(MyAppIndex.class);
	}

	@Test
	public void productListSortsRefreshesSearchesFiltersAndOpensDetail() throws Exception {
		live("aps", "apId", "1").put("havePdtNum", "7");
		launchHome();
		tap(R.id.index_fajian);
		screen(MyUserPdtList.class);
		expect("招牌套餐");
		String left = "西湖龙井礼盒";
		assertEquals(left, text(R.id.address_maincontent_fproportion_left));
		// The first price tap keeps 西湖龙井礼盒 in the first cell and the second brings 招牌套餐 there, so
		// the price order changes between taps.
		tap(R.id.hpdtseqbyprice);
		assertEquals(left, text(R.id.address_maincontent_fproportion_left));
		tap(R.id.hpdtseqbyprice);
		assertEquals("招牌套餐", text(R.id.address_maincontent_fproportion_left));
		tap(R.id.hpdtseqbysellnum);
		assertEquals(left, text(R.id.address_maincontent_fproportion_left));
		// Renamed on the server only; the new name shows only after the pull-down refresh asks
		// again.
		live("products", "hpdtId", "1").put("hpdtName", "招牌套餐（新）");
		pullDown(view(R.id.pull_down_view));
		expect("招牌套餐（新）");
		type(R.id.editXiaoQuName, "龙井");
		tap(R.id.btnFindFuJinQuan);
		waitFor("the search", () -> !shows("招牌套餐（新）"));
		assertTrue(shows(left));
		// The search box is cleared first so the category result is not also narrowed by 龙井.
		type(R.id.editXiaoQuName, "");
		tap(R.id.hpdt_cls_select);
		tapRow("中餐");
		tap(R.id.btnMyTreeViewCancel);
		waitFor("the category filter", () -> !shows(left));
		assertEquals("中餐", text(R.id.hpdttreeselecetcls));
		tapCell("招牌套餐（新）");
		screen(MyUserPdtInfo.class);
		assertEquals("招牌套餐（新）", text(R.id.shName_dialog));
	}

	@Test
	public void productListLoadsTheNextPageOnScroll() throws Exception {
		// Adds ids 100 to 209, 110 copies; the test expects a first page of 100 rows and 112 in
		// all, after which a third scroll finds nothing more.
		addProducts(210);
		launchHome();
		tap(R.id.index_fajian);
		MyUserPdtList list = screen(MyUserPdtList.class);
		waitFor("the first page", () -> list.showlist.size() == 100);
		TextView footer = (TextView) list.nextview.findViewById(R.id.load_more_tv);
		scrollToEnd();
		waitFor("the second page", () -> list.showlist.size() == 112);
		assertEquals("下滑查找更多", footer.getText().toString());
		scrollToEnd();
		waitFor("the end of the list", () -> footer.getText().toString().equals("没有发现更多内容"));
		assertEquals(112, list.showlist.size());
	}

	@Test
	public void productListNextPageKeepsTheSearchAndLoadsAgainAfterAFailure() {
		// Ids 100 to 219: 110 copies still named 招牌套餐 and 10 named 其他商品. The 招牌 search is expected
		// to total 111, which the second page reaches only if it keeps the search.
		addProducts(220);
		launchHome();
		tap(R.id.index_fajian);
		MyUserPdtList list = screen(MyUserPdtList.class);
		expect("其他商品");
		type(R.id.editXiaoQuName, "招牌");
		tap(R.id.btnFindFuJinQuan);
		waitFor("the search", () -> !shows("其他商品"));
		TextView footer = (TextView) list.nextview.findViewById(R.id.load_more_tv);
		// requestip set to /offline makes the next page request fail; the footer leaving 正在加载内容
		// marks that failure, and clearing requestip lets the retry succeed.
		act.requestip = "/offline";
		scrollToEnd();
		waitFor("the failed load to end", () -> !footer.getText().toString().equals("正在加载内容"));
		act.requestip = "";
		scrollToEnd();
		waitFor("the second page", () -> list.showlist.size() > 100);
		assertEquals(111, list.showlist.size());
	}

	/** Adds copies of 招牌套餐 (product 1) and its ad slot with ids from 100 to below to; those from 210 on are 其他商品. */
	private void addProducts(int to) {
		Map<String, Object> p = live("products", "hpdtId", "1"), ap = live("aps", "apId", "1");
		// Each copy is a new map, so changing its ids leaves product 1 and the other copies alone;
		// the ad slot copy gets apId i and points at product i.
		for (int i = 100; i < to; i++) {
			JSONObject p2 = new JSONObject(new HashMap<>(p)), ap2 = new JSONObject(new HashMap<>(ap));
			p2.put("hpdtId", "" + i);
			if (i >= 210) {
				p2.put("hpdtName", "其他商品");
			}
			ap2.put("hpdtId", "" + i);
			ap2.put("apId", "" + i);
			server.live("products").add(p2);
			server.live("aps").add(ap2);
		}
	}

	@Test
	public void productsAndCouponsWhoseShopIsSentApartOpenTheirDetails() {
		// The same 0 family value as in the merchant test below, on ad slots 3 and 2, so the
		// product and the coupon reach their shop apart from the card.
		live("aps", "apId", "3").put("familys", "0");
		live("aps", "apId", "2").put("familys", "0");
		launchInHangzhou("13800000001");
		tap(R.id.index_fajian);
		screen(MyUserPdtList.class);
		expect("西湖龙井礼盒");
		tapCell("西湖龙井礼盒");
		screen(MyUserPdtInfo.class);
		act.onBackPressed();
		screen(MyUserPdtList.class);
		tap(R.id.btnBackToFuJinQuan);
		screen(MyUserQuanList.class);
		expect("20元观影券");
		tapIn(withText("20元观影券"), R.id.my_favorite_list_item_pler);
		screen(MyUserQuanInfo.class);
		assertEquals("星光影城", text(R.id.lm_name));
		act.onBackPressed();
		MyUserQuanList coupons = screen(MyUserQuanList.class);
		// A copy of coupon slot 2 as slot 4 on shop 1. After the 西湖区 pick only slot 4 is listed,
		// and its detail names 西湖小馆 instead of 星光影城.
		JSONObject ap4 = new JSONObject(new HashMap<>(live("aps", "apId", "2")));
		ap4.put("apId", "4");
		ap4.put("shId", "1");
		server.live("aps").add(ap4);
		pickInTree(R.id.myidaddress_layout, "浙江省", "杭州市", "西湖区");
		waitFor("the area search", () -> coupons.showlist.size() == 1
				&& "4".equals(((Map<?, ?>) coupons.showlist.get(0)).get("apId")));
		tapIn(withText("20元观影券"), R.id.my_favorite_list_item_pler);
		screen(MyUserQuanInfo.class);
		assertEquals("西湖小馆", text(R.id.lm_name));
	}

	@Test
	public void merchantDetailShowsPhotosCallsNavigatesGoodsAndMall() {
		// A card without its own family list ("0") takes its shop's from the merchant lookup.
		live("aps", "apId", "1").put("familys", "0");
		launchHome();
		waitFor("the nearby merchants", () -> text(R.id.fujin1_name).equals("西湖小馆"));
		tap(R.id.fujin1_linear1);
		screen(MyMerchantDetail.class);
		expect("西湖边的家常小馆");
		tap(R.id.logoll_action);
		screen(MyMerchantImages.class);
		assertEquals(2, ((ViewPager) view(R.id.merchantimages_vp)).getAdapter().getCount());
		tap(R.id.merchantimages_back);
		screen(MyMerchantDetail.class);
		tap(R.id.linear_phone);
		// getNextStartedActivity returns the oldest start not yet read, so each tap's intent is
		// checked right after that tap.
		Intent call = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:057188880001", call.getDataString());
		tap(R.id.my_addr_right);
		Intent route = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertTrue(route.getData().getQueryParameter("daddr").contains("杭州市西湖区文三路1号"));
		tap(R.id.series_for_what);
		Intent mall = shadowOf(act).getNextStartedActivity();
		assertEquals("2", mall.getStringExtra("pageType"));
		assertEquals("1", mall.getStringExtra("merchantId"));
		// Checks the mall intent resolves to WXShopActivity, not just that it carries the right
		// extras.
		assertEquals(WXShopActivity.class.getName(),
				act.getPackageManager().resolveActivity(mall, 0).activityInfo.name);
		((ListView) view(R.id.shop_goods_listview)).setSelection(1);
		expect("招牌套餐");
		tapCell("招牌套餐");
		screen(MyUserPdtInfo.class);
		assertEquals("招牌套餐", text(R.id.shName_dialog));
	}

	@Test
	public void productDetailShowsPricesStockAndOpensItsMerchant() {
		launchHome();
		tap(R.id.index_fajian);
		screen(MyUserPdtList.class);
		expect("西湖龙井礼盒");
		tapCell("西湖龙井礼盒");
		screen(MyUserPdtInfo.class);
		assertEquals("市场价：", text(R.id.shName_pricet));
		assertEquals("50", text(R.id.shName_price));
		assertEquals("100金币+5元", text(R.id.shName_coins));
		assertEquals("10", text(R.id.poscode_left));
		assertEquals("明前龙井250克", text(R.id.shName_remind));
		assertEquals("0收藏", text(R.id.shouchang_num));
		assertEquals("500", text(R.id.yuduihuan));
		tap(R.id.sh_img_ll);
		screen(MyMerchantDetail.class);
		expect("西湖边的家常小馆");
	}

	@Test
	public void couponListFiltersByAreaCategoryAndDistance() throws Exception {
		launchInHangzhou("13800000001");
		tap(R.id.index_fajian);
		screen(MyUserPdtList.class);
		tap(R.id.btnBackToFuJinQuan);
		screen(MyUserQuanList.class);
		expect("20元观影券");
		pickInTree(R.id.myidaddress_layout, "浙江省", "杭州市", "西湖区");
		waitFor("the area search", () -> !shows("20元观影券"));
		assertEquals("西湖区", text(R.id.myidaddress));
		pickInTree(R.id.myidaddress_layout, "上城区");
		expect("20元观影券");
		pickInTree(R.id.myidfenlei, "中餐");
		waitFor("the category filter", () -> !shows("20元观影券"));
		pickInTree(R.id.myidfenlei, "全部分类");
		expect("20元观影券");
		pickInTree(R.id.myidfenlei, "休闲娱乐");
		expect("20元观影券");
		Spinner distance = (Spinner) view(R.id.mySpinner);
		distance.setSelection(3);
		waitFor("the distance filter", () -> !shows("20元观影券"));
		distance.setSelection(0);
		expect("20元观影券");
		tapIn(withText("20元观影券"), R.id.my_favorite_list_item_pler);
		screen(MyUserQuanInfo.class);
		expect("20元观影券");
	}

	@Test
	public void collectAMerchantThenRemoveItInMyCollections() {
		launchHome();
		waitFor("the nearby merchants", () -> text(R.id.fujin1_name).equals("西湖小馆"));
		tap(R.id.fujin1_linear1);
		screen(MyMerchantDetail.class);
		expect("西湖边的家常小馆");
		tap(R.id.sh_collect);
		expectToast("收藏成功");
		// The merchant's id is stored quoted as a key in the user's collected merchants.
		assertTrue(String.valueOf(row("users", "userId", "1").get("userColMer")).contains("\"1\""));
		assertRow("shops", "shId", "1", "shouchang", 1);
		act.onBackPressed();
		screen(MyAppIndex.class);
		tap(R.id.fujin1_linear1);
		screen(MyMerchantDetail.class);
		// A second collect tap must leave the count at 1, so collecting twice is not counted
		// twice.
		tap(R.id.sh_collect);
		assertRow("shops", "shId", "1", "shouchang", 1);
		openCollections();
		tap(R.id.mer_collect);
		expect("西湖小馆");
		tapIn(withText("西湖小馆"), R.id.container);
		expect("确定删除收藏门店");
		// Confirms the delete pop-up; both the user's collection and the shop's count must then
		// drop.
		tap(R.id.alerts_planpampers_closealert);
		waitFor("the row to go", () -> !shows("西湖小馆"));
		assertRow("users", "userId", "1", "userColMer", "{}");
		assertRow("shops", "shId", "1", "shouchang", 0);
	}

	@Test
	public void collectAProductOnceThenRemoveItInMyCollections() {
		launchHome();
		tap(R.id.index_fajian);
		screen(MyUserPdtList.class);
		expect("招牌套餐");
		tapCell("招牌套餐");
		screen(MyUserPdtInfo.class);
		tap(R.id.shouchang_ll);
		expectToast("收藏成功");
		assertEquals("1收藏", text(R.id.shouchang_num));
		assertRow("aps", "apId", "1", "shouchang_hpdt", 1);
		act.onBackPressed();
		screen(MyUserPdtList.class);
		expect("招牌套餐");
		tapCell("招牌套餐");
		screen(MyUserPdtInfo.class);
		tap(R.id.shouchang_ll);
		assertRow("aps", "apId", "1", "shouchang_hpdt", 1);
		openCollections();
		tap(R.id.hpdt_collect);
		expect("招牌套餐");
		tapIn(withText("招牌套餐"), R.id.container);
		expect("确定删除收藏商品");
		tap(R.id.alerts_planpampers_closealert);
		waitFor("the row to go", () -> !shows("招牌套餐"));
		assertRow("users", "userId", "1", "userColHpdt", "{}");
		assertRow("aps", "apId", "1", "shouchang_hpdt", 0);
	}

	@Test
	public void collectAnAdvertAndAQuizThenRemoveThem() throws Exception {
		for (String k : new String[] {"userZhiYe", "userXinBie", "userXinQus", "userQinGan", "userCar", "userOld"}) {
			live("users", "userId", "1").put(k, "1");
		}
		launchHome();
		tap(R.id.index_top_saoma);
		tapText("开始看广告");
		CoinsIndex coins = screen(CoinsIndex.class);
		// boIndex is the position in the settings' listRows; once it is in range an advert is
		// loaded, and its advName is kept to find the row in the collections later.
		waitFor("an advert", () -> coins.boIndex < MyDbSettings.getInstance().listRows.size());
		String advert = String.valueOf(((Map<?, ?>) MyDbSettings.getInstance().listRows.get(coins.boIndex)).get("advName"));
		tap(R.id.collect_adv);
		expectToast("收藏成功");
		assertEquals("1收藏", text(R.id.shoucangadv));
		act.onBackPressed();
		screen(MyAppIndex.class);
		tap(R.id.index_bottom_year);
		// The home button first opens a pop-up, which is closed before the money screen can show.
		tap(R.id.alerts_planpampers_closealert);
		screen(MoneyIndex.class);
		waitFor("a quiz", () -> text(R.id.moneyindex_tv_title).length() > 0);
		// The quiz shown may belong to either merchant, so its title's start picks which
		// collection title to look for.
		String quiz = text(R.id.moneyindex_tv_title).startsWith("西湖小馆") ? "西湖小馆答题" : "星光影城答题";
		tap(R.id.moneyindex_ll_answer_collect);
		expectToast("收藏成功");
		assertEquals("1收藏", text(R.id.moneyindex_tv_answer_collect));
		openCollections();
		// Both entries are removed from the same collections screen, one after the other, each
		// with its own confirm.
		for (String title : new String[] {advert, quiz}) {
			expect(title);
			tapIn(withText(title), R.id.container);
			expect("确定删除收藏广告");
			tap(R.id.alerts_planpampers_closealert);
			waitFor("the row to go", () -> !shows(title));
		}
		assertRow("users", "userId", "1", "userColAdv", "{}");
		assertRow("users", "userId", "1", "userColAnswer", "{}");
	}

	@Test
	public void myCollectionsTabsOpenTheirDetails() throws Exception {
		Map<String, Object> user = live("users", "userId", "1");
		// Collections are JSON objects keyed by id; these give one advert, products 1 and 2, and
		// merchant 2, so every tab has a row to open.
		user.put("userColAdv", "{\"1\":\"2024-01-02 10:00:00\"}");
		user.put("userColHpdt", "{\"1\":\"2024-01-02 10:00:00\",\"2\":\"2024-01-02 10:00:00\"}");
		user.put("userColMer", "{\"2\":\"2024-01-02 10:00:00\"}");
		launchHome();
		openCollections();
		expect("西湖小馆开业啦");
		tapIn(withText("西湖小馆开业啦"), R.id.icon);
		screen(MyUserAdvInfo.class);
		act.onBackPressed();
		screen(MyUserCollection.class);
		tap(R.id.hpdt_collect);
		expect("招牌套餐");
		tapIn(withText("招牌套餐"), R.id.icon);
		screen(MyUserPdtInfo.class);
		assertEquals("招牌套餐", text(R.id.shName_dialog));
		act.onBackPressed();
		screen(MyUserCollection.class);
		tap(R.id.hpdt_collect);
		expect("20元观影券");
		tapIn(withText("20元观影券"), R.id.icon);
		screen(MyUserQuanInfo.class);
		act.onBackPressed();
		screen(MyUserCollection.class);
		tap(R.id.mer_collect);
		expect("星光影城");
		tapIn(withText("星光影城"), R.id.icon);
		screen(MyMerchantDetail.class);
		expect("城中心的影院");
	}

	@Test
	public void productMovedUpIntoADeletedCouponsRowShowsNoPrice() {
		// Three collected products. Deleting the 20元观影券 row moves 西湖龙井礼盒 up into its place, which
		// must then show no 20元 price.
		live("users", "userId", "1").put("userColHpdt",
				"{\"1\":\"2024-01-02 10:00:00\",\"2\":\"2024-01-02 10:00:00\",\"3\":\"2024-01-02 10:00:00\"}");
		launchHome();
		openCollections();
		tap(R.id.hpdt_collect);
		expect("20元");
		tapIn(withText("20元观影券"), R.id.container);
		tap(R.id.alerts_planpampers_closealert);
		waitFor("the row to go", () -> !shows("20元观影券"));
		expect("西湖龙井礼盒");
		assertFalse(shows("20元"));
	}

	@Test
	public void myCollectionsWithoutAnyShowNoData() {
		launchHome();
		openCollections();
		waitFor("the no-data view", () -> view(R.id.no_my_data).isShown());
		// With nothing collected the list is gone, not just empty.
		assertEquals(View.GONE, view(R.id.HorizontalListView1).getVisibility());
	}

	private void openCollections() {
		tap(R.id.menu_user);
		screen(MyUserCenter.class);
		tap(R.id.ub_menu3);
		screen(MyUserCollection.class);
	}

	/** Opens a tree pop-up by its button, taps the rows in turn and confirms. */
	private void pickInTree(int button, String... rows) {
		tap(button);
		for (String row : rows) {
			tapRow(row);
		}
		tap(R.id.clstree_btnok);
	}

	/** Taps the view of that id in the row around v. */
	private void tapIn(View v, int id) {
		assertNotNull(v);
		// Climbs from v until the subtree holds the id, then taps that view.
		while (v.findViewById(id) == null) {
			v = (View) v.getParent();
		}
		tap(v.findViewById(id));
	}

	/** Taps the picture of the two-column grid cell that shows that name. */
	private void tapCell(String name) {
		View v = withText(name);
		assertNotNull(name, v);
		// The name's id tells whether it sits in the left or right cell of the grid row, and so
		// which picture to tap.
		tapIn(v, v.getId() == R.id.address_maincontent_fproportion_left ? R.id.address_maincontent_layout_icon_img_left
				: R.id.address_maincontent_layout_icon_img_right);
	}

	private void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, a move to y 800 and an up there: a long downward drag, unlike the
		// one-point tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 800, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 800, 0));
		settle();
	}

	/** Scrolls the product list to its last row and lifts the finger there. */
	private void scrollToEnd() {
		ListView list = ((PullDownView) view(R.id.pull_down_view)).getListView();
		// Selects the last row, then taps the pull view so its touch handling sees a finger lift
		// with the list at its end, where the next page is asked for.
		list.setSelection(list.getCount() - 1);
		settle();
		tap(view(R.id.pull_down_view));
	}
}
