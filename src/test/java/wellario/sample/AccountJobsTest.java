/*
 * End-to-end tests of the account screens and the web shop, run through the real main activity
 * against a local server. Each test drives taps and typing, then checks both the screen shown and
 * the rows the server stored. launchHome, tap, screen, row, server and similar helpers come from
 * AppTestBase. The shop is a separate WXShopActivity that openShop builds from the intent the main
 * activity started. PayTask's paid flag is shared, so unpaid resets it after every test.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.alipay.sdk.app.PayTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import wellario.db.MyDbSettings;
import wellario.sample.pull.PullDownView;
import wellario.sample.wxapi.WXShopActivity;

/** Jobs E9-E14: profile, delivery listRows, notices, feedback, sharing and the web shop. */
public class AccountJobsTest extends AppTestBase {
	private static final String BASE = "http://127.0.0.1:18088";
	private WXShopActivity shop;
	private WebView web;

	@After
	public void unpaid() {
		PayTask.setPaid(false);
	}

	@Test
	public void editProfileWithNewAvatarAndArea() throws Exception {
		launchHome();
		tap(R.id.menu_user);
		screen(MyUserCenter.class);
		tap(R.id.ub_menu1);
		screen(MyUserInfo.class);
		assertEquals("小明", text(R.id.reg_input));
		assertEquals("浙江省杭州市西湖区", text(R.id.reg_area));

		tap(R.id.reg_info_layout_areafz);
		tap(R.id.adding_amenu4_item_storage);
		// A blank 60x40 PNG is written and returned as the pick result through a file URI, which
		// getPicturePath uses in place.
		File picked = png(new File(act.filepath_img, "gallery.png"), 60, 40);
		shadowOf(act).receiveResult(started(act, Intent.ACTION_PICK), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		screen(MyImageOpt.class);
		// The crop is answered by writing cropFile first, then returning RESULT_OK with no data.
		Intent crop = started(act, "com.android.camera.action.CROP");
		png(act.cropFile, 60, 40);
		shadowOf(act).receiveResult(crop, Activity.RESULT_OK, null);
		settle();
		File logo = new File(MyDbSettings.getInstance().getPhotoPath());
		BufferedImage cut = ImageIO.read(logo);
		// Turning swaps the sides, so a 60x40 cut comes back 40x60.
		tap(R.id.btnzhuan);
		waitFor("the turned picture", () -> !view(R.id.startholddata).isShown());
		BufferedImage turned = ImageIO.read(logo);
		assertEquals(cut.getWidth(), turned.getHeight());
		assertEquals(cut.getHeight(), turned.getWidth());
		tap(R.id.btnokimg);
		screen(MyUserInfo.class);

		// Area is picked province, then city, then district; the stored userAreaCode must match
		// the chosen district.
		tap(R.id.reg_input_text_area);
		tapRow("浙江省");
		tapRow("杭州市");
		tapRow("上城区");
		tap(R.id.confirm);
		assertEquals("浙江省杭州市上城区", text(R.id.reg_area));
		tap(R.id.reg_info_layout_card_zbtn);
		expectToast("用户更新成功");
		screen(MyUserCenter.class);
		assertRow("users", "userId", "1", "userAreaCode", "330102");
		assertRow("users", "userId", "1", "userAreaStr", "浙江省杭州市上城区");
		String face = String.valueOf(row("users", "userId", "1").get("userFace"));
		// The avatar stored on the server has the same byte length as the local photo file.
		assertEquals(logo.length(), fetch(BASE + face).length);
		assertEquals(face, MyDbSettings.getInstance().loginUser.get("userFace"));
	}

	@Test
	public void profileNeedsAnAreaDownToTheDistrict() throws Exception {
		// Clearing the user's area on the server first makes the form start without one.
		call("/usersUpdate", "userId", "1", "userAreaCode", "0", "userAreaStr", "");
		launchHome();
		tap(R.id.menu_user);
		screen(MyUserCenter.class);
		tap(R.id.ub_menu1);
		screen(MyUserInfo.class);
		tap(R.id.reg_info_layout_card_zbtn);
		expectToast("请选择你的所在地区");
		ShadowToast.reset();
		// Confirming at city level is refused and the picker stays open. After a full pick,
		// reopening, tapping only a city and cancelling still leaves a save refused, and the
		// server row keeps code "0".
		tap(R.id.reg_input_text_area);
		tapRow("浙江省");
		tapRow("杭州市");
		tap(R.id.confirm);
		expectToast("请选择你的所在地区");
		assertTrue(shows("选择地区"));
		tapRow("上城区");
		tap(R.id.confirm);
		tap(R.id.reg_input_text_area);
		tapRow("杭州市");
		tap(R.id.cancel);
		ShadowToast.reset();
		tap(R.id.reg_info_layout_card_zbtn);
		expectToast("请选择你的所在地区");
		assertRow("users", "userId", "1", "userAreaCode", "0");
	}

	@Test
	public void addEditAndDeleteAnAddress() {
		openAddresses();
		assertTrue(view(R.id.myAddrEmpty).isShown());
		tap(R.id.myaddr_addaddress_btn);
		screen(MyUserAddress.class);
		type(R.id.useraddr_shouhuoren, "张三");
		type(R.id.useraddr_shouhuodianhua, "13900000009");
		tap(R.id.useraddr_selectaddress);
		tapRow("浙江省");
		tapRow("杭州市");
		tapRow("西湖区");
		tap(R.id.touraddr_queding);
		assertEquals("浙江省杭州市西湖区", text(R.id.useraddr_address));
		type(R.id.useraddr_address, "浙江省杭州市西湖区文三路9号");
		tap(R.id.useraddr_tijiao);
		expectToast("增加地址成功");
		screen(MyUserAddressList.class);
		expect("收货人：张三");
		assertRow("addresses", "userName", "张三", "realAddress", "浙江省杭州市西湖区文三路9号");

		tap(inRow("收货人：张三", R.id.useraddr_list_content_in));
		screen(MyUserAddress.class);
		assertEquals("13900000009", text(R.id.useraddr_shouhuodianhua));
		type(R.id.useraddr_shouhuoren, "李四");
		tap(R.id.useraddr_tijiao);
		expectToast("更新地址成功");
		screen(MyUserAddressList.class);
		expect("收货人：李四");
		// Editing updates the same row instead of adding a second one.
		assertEquals(1, server.rows("addresses").size());
		assertRow("addresses", "userName", "李四", "userPhone", "13900000009");

		tap(inRow("收货人：李四", R.id.useraddr_del));
		expect("确定删除地址");
		tap(R.id.alerts_planpampers_closealert);
		waitFor("the row to go", () -> !shows("收货人：李四"));
		assertEquals(0, server.rows("addresses").size());
	}

	@Test
	public void addressListLoadsMoreOnScroll() throws Exception {
		// Twelve addresses fill one page of ten plus two more, which load when the last row is
		// selected.
		for (int i = 1; i <= 12; i++) {
			call("/updateMyAddress", "adId", "0", "userId", "1", "userName", "人" + i, "userPhone", "139",
					"realAddress", "路" + i, "emsCode", "");
		}
		openAddresses();
		AdapterView<?> list = ((PullDownView) view(R.id.displayaddress)).getListView();
		assertEquals(10, list.getCount());
		tap(R.id.displayaddress);
		list.setSelection(9);
		waitFor("the second page", () -> list.getCount() == 12);
		expect("收货人：人12");
	}

	@Test
	public void addressFormChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
		call("/updateMyAddress", "adId", "0", "userId", "1", "userName", "张三", "userPhone", "139",
				"realAddress", "文三路9号", "emsCode", "");
		openAddresses();
		tap(R.id.myaddr_addaddress_btn);
		screen(MyUserAddress.class);
		type(R.id.useraddr_shouhuoren, "张三");
		type(R.id.useraddr_address, "文三路9号");
		tap(R.id.useraddr_tijiao);
		expectToast("请将收货人，手机号码，详细地址填写完整");
		act.onBackPressed();
		screen(MyUserAddressList.class);

		tap(inRow("收货人：张三", R.id.useraddr_list_content_in));
		screen(MyUserAddress.class);
		// The address is deleted on the server while its form is open. Saving then shows the
		// server's refusal, and the form stays up without its progress text.
		call("/delShouAddress", "adId", "1", "userId", "1");
		tap(R.id.useraddr_tijiao);
		expect("地址不存在");
		assertFalse(shows("正在增加地址"));
		assertTrue(shown() instanceof MyUserAddress);
	}

	@Test
	public void readNoticesMarksThemReadAndClearsTheBadge() {
		launchHome();
		tap(R.id.menu_notice);
		screen(MyMessageNotice.class);
		tapText("答题赚现金上线");
		MyMessageDetail detail = screen(MyMessageDetail.class);
		assertEquals("2024-01-05 09:00:00", text(R.id.detailtime));
		// Detail HTML is loaded with a base tag pointing at the server, so relative links resolve.
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(detail.webView).getLastLoadDataWithBaseURL();
		assertTrue(page.data, page.data.startsWith("<base href='" + BASE + "/'>"));
		assertTrue(page.data.contains("答题即可获得现金奖励"));
		// Reading notice 2 is recorded on the server, but the dot stays until notice 1 is read
		// too.
		waitFor("notice 2 read", () -> String.valueOf(row("users", "userId", "1").get("lookNoticeStr")).contains("\"2\""));
		assertEquals(View.VISIBLE, view(R.id.menu_notice_dot).getVisibility());

		act.onBackPressed();
		screen(MyMessageNotice.class);
		tapText("欢迎使用");
		screen(MyMessageDetail.class);
		waitFor("the badge to clear", () -> view(R.id.menu_notice_dot).getVisibility() == View.GONE);
		assertTrue(String.valueOf(row("users", "userId", "1").get("lookNoticeStr")).contains("\"1\""));
	}

	@Test
	public void sendFeedbackToThePlatform() {
		launchHome();
		tap(R.id.menu_idear);
		screen(MyIdearList.class);
		assertTrue(view(R.id.nodata_orderlist_new).isShown());
		tap(R.id.vadd_idear);
		screen(MyIdear.class);
		// An empty submit is refused before any row reaches the server.
		tap(R.id.btn_doadd_idear);
		expectToast("请填写反馈信息");
		assertTrue(server.rows("ideas").isEmpty());
		type(R.id.addnew_idear, "希望增加更多商家");
		tap(R.id.btn_doadd_idear);
		expectToast("提交反馈信息成功");
		screen(MyIdearList.class);
		expect("希望增加更多商家");
		assertRow("ideas", "userId", "1", "memo", "希望增加更多商家");
	}

	@Test
	public void shopFromTheHomePageWithItsBottomBarAndShare() {
		launchHome();
		tap(R.id.index_bottom_user);
		openShop();
		assertEquals("团购首页", ((android.widget.TextView) shop.findViewById(R.id.shophome_textview)).getText());
		// The shop opens at its index page, with shopId and the user's id as query values.
		assertEquals(BASE + "/shop_zhuan/index?shopId=6&userId=1", shadowOf(web).getLastLoadedUrl());
		assertTrue(shop.findViewById(R.id.menu_layout).isShown());
		tapShop(R.id.car_layout);
		assertEquals(BASE + "/vc/suMaMyOrder?shopId=6&userId=1", shadowOf(web).getLastLoadedUrl());
		tapShop(R.id.shophome_layout);
		assertEquals(BASE + "/shop_zhuan/index?shopId=6&userId=1", shadowOf(web).getLastLoadedUrl());

		tapShop(R.id.share_layout);
		Intent chooser = started(act, Intent.ACTION_CHOOSER);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share text is the app name, a space and the server's about page.
		assertEquals("wellario " + BASE + "/html/about", send.getStringExtra(Intent.EXTRA_TEXT));
		File logo = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(act.filepath_png, "usershare"), logo);
		assertTrue(logo.length() > 0);

		tapShop(R.id.user_center_layout);
		// The user-center button finishes the shop, and the main activity shows MyUserCenter.
		assertTrue(shop.isFinishing());
		screen(MyUserCenter.class);
	}

	@Test
	public void shopOfAMerchantAndMyMallOrders() {
		launchHome();
		expect("西湖小馆");
		tapText("西湖小馆");
		screen(MyMerchantDetail.class);
		tap(R.id.series_for_what);
		openShop();
		assertEquals(BASE + "/shop_zhuan/merchant_product?shopId=6&merchantId=1&userId=1",
				shadowOf(web).getLastLoadedUrl());

		act.onBackPressed();
		screen(MyAppIndex.class);
		tap(R.id.menu_user);
		screen(MyUserCenter.class);
		tap(R.id.ub_menu4);
		screen(MyUserJiaoYi.class);
		tap(R.id.user_jiaoyi_layout_u3);
		openShop();
		assertEquals(BASE + "/vc/suMaMyOrder?shopId=6&userId=1", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void shopPagesDialPayAndGoBack() throws Exception {
		launchHome();
		tap(R.id.index_bottom_user);
		openShop();
		// The bridge is registered under local_obj, the name the page's script uses.
		ShopJsBridge bridge = (ShopJsBridge) shadowOf(web).getJavascriptInterface("local_obj");
		// On a device a page's script reaches only the marked methods.
		assertTrue(ShopJsBridge.class.getMethod("openTel", String.class).isAnnotationPresent(JavascriptInterface.class));
		assertTrue(ShopJsBridge.class.getMethod("showSource", String.class, String.class).isAnnotationPresent(JavascriptInterface.class));
		bridge.openTel("057188880001");
		assertEquals(Uri.parse("tel:057188880001"), started(shop, Intent.ACTION_DIAL).getData());

		String index = shadowOf(web).getLastLoadedUrl();
		// The first pay link in the index HTML is followed; its page gives the total and the order
		// code that are passed to showSource.
		Matcher buy = Pattern.compile("/shopping/doKantuAppPay\\?shopId=6&apId=\\d+").matcher(new String(fetch(index), "UTF-8"));
		assertTrue(buy.find());
		String payPage = BASE + buy.group();
		String[] order = follow(payPage);
		// A pay page makes the shop load a javascript: URL that calls showSource, and the menu bar
		// is hidden.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.local_obj.showSource("));
		assertFalse(shop.findViewById(R.id.menu_layout).isShown());
		bridge.showSource(order[0], order[1]);
		// Unpaid, the shop returns to the index page.
		waitFor("back from the unpaid payment", () -> index.equals(web.getUrl()));

		PayTask.setPaid(true);
		order = follow(payPage);
		bridge.showSource(order[0], order[1]);
		String paid = BASE + "/vc/suMaMyOrder?shopId=6&state=4";
		// Paid, the shop loads the state=4 orders list, which holds the new order code, and
		// pageType becomes "1".
		waitFor("the paid orders", () -> paid.equals(shadowOf(web).getLastLoadedUrl()));
		assertTrue(new String(fetch(paid), "UTF-8").contains(order[1]));
		assertEquals("1", shop.pageType);

		follow(BASE + "/shop_zhuan/index?shopId=6");
		follow(BASE + "/shop_zhuan/merchant_product?shopId=6&merchantId=1");
		// Back moves one page back in WebView history, from the merchant page to the index.
		shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(BASE + "/shop_zhuan/index?shopId=6", web.getUrl());
	}

	private void openAddresses() {
		launchHome();
		tap(R.id.menu_user);
		screen(MyUserCenter.class);
		tap(R.id.ub_menu5);
		screen(MyUserAddressList.class);
	}

	/** Starts the shop the main activity asked for and waits for its first page; pages then load with their callbacks. */
	private void openShop() {
		// The main activity asks for the shop with the action sswl.kantu.shop, and the test builds
		// the shop activity from that same intent.
		Intent asked = started(act, "sswl.kantu.shop");
		shop = Robolectric.buildActivity(WXShopActivity.class, asked).setup().get();
		waitFor("the shop page", () -> shop.wangqi.get("myappshop") != null
				&& ((MyAppShop) shop.wangqi.get("myappshop")).webView != null);
		web = ((MyAppShop) shop.wangqi.get("myappshop")).webView;
		// Robolectric's WebView records no history or page callbacks by itself, so the first page
		// is pushed and its load callbacks are run by hand.
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
	}

	/** Follows a link in the shop as the WebView does; answers priceTotal and ordCode of a pay page. */
	private String[] follow(String url) throws Exception {
		// The shop's client reacts to the link first; the page HTML is then fetched directly to
		// read its form fields.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		shadowOf(web).pushEntryToHistory(url);
		String html = new String(fetch(url), "UTF-8");
		settle();
		return new String[] { field(html, "priceTotal"), field(html, "ordCode") };
	}

	private String field(String html, String id) {
		// Matches single-quoted id and value attributes in that order; returns null when they are
		// absent.
		Matcher m = Pattern.compile("id='" + id + "' value='([^']*)'").matcher(html);
		return m.find() ? m.group(1) : null;
	}

	private void tapShop(int id) {
		tap(shop.findViewById(id));
		settle();
	}

	private File png(File file, int width, int height) throws Exception {
		// Creates the folders first so ImageIO can write the file.
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	private byte[] fetch(String url) throws Exception {
		// try-with-resources closes the stream even if reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

}
