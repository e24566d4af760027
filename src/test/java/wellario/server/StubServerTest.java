/*
 * Starts one stub server on a free port (start(0)) for the whole class and resets its data before
 * every test, so no test sees another's changes. Each call is a real HTTP POST with a form-encoded
 * body, and the JSON reply is parsed with fastjson. Tests also read server state directly through
 * lastSmsCode and find to check side effects.
 */
package wellario.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class StubServerTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetData() throws Exception {
        server.reset();
    }

    /**
     * kv alternates key and value, and an odd count throws ArrayIndexOutOfBoundsException. Only
     * values are URL-encoded, so ("a", "1 2", "b", "c") sends "a=1+2&b=c". getInputStream throws
     * for an HTTP error status, so a failed request ends the test with an IOException rather than
     * a JSON reply.
     */
    static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Uses errmsg as the assertion message, so a failure shows the server's reason. If errcode is
     * missing, the unboxing throws NullPointerException.
     */
    static String ok(JSONObject reply) {
        assertEquals(reply.getString("errmsg"), 100, (int) reply.getInteger("errcode"));
        return reply.getString("o2o");
    }

    @Test
    public void registersWithTheSmsCodeThenLogsIn() throws Exception {
        String[] reg = {"userId", "0", "userNickName", "新人", "userPass", "pw1", "userPhone", "13900000001", "myunionid", "0",
                "userAreaCode", "330106", "userAreaStr", "浙江省杭州市西湖区", "appAreaCode", "0", "checkCode", ""};
        ok(post("/sendmessage2", "regphone", "13900000001"));
        String code = server.lastSmsCode("13900000001");
        // Picks a code that surely differs from the one sent: "000001" if the real code is
        // "000000", and "000000" otherwise.
        reg[reg.length - 1] = code.equals("000000") ? "000001" : "000000";
        assertEquals("验证码错误或已过期", post("/usersRegister", reg).getString("errmsg"));
        reg[reg.length - 1] = code;
        ok(post("/usersRegister", reg));
        // Api.checkSms removes the code after the first success, so repeating the same request
        // must be refused with 101.
        assertEquals(101, (int) post("/usersRegister", reg).getInteger("errcode"));
        JSONObject login = JSON.parseObject(ok(post("/usersLogin", "userPhone", "13900000001", "userPass", "pw1", "appAreaCode", "330106")));
        assertEquals("新人", JSON.parseObject(login.getString("loginuser")).getString("userNickName"));
        // Api.province keeps the first two digits of a six-digit appAreaCode and appends "0000",
        // so "330106" gives "330000".
        assertEquals("330000", login.getString("province"));
        assertEquals("该手机号码已注册", post("/sendmessage2", "regphone", "13900000001").getString("errmsg"));
    }

    @Test
    public void refusesAWrongPasswordAndAnUnknownUnionId() throws Exception {
        JSONObject reply = post("/usersLogin", "userPhone", "13800000001", "userPass", "wrong");
        assertEquals(101, (int) reply.getInteger("errcode"));
        assertEquals("手机号码或密码错误", reply.getString("errmsg"));
        assertEquals(777, (int) post("/usersLogin2", "myunionid", "nobody").getInteger("errcode"));
    }

    @Test
    public void refusesWithdrawalsAndExchangesBeyondTheBalance() throws Exception {
        // Withdrawing 2 leaves "3.00", so the seeded balance of user 1 is 5.00 and 5.01 must be
        // over it.
        assertEquals("提现金额超过可提现余额", post("/userReadyCash", "userId", "1", "money", "5.01").getString("errmsg"));
        ok(post("/userReadyCash", "userId", "1", "money", "2"));
        assertEquals("3.00", server.find("users", "userId", "1").get("yuMoney"));
        // The cash log stores the absolute amount, so the withdrawal appears as "2.00" under mtype
        // 1.
        assertEquals("2.00", JSON.parseArray(ok(post("/findInOutMoneyData", "userId", "1", "mtype", "1"))).getJSONObject(0).getString("money"));
        ok(post("/userDuiHuanOrder", "userId", "1", "apId", "2"));
        ok(post("/userDuiHuanOrder", "userId", "1", "apId", "2"));
        // Api checks the coin balance before it debits anything, so this refused exchange leaves
        // yuCoins at what the two earlier exchanges left.
        assertEquals("金币不足", post("/userDuiHuanOrder", "userId", "1", "apId", "1").getString("errmsg"));
        assertEquals("100", server.find("users", "userId", "1").get("yuCoins"));
    }

    @Test
    public void pagesLists() throws Exception {
        for (String street : new String[]{"一号", "二号", "三号"})
            ok(post("/updateMyAddress", "adId", "0", "userId", "1", "userName", "张三", "userPhone", "1", "realAddress", street));
        // Api.page slices rows [(page-1)*pageNum, page*pageNum), here [2, 4), clipped to the 3
        // addresses, so only the third one, "三号", remains.
        String page2 = ok(post("/findShouAddressList", "userId", "1", "page", "2", "pageNum", "2"));
        assertEquals("三号", JSON.parseArray(page2).getJSONObject(0).getString("realAddress"));
        assertEquals(1, JSON.parseArray(page2).size());
        // Pages of the "down" lists count from zero. Page 1 of size 2 takes rows [2, 4), so
        // exactly one row means three running adverts match area 330106. The page number comes
        // back as p beside o2o.
        JSONObject next = post("/findNextAdvDownList", "areaCode", "330106", "pageNum", "2", "page", "1");
        assertEquals(1, (int) next.getInteger("p"));
        assertEquals(1, JSON.parseArray(next.getString("o2o")).size());
        assertNotEquals(0, JSON.parseArray(ok(post("/findInitAdvDownList", "areaCode", "330106", "pageNum", "2"))).size());
    }
}
