/*
 * Covers logging in, registering by phone or WeChat, binding a phone, and resetting or changing
 * the password, checking what the server and the saved preferences hold afterwards. The start
 * screen depends on what is saved in the "wellario" preferences: a password or unionid opens the
 * home page, and nothing opens the login form. WeChat is simulated by setting wxAuthType on the
 * MyDbSettings singleton and handing a response straight to act.onResp; the code chooses the
 * server account, as "_demo" yields "wx_demo". The "checks" tests fix one field at a time, so each
 * toast shows which check the form runs next.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wellario.db.MyDbSettings;

/** Jobs A1-A8: logging in, registering, resetting and changing the password. */
public class LoginJobsTest extends AppTestBase {

	/**
	 * A number with no user at the start, so registration creates it and the failing tests can
	 * assert that no row appeared.
	 */
	private static final String NEW_PHONE = "13900000009";

	/**
	 * The same preferences the app writes; tests read them with "0" as the default, so "0" means
	 * nothing saved.
	 */
	private SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("wellario", Context.MODE_PRIVATE);
	}

	/** WeChat's answer to the auth request: payState "0" logs in, "1" registers. */
	private void weChatAnswers(String payState, String code) {
		// wxAuthType must be set before onResp, because it decides between logging in and
		// registering.
		MyDbSettings.getInstance().wxAuthType = payState;
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = 0;
		resp.code = code;
		act.onResp(resp);
		// Lets the server call and any screen change finish before the test goes on.
		settle();
	}

	/** Opens the area tree with the button, picks 浙江省 杭州市 西湖区 and confirms with the ok button. */
	private void pickArea(int openButton, int okButton) {
		tap(openButton);
		tapRow("浙江省");
		tapRow("杭州市");
		tapRow("西湖区");
		tap(okButton);
	}

	/** Taps the code button and types the code the server sent to the phone. */
	private void getSmsCode(int button, int codeField, String phone) {
		tap(button);
		// The code is generated by the fake server, so it can only be typed once the server has
		// it.
		waitFor("the SMS code", () -> server.lastSmsCode(phone) != null);
		type(codeField, server.lastSmsCode(phone));
	}

	private void login(String phone, String password) {
		type(R.id.login_username_edit, phone);
		type(R.id.login_userpass_epass, password);
		tap(R.id.login_loginbtn);
	}

	@Test
	public void savedLoginOpensTheHomePage() {
		launchHome();
		// launchHome starts with a saved login, and the saved password stays in place afterwards.
		assertEquals("123456", saved().getString("password", "0"));
	}

	@Test
	public void savedWeChatUnionIdOpensTheHomePage() {
		// A saved unionid alone logs in, to the account linked to it.
		saved().edit().putString("myunionid", "wx_demo").commit();
		launch(null, null);
		screen(MyAppIndex.class);
		assertEquals("13800000001", MyDbSettings.getInstance().loginUser.get("userPhone"));
	}

	@Test
	public void withNothingSavedTheLoginFormStays() {
		launch(null, null);
		screen(MyLogin.class);
		settle();
		assertTrue(shown() instanceof MyLogin);
		// The WeChat button is hidden because the WeChat app is not installed in the test runtime.
		assertFalse("WeChat is not installed", view(R.id.login_wxloginbtn).isShown());
	}

	@Test
	public void savedWeChatAccountWithoutPhoneIsAskedToLogInAgain() {
		// This account has no phone, so the saved unionid is rejected and the login form stays.
		saved().edit().putString("myunionid", "wx_nophone").commit();
		launch(null, null);
		expect("缺少手机号码，请重新用微信登陆");
		assertTrue(shown() instanceof MyLogin);
	}

	@Test
	public void loginWithPhoneAndPasswordSavesIt() {
		launch(null, null);
		screen(MyLogin.class);
		login("13800000001", "123456");
		screen(MyAppIndex.class);
		assertEquals("13800000001", saved().getString("phone", "0"));
	}

	@Test
	public void loginChecksTheFormThenTheServer() {
		launch(null, null);
		screen(MyLogin.class);
		login("13800000001", "");
		expectToast("请填写手机号和密码");
		login("13800000001", "wrong");
		expect("手机号码或密码错误");
		assertTrue(shown() instanceof MyLogin);
		// Failed logins save no phone number.
		assertEquals("0", saved().getString("phone", "0"));
	}

	@Test
	public void weChatLoginOfAKnownAccountOpensTheHomePage() {
		launch(null, null);
		screen(MyLogin.class);
		weChatAnswers("0", "_demo");
		screen(MyAppIndex.class);
		assertEquals("wx_demo", saved().getString("myunionid", "0"));
	}

	@Test
	public void weChatLoginOfAnUnknownAccountAsksForThePhone() {
		launch(null, null);
		screen(MyLogin.class);
		weChatAnswers("0", "_new");
		screen(MyCheckPhone1.class);
	}

	@Test
	public void registerByPhoneWithAnSmsCode() {
		launch(null, null);
		screen(MyLogin.class);
		tap(R.id.login_reg);
		tap(R.id.selectreg_phone);
		screen(MyReg.class);
		type(R.id.reg_name, "小新");
		type(R.id.reg_pwd, "abc123");
		type(R.id.reg_pwd1, "abc123");
		type(R.id.reg_phone, NEW_PHONE);
		getSmsCode(R.id.yzcode, R.id.reg_phonecheak, NEW_PHONE);
		assertTrue(text(R.id.yztime).endsWith("秒后结束"));
		// A second province is tapped on the way; the label must still show only the path that was
		// finally picked.
		tap(R.id.setdress);
		tapRow("浙江省");
		tapRow("广东省");
		tapRow("杭州市");
		tapRow("西湖区");
		tap(R.id.bt_cls_ok);
		assertEquals("浙江省杭州市西湖区", text(R.id.setdresstext));
		tap(R.id.readcheckclick1);
		tap(R.id.bt_bottom_reg);
		screen(MyFirstLogin.class);
		tap(R.id.first_login_ok);
		screen(MyAppIndex.class);
		assertRow("users", "userPhone", NEW_PHONE, "userAreaCode", "330106");
		assertRow("users", "userPhone", NEW_PHONE, "userNickName", "小新");
		assertEquals(NEW_PHONE, saved().getString("phone", "0"));
	}

	@Test
	public void registerChecksInTheirOrder() {
		launch(null, null);
		screen(MyLogin.class);
		tap(R.id.login_reg);
		tap(R.id.selectreg_phone);
		screen(MyReg.class);
		type(R.id.reg_phone, "12345");
		tap(R.id.yzcode);
		expectToast("无效的手机号码");
		type(R.id.reg_phone, "13800000001");
		tap(R.id.yzcode);
		// A registered number gets the server's message in the countdown view instead of a code.
		waitFor("the server's message", () -> text(R.id.yztime).equals("该手机号码已注册"));
		tap(R.id.setdress);
		tapRow("广东省");
		// A province alone is not an area: confirm is refused, so the dialog is cancelled.
		tap(R.id.bt_cls_ok);
		expectToast("请选择你的所在地区");
		tap(R.id.bt_cls_cancel);
		tap(R.id.bt_bottom_reg);
		// Without the terms box ticked the submit button does not reach the form checks, so the
		// incomplete-form toast must not appear.
		assertFalse("the terms box is not ticked", "请将信息填写完整".equals(ShadowToast.getTextOfLatestToast()));
		tap(R.id.readcheckclick1);
		tap(R.id.bt_bottom_reg);
		expectToast("请将信息填写完整");
		type(R.id.reg_name, "小新");
		type(R.id.reg_pwd, "abc123");
		type(R.id.reg_pwd1, "abc124");
		type(R.id.reg_phone, "12345");
		// Mismatched passwords, a bad phone, no area and no code at once: the toasts that follow
		// show the order area, code, phone, password.
		tap(R.id.bt_bottom_reg);
		expectToast("请选择你的所在地区");
		pickArea(R.id.setdress, R.id.bt_cls_ok);
		tap(R.id.bt_bottom_reg);
		expectToast("无效的验证码");
		type(R.id.reg_phonecheak, "123456");
		tap(R.id.bt_bottom_reg);
		expectToast("无效的手机号码");
		type(R.id.reg_phone, NEW_PHONE);
		tap(R.id.bt_bottom_reg);
		expectToast("两次输入密码不一致");
		assertEquals(null, row("users", "userPhone", NEW_PHONE));
	}

	@Test
	public void weChatSignUpVerifiesThePhoneThenCompletesTheProfile() {
		launch(null, null);
		screen(MyLogin.class);
		weChatAnswers("1", "_new");
		screen(MyCheckPhone1.class);
		type(R.id.edittext_reg1, NEW_PHONE);
		getSmsCode(R.id.myreg_sendmsg, R.id.edittext_reg2, NEW_PHONE);
		tap(R.id.myreg_confibtn1);
		screen(MyCheckReg2.class);
		// The nickname is filled in from the WeChat account.
		assertEquals("微信用户_new", text(R.id.edittext_reg3));
		type(R.id.edittext_reg4, "abc123");
		type(R.id.edittext_reg5, "abc123");
		pickArea(R.id.myreg_showtotal2, R.id.wswlmv_okbtn);
		tap(R.id.myreg2_usecheck);
		tap(R.id.myviewcheck1);
		screen(MyAppIndex.class);
		assertRow("users", "userPhone", NEW_PHONE, "myunionid", "wx_new");
		assertEquals("wx_new", saved().getString("myunionid", "0"));
		assertEquals(NEW_PHONE, saved().getString("phone", "0"));
	}

	@Test
	public void bindAPhoneToAWeChatAccountWithoutOne() {
		launch(null, null);
		screen(MyLogin.class);
		// A known WeChat account without a phone is sent to the binding form instead of the home
		// page.
		weChatAnswers("0", "_nophone");
		screen(MyUpdateReg.class);
		assertEquals("微信用户", text(R.id.mrush_nickname));
		type(R.id.pwd, "abc123");
		type(R.id.repwd, "abc123");
		type(R.id.regphone, NEW_PHONE);
		getSmsCode(R.id.s_sms, R.id.regcheck, NEW_PHONE);
		pickArea(R.id.sel_area, R.id.ok);
		tap(R.id.isregdst);
		screen(MyAppIndex.class);
		assertRow("users", "myunionid", "wx_nophone", "userPhone", NEW_PHONE);
		assertEquals(NEW_PHONE, saved().getString("phone", "0"));
	}

	@Test
	public void weChatSignUpChecksBothForms() {
		launch(null, null);
		screen(MyLogin.class);
		weChatAnswers("1", "_new");
		screen(MyCheckPhone1.class);
		type(R.id.edittext_reg1, "12345");
		tap(R.id.myreg_sendmsg);
		expectToast("无效的手机号码");
		tap(R.id.myreg_confibtn1);
		expectToast("无效的验证码");
		type(R.id.edittext_reg2, "123456");
		tap(R.id.myreg_confibtn1);
		expectToast("无效的手机号码");
		type(R.id.edittext_reg1, NEW_PHONE);
		tap(R.id.myreg_confibtn1);
		expect("验证码错误或已过期");
		// Closes the server's message dialog so the form can be used again.
		tap(R.id.lin_info);
		getSmsCode(R.id.myreg_sendmsg, R.id.edittext_reg2, NEW_PHONE);
		tap(R.id.myreg_confibtn1);
		screen(MyCheckReg2.class);
		tap(R.id.myreg2_usecheck);
		tap(R.id.myviewcheck1);
		expectToast("请将信息填写完整");
		type(R.id.edittext_reg4, "abc123");
		type(R.id.edittext_reg5, "abc124");
		tap(R.id.myviewcheck1);
		expectToast("请选择你的所在地区");
		tap(R.id.myreg_showtotal2);
		tapRow("广东省");
		tapRow("深圳市");
		// The toast is cleared so that the check below sees a new toast from this confirm: a city
		// without a district is still refused.
		ShadowToast.reset();
		tap(R.id.wswlmv_okbtn);
		expectToast("请选择你的所在地区");
		tapRow("南山区");
		tap(R.id.wswlmv_okbtn);
		tap(R.id.myviewcheck1);
		expectToast("两次输入密码不一致");
		assertEquals(null, row("users", "userPhone", NEW_PHONE));
	}

	@Test
	public void bindChecksInTheirOrder() {
		launch(null, null);
		screen(MyLogin.class);
		weChatAnswers("0", "_nophone");
		screen(MyUpdateReg.class);
		type(R.id.regphone, "13800000001");
		tap(R.id.s_sms);
		// A registered number gets the server's message in the code view.
		waitFor("the server's message", () -> text(R.id.gettestcode).equals("该手机号码已注册"));
		tap(R.id.isregdst);
		expectToast("请将信息填写完整");
		type(R.id.pwd, "abc123");
		type(R.id.repwd, "abc124");
		type(R.id.regphone, "12345");
		tap(R.id.isregdst);
		expectToast("请选择你的所在地区");
		pickArea(R.id.sel_area, R.id.ok);
		tap(R.id.isregdst);
		expectToast("无效的验证码");
		type(R.id.regcheck, "123456");
		tap(R.id.isregdst);
		expectToast("无效的手机号码");
		type(R.id.regphone, NEW_PHONE);
		tap(R.id.isregdst);
		expectToast("两次输入密码不一致");
		type(R.id.repwd, "abc123");
		tap(R.id.sel_area);
		tapRow("杭州市");
		// Cancelling a half-made pick leaves no area chosen, so the next submit fails on the area
		// again.
		tap(R.id.no);
		tap(R.id.isregdst);
		expectToast("请选择你的所在地区");
		// Every failed attempt left the phone column empty.
		assertRow("users", "myunionid", "wx_nophone", "userPhone", "");
	}

	@Test
	public void resetAForgottenPasswordThenLogInWithTheNewOne() {
		launch(null, null);
		screen(MyLogin.class);
		tap(R.id.login_lost);
		screen(MyForgetPass.class);
		type(R.id.my_forget_pass_password, "654321");
		type(R.id.my_forget_pass_repassword, "654321");
		type(R.id.my_forget_pass_regphone, "13800000001");
		getSmsCode(R.id.my_forget_pass_sendcheckbtn, R.id.my_forget_pass_securitycode, "13800000001");
		tap(R.id.take_review_bt);
		expectToast("重置密码成功");
		screen(MyLogin.class);
		login("13800000001", "123456");
		// After the reset the old password is refused.
		expect("手机号码或密码错误");
		tap(R.id.lin_info);
		login("13800000001", "654321");
		screen(MyAppIndex.class);
	}

	@Test
	public void resetChecksInTheirOrder() {
		launch(null, null);
		screen(MyLogin.class);
		tap(R.id.login_lost);
		screen(MyForgetPass.class);
		type(R.id.my_forget_pass_regphone, "12345");
		tap(R.id.my_forget_pass_sendcheckbtn);
		expectToast("无效的手机号码");
		type(R.id.my_forget_pass_password, "654321");
		tap(R.id.take_review_bt);
		expectToast("两次输入密码不一致");
		type(R.id.my_forget_pass_repassword, "654321");
		type(R.id.my_forget_pass_regphone, "");
		tap(R.id.take_review_bt);
		expectToast("请将信息填写完整");
		type(R.id.my_forget_pass_regphone, "12345");
		tap(R.id.take_review_bt);
		expectToast("无效的验证码");
		type(R.id.my_forget_pass_securitycode, "123456");
		tap(R.id.take_review_bt);
		expectToast("无效的手机号码");
		type(R.id.my_forget_pass_regphone, "13800000001");
		tap(R.id.take_review_bt);
		// The local checks pass, but the server rejects a code it never sent, so the stored
		// password is unchanged.
		expect("验证码错误或已过期");
		assertRow("users", "userPhone", "13800000001", "userPass", "123456");
	}

	@Test
	public void changePasswordFromTheBottomMenu() {
		launchHome();
		tap(R.id.menu_password);
		screen(MyRePassword.class);
		type(R.id.input_password, "123456");
		type(R.id.input_repassword, "abc123");
		type(R.id.input_reinput_password, "abc123");
		tap(R.id.repassword_yesbtn);
		expectToast("更新密码成功");
		screen(MyAppIndex.class);
		assertRow("users", "userPhone", "13800000001", "userPass", "abc123");
		// The saved password follows the change, so the next start still logs in.
		assertEquals("abc123", saved().getString("password", "0"));
	}

	@Test
	public void changePasswordChecksThenTheServer() {
		launchHome();
		tap(R.id.menu_password);
		screen(MyRePassword.class);
		tap(R.id.repassword_yesbtn);
		expectToast("请输入旧密码");
		type(R.id.input_password, "000000");
		type(R.id.input_repassword, "abc123");
		type(R.id.input_reinput_password, "abc124");
		tap(R.id.repassword_yesbtn);
		expectToast("两次输入密码不一致");
		type(R.id.input_reinput_password, "abc123");
		tap(R.id.repassword_yesbtn);
		// The old password is only checked by the server, after the local checks have passed.
		expect("旧密码错误");
		assertRow("users", "userPhone", "13800000001", "userPass", "123456");
	}
}
