/*
 * Exercises the customer side of orders and wallets. Tests seed addresses, orders, shipments and
 * balances with call and live, reach the matching page through the user-centre helpers, and
 * compare on-screen text with the rows the test server stores. Payment goes through the static
 * PayTask flag, which is set before a submit that should succeed and reset after every test.
 * userCenter, orders, coinBag and cashBag chain the menu taps, each waiting for its screen. The
 * balances asserted below work out from user 1 starting with 500 coins and 5.00 in cash.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import wellario.sample.wxapi.WXShopActivity;

/** Jobs E1-E8: exchanging coins, my orders, the wallets and withdrawing cash. */
public class OrderJobsTest extends AppTestBase {

	/**
	 * setPaid is static, so it is reset after each test; a test that needs a successful payment
	 * sets it itself.
	 */
	@After
	public void unpaid() {
		PayTask.setPaid(false);
	}

	@Test
	public void exchangeCoinsAndCashForAProduct() {
		addAddress();
		launchHome();
		tap(R.id.index_fajian);
		screen(MyUserPdtList.class);
		tapInRow("西湖龙井礼盒", R.id.address_maincontent_layout_icon_img_left);
		screen(MyUserPdtInfo.class);
		tap(R.id.yuduihuan_ll);
		screen(MyUserDuiHuan.class);
		expect("张三");
		// This product also needs cash. With payment marked done, the exchange takes 100 coins,
		// 500 down to 400, and stores the order in state 2.
		assertEquals("需付现金：11.00元", text(R.id.duihuan_money));
		PayTask.setPaid(true);
		tap(R.id.duihuan_submit);
		expectToast("兑换成功");
		screen(MyUserPdtInfo.class);
		assertEquals("400", text(R.id.yuduihuan));
		assertRow("users", "userId", "1", "yuCoins", "400");
		assertRow("orders", "apId", "3", "h_ordState", "2");
		// The merchant's order list for shop 1 now carries the customer's address.
		assertTrue(call("/getOrderList", "shId", "1", "hpdtType", "1", "page", "1", "pageNum", "10").contains("文三路2号"));
	}

	@Test
	public void exchangeStopsWithoutAddressOrCoins() {
		launchHome();
		tap(R.id.index_fajian);
		// With no address saved, the form warns at once, the quantity cannot go below 1, and
		// submit is refused. At 2 items the need is 600 coins, 300 each and more than the balance,
		// so no order is written.
		tapInRow("招牌套餐", R.id.address_maincontent_layout_icon_img_right);
		tap(R.id.yuduihuan_ll);
		screen(MyUserDuiHuan.class);
		expect("请先在个人中心添加收货地址");
		tap(R.id.duihuan_minus);
		assertEquals("1", text(R.id.duihuan_num));
		tap(R.id.duihuan_submit);
		expectToast("请先添加收货地址");
		tap(R.id.duihuan_plus);
		assertEquals("所需金币：600", text(R.id.duihuan_needcoins));
		tap(R.id.duihuan_submit);
		expectToast("金币不足");
		assertTrue(server.rows("orders").isEmpty());
	}

	@Test
	public void unpaidOrRefusedExchangePlacesNoOrder() {
		addAddress();
		// One order of 3 for product 3 is already placed, leaving 200 coins. The first submit is
		// unpaid and cancelled, and the paid one is refused for the per-person count, so there is
		// still one order and no further coins are taken.
		call("/userDuiHuanOrder", "userId", "1", "apId", "3", "num", "3", "adId", "1");
		launchHome();
		tap(R.id.index_fajian);
		tapInRow("西湖龙井礼盒", R.id.address_maincontent_layout_icon_img_left);
		tap(R.id.yuduihuan_ll);
		screen(MyUserDuiHuan.class);
		expect("张三");
		tap(R.id.duihuan_submit);
		expectToast("支付未完成，兑换已取消");
		PayTask.setPaid(true);
		tap(R.id.duihuan_submit);
		expect("超过每人兑换数量");
		assertEquals(1, server.rows("orders").size());
		assertRow("users", "userId", "1", "yuCoins", "200");
	}

	@Test
	public void shippedOrderIsTrackedAndReceived() {
		String code = shippedOrder();
		launchHome();
		orders(R.id.user_jiaoyi_layout_u1);
		expect("已发货");
		assertInRow("招牌套餐", R.id.jiaoyiprice, "300金币");
		// The tracking button starts a view intent whose query carries the order code.
		tapInRow("招牌套餐", R.id.lookWLdata);
		Intent browser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1:18088/myphone/findAppWLData?ordCode=" + code, browser.getDataString());
		tapInRow("招牌套餐", R.id.lookviewdata);
		screen(userOrderInfo1.class);
		// The address and the receipt button sit at the bottom of the detail list, so it is
		// scrolled there first.
		scrollToEnd(R.id.user_sign_list);
		expect("文三路2号");
		// Confirming receipt sets the order to state 6, and the list then hides tracking and the
		// receipt button for it.
		tap(R.id.detail_user_shouhou);
		assertEquals("确认收货", text(R.id.alerts_planpampers_pandel_title));
		tap(R.id.alerts_planpampers_closealert);
		expectToast("交易成功");
		screen(MyUserOrderList.class);
		expect("交易完成");
		assertFalse(inRow("招牌套餐", R.id.lookWLdata).isShown());
		assertFalse(shows("确认收货"));
		assertRow("orders", "h_ordCode", code, "h_ordState", "6");
	}

	@Test
	public void receiptRefusedByTheServerShowsItsMessage() {
		String code = shippedOrder();
		launchHome();
		orders(R.id.user_jiaoyi_layout_u1);
		tapInRow("招牌套餐", R.id.lookviewdata);
		screen(userOrderInfo1.class);
		// confirmed meanwhile on another phone
		call("/updateUserShouHuo", "h_ordCode", code);
		scrollToEnd(R.id.user_sign_list);
		// The server already holds the order as received, so this confirm is refused with its
		// message and the detail page stays open.
		tap(R.id.detail_user_shouhou);
		tap(R.id.alerts_planpampers_closealert);
		expect("订单状态错误");
		screen(userOrderInfo1.class);
	}

	@Test
	public void exchangedCouponIsListedAndUsed() {
		launchHome();
		tap(R.id.index_fajian);
		screen(MyUserPdtList.class);
		tap(R.id.btnBackToFuJinQuan);
		screen(MyUserQuanList.class);
		expect("20元观影券");
		tapText("20元观影券");
		screen(MyUserQuanInfo.class);
		tap(R.id.addQuanDuihuan);
		screen(MyUserDuiHuan.class);
		// This coupon costs coins only: exchanging it takes 200, 500 down to 300. It is listed
		// unused until it is used, which sets the order to state 6.
		assertEquals("需付现金：0.00元", text(R.id.duihuan_money));
		tap(R.id.duihuan_submit);
		expectToast("兑换成功");
		screen(MyUserQuanInfo.class);
		assertRow("users", "userId", "1", "yuCoins", "300");
		act.onBackPressed();
		screen(MyUserQuanList.class);
		orders(R.id.user_jiaoyi_layout_u2);
		expect("未使用");
		tapText("20元观影券");
		screen(userOrderInfo2.class);
		expect("20元观影券");
		tap(R.id.quan_quanbtn);
		assertEquals("确定使用优惠券", text(R.id.alerts_planpampers_pandel_title));
		tap(R.id.alerts_planpampers_closealert);
		expectToast("交易成功");
		screen(MyUserOrderList.class);
		expect("已使用");
		assertRow("orders", "apId", "2", "h_ordState", "6");
	}

	@Test
	public void placedOrderInARowThatShowedAShippedOneHasNoTracking() {
		// There are enough coins for three orders. One of product 3 stays unshipped and two of
		// product 1 are shipped, so the list mixes rows with and without tracking.
		live("users", "userId", "1").put("yuCoins", "2000");
		addAddress();
		call("/userDuiHuanOrder", "userId", "1", "apId", "3", "adId", "1");
		call("/userDuiHuanOrder", "userId", "1", "apId", "1", "adId", "1");
		call("/userDuiHuanOrder", "userId", "1", "apId", "1", "adId", "1");
		for (Map<String, Object> o : server.rows("orders")) {
			if ("1".equals(o.get("apId"))) {
				call("/realFaHuo", "h_ordCode", String.valueOf(o.get("h_ordCode")), "wlType", "1", "wlUser", "顺丰速运", "wlSn", "SF100");
			}
		}
		launchHome();
		orders(R.id.user_jiaoyi_layout_u1);
		expect("已发货");
		ListView list = (ListView) view(R.id.maplistview);
		// row by row, as a finger does, so the rows scrolled away are used again
		for (int i = 1; i < list.getCount(); i++) {
			// Each step lets the list hand a recycled row view to the next item; a row view that
			// last showed a shipped order must hide tracking again for the unshipped one.
			list.setSelection(i);
			settle();
		}
		assertFalse(inRow("西湖龙井礼盒", R.id.lookWLdata).isShown());
	}

	@Test
	public void couponOrderOfAShopWithOnePictureIsListed() {
		// Shop 2's merMemo holds a single picture path, and the coupon order must still be listed.
		live("shops", "shId", "2").put("merMemo", "/img/mer2.png");
		call("/userDuiHuanOrder", "userId", "1", "apId", "2");
		launchHome();
		orders(R.id.user_jiaoyi_layout_u2);
		expect("20元观影券");
		expect("未使用");
	}

	@Test
	public void emptyOrderListShowsNoData() {
		launchHome();
		orders(R.id.user_jiaoyi_layout_u1);
		// Polled because the empty view appears only after the list load returns.
		waitFor("the no-data view", () -> view(R.id.nodata_list).isShown());
	}

	@Test
	public void mallOrdersOpenTheShopOrderPage() {
		launchHome();
		userCenter();
		tap(R.id.ub_menu4);
		screen(MyUserJiaoYi.class);
		tap(R.id.user_jiaoyi_layout_u3);
		// Robolectric only records the started intent, so WXShopActivity is built from it here and
		// polled until its fragment and web view exist. The loaded URL then carries shop 6 and
		// user 1.
		Intent shop = shadowOf(act).getNextStartedActivity();
		assertEquals("1", shop.getStringExtra("pageType"));
		WXShopActivity shopAct = Robolectric.buildActivity(WXShopActivity.class, shop).setup().get();
		waitFor("the shop page", () -> shopAct.getSupportFragmentManager().findFragmentById(R.id.zoneblank_content) instanceof MyAppShop
				&& shopAct.findViewById(R.id.shop_webview) != null);
		assertEquals("http://127.0.0.1:18088/vc/suMaMyOrder?shopId=6&userId=1",
				shadowOf((WebView) shopAct.findViewById(R.id.shop_webview)).getLastLoadedUrl());
	}

	@Test
	public void coinWalletShowsReferralEarnings() {
		// User 2 watching an advert earns user 1 a level-one referral share: 20% of 5 is 1 coin,
		// so the wallet shows 501.
		call("/runLookingAdv", "userId", "2", "apId", "1");
		launchHome();
		coinBag();
		assertEquals("501", text(R.id.ub_num_1));
		tap(R.id.ub_item_1);
		screen(MyUserShareData.class);
		waitFor("level 1", () -> text(R.id.fncount1).equals("1"));
		assertEquals("20%", text(R.id.dncount1));
		assertEquals("1", text(R.id.mncount1));
		assertEquals("0", text(R.id.fncount2));
	}

	@Test
	public void coinIncomeAndExpensesShowWhatWasEarnedAndSpent() {
		// Watching earns 5 and the coupon costs 200: 500 + 5 − 200 = 305 left and 200 spent, each
		// listed on its own detail page.
		call("/runLookingAdv", "userId", "1", "apId", "1");
		call("/userDuiHuanOrder", "userId", "1", "apId", "2");
		launchHome();
		coinBag();
		assertEquals("305", text(R.id.ub_num_1));
		assertEquals("200", text(R.id.ub_num_3));
		tap(R.id.ub_item_3);
		screen(MyUserShouZhi.class);
		expect("收入明细");
		assertInRow("观看广告《西湖小馆开业啦》", R.id.money_value, "5");
		act.onBackPressed();
		screen(MyUserBag.class);
		tap(R.id.ub_item_4);
		screen(MyUserShouZhi.class);
		expect("支出明细");
		assertInRow("兑换《20元观影券》", R.id.money_value, "200");
	}

	@Test
	public void cashWalletShowsQuizIncome() {
		// The quiz pays 0.30 on top of the 5.00 cash, giving 5.30 both in total and available.
		call("/runAnsweringAdv", "userId", "1", "aaId", "1", "amType", "0", "areaCode", "330106");
		launchHome();
		cashBag();
		assertEquals("5.30", text(R.id.user_moneybag_allmoney));
		assertEquals("5.30", text(R.id.user_moneybag_yuallmoney));
		tap(R.id.user_moneybag_layout_small3);
		screen(MyUserShouZhiMoney.class);
		expect("收入现金");
		assertInRow("答题《西湖小馆答题》", R.id.money_value, "0.30");
	}

	@Test
	public void withdrawnCashLeavesTheBalance() {
		launchHome();
		cashBag();
		tap(R.id.user_moneybag_total_1);
		screen(MyReadyCash.class);
		// Withdrawing 2 from 5.00 leaves 3.00 available and 2.00 withdrawn; the cash page, the
		// wallet and the expense list all show it.
		type(R.id.cash_money, "2");
		tap(R.id.cash_submit);
		expectToast("提现申请已提交");
		assertEquals("可提现余额：3.00元", text(R.id.cash_yumoney));
		assertInRow("提现", R.id.cash_row_money, "2.00");
		assertRow("users", "userId", "1", "yuMoney", "3.00");
		act.onBackPressed();
		screen(MyUserMoneyBag.class);
		assertEquals("2.00", text(R.id.user_moneybag_yifallmoney));
		tap(R.id.user_moneybag_layout_small4);
		screen(MyUserShouZhiMoney.class);
		assertInRow("提现", R.id.money_value, "2.00");
	}

	@Test
	public void withdrawalChecksTheAmountAndTheServerBalance() {
		launchHome();
		cashBag();
		tap(R.id.user_moneybag_total_1);
		screen(MyReadyCash.class);
		tap(R.id.cash_submit);
		expectToast("请输入提现金额");
		// 6 exceeds the 5.00 shown and is refused on the phone. 3 passes that check against the
		// stale 5.00, but the server now holds 1.00, so it refuses the withdrawal and the balance
		// stays 1.00.
		type(R.id.cash_money, "6");
		tap(R.id.cash_submit);
		expectToast("提现金额不能超过可提现余额");
		// another phone takes 4.00 of the 5.00 meanwhile
		call("/userReadyCash", "userId", "1", "money", "4");
		type(R.id.cash_money, "3");
		tap(R.id.cash_submit);
		expect("提现金额超过可提现余额");
		assertRow("users", "userId", "1", "yuMoney", "1.00");
	}

	private void addAddress() {
		call("/updateMyAddress", "userId", "1", "adId", "0", "userName", "张三", "userPhone", "13900000000", "realAddress", "文三路2号");
	}

	/** An exchanged product that the shop has shipped; returns the order code. */
	private String shippedOrder() {
		// Exchanges one unit of product 1 with an address saved, then ships it with carrier type 1
		// and number SF100.
		addAddress();
		call("/userDuiHuanOrder", "userId", "1", "apId", "1", "adId", "1");
		String code = String.valueOf(row("orders", "apId", "1").get("h_ordCode"));
		call("/realFaHuo", "h_ordCode", code, "wlType", "1", "wlUser", "顺丰速运", "wlSn", "SF100");
		return code;
	}

	private void userCenter() {
		tap(R.id.menu_user);
		screen(MyUserCenter.class);
	}

	private void orders(int kind) {
		userCenter();
		tap(R.id.ub_menu4);
		screen(MyUserJiaoYi.class);
		tap(kind);
		screen(MyUserOrderList.class);
	}

	private void coinBag() {
		userCenter();
		tap(R.id.ub_menu2);
		screen(MyUserBag.class);
	}

	private void cashBag() {
		coinBag();
		tap(R.id.ub_typechose);
		screen(MyUserMoneyBag.class);
	}

	private void scrollToEnd(int listId) {
		ListView list = (ListView) view(listId);
		// Selecting the last row makes the list lay it out, and settle lets that finish before
		// views are searched.
		list.setSelection(list.getCount() - 1);
		settle();
	}

	private void tapInRow(String text, int id) {
		tap(inRow(text, id));
	}

	private void assertInRow(String text, int id, String expected) {
		assertEquals(expected, ((TextView) inRow(text, id)).getText().toString());
	}

}
