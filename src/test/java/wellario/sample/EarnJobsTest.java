/*
 * Drives the earning features through the real screens and checks what the fake server stores: the
 * earning-profile wizard, watching adverts for coins, answering quizzes for cash, and comments
 * sent to merchants. Most tests edit the server's live tables first and only then call launchHome,
 * so the app loads the edited data. Adverts loaded by the app are read back from the MyDbSettings
 * singleton's listRows, which CoinsIndex.boIndex indexes into. Helpers chain screens in a fixed
 * order: each one waits for the screen it expects before tapping, so calling them out of order
 * fails on the screen check rather than on a tap.
 */
package wellario.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import wellario.db.MyDbSettings;

/** Jobs C1-C3, D5, D6: the earning profile, adverts, quizzes and comments to merchants. */
public class EarnJobsTest extends AppTestBase {

	@Test
	public void profileFromTheHomePageThenUpdatedInTheUserCentre() {
		// With no profile filled in, the bottom button opens the profile wizard; each page is left
		// only through its own next button, and the last page saves.
		launchHome();
		tap(R.id.index_bottom_year);
		screen(MyZhuanMoney1.class);
		tap(R.id.imageView1);
		screen(MyZhuanMoney2.class);
		tapText("白领");
		tap(R.id.m2_next);
		screen(MyZhuanMoney3.class);
		for (String interest : new String[] { "美食", "旅游", "运动", "购物" }) {
			tapText(interest);
		}
		tap(R.id.m3_next);
		screen(MyZhuanMoney4.class);
		tapText("女");
		tap(R.id.m4_next);
		screen(MyZhuanMoney5.class);
		tapText("单身");
		tap(R.id.m5_next);
		screen(MyZhuanMoney6.class);
		tapText("无车");
		tap(R.id.m6_next);
		screen(MyZhuanMoney7.class);
		tapText("25-30岁");
		tap(R.id.zhuan_btn6);
		expectToast("用户属性设置成功");
		screen(MyAppIndex.class);
		// Each column holds the code the server stores for a choice, not the label that was
		// tapped, so these values must follow the server's dictionary.
		assertRow("users", "userId", "1", "userZhiYe", "22");
		assertRow("users", "userId", "1", "userXinQus", "51,52,54");
		assertRow("users", "userId", "1", "userXinBie", "32");
		assertRow("users", "userId", "1", "userQinGan", "61");
		assertRow("users", "userId", "1", "userCar", "72");
		assertRow("users", "userId", "1", "userOld", "43");
		// The second pass comes from the user centre and changes only the job; every other page is
		// passed unchanged, so the interests keep their earlier value and the toast reports an
		// update instead of a first save.
		tap(R.id.menu_user);
		screen(MyUserCenter.class);
		tap(R.id.ub_menu6);
		screen(MyZhuanMoney1.class);
		tap(R.id.imageView1);
		screen(MyZhuanMoney2.class);
		tapText("学生");
		for (int next : new int[] { R.id.m2_next, R.id.m3_next, R.id.m4_next, R.id.m5_next, R.id.m6_next }) {
			tap(next);
		}
		screen(MyZhuanMoney7.class);
		tap(R.id.zhuan_btn6);
		expectToast("用户属性更新成功");
		screen(MyUserCenter.class);
		assertRow("users", "userId", "1", "userZhiYe", "21");
		assertRow("users", "userId", "1", "userXinQus", "51,52,54");
	}

	@Test
	public void profileChecksInterestsThenCompleteness() {
		// eight interests leave the ninth slot empty, and nothing chosen marks no slot
		server.dic().getJSONArray("goods").removeIf(g -> "59".equals(((Map) g).get("acId")));
		launchHome();
		tap(R.id.index_bottom_year);
		screen(MyZhuanMoney1.class);
		tap(R.id.imageView1);
		tap(R.id.m2_next);
		screen(MyZhuanMoney3.class);
		assertFalse(view(R.id.m3_gou8).isShown());
		// With no interest chosen, the next button shows a message and the wizard stays on page
		// three.
		tap(R.id.m3_next);
		expect("请选择一个关注领域");
		tapText("美食");
		for (int next : new int[] { R.id.m3_next, R.id.m4_next, R.id.m5_next, R.id.m6_next }) {
			tap(next);
		}
		screen(MyZhuanMoney7.class);
		tap(R.id.zhuan_btn6);
		// The later pages were passed without a choice, so the final save is refused and the
		// interest column is still 0 afterwards.
		expectToast("请将初始设置选择完整");
		assertRow("users", "userId", "1", "userXinQus", "0");
	}

	/** Waits for the advert to show and its countdown to end, takes the reward and returns its name. */
	private String watchAdvert() {
		CoinsIndex coins = screen(CoinsIndex.class);
		// listRows fills asynchronously; without this wait the lookup on the next line could run
		// past the end of the list.
		waitFor("an advert", () -> coins.boIndex < MyDbSettings.getInstance().listRows.size());
		String name = String.valueOf(((Map) MyDbSettings.getInstance().listRows.get(coins.boIndex)).get("advName"));
		expect(name);
		// The reward button is only used once the countdown view has gone, so tapping earlier
		// would not reach the merchant page.
		waitFor("the countdown", () -> !view(R.id.countdowntime).isShown());
		tap(R.id.rightmenu);
		screen(MyMerchantDetail.class);
		// The reward view is taken before the tap and read after it; every advert pays 5 coins.
		TextView reward = (TextView) view(R.id.look_adv_cois);
		tap(R.id.look_reward_adv);
		assertEquals("5金币", reward.getText().toString());
		return name;
	}

	@Test
	public void watchAdvertsEarnsCoinsUntilNoneAreLeft() {
		launchHome();
		tap(R.id.index_top_saoma);
		screen(MyFirstLookAdv.class);
		tapText("开始看广告");
		String first = watchAdvert();
		// One reward takes the balance from 500 to 505; the second advert must differ, and after
		// it the server has none left, so the home page shows 510 and coinLog holds exactly one
		// row per reward.
		waitFor("the coins", () -> "505".equals(row("users", "userId", "1").get("yuCoins")));
		String second = watchAdvert();
		assertNotEquals(first, second);
		expect("亲！ 投放到你的广告已看完，请明天再来");
		screen(MyAppIndex.class);
		assertEquals("510金币", text(R.id.main_jifen));
		assertEquals(2, server.rows("coinLog").size());
	}

	@Test
	public void manyAdvertsComeInOneOrder() {
		// The clones copy the first advert with ids 4 to 20, so the app receives many adverts that
		// differ only in apId.
		List<JSONObject> aps = server.live("aps");
		for (int id = 4; id <= 20; id++) {
			JSONObject ap = (JSONObject) aps.get(0).clone();
			ap.put("apId", String.valueOf(id));
			aps.add(ap);
		}
		launchHome();
		tap(R.id.index_top_saoma);
		tapText("开始看广告");
		screen(CoinsIndex.class);
		waitFor("the adverts", () -> !MyDbSettings.getInstance().listRows.isEmpty());
		List<Integer> ids = new ArrayList<Integer>();
		for (Object ad : MyDbSettings.getInstance().listRows) {
			ids.add(Integer.valueOf(String.valueOf(((Map) ad).get("apId"))));
		}
		List<Integer> sorted = new ArrayList<Integer>(ids);
		Collections.sort(sorted);
		// Either direction passes, but only if it holds throughout: if the first id is larger than
		// the last, the sorted copy is reversed, so [20, 19, ..., 1] matches while [20, 3, 5, ...]
		// does not.
		if (ids.get(0) > ids.get(ids.size() - 1)) {
			Collections.reverse(sorted);
		}
		assertEquals(sorted, ids);
	}

	@Test
	public void advertCategoryWithoutAdverts() {
		launchHome();
		tap(R.id.index_top_saoma);
		tapText("开始看广告");
		screen(CoinsIndex.class);
		waitFor("the adverts", () -> !MyDbSettings.getInstance().listRows.isEmpty());
		// The chosen category has no adverts, yet the category label still changes to it after the
		// empty-result message.
		tap(R.id.shantsendtype);
		tapRow("KTV");
		tap(R.id.okcls);
		expect("未找到广告数据");
		assertEquals("KTV", text(R.id.advcls));
	}

	@Test
	public void advertAndQuizWithoutTopPictureKeepTheirDetails() {
		// Every advert and every quiz gets "0" as its top picture, so each page must hide its top
		// view and still show the title.
		for (Map<String, Object> ad : server.live("ads")) {
			ad.put("advBgImg", "0");
		}
		for (Map<String, Object> quiz : server.live("answers")) {
			quiz.put("aaBgImg", "0");
		}
		withProfile(live("users", "userId", "1"));
		launchHome();
		tap(R.id.index_top_saoma);
		tapText("开始看广告");
		CoinsIndex coins = screen(CoinsIndex.class);
		waitFor("the advert's top", () -> !coins.huaview.isEmpty()
				&& coins.huaview.get(0).findViewById(R.id.firstpng).getVisibility() == View.GONE);
		assertTrue(shows(String.valueOf(((Map) MyDbSettings.getInstance().listRows.get(coins.boIndex)).get("advName"))));
		act.onBackPressed();
		screen(MyAppIndex.class);
		openQuizzes();
		MoneyIndex quiz = screen(MoneyIndex.class);
		// The quiz list holds plain objects, hence the casts to View.
		waitFor("the quiz's top", () -> !quiz.huaview.isEmpty()
				&& ((View) quiz.huaview.get(0)).findViewById(R.id.adv_top_progress).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, ((View) quiz.huaview.get(0)).getVisibility());
	}

	/**
	 * Sets every profile column to "1" so the profile counts as complete; the bottom button then
	 * leads to the quizzes instead of the wizard.
	 */
	private void withProfile(Map<String, Object> user) {
		for (String k : new String[] { "userZhiYe", "userXinBie", "userXinQus", "userQinGan", "userCar", "userOld" }) {
			user.put(k, "1");
		}
	}

	@Test
	public void dailyCapsStopAdvertsAndQuizzes() throws Exception {
		Map<String, Object> user = live("users", "userId", "1");
		withProfile(user);
		// Both of today's counters are set, and the test then shows that the advert entry and the
		// quiz entry each refuse with their cap message and that no coin or cash row is written.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		user.put("nowDay", today);
		user.put("nowGetCoins", "300");
		user.put("nowDay2", today);
		user.put("nowGetMoney", "1.00");
		launchHome();
		tap(R.id.index_top_saoma);
		tapText("开始看广告");
		expect("亲你今天赚的广告币已达上限，请明天继续努力");
		screen(MyAppIndex.class);
		tap(R.id.index_bottom_year);
		// The notice about location comes before the cap check and must be closed first.
		expect("亲未开启定位，只有观看部分广告");
		tap(R.id.alerts_planpampers_closealert);
		expect("亲你今天赚的现金已达上限，请明天继续努力");
		screen(MyAppIndex.class);
		assertEquals(0, server.rows("coinLog").size() + server.rows("cashLog").size());
	}

	/** Opens the quizzes from the home page and closes their notice. */
	private void openQuizzes() {
		tap(R.id.index_bottom_year);
		tap(R.id.alerts_planpampers_closealert);
	}

	/** Waits for the quiz and returns the index of its right answer. */
	private int quizAnswer() {
		screen(MoneyIndex.class);
		waitFor("a quiz", () -> text(R.id.moneyindex_tv_title).length() > 0);
		// The test quizzes are built so that the right option is the first when the title starts
		// with the first merchant's name, and the second otherwise.
		return text(R.id.moneyindex_tv_title).startsWith("西湖小馆") ? 0 : 1;
	}

	@Test
	public void answerQuizzesEarnsCashOnRightAnswers() throws Exception {
		withProfile(live("users", "userId", "1"));
		launchHome();
		openQuizzes();
		int[] answers = { R.id.moneyindex_ll_ans, R.id.moneyindex_ll_ans2, R.id.moneyindex_ll_ans3 };
		int right = quizAnswer();
		tap(R.id.moneyindex_ll_doing_adv);
		// Confirming with no option chosen only shows a message.
		expect("请选择答案");
		tap(answers[right]);
		tap(R.id.moneyindex_ll_doing_adv);
		// Only the right answer pays, raising the cash to 5.30; the wrong one on the next quiz
		// adds nothing.
		waitFor("the cash", () -> "5.30".equals(row("users", "userId", "1").get("yuMoney")));
		screen(MyMerchantDetail.class);
		tap(R.id.look_reward_adv);
		// The option after the right one is always wrong: a right index of 1 taps the third
		// option.
		int wrong = quizAnswer() + 1;
		tap(answers[wrong]);
		tap(R.id.moneyindex_ll_doing_adv);
		screen(MyMerchantDetail.class);
		tap(R.id.look_reward_adv);
		expect("亲！ 投放到你的广告已看完，请明天再来");
		screen(MyAppIndex.class);
		assertEquals("5.30元", text(R.id.main_money));
		assertEquals(1, server.rows("cashLog").size());
		// Both quizzes are recorded as answered, although only one was paid.
		assertEquals("{\"1\":\"1\",\"2\":\"1\"}", row("users", "userId", "1").get("lookAnswerStr"));
	}

	@Test
	public void quizConfirmedByADoubleTapIsPaidOnce() throws Exception {
		withProfile(live("users", "userId", "1"));
		launchHome();
		openQuizzes();
		tap(quizAnswer() == 0 ? R.id.moneyindex_ll_ans : R.id.moneyindex_ll_ans2);
		View confirm = view(R.id.moneyindex_ll_doing_adv);
		// Two full down-and-up pairs go straight to the view back to back, so the second
		// confirmation arrives while the first is still being handled.
		for (int i = 0; i < 2; i++) {
			long t = SystemClock.uptimeMillis();
			confirm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
			confirm.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		}
		screen(MyMerchantDetail.class);
		tap(R.id.look_reward_adv);
		// Waiting for the next quiz gives any second payment time to reach the server before the
		// rows are counted.
		quizAnswer();
		assertEquals(1, server.rows("cashLog").size());
	}

	@Test
	public void quizzesPastTheFirstPageShowOnEachVisit() throws Exception {
		Map<String, Object> user = live("users", "userId", "1");
		withProfile(user);
		StringBuilder answered = new StringBuilder();
		for (int i = 3; i <= 22; i++) {
			// The copy into a new HashMap keeps the change of aaId on the clone, away from quiz 1.
			JSONObject quiz = new JSONObject(new HashMap<>(live("answers", "aaId", "1")));
			quiz.put("aaId", "" + i);
			server.live("answers").add(quiz);
			// Every clone is marked as answered, building {"3":"3","4":"3",...,"22":"3"}, so the
			// quizzes that are still open lie past the first page.
			answered.append(i == 3 ? "{\"" : ",\"").append(i).append("\":\"3\"");
		}
		user.put("lookAnswerStr", answered.append("}").toString());
		launchHome();
		// Two visits check that a quiz still loads on the second visit, not just the first.
		for (int visit = 0; visit < 2; visit++) {
			openQuizzes();
			quizAnswer();
			act.onBackPressed();
			screen(MyAppIndex.class);
		}
	}

	private void sendComment(String text) {
		// Every comment page ends with the same success toast, so this helper serves the advert,
		// merchant and quiz entries alike.
		screen(MyAddShIdear.class);
		type(R.id.shidear_content_edit, text);
		tap(R.id.shidear_submit_btn);
		expectToast("提交意见信息成功");
	}

	@Test
	public void commentsToMerchantsFromAdvertMerchantAndQuizPages() throws Exception {
		withProfile(live("users", "userId", "1"));
		launchHome();
		tap(R.id.index_top_saoma);
		tapText("开始看广告");
		screen(CoinsIndex.class);
		waitFor("the adverts", () -> !MyDbSettings.getInstance().listRows.isEmpty());
		tap(R.id.ask_adv);
		screen(MyAddShIdear.class);
		// Sending an empty comment is refused with a message.
		tap(R.id.shidear_submit_btn);
		expectToast("请填写反馈信息");
		sendComment("广告很好看");
		screen(CoinsIndex.class);
		act.onBackPressed();
		screen(MyAppIndex.class);
		tap(R.id.fujin1_linear1);
		screen(MyMerchantDetail.class);
		// The nearby entry may open either of the two merchants, so the name is read from the
		// screen and checked against the stored row.
		waitFor("the merchant", () -> withText("西湖小馆") != null || withText("星光影城") != null);
		String merchant = text(R.id.sh_name);
		tap(R.id.sh_idea);
		sendComment("菜很好吃");
		screen(MyMerchantDetail.class);
		act.onBackPressed();
		screen(MyAppIndex.class);
		openQuizzes();
		quizAnswer();
		tap(R.id.moneyindex_ll_answer_idear);
		sendComment("题目有趣");
		screen(MoneyIndex.class);
		// Three new comments plus the one already stored in the seed data.
		assertEquals(4, server.rows("shIdeas").size());
		assertRow("shIdeas", "content", "菜很好吃", "shName", merchant);
		assertRow("shIdeas", "content", "题目有趣", "userNickName", "小明");
		assertRow("shIdeas", "content", "广告很好看", "userId", "1");
	}

	/**
	 * Opens the user's comment list and waits for the comment already stored in the seed data.
	 */
	private void openMyComments() {
		launchHome();
		tap(R.id.menu_user);
		screen(MyUserCenter.class);
		tap(R.id.ub_menu7);
		screen(MyIdearList2.class);
		expect("套餐很好吃");
	}

	@Test
	public void myCommentsAndTheirReplies() {
		openMyComments();
		assertEquals("我的意见", text(R.id.etTip));
		assertEquals("1次回复", text(R.id.myhuifu));
		assertEquals("西湖小馆", text(R.id.tv_from));
		tap(R.id.myline);
		screen(MyChatList2.class);
		expect("套餐很好吃");
		expect("谢谢光临");
	}

	@Test
	public void myCommentWhoseShopComesByLookupOpens() {
		// With "0" in familys the comment carries no shop, so opening it must look the shop up,
		// and the name lands in extraMap.
		live("shIdeas", "idearId", "1").put("familys", "0");
		openMyComments();
		tap(R.id.myline);
		screen(MyChatList2.class);
		assertEquals("西湖小馆", MyDbSettings.getInstance().extraMap.get("name"));
	}
}
