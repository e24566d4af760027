/*
 * Drives the merchant screens from start to finish through the AppTestBase helpers. Each test
 * seeds or adjusts server data with call and live, logs in, and taps through fragments that screen
 * waits for. It then checks toasts and text and reads back the stored rows to confirm what the app
 * sent. Most tests begin at openMerchantIndex, which skips the first-time guide before reaching
 * the shop centre. pickPicture answers the app's camera and gallery requests with real PNG files,
 * so the image uploads actually run. The phone ending 02 owns seeded shop 1, the one ending 01 has
 * no shop until a test creates one, and server.down makes a named endpoint fail.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import wellario.sample.shFamily.MyFamilyInfo;

/** Jobs M1-M12: the merchant side (shop, certification, products, adverts, orders, comments). */
public class MerchantJobsTest extends AppTestBase {

	@Test
	public void merchantButtonShowsTheGuideThenTheShopCentre() {
		// No openMerchantIndex here, so the guide preference is unset and the merchant button
		// first shows MyFirstAddAdv; its start button then leads to the shop centre.
		launch("13800000002", "123456");
		homeLoaded();
		tap(R.id.index_merchant_btn);
		screen(MyFirstAddAdv.class);
		tap(R.id.addadv_start);
		screen(MyMerchantIndex.class);
		// Shop 1 is seeded as certified with 1000 in shCount_yuAdv and 2 in shCount_boding;
		// publishAnAdvertBoundToAWaitingProduct relies on that 1000 when it expects 940.
		assertEquals("已认证", text(R.id.sh_renzheng));
		assertEquals("1000", text(R.id.shCount_yuAdv));
		assertEquals("2", text(R.id.shCount_boding));
	}

	@Test
	public void chooseTheIndustryTypeBeforeTheProducts() {
		// Resetting hpdtType to 0 makes the products button ask for the industry type first;
		// confirming with nothing chosen gives the toast, and choosing the second option stores
		// hpdtType 2.
		call("/shiFamilyUpdateType", "shId", "1", "hpdtType", "0");
		openMerchantIndex("13800000002");
		tap(R.id.mer_pdt_mer);
		tap(R.id.sel_hpdt_ok);
		expectToast("请选择行业性质");
		tap(R.id.select_hpdt_2);
		tap(R.id.sel_hpdt_ok);
		screen(MyPdtIndex.class);
		assertRow("shops", "shId", "1", "hpdtType", "2");
	}

	@Test
	public void readAndAnswerACustomerComment() {
		openMerchantIndex("13800000002");
		tap(R.id.mer_ask_mer);
		screen(MyIdearList2.class);
		expect("套餐很好吃");
		tapText("套餐很好吃");
		screen(MyChatList2.class);
		expect("谢谢光临");
		type(R.id.chat_edit, "欢迎再来");
		tap(R.id.chat_send);
		expect("欢迎再来");
		// The reply is appended to backContent after the earlier reply, so the new text must sit
		// at a higher index than the old one.
		assertTrue(String.valueOf(row("shIdeas", "idearId", "1").get("backContent")).indexOf("欢迎再来")
				> String.valueOf(row("shIdeas", "idearId", "1").get("backContent")).indexOf("谢谢光临"));
	}

	@Test
	public void registerAShopWithLogoPhotoIndustryAndMapLocation() throws Exception {
		// launchInHangzhou supplies the location that the map step later turns into the province,
		// city and district text.
		launchInHangzhou("13800000001");
		tap(R.id.index_merchant_btn);
		screen(MyMerchantReg.class);
		pickPicture(R.id.frg_reg_logo, MediaStore.ACTION_IMAGE_CAPTURE, 300, 300);
		// A 300 by 200 shop picture is refused because it must be square; back dismisses the
		// warning, and the 300 by 300 retry is kept, which shows its close icon.
		pickPicture(R.id.frg_reg_tian_img, Intent.ACTION_PICK, 300, 200);
		expect("店铺图片宽高比例需要1:1，请裁剪成1:1");
		act.onBackPressed();
		pickPicture(R.id.frg_reg_tian_img, Intent.ACTION_PICK, 300, 300);
		assertTrue(view(R.id.frg_reg_tian_img_close1).isShown());
		tap(R.id.merreg_business_select);
		// The industry picker has two levels, category then sub-category; 西餐 under 餐饮美食 is stored
		// as shCls 102.
		tapRow("餐饮美食");
		tapRow("西餐");
		tap(R.id.btn_ok);
		tap(R.id.merreg_address_select);
		tap(R.id.lin_info);
		assertEquals("浙江省 杭州市 西湖区", text(R.id.frg_reg_address));
		// With only pictures, industry and location set, the submit stops on the required name,
		// phone, address and slogan fields.
		tap(R.id.frg_mer_reg_ok_btn);
		expectToast("请将名称，电话，地址，品牌宣传语填写完整");
		type(R.id.frg_reg_name, "湖畔咖啡");
		type(R.id.frg_reg_phone, "057188880003");
		type(R.id.frg_reg_brXuan, "一杯好咖啡");
		tap(R.id.frg_mer_reg_ok_btn);
		expectToast("商家增加成功");
		screen(MyFirstAddAdv.class);
		Map<String, Object> shop = row("shops", "name", "湖畔咖啡");
		assertEquals("102", shop.get("shCls"));
		// The stored district is the code of the location picked on the map, matching the address
		// text asserted above.
		assertEquals("330106", shop.get("district"));
		assertTrue(String.valueOf(shop.get("shLogo")).startsWith("/upload/"));
		assertTrue(String.valueOf(shop.get("merMemo")).startsWith("/upload/"));
		// Registration also links the new shop to user 1 through users.shId.
		assertRow("users", "userId", "1", "shId", shop.get("shId"));
	}

	@Test
	public void shopRegistrationChecksLengthsThenLocation() {
		launchHome();
		tap(R.id.index_merchant_btn);
		screen(MyMerchantReg.class);
		assertEquals("请输入微信号", text(R.id.frg_reg_cardidtc));
		// Length checks run before the location check. 140 characters of introduction already
		// trigger the limit toast and 139 pass; for the slogan, 25 trigger it and 24 pass. Only
		// after both does the missing map location stop the submit.
		type(R.id.frg_reg_jieshao, "好".repeat(140));
		tap(R.id.frg_mer_reg_ok_btn);
		expectToast("店铺简介不能多于140个字");
		type(R.id.frg_reg_jieshao, "好".repeat(139));
		type(R.id.frg_reg_brXuan, "好".repeat(25));
		tap(R.id.frg_mer_reg_ok_btn);
		expectToast("品牌宣传语不能多于25个字");
		type(R.id.frg_reg_brXuan, "好".repeat(24));
		tap(R.id.frg_mer_reg_ok_btn);
		expectToast("你的详细地址未定位，请进入大地图定位你的地址");
	}

	@Test
	public void editMyShopAndPreviewIt() {
		openMerchantIndex("13800000002");
		tap(R.id.mer_me_mer);
		screen(MyMerchantReg.class);
		assertEquals("西湖小馆", text(R.id.frg_reg_name));
		type(R.id.frg_reg_name, "西湖大馆");
		tap(R.id.frg_mer_reg_ok_btn);
		expectToast("商家更新成功");
		assertRow("shops", "shId", "1", "name", "西湖大馆");
		// The preview button opens MyFamilyInfo, which must show the name just saved rather than
		// the one first loaded.
		tap(R.id.frg_reg_yulang);
		screen(MyFamilyInfo.class);
		assertEquals("西湖大馆", text(R.id.family_name));
	}

	@Test
	public void uncertifiedShopIsSentToCertifyAndSubmitsThreeDocuments() throws Exception {
		// shId 0 creates a new shop for user 1, which becomes shop 3, as the next call's shId
		// shows; hpdtType 1 lets the products button open MyPdtIndex without the industry dialog.
		call("/shiFamilyUpdate", "userId", "1", "shId", "0", "name", "湖畔咖啡");
		call("/shiFamilyUpdateType", "shId", "3", "hpdtType", "1");
		openMerchantIndex("13800000001");
		assertEquals("未认证", text(R.id.sh_renzheng));
		tap(R.id.mer_pdt_mer);
		screen(MyPdtIndex.class);
		tap(R.id.pdtindex_to_add_pdt);
		expect("亲你未通过商家认证，是否现在去认证");
		tap(R.id.lin_info);
		screen(MyLicence.class);
		// The back-message row stays hidden for this fresh shop.
		assertEquals(View.GONE, view(R.id.rz_rlay_backmsg).getVisibility());
		pickPicture(R.id.rz_img_id, R.id.rl_avatar_item_1, MediaStore.ACTION_IMAGE_CAPTURE, 300, 200);
		pickPicture(R.id.rz_img_sw, R.id.rl_avatar_item_2, Intent.ACTION_PICK, 300, 200);
		// Two of the three documents are not enough: submit is refused until the office picture is
		// added as well.
		tap(R.id.rz_rlay_btn);
		expectToast("请上传完整凭证图片");
		pickPicture(R.id.rz_img_office, R.id.rl_avatar_item_2, Intent.ACTION_PICK, 300, 200);
		// Tapping a filled slot opens the full-size viewer and the format page is visited and
		// left, so the final submit also shows the picked pictures survive both trips.
		tap(R.id.rz_img_id);
		screen(MyFullPng.class);
		tap(R.id.gag_png_img_btn1);
		tap(R.id.rz_rlay_format);
		screen(MyLicenceFormat.class);
		tap(R.id.rz_tv_back);
		screen(MyLicence.class);
		tap(R.id.rz_rlay_btn);
		expectToast("提交凭证成功,内容将在一天之内审核");
		screen(MyPdtIndex.class);
		// A successful submit sets shLev to 1 and stores uploaded paths for the documents.
		assertRow("shops", "shId", "3", "shLev", "1");
		assertTrue(String.valueOf(row("shops", "shId", "3").get("ruzhu_office")).startsWith("/upload/"));
	}

	@Test
	public void addAnExchangeProductAndSaveItForPreview() throws Exception {
		openMerchantIndex("13800000002");
		tap(R.id.mer_pdt_mer);
		screen(MyPdtIndex.class);
		tap(R.id.pdtindex_to_add_pdt);
		screen(MyKanPdtAdd.class);
		pickPicture(R.id.kanpdtimgs, R.id.cameraImage_r, MediaStore.ACTION_IMAGE_CAPTURE, 300, 200);
		screen(MyKanPdtAdd.class);
		// A redemption count of 0 is rejected before the category check; 2 passes it.
		type(R.id.mykanpdtadd_sl, "0");
		tap(R.id.kpdtaddsubbtn_r);
		expectToast("你设置的兑换次数无效,请重设");
		type(R.id.mykanpdtadd_sl, "2");
		tap(R.id.kpdtaddsubbtn_r);
		expectToast("请选择商品分类");
		tap(R.id.kpdtaddcls);
		tapRow("餐饮美食");
		tapRow("中餐");
		tap(R.id.myclsconfirm);
		tap(R.id.kpdtaddsubbtn_r);
		expectToast("请将商品名称，价格，描述，兑换量填写完整");
		type(R.id.mykanpdtadd_name, "桂花糕");
		type(R.id.mykanpdtadd_lprice, "12");
		type(R.id.mykanpdtadd_pmemo, "一盒六块");
		// The coin field fills itself from the price at ten coins per unit: 12 gives 120. The
		// coupon test shows the same ratio, with 15 giving 150.
		assertEquals("120", text(R.id.mykanpdtadd_coinst));
		// Clearing the logistics fee isolates its own check, which runs after the name, price and
		// description check passes.
		type(R.id.mykanpdtadd_pUnitPrice, "");
		tap(R.id.kpdtaddsubbtn_r);
		expectToast("请输入物流费用");
		type(R.id.mykanpdtadd_pUnitPrice, "5");
		tap(R.id.kpdtaddsubbtn_r);
		expectToast("更新商品成功");
		screen(MyEasyPdtInfo.class);
		expect("桂花糕");
		Map<String, Object> pdt = row("products", "hpdtName", "桂花糕");
		// Saving from this button leaves the product in state 0 and opens its preview; 中餐 under
		// 餐饮美食 is class 101.
		assertEquals("0", pdt.get("hpdtState"));
		assertEquals("101", pdt.get("hpdtCls"));
		assertEquals("5", pdt.get("wlPrice"));
		assertTrue(String.valueOf(pdt.get("hpdtBgImg")).startsWith("/upload/"));
	}

	@Test
	public void addACouponAfterItsChecks() {
		// With hpdtType 2 the add button opens the coupon form instead of the product form.
		call("/shiFamilyUpdateType", "shId", "1", "hpdtType", "2");
		openMerchantIndex("13800000002");
		tap(R.id.mer_pdt_mer);
		screen(MyPdtIndex.class);
		tap(R.id.pdtindex_to_add_pdt);
		screen(MyKanQuanAdd.class);
		tap(R.id.rlay_btn);
		expectToast("请选择优惠券分类");
		tap(R.id.kmquan_cls_select);
		tapRow("休闲娱乐");
		tapRow("电影");
		tap(R.id.det_tv_ok);
		// Reopening the class picker and cancelling keeps the first choice, so the stored class is
		// the 电影 one, 202, not KTV.
		tap(R.id.kmquan_cls_select);
		tapRow("KTV");
		tap(R.id.det_tv_cancel);
		tap(R.id.rlay_btn);
		expectToast("请将优惠券名称，价格，描述，填写完整");
		type(R.id.et, "满减券");
		type(R.id.detctviv, "满50减5");
		// An amount of 5 fails the minimum of 10; 15 passes and is stored as 150 coins.
		type(R.id.ettdtj, "5");
		tap(R.id.rlay_btn);
		expectToast("优惠券金额至少10元");
		type(R.id.ettdtj, "15");
		tap(R.id.rlay_btn);
		expectToast("新增优惠券成功，你可以立即发布广告绑定此优惠券");
		screen(MyAdvIndex.class);
		Map<String, Object> quan = row("products", "hpdtName", "满减券");
		// Coupons are stored straight in state 1 with hpdtType 2, and the app moves on to the
		// advert index.
		assertEquals("1", quan.get("hpdtState"));
		assertEquals("2", quan.get("hpdtType"));
		assertEquals("150", quan.get("hpdtCoins"));
		assertEquals("202", quan.get("hpdtCls"));
	}

	@Test
	public void myProductsByStateEditSubmitDeleteAndBound() {
		// Two products in state 0 for shop 1; hpdtId 0 makes each call add a new row.
		call("/kanPdtUpdate", "shId", "1", "hpdtId", "0", "hpdtName", "桂花糕", "hpdtPrice", "12", "hpdtCoins", "120",
				"hpdtMemo", "一盒六块", "hpdtCls", "101", "hpdtState", "0", "userPerNum", "2", "wlPrice", "5", "wlAdd", "0");
		call("/kanPdtUpdate", "shId", "1", "hpdtId", "0", "hpdtName", "藕粉", "hpdtPrice", "8", "hpdtCoins", "80",
				"hpdtMemo", "西湖藕粉", "hpdtCls", "101", "hpdtState", "0", "userPerNum", "2", "wlPrice", "5", "wlAdd", "0");
		openMerchantIndex("13800000002");
		tap(R.id.mer_pdt_mer);
		screen(MyPdtIndex.class);
		// The bound-products list shows the seeded 招牌套餐 with 10 bound.
		tap(R.id.pdtindex_to_to_bind_over_pdt);
		screen(MyKanPdtList2.class);
		expect("招牌套餐");
		expect("已绑定10个");
		act.onBackPressed();
		// screen both waits for MyPdtIndex after the back press and gives the view the edit button
		// is looked up in.
		tap(screen(MyPdtIndex.class).getView().findViewById(R.id.pdtindex_to_edit_pdt));
		screen(MyKanPdtList.class);
		tap(inRow("藕粉", R.id.relpdtAction));
		expect("确定删除商品");
		// The close-alert button confirms the delete, and the row goes away asynchronously, so the
		// server is polled.
		tap(R.id.alerts_planpampers_closealert);
		waitFor("藕粉 deleted", () -> row("products", "hpdtName", "藕粉") == null);
		tap(inRow("桂花糕", R.id.imgbgpdt));
		screen(MyEasyPdtInfo.class);
		act.onBackPressed();
		screen(MyKanPdtList.class);
		tap(inRow("桂花糕", R.id.relpdtEdit));
		screen(MyKanPdtAdd.class);
		assertEquals("桂花糕", text(R.id.mykanpdtadd_name));
		// The off button moves the stored product from state 0 to 1 and opens the advert index
		// with the add-success toast.
		tap(R.id.kpdtaddoffbtn_r);
		expectToast("新增商品成功，你可以立即发布广告绑定此商品");
		screen(MyAdvIndex.class);
		assertRow("products", "hpdtName", "桂花糕", "hpdtState", "1");
	}

	@Test
	public void shipACustomersExchangeOrder() {
		// An address and an exchange order for product 1 on advert 1 give the merchant one
		// unshipped order; its generated code is read back for the checks below.
		call("/updateMyAddress", "userId", "1", "adId", "0", "userName", "张三", "userPhone", "13900000000", "realAddress", "文三路2号");
		call("/userDuiHuanOrder", "userId", "1", "apId", "1", "adId", "1", "num", "1");
		String code = String.valueOf(row("orders", "apId", "1").get("h_ordCode"));
		openMerchantIndex("13800000002");
		tap(R.id.mer_jy_mer);
		screen(MyJiaoYiIndex.class);
		tap(R.id.btnhuanorder);
		screen(MyHuanOrderList.class);
		tap(inRow("招牌套餐", R.id.top_xx_makea_phone1));
		screen(MyHuanOrderInfo.class);
		assertEquals(code, text(R.id.order_info_code));
		assertEquals("未发货", text(R.id.order_info_state));
		assertEquals("文三路2号", text(R.id.order_ad_address));
		tap(R.id.order_info_fahuo_btn);
		screen(MyHuanFaHuo.class);
		// Submitting with no carrier or tracking details is refused.
		tap(R.id.faHuoCheckBtn);
		expectToast("请将信息填写完整");
		((Spinner) view(R.id.fahuo_wl_spinner)).setSelection(1);
		// settle lets the spinner's selection listener run; position 1 ends up stored as wlType 2.
		settle();
		type(R.id.faHuoUserInput, "李四");
		type(R.id.faHuoSnInput, "YT123456");
		tap(R.id.faHuoCheckBtn);
		expectToast("发货成功");
		screen(MyHuanOrderList.class);
		expect("已发货");
		Map<String, Object> order = row("orders", "h_ordCode", code);
		// Shipping sets the order to state 3 with the chosen carrier and number. The customer's
		// order list from the server shows the same state, and the pattern allows any quotes or
		// separators between key and value.
		assertEquals("3", order.get("h_ordState"));
		assertEquals("2", order.get("wlType"));
		assertEquals("YT123456", order.get("wlSn"));
		assertTrue(call("/getUserOrderList", "userId", "1", "page", "1", "pageNum", "10").matches("(?s).*h_ordState\\W+3\\W.*"));
	}

	@Test
	public void publishAnAdvertBoundToAWaitingProduct() {
		// A product already in state 1, so the binding step can list it.
		call("/kanPdtUpdate", "shId", "1", "hpdtId", "0", "hpdtName", "桂花糕", "hpdtPrice", "12", "hpdtCoins", "120",
				"hpdtMemo", "一盒六块", "hpdtCls", "101", "hpdtState", "1", "userPerNum", "2", "wlPrice", "5", "wlAdd", "0");
		openMerchantIndex("13800000002");
		tap(R.id.mer_pdt_mer);
		tap(screen(MyPdtIndex.class).getView().findViewById(R.id.merchantindex_to_advLayout));
		tap(screen(MyAdvIndex.class).getView().findViewById(R.id.advindex_add_adv));
		screen(MyAdvAdd.class);
		// The test starts at the third step. With no product bound it refuses, and with one bound
		// it still refuses until the content and targeting steps have been saved.
		tap(R.id.myadv3);
		tap(R.id.myadvokbtnbindzhuangtai);
		expectToast("请先绑定商品");
		tap(inRow("桂花糕", R.id.address_maincontent_layout_icon_img_left));
		((Spinner) view(R.id.selbinglayout3)).setSelection(4);
		// Spinner position 4 binds 5 items, stored as bindNum; rl_message_dialog confirms that
		// choice.
		settle();
		tap(R.id.rl_message_dialog);
		tap(R.id.myadvokbtnbindzhuangtai);
		expectToast("请将所有步骤保存完后在提交");

		tap(R.id.myadv1);
		tap(R.id.myadvokbtn);
		expectToast("请选择广告分类");
		tap(R.id.advclslayout);
		tapRow("餐饮美食");
		tapRow("中餐");
		tap(R.id.treebtn1Eds);
		// The class check comes before the name and details check.
		tap(R.id.myadvokbtn);
		expectToast("请将广告名称，广告详情填写完整");
		type(R.id.myadvname, "桂花糕上市");
		type(R.id.myadvmemo, "看广告换桂花糕");
		tap(R.id.myadvokbtn);
		// Saving the content moves on to the targeting step, which is polled rather than asserted
		// at once.
		waitFor("the targeting page", () -> view(R.id.toufangokbtn).isShown());

		// The start time keeps its default, and the end time moves a year ahead so the period runs
		// forward.
		tap(R.id.starttimelayout);
		tapText("确定");
		tap(R.id.endtimelayout);
		NumberPicker year = (NumberPicker) view(R.id.wheel_year);
		year.setValue(year.getValue() + 1);
		tapText("确定");
		// A million views is refused as an invalid count; 500 is accepted.
		type(R.id.userlooknumedit, "1000000");
		tap(R.id.toufangokbtn);
		expectToast("你设置的投放数子无效,请重设");
		type(R.id.userlooknumedit, "500");
		tap(R.id.toufangokbtn);
		waitFor("the binding page", () -> view(R.id.myadvokbtnbindzhuangtai).isShown());
		tap(R.id.myadvokbtnbindzhuangtai);
		screen(MyAdvIndex.class);

		Map<String, Object> adv = row("ads", "advName", "桂花糕上市");
		assertEquals("101", adv.get("advCls"));
		assertEquals("500", adv.get("userLookNum"));
		// bindCoins is bindNum times the product's coins: 5 × 120 = 600. The shop's yuAdvDou falls
		// from the seeded 1000 to 940, and the shop centre shows the new value after going back.
		assertEquals("5", adv.get("bindNum"));
		assertEquals("600", adv.get("bindCoins"));
		// The times are compared as strings, which orders them only while both share one
		// fixed-width format.
		assertTrue(String.valueOf(adv.get("lookEndTime")).compareTo(String.valueOf(adv.get("lookStartTime"))) > 0);
		assertRow("shops", "shId", "1", "yuAdvDou", "940");
		act.onBackPressed();
		screen(MyMerchantIndex.class);
		assertEquals("940", text(R.id.shCount_yuAdv));
	}

	@Test
	public void myAdvertsByStatePreviewEditDeleteAndResults() {
		// advId 0 adds a draft advert with content only, which the state 0 list shows.
		call("/adv_content_Update", "shId", "1", "advId", "0", "advName", "草稿广告", "advMemo", "还没写完", "advCls", "101");
		openMerchantIndex("13800000002");
		tap(R.id.mer_pdt_mer);
		tap(screen(MyPdtIndex.class).getView().findViewById(R.id.merchantindex_to_advLayout));
		tap(screen(MyAdvIndex.class).getView().findViewById(R.id.advindex_edit_state0));
		screen(MyAdvList.class);
		// In a list row, the picture opens the preview, adv_layout_other opens the editor for a
		// draft or the results page for a finished advert, and adv_layout_del asks before
		// deleting.
		tap(inRow("草稿广告", R.id.adv_img));
		screen(MyUserAdvInfo.class);
		expect("草稿广告");
		act.onBackPressed();
		screen(MyAdvList.class);
		tap(inRow("草稿广告", R.id.adv_layout_other));
		screen(MyAdvAdd.class);
		assertEquals("草稿广告", text(R.id.myadvname));
		act.onBackPressed();
		screen(MyAdvList.class);
		tap(inRow("草稿广告", R.id.adv_layout_del));
		expect("确定删除广告");
		tap(R.id.alerts_planpampers_closealert);
		waitFor("草稿广告 deleted", () -> row("ads", "advName", "草稿广告") == null);
		act.onBackPressed();
		tap(screen(MyAdvIndex.class).getView().findViewById(R.id.advindex_edit_state3));
		screen(MyAdvList.class);
		tap(inRow("西湖小馆开业啦", R.id.adv_layout_other));
		screen(MyAdvOverInfo.class);
		// The seeded finished advert reports 10 bound items and 3000 coins.
		assertEquals("10", text(R.id.advo_bindNum));
		assertEquals("3000", text(R.id.advo_bindCoins));
	}

	@Test
	public void editingADraftAdvertKeepsItsPlacementArea() {
		call("/adv_content_Update", "shId", "1", "advId", "0", "advName", "草稿广告", "advMemo", "还没写完", "advCls", "101",
				"lookAreaStr", "[{\"code\":\"330000\",\"lat\":\"0\",\"lng\":\"0\",\"addr\":\"浙江省\"}]");
		// lookType is written straight into the stored row through live rather than through an
		// endpoint call.
		live("ads", "advName", "草稿广告").put("lookType", "1");
		openMerchantIndex("13800000002");
		tap(R.id.mer_pdt_mer);
		tap(screen(MyPdtIndex.class).getView().findViewById(R.id.merchantindex_to_advLayout));
		tap(screen(MyAdvIndex.class).getView().findViewById(R.id.advindex_edit_state0));
		tap(inRow("草稿广告", R.id.adv_layout_other));
		screen(MyAdvAdd.class);
		tap(R.id.myadv2);
		assertEquals("浙江省", text(R.id.advlookrange));
		// Saving the targeting step without touching the area must keep both lookType and the area
		// list from the seeded draft.
		tap(R.id.toufangokbtn);
		waitFor("the binding page", () -> view(R.id.myadvokbtnbindzhuangtai).isShown());
		assertRow("ads", "advName", "草稿广告", "lookType", "1");
		assertTrue(String.valueOf(row("ads", "advName", "草稿广告").get("lookAreaStr")).contains("330000"));
	}

	@Test
	public void failedCertificationUploadSaysSo() {
		call("/shiFamilyUpdate", "userId", "1", "shId", "0", "name", "湖畔咖啡");
		// All three licence images are pre-filled so the local completeness check passes and the
		// submit reaches the endpoint that server.down makes fail.
		for (String k : new String[] {"yinye_licence", "sw_licence", "ruzhu_office"}) {
			live("shops", "name", "湖畔咖啡").put(k, "/img/shop1.png");
		}
		server.down.add("/shiFamilyRenZhen");
		openMerchantIndex("13800000001");
		tap(R.id.bas_to_renzhen);
		screen(MyLicence.class);
		tap(R.id.rz_rlay_btn);
		expect("系统正在维护中，请稍后");
	}

	@Test
	public void failedOrderListLoadSaysSo() {
		// The order list endpoint fails, so the list page shows the maintenance message instead of
		// rows.
		server.down.add("/getOrderList");
		openMerchantIndex("13800000002");
		tap(R.id.mer_jy_mer);
		tap(screen(MyJiaoYiIndex.class).getView().findViewById(R.id.btnhuanorder));
		screen(MyHuanOrderList.class);
		expect("系统正在维护中，请稍后");
	}

	/**
	 * The gallery action uses the picker's second button, and any other action the first.
	 */
	private void pickPicture(int slot, String action, int width, int height) throws Exception {
		pickPicture(slot, action.equals(Intent.ACTION_PICK) ? R.id.frg_pop_btn_2 : R.id.frg_pop_btn_1, action, width, height);
	}

	/**
	 * Taps the picture slot, then the picker's camera or gallery button, takes a width x height picture, and
	 * confirms it on MyImageOpt without cropping.
	 */
	private void pickPicture(int slot, int button, String action, int width, int height) throws Exception {
		tap(slot);
		tap(button);
		// started yields the intent the activity launched for this action, so the result below
		// answers that exact request.
		Intent asked = started(act, action);
		// A gallery result points to a file the test writes; a camera result is written to the
		// activity's own cameraFile, where the app looks for the photo.
		File picture = action.equals(Intent.ACTION_PICK) ? new File(act.filepath_img, "gallery.png") : act.cameraFile;
		// The parent folder may not exist yet, and ImageIO.write cannot create the file without
		// it.
		picture.getParentFile().mkdirs();
		// An all-black picture of the requested size; only its width and height matter to the
		// square check.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", picture);
		shadowOf(act).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		screen(MyImageOpt.class);
		// MyImageOpt must have started the crop action, which gets no answer, so the picture is
		// kept uncropped.
		started(act, "com.android.camera.action.CROP");
		tap(R.id.btnokimg);
	}

	/** Logs in as the owner of a shop, who has seen the merchant guide, and opens the shop centre. */
	private MyMerchantIndex openMerchantIndex(String phone) {
		// addyindao set to 1 marks the merchant guide as seen; commit writes it synchronously,
		// before launch reads the preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("wellario", Context.MODE_PRIVATE).edit()
				.putString("addyindao", "1").commit();
		launch(phone, "123456");
		homeLoaded();
		tap(R.id.index_merchant_btn);
		return screen(MyMerchantIndex.class);
	}

}
