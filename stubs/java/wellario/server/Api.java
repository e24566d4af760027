package wellario.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

import static wellario.server.Store.*;

/** The JSON endpoints of the stub server (see StubServer for the ones the first commit lacks). */
class Api {
    interface H {
        Object run(Req r);
    }

    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> names = new HashMap<>();

        String s(String k) {
            return p(k, "");
        }

        String p(String k, String def) {
            String v = p.get(k);
            return v == null ? def : v;
        }
    }

    static class Err extends RuntimeException {
        final int code;

        Err(String msg) {
            this(101, msg);
        }

        Err(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Paged {
        final List<JSONObject> rows;
        final int p;

        Paged(List<JSONObject> rows, int p) {
            this.rows = rows;
            this.p = p;
        }
    }

    static final Map<String, List<String>> PDT_LISTS = Map.of("0", List.of("0"), "8", List.of("8"),
            "1", List.of("1", "2", "-1"), "2", List.of("2", "-1", "3"));

    final Map<String, H> h = new HashMap<>();
    final StubServer srv;
    final Store st;
    final Random rnd = new Random();

    Api(StubServer srv) {
        this.srv = srv;
        st = srv.store;
        users();
        shops();
        adverts();
        answers();
        goods();
        money();
        ideas();
    }

    void on(String path, H handler) {
        h.put(path, handler);
    }

    void users() {
        on("/findDicData", r -> st.seed.getJSONObject("dic"));
        on("/usersLogin", r -> {
            JSONObject u = st.get("users", "userPhone", r.s("userPhone"));
            if (u == null || r.s("userPhone").isEmpty() || !s(u, "userPass").equals(r.s("userPass")))
                throw new Err("手机号码或密码错误");
            return bundle(u, r);
        });
        on("/usersLogin2", r -> {
            JSONObject u = byUnion(r.s("myunionid"));
            if (u == null) throw new Err(777, "此微信号尚未注册");
            if (s(u, "userPhone").isEmpty()) return map("usertype", "1", "loginuser", text(u));
            JSONObject b = bundle(u, r);
            b.put("usertype", "0");
            return b;
        });
        on("/sendmessage2", r -> sms(r, "reg"));
        on("/sendmessage3", r -> sms(r, "reset"));
        on("/sendmessage_easy", r -> sms(r, "check"));
        on("/usersRegister", r -> {
            checkSms(r, "reg");
            return bundle(newUser(r), r);
        });
        on("/usersCheckPhoneAndUpdate", r -> {
            checkSms(r, "check");
            JSONObject u = st.get("users", "userPhone", r.s("userPhone"));
            if (u == null) {
                st.verified.put(r.s("userPhone"), r.s("myunionid"));
                return map("loginType", "1");
            }
            bindUnion(u, r.s("myunionid"));
            JSONObject b = bundle(u, r);
            b.put("loginType", "0");
            return b;
        });
        on("/usersRegister_easy", r -> {
            if (!r.s("myunionid").equals(st.verified.get(r.s("userPhone")))) throw new Err("请先验证手机号码");
            JSONObject u = newUser(r);
            st.verified.remove(r.s("userPhone"));
            return bundle(u, r);
        });
        on("/usersBindRegister", r -> {
            checkSms(r, "reg");
            JSONObject u = user(r);
            if (st.get("users", "userPhone", r.s("userPhone")) != null) throw new Err("该手机号码已注册");
            if (r.s("userPass").isEmpty()) throw new Err("请将信息填写完整");
            for (String k : new String[]{"userPhone", "userPass", "userAreaCode", "userAreaStr"}) u.put(k, r.s(k));
            bindUnion(u, r.s("myunionid"));
            return bundle(u, r);
        });
        on("/usersReSetPass", r -> {
            checkSms(r, "reset");
            if (r.s("userPass").isEmpty()) throw new Err("请将信息填写完整");
            st.need("users", "userPhone", r.s("userPhone"), "该手机号码未注册").put("userPass", r.s("userPass"));
            return map();
        });
        on("/updatePassword", r -> {
            JSONObject u = user(r);
            if (!s(u, "userPass").equals(r.s("oldpassword"))) throw new Err("旧密码错误");
            if (r.s("newpassword").isEmpty()) throw new Err("新密码不能为空");
            u.put("userPass", r.s("newpassword"));
            return map();
        });
        on("/usersUpdate", r -> {
            JSONObject u = user(r);
            if (r.files.containsKey("u_logo")) u.put("userFace", upload(r, "u_logo"));
            for (String k : new String[]{"userAreaCode", "userAreaStr"}) if (r.p.containsKey(k)) u.put(k, r.s(k));
            return pub(u);
        });
        on("/usersUpdateAnswerSet", r -> {
            JSONObject u = user(r);
            for (String k : new String[]{"userZhiYe", "userXinBie", "userXinQus", "userQinGan", "userCar", "userOld"})
                if (r.p.containsKey(k)) u.put(k, r.s(k));
            return pub(u);
        });
        on("/findUserByID", r -> pub(user(r)));
        on("/findShouAddressList", r -> page(st.all("addresses", a -> s(a, "userId").equals(r.s("userId"))), r));
        on("/updateMyAddress", r -> {
            JSONObject u = user(r);
            if (r.s("realAddress").isEmpty()) throw new Err("请将收货人，手机号码，详细地址填写完整");
            JSONObject a = "0".equals(r.p("adId", "0")) ? st.add("addresses", "adId", map("userId", r.s("userId"))) : address(r);
            for (String k : new String[]{"userName", "userPhone", "realAddress", "emsCode"}) a.put(k, r.s(k));
            return map("userdata", text(u), "addrdata", JSON.toJSONString(a));
        });
        on("/delShouAddress", r -> {
            JSONObject u = user(r);
            st.rows("addresses").remove(address(r));
            return map("userdata", text(u));
        });
    }

    void shops() {
        on("/getIndexMerchant", r -> map("fujin_merchant", JSON.toJSONString(nearby(r.s("areaCode")))));
        on("/getIndexMerchantNoDistance", r -> map("fujin_merchant", JSON.toJSONString(nearby(""))));
        on("/findUserMerchants", r -> {
            JSONObject o = new JSONObject();
            for (String id : r.s("shIds").split(",")) if (!id.isEmpty()) o.put(id, familys(id));
            return o;
        });
        on("/user_collect_merchant", r -> collect(r, "userColMer", r.s("shId"), needShop(r), "shouchang", true));
        on("/delColMer", r -> collect(r, "userColMer", r.s("shId"), shop(r.s("shId")), "shouchang", false));
        on("/findShFamily", r -> needShop(r));
        on("/shiFamilyUpdate", r -> {
            JSONObject u = user(r), s;
            if ("0".equals(r.p("shId", "0"))) {
                s = st.add("shops", "shId", st.fill(new JSONObject(), "newShop", "shopLevels"));
                s.put("merchantId", s.getString("shId"));
                u.put("shId", s.getString("shId"));
            } else s = needShop(r);
            for (String k : new String[]{"name", "phone", "address", "shCls", "brXuan", "wxAccount", "description", "payType", "from_setup"})
                if (r.p.containsKey(k)) s.put(k, r.s(k));
            if (r.p.containsKey("areaCode")) s.put("district", r.s("areaCode"));
            if (r.p.containsKey("pointx")) {
                s.put("pointy", r.s("pointx"));
                s.put("pointx", r.s("pointy"));
            }
            s.put("clsName", clsName(s(s, "shCls")));
            if (r.files.containsKey("logo")) s.put("shLogo", upload(r, "logo"));
            s.put("merMemo", String.join(",", slots(r, "mer", r.p("allImgs", s(s, "merMemo")))));
            return s;
        });
        on("/shiFamilyRenZhen", r -> {
            JSONObject s = needShop(r);
            String[] keys = {"yinye_licence", "sw_licence", "ruzhu_office"};
            for (int k = 0; k < 3; k++) {
                if (r.files.containsKey("licence_" + k)) s.put(keys[k], upload(r, "licence_" + k));
                if ("0".equals(s(s, keys[k]))) throw new Err("请上传完整凭证图片");
            }
            s.put("shLev", srv.autoApprove ? "1" : "0");
            s.put("backmsg", "");
            return s;
        });
        on("/shiFamilyUpdateType", r -> {
            JSONObject s = needShop(r);
            s.put("hpdtType", r.s("hpdtType"));
            return s;
        });
    }

    void adverts() {
        on("/getIndexTopFlush", r -> map("toplist", JSON.toJSONString(toplist()), "province", province(r.s("appAreaCode"))));
        H down = r -> {
            int cost = param("look_adv_coins");
            List<String> cls = list(r.s("advCls"));
            String now = st.now();
            return down(running(v -> inArea(v, r.s("areaCode")) && i(v.get("yuCoins")) >= cost
                    && (cls == null || cls.contains(s(v, "advCls"))) && now.compareTo(s(v, "lookStartTime")) >= 0
                    && (s(v, "lookEndTime").isEmpty() || now.substring(0, Math.min(now.length(), s(v, "lookEndTime").length()))
                    .compareTo(s(v, "lookEndTime")) <= 0)), r);
        };
        on("/findInitAdvDownList", down);
        on("/findNextAdvDownList", down);
        on("/runLookingAdv", r -> {
            JSONObject u = user(r), ap = st.need("aps", "apId", r.s("apId"), "广告不存在"), a = adOf(ap);
            if (a == null || !"2".equals(s(a, "advState"))) throw new Err("此广告已结束");
            if (!st.today().equals(s(u, "nowDay"))) {
                u.put("nowDay", st.today());
                u.put("nowGetCoins", "0");
            }
            if (i(u.get("nowGetCoins")) >= right(u, "coinsLimit", "300").intValue())
                throw new Err("亲你今天赚的广告币已达上限，请明天继续努力");
            int cost = param("look_adv_coins"), reward = cost * param("look_adv_percent") / 100;
            coins(u, reward, "0", "观看广告《" + s(a, "advName") + "》", 0);
            addInt(u, "nowGetCoins", reward);
            String[] pct = st.seed.getString("du_percent").split(",");
            JSONObject up = u;
            for (int d = 1; d <= pct.length && (up = st.get("users", "userId", up.get("upUserId"))) != null; d++)
                if (reward * i(pct[d - 1]) / 100 > 0) coins(up, reward * i(pct[d - 1]) / 100, "0", "好友分享收益", d);
            addInt(ap, "lookCoins", cost);
            addInt(ap, "yuCoins", -cost);
            int looks = i(a.get("userLookNum"));
            if (i(ap.get("yuCoins")) < cost || looks > 0 && i(ap.get("lookCoins")) / cost >= looks) {
                a.put("advState", "3");
                JSONObject s = shop(a.get("shId"));
                addInt(s, "boingAdv", -1);
                addInt(s, "overAdv", 1);
            }
            return map("backUser", text(u), "backAdvState", s(a, "advState"));
        });
        on("/user_collect_ap", r -> {
            JSONObject ap = st.need("aps", "apId", r.s("apId"), "此商品不存在");
            return "2".equals(r.s("apType")) ? collect(r, "userColAdv", r.s("apId"), adOf(ap), "shouchang_adv", true)
                    : collect(r, "userColHpdt", r.s("apId"), ap, "shouchang_hpdt", true);
        });
        on("/delColAdv", r -> collect(r, "userColAdv", r.s("apId"), adOf(st.get("aps", "apId", r.s("apId"))), "shouchang_adv", false));
        on("/find_adv_collection", r -> {
            JSONObject u = user(r);
            List<JSONObject> adv = new ArrayList<>(), pdt = new ArrayList<>(), mer = new ArrayList<>();
            for (Map.Entry<String, Object> e : jm(u, "userColAdv").entrySet()) {
                JSONObject ap = st.get("aps", "apId", e.getKey());
                if (ap != null) adv.add(put(apView(ap), "apType", "2", "updateTime", e.getValue()));
            }
            for (Map.Entry<String, Object> e : jm(u, "userColAnswer").entrySet()) {
                JSONObject a = st.get("answers", "aaId", e.getKey());
                if (a != null) adv.add(put(aaView(a), "apType", "3", "apId", a.get("aaId"), "advBgImg", a.get("aaBgImg"),
                        "advName", a.get("aaTitle"), "advImgs", a.get("aaImgs"), "shouchang_adv", a.get("shouchang_answer"),
                        "updateTime", e.getValue()));
            }
            for (Map.Entry<String, Object> e : jm(u, "userColHpdt").entrySet()) {
                JSONObject ap = st.get("aps", "apId", e.getKey());
                if (ap != null) pdt.add(put(apView(ap), "updateTime", e.getValue()));
            }
            for (Map.Entry<String, Object> e : jm(u, "userColMer").entrySet()) {
                JSONObject s = shop(e.getKey());
                if (s != null) mer.add(put(copy(s), "csTime", e.getValue()));
            }
            return map("advlist", JSON.toJSONString(adv), "pdtlist", JSON.toJSONString(pdt), "merlist", JSON.toJSONString(mer));
        });
        on("/findAdvList", r -> page(newest(st.all("ads", a -> s(a, "shId").equals(r.s("shId"))
                && s(a, "advState").equals(r.s("advState")))), r));
        on("/findBoingAdvList", r -> page(views(st.all("aps", ap -> s(ap, "shId").equals(r.s("shId")))), r));
        on("/del_advInfo", r -> {
            JSONObject a = st.need("ads", "advId", r.s("advId"), "此广告不存在");
            if (!editable(a, "advState")) throw new Err("此广告不能删除");
            release(a);
            st.rows("ads").remove(a);
            return map();
        });
        on("/adv_content_Update", r -> {
            JSONObject a = advFor(r);
            for (String k : new String[]{"advName", "advMemo", "advCls", "xuan_type", "come_sel", "yuan_price", "ch_price", "xuan_link", "lookAreaStr"})
                if (!r.s(k).isEmpty()) a.put(k, r.s(k));
            List<String> sl = slots(r, "adv", r.p("allImgs", s(a, "advBgImg") + "," + s(a, "advImgs")));
            a.put("advBgImg", sl.get(0));
            a.put("advImgs", String.join(",", sl.subList(1, 7)));
            a.put("clsName", clsName(s(a, "advCls")));
            a.put("content1", "1");
            return a;
        });
        on("/adv_toufang_Update", r -> {
            JSONObject a = advFor(r);
            for (String k : new String[]{"lookStartTime", "lookEndTime", "lookAreaStr", "lookType", "userLookNum"})
                if (r.p.containsKey(k)) a.put(k, r.s(k));
            a.put("toufang2", "1");
            return a;
        });
        on("/adv_bind_Update", r -> {
            JSONObject a = advFor(r), p = st.get("products", "hpdtId", r.s("bindPdt"));
            if (p == null) throw new Err("请先绑定商品");
            int num = i(r.s("bindNum"));
            if (num < 1 || num > 300) throw new Err("绑定数量无效");
            if (!"1".equals(s(p, "hpdtState")) && !s(p, "advId").equals(s(a, "advId"))) throw new Err("此商品已被其他广告绑定");
            if (!s(a, "bindPdt").equals(s(p, "hpdtId"))) release(a);
            int coins = i(p.get("hpdtPrice")) * param("yuan_to_coins") * num;
            put(a, "bindPdt", s(p, "hpdtId"), "bindNum", String.valueOf(num), "bindCoins", String.valueOf(coins), "updateTime", st.now());
            put(p, "advId", s(a, "advId"), "hpdtState", "2");
            if ("1".equals(r.s("advState"))) {
                if (!"1".equals(s(a, "content1")) || !"1".equals(s(a, "toufang2"))) throw new Err("请将所有步骤保存完后在提交");
                JSONObject s = shop(a.get("shId"));
                int dou = (int) (d(param("adv_to_dou_percent")).doubleValue() * coins / 100);
                if (i(s.get("yuAdvDou")) < dou) throw new Err("广告豆余额不足");
                addInt(s, "yuAdvDou", -dou);
                a.put("advState", "1");
                p.put("hpdtState", "-1");
                if (srv.autoApprove) approve(a, p, s);
            }
            return a;
        });
        on("/findAdvPositionList", r -> page(running(v -> s(v, "hpdtType").equals("4".equals(r.s("hpdtType")) ? "2" : "1")
                && inArea(v, r.s("appAreaCode"))), r));
    }

    void answers() {
        H down = r -> {
            List<String> data = Arrays.asList(r.s("dataCode").split(","));
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject a : st.rows("answers")) {
                rollAnswer(a);
                List<String> target = list(s(a, "dataCode"));
                if ("2".equals(s(a, "advState")) && inArea(a, r.s("areaCode")) && d(a.get("nowDayPrice")).compareTo(d(a.get("limitDayPrice"))) < 0
                        && (target == null || !Collections.disjoint(target, data))) l.add(0, aaView(a));
            }
            return down(l, r);
        };
        on("/findInitAnswerDownList", down);
        on("/findNextAnswerDownList", down);
        on("/runAnsweringAdv", r -> {
            JSONObject u = user(r), a = st.need("answers", "aaId", r.s("aaId"), "广告不存在");
            if (!"2".equals(s(a, "advState"))) throw new Err("此广告已结束");
            if (!st.today().equals(s(u, "nowDay2"))) put(u, "nowDay2", st.today(), "nowGetMoney", "0.00", "nowLookAnswerStr", "{}");
            if (d(u.get("nowGetMoney")).compareTo(right(u, "moneyLimit", "1")) >= 0) throw new Err("亲你今天赚的现金已达上限，请明天继续努力");
            if (d(u.get("totalZhuanMoney")).compareTo(d(u.get("nowLimitMoney"))) >= 0) throw new Err("亲！ 投放到你的广告已看完，请明天再来");
            JSONObject today = jm(u, "nowLookAnswerStr"), ever = jm(u, "lookAnswerStr");
            String id = s(a, "aaId");
            if (i(today.get(id)) >= i(a.get("userAnswerNum")) || i(ever.get(id)) >= i(a.get("userAnswerAllNum")))
                throw new Err("你已经答过此题");
            today.put(id, String.valueOf(i(today.get(id)) + 1));
            ever.put(id, String.valueOf(i(ever.get(id)) + 1));
            pjm(u, "nowLookAnswerStr", today);
            pjm(u, "lookAnswerStr", ever);
            rollAnswer(a);
            if ("0".equals(r.s("amType"))) {
                BigDecimal v = d(a.get("perLookByUser"));
                cash(u, v, "0", "答题《" + s(a, "aaTitle") + "》");
                addMoney(u, "totalZhuanMoney", v);
                addMoney(u, "nowGetMoney", v);
                addMoney(a, "nowDayPrice", d(a.get("perLookOut")));
            }
            boolean spent = d(a.get("nowDayPrice")).compareTo(d(a.get("limitDayPrice"))) >= 0;
            return map("backUser", text(u), "backAdvState", spent ? "3" : s(a, "advState"));
        });
        on("/user_collect_answer", r -> collect(r, "userColAnswer", r.s("aaId"),
                st.need("answers", "aaId", r.s("aaId"), "广告不存在"), "shouchang_answer", true));
        on("/delColAnswer", r -> collect(r, "userColAnswer", r.s("apId"), st.get("answers", "aaId", r.s("apId")), "shouchang_answer", false));
    }

    void goods() {
        on("/findLessUserHuanList", r -> {
            List<String> cls = list(r.s("hpdtClsStr"));
            return page(running(v -> "1".equals(s(v, "hpdtType")) && i(v.get("canPdtNum")) > 0
                    && s(v, "hpdtName").contains(r.s("searchName")) && (cls == null || cls.contains(s(v, "hpdtCls")))), r);
        });
        on("/findLessUserHotHuanList", r -> page(running(v -> s(v, "shId").equals(r.s("shId"))), r));
        on("/findLessUserQuanList", r -> page(running(v -> "2".equals(s(v, "hpdtType"))), r));
        on("/findUserQuanList", r -> {
            List<String> area = list(r.s("areaCode"));
            return page(running(v -> "2".equals(s(v, "hpdtType")) && (area == null || area.contains(s(v, "district")))), r);
        });
        on("/findWaitKanProduct", r -> page(st.all("products", p -> s(p, "shId").equals(r.s("shId"))
                && ("1".equals(r.s("hpdtState")) && "1".equals(s(p, "hpdtState")) || s(p, "hpdtId").equals(r.s("hpdtId")))), r));
        on("/findKanProduct", r -> page(newest(st.all("products", p -> s(p, "shId").equals(r.s("shId"))
                && PDT_LISTS.getOrDefault(r.s("hpdtState"), List.of(r.s("hpdtState"))).contains(s(p, "hpdtState")))), r));
        on("/findBindKanProduct", r -> page(views(st.all("aps", ap -> s(ap, "shId").equals(r.s("shId")))), r));
        on("/kanPdtUpdate", r -> savePdt(r, "1"));
        on("/quanPdtUpdate", r -> savePdt(r, "2"));
        on("/del_hpdtInfo", r -> {
            JSONObject p = st.need("products", "hpdtId", r.s("hpdtId"), "此商品不存在");
            if (!editable(p, "hpdtState")) throw new Err("此商品已绑定广告，不能删除");
            st.rows("products").remove(p);
            return map();
        });
        on("/delColHpdt", r -> collect(r, "userColHpdt", r.s("apId"), st.get("aps", "apId", r.s("apId")), "shouchang_hpdt", false));
        on("/userDuiHuanOrder", r -> {
            JSONObject u = user(r), ap = r.s("apId").isEmpty() ? st.get("aps", "hpdtId", r.s("hpdtId")) : st.get("aps", "apId", r.s("apId"));
            if (ap == null) throw new Err("此商品不存在");
            JSONObject v = apView(ap);
            int num = i(r.p("num", "1")), had = 0;
            for (JSONObject o : st.all("orders", o -> s(o, "userId").equals(s(u, "userId")) && s(o, "apId").equals(s(ap, "apId"))))
                had += i(o.get("h_pdtNum"));
            if (!"2".equals(s(v, "advState"))) throw new Err("此商品已停止兑换");
            if (num < 1 || num > i(ap.get("canPdtNum"))) throw new Err("库存不足");
            if (had + num > i(v.get("userPerNum"))) throw new Err("超过每人兑换数量");
            int coins = i(v.get("hpdtCoins")) * num;
            if (i(u.get("yuCoins")) < coins) throw new Err("金币不足");
            boolean goods = "1".equals(s(v, "hpdtType"));
            JSONObject ad = null;
            if (goods && (ad = address(r, "adId")) == null) throw new Err("请选择收货地址");
            BigDecimal money = d(v.get("moneyPercent")).multiply(BigDecimal.valueOf(num));
            if (goods) money = money.add(d(v.get("wlPrice")).multiply(BigDecimal.valueOf("1".equals(s(v, "wlAdd")) ? num : 1)));
            coins(u, coins, "1", "兑换《" + s(v, "hpdtName") + "》", 0);
            addInt(ap, "canPdtNum", -num);
            addInt(ap, "havePdtNum", num);
            JSONObject o = st.add("orders", "h_ordId", map("userId", s(u, "userId"), "apId", s(ap, "apId"), "shId", s(ap, "shId"),
                    "hpdtType", s(v, "hpdtType"), "h_ordState", goods ? "2" : "5", "h_ordLastTime", st.now(), "h_pdtNum", String.valueOf(num),
                    "h_ordCoins", String.valueOf(coins), "h_ordMoney", m(money), "adUserName", s(ad, "userName"),
                    "adUserPhone", s(ad, "userPhone"), "adAddress", s(ad, "realAddress"), "adMemo", r.s("adMemo"),
                    "wlType", "", "wlUser", "", "wlSn", ""));
            o.put("h_ordCode", "H" + st.fmt("yyyyMMdd") + s(o, "h_ordId"));
            return map("backUser", text(u), "h_ordCode", s(o, "h_ordCode"));
        });
        on("/getUserOrderList", r -> page(orders(o -> s(o, "userId").equals(r.s("userId")) && "1".equals(s(o, "hpdtType"))), r));
        on("/getUserQuanOrderList", r -> page(orders(o -> s(o, "userId").equals(r.s("userId")) && "2".equals(s(o, "hpdtType"))), r));
        on("/getOrderList", r -> page(orders(o -> s(o, "shId").equals(r.s("shId")) && s(o, "hpdtType").equals(r.s("hpdtType"))), r));
        on("/updateUserShouHuo", r -> {
            JSONObject o = st.need("orders", "h_ordCode", r.s("h_ordCode"), "订单不存在");
            if (!"3".equals(s(o, "h_ordState")) && !"5".equals(s(o, "h_ordState"))) throw new Err("订单状态错误");
            return put(o, "h_ordState", "6", "h_ordLastTime", st.now());
        });
        on("/realFaHuo", r -> {
            JSONObject o = st.need("orders", "h_ordCode", r.s("h_ordCode"), "订单不存在");
            if (!"2".equals(s(o, "h_ordState"))) throw new Err("订单状态错误");
            if (r.s("wlType").isEmpty() || r.s("wlSn").isEmpty()) throw new Err("请将信息填写完整");
            return put(o, "wlType", r.s("wlType"), "wlUser", r.s("wlUser"), "wlSn", r.s("wlSn"), "h_ordState", "3", "h_ordLastTime", st.now());
        });
    }

    void money() {
        on("/findInOutData", r -> page(newest(st.all("coinLog", x -> s(x, "userId").equals(r.s("userId")) && s(x, "mtype").equals(r.s("mtype")))), r));
        on("/findInOutMoneyData", r -> page(newest(st.all("cashLog", x -> s(x, "userId").equals(r.s("userId")) && s(x, "mtype").equals(r.s("mtype")))), r));
        on("/findDuData", r -> {
            JSONObject u = user(r);
            String[] pct = st.seed.getString("du_percent").split(",");
            Set<String> level = Set.of(s(u, "userId"));
            List<JSONObject> rows = new ArrayList<>();
            for (int d = 1; d <= 5; d++) {
                Set<String> next = new HashSet<>();
                for (JSONObject x : st.rows("users")) if (level.contains(s(x, "upUserId"))) next.add(s(x, "userId"));
                level = next;
                int c = 0;
                for (JSONObject x : st.rows("coinLog"))
                    if (s(x, "userId").equals(s(u, "userId")) && s(x, "du").equals(String.valueOf(d))) c += i(x.get("money"));
                rows.add(0, map("duData", (d <= pct.length ? pct[d - 1] : "0") + "%", "friendNum", String.valueOf(next.size()), "coinsNum", String.valueOf(c)));
            }
            return rows;
        });
        on("/userReadyCash", r -> {
            JSONObject u = user(r);
            BigDecimal v = d(r.s("money"));
            if (v.signum() <= 0) throw new Err("请输入有效的提现金额");
            if (v.compareTo(d(u.get("yuMoney"))) > 0) throw new Err("提现金额超过可提现余额");
            cash(u, v.negate(), "1", "提现");
            addMoney(u, "totalTiXuanMoney", v);
            return map("backUser", text(u));
        });
    }

    void ideas() {
        on("/updateIdear", r -> {
            if (r.s("memo").isEmpty()) throw new Err("请填写反馈信息");
            return st.add("ideas", "idearId", map("userId", r.s("userId"), "userNickName", r.s("userNickName"), "memo", r.s("memo"),
                    "updateTime", st.now(), "backTime", "", "backContent", ""));
        });
        on("/findIdearList", r -> page(st.all("ideas", x -> s(x, "userId").equals(r.s("userId"))), r));
        on("/updateShIdear", r -> {
            if (r.s("content").isEmpty()) throw new Err("请填写反馈信息");
            return st.add("shIdeas", "idearId", map("userId", r.s("userId"), "userNickName", r.s("userNickName"), "shId", r.s("shId"),
                    "shName", s(needShop(r), "name"), "content", r.s("content"), "addTime", st.now(), "backContent", "[]"));
        });
        on("/findIdearList2_shFamily", r -> page(shIdeas(x -> s(x, "shId").equals(r.s("shId")), false), r));
        on("/findIdearList2_user", r -> page(shIdeas(x -> s(x, "userId").equals(r.s("userId")), true), r));
        on("/updateIdearBack", r -> {
            JSONObject x = st.need("shIdeas", "idearId", r.s("idearId"), "意见不存在");
            if (r.s("content").isEmpty()) throw new Err("请填写回复内容");
            List<JSONObject> b = replies(x);
            long time = System.currentTimeMillis() / 1000;
            for (JSONObject o : b) time = Math.max(time, i(o.get("time")) + 1L);
            b.add(map("time", String.valueOf(time), "userId", r.s("userId"), "userNickName", r.s("userNickName"),
                    "content", r.s("content"), "addTime", st.now()));
            x.put("backContent", JSON.toJSONString(b));
            return b;
        });
        on("/findNoticeList", r -> page(newest(st.rows("notices")), r));
        on("/findHaveNewNotice", r -> map("newdata", newNotice(jo(r.s("lookNoticeStr")))));
        on("/updateHaveLookNotice", r -> {
            JSONObject u = user(r), look = jm(u, "lookNoticeStr");
            look.putAll(jo(r.s("lookNoticeStr")));
            look.put(s(st.need("notices", "id", r.s("noticeId"), "公告不存在"), "id"), st.now());
            pjm(u, "lookNoticeStr", look);
            return map("backUser", text(u), "havenew", JSON.toJSONString(map("newdata", newNotice(look))));
        });
    }

    // ---- helpers ----

    static JSONObject map(Object... kv) {
        return put(new JSONObject(), kv);
    }

    static JSONObject put(JSONObject o, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) o.put((String) kv[k], kv[k + 1] == null ? "" : kv[k + 1].toString());
        return o;
    }

    static List<JSONObject> page(List<JSONObject> l, Req r) {
        int n = i(r.s("pageNum")), pg = Math.max(1, i(r.p("page", "1")));
        return n <= 0 ? l : new ArrayList<>(l.subList(Math.min(l.size(), (pg - 1) * n), Math.min(l.size(), pg * n)));
    }

    static Paged down(List<JSONObject> l, Req r) {
        int n = i(r.p("pageNum", "20")), pg = Math.max(0, i(r.p("page", "0")));
        n = n <= 0 ? 20 : n;
        return new Paged(new ArrayList<>(l.subList(Math.min(l.size(), pg * n), Math.min(l.size(), (pg + 1) * n))), pg);
    }

    static List<JSONObject> newest(List<JSONObject> l) {
        List<JSONObject> c = new ArrayList<>(l);
        Collections.reverse(c);
        return c;
    }

    static List<String> list(String csv) {
        List<String> l = Arrays.asList(csv.split(","));
        return csv.isEmpty() || l.contains("0") ? null : l;
    }

    static boolean editable(JSONObject row, String stateKey) {
        return "0".equals(s(row, stateKey)) || "8".equals(s(row, stateKey));
    }

    static String province(String code) {
        return code.matches("\\d{6}") ? code.substring(0, 2) + "0000" : "0";
    }

    static boolean inArea(JSONObject v, String area) {
        if ("0".equals(s(v, "lookType")) || s(v, "lookType").isEmpty()) return true;
        try {
            for (Object o : JSON.parseArray(s(v, "lookAreaStr"))) {
                String k = s((JSONObject) o, "code").replaceAll("(00)+$", "");
                if (!k.isEmpty() && !"0".equals(area) && area.startsWith(k)) return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    static JSONObject pub(JSONObject u) {
        JSONObject o = copy(u);
        o.remove("userPass");
        o.remove("myunionid");
        return o;
    }

    static String text(JSONObject u) {
        return JSON.toJSONString(pub(u));
    }

    int param(String k) {
        return i(st.seed.getJSONObject("dic").getJSONObject("paramMap").get(k));
    }

    BigDecimal right(JSONObject u, String k, String def) {
        String v = jm(u, "ulRights").getString(k);
        return d(v == null ? def : v);
    }

    String clsName(String id) {
        for (Object o : st.seed.getJSONObject("dic").getJSONArray("records"))
            if (id.equals(s((JSONObject) o, "id"))) return s((JSONObject) o, "name");
        return "";
    }

    JSONObject user(Req r) {
        return st.need("users", "userId", r.s("userId"), "用户不存在");
    }

    JSONObject byUnion(String unionid) {
        return unionid.isEmpty() || "0".equals(unionid) ? null : st.get("users", "myunionid", unionid);
    }

    void bindUnion(JSONObject u, String unionid) {
        if (!unionid.isEmpty() && !"0".equals(unionid) && byUnion(unionid) == null) u.put("myunionid", unionid);
    }

    JSONObject newUser(Req r) {
        if (!r.s("userPhone").matches("1\\d{10}")) throw new Err("无效的手机号码");
        if (st.get("users", "userPhone", r.s("userPhone")) != null) throw new Err("该手机号码已注册");
        if (r.s("userPass").isEmpty()) throw new Err("请将信息填写完整");
        JSONObject u = st.fill(new JSONObject(), "newUser", "userLevels");
        for (String k : new String[]{"userNickName", "userPhone", "userPass", "userAreaCode", "userAreaStr"}) u.put(k, r.s(k));
        if (!r.s("userFace").isEmpty()) u.put("userFace", r.s("userFace"));
        st.add("users", "userId", u);
        bindUnion(u, r.s("myunionid"));
        return u;
    }

    JSONObject bundle(JSONObject u, Req r) {
        return map("loginuser", text(u), "bottomimg", JSON.toJSONString(st.seed.get("bottomimg")), "shareip", srv.base() + "/html/about",
                "province", province(r.s("appAreaCode")), "toplist", JSON.toJSONString(toplist()));
    }

    JSONObject sms(Req r, String purpose) {
        String phone = r.s("regphone");
        if (!phone.matches("1\\d{10}")) throw new Err("无效的手机号码");
        boolean known = st.get("users", "userPhone", phone) != null;
        if ("reg".equals(purpose) && known) throw new Err("该手机号码已注册");
        if ("reset".equals(purpose) && !known) throw new Err("该手机号码未注册");
        String code = String.format("%06d", rnd.nextInt(1000000));
        st.sms.put(phone + "|" + purpose, new Object[]{code, System.currentTimeMillis() + 600000L});
        st.lastSms.put(phone, code);
        System.out.println("[StubServer] SMS code for " + phone + ": " + code);
        return map("time", "60");
    }

    void checkSms(Req r, String purpose) {
        Object[] c = st.sms.get(r.s("userPhone") + "|" + purpose);
        if (c == null || !c[0].equals(r.s("checkCode")) || (Long) c[1] < System.currentTimeMillis()) throw new Err("验证码错误或已过期");
        st.sms.remove(r.s("userPhone") + "|" + purpose);
    }

    JSONObject address(Req r) {
        JSONObject a = address(r, "adId");
        if (a == null) throw new Err("地址不存在");
        return a;
    }

    JSONObject address(Req r, String key) {
        List<JSONObject> l = st.all("addresses", a -> s(a, "adId").equals(r.s(key)) && s(a, "userId").equals(r.s("userId")));
        return l.isEmpty() ? null : l.get(0);
    }

    JSONObject shop(Object shId) {
        return st.get("shops", "shId", shId);
    }

    JSONObject needShop(Req r) {
        return st.need("shops", "shId", r.s("shId"), "商家不存在");
    }

    String familys(Object shId) {
        JSONObject s = shop(shId);
        return JSON.toJSONString(s == null ? List.of() : List.of(s));
    }

    List<JSONObject> nearby(String area) {
        List<JSONObject> l = st.all("shops", s -> i(s.get("shLev")) > 0);
        l.sort(Comparator.comparingInt(s -> -common(s(s, "district"), area)));
        return l;
    }

    static int common(String a, String b) {
        int n = 0;
        while (n < a.length() && n < b.length() && a.charAt(n) == b.charAt(n)) n++;
        return n;
    }

    JSONObject adOf(JSONObject ap) {
        return ap == null ? null : st.get("ads", "advId", ap.get("advId"));
    }

    JSONObject apView(JSONObject ap) {
        JSONObject v = new JSONObject(), s = shop(ap.get("shId"));
        if (s != null) for (String k : new String[]{"name", "merchantId", "merMemo", "pointx", "pointy", "phone", "address", "district"})
            v.put(k, s.get(k));
        JSONObject a = adOf(ap), p = st.get("products", "hpdtId", ap.get("hpdtId"));
        if (a != null) v.putAll(a);
        if (p != null) v.putAll(p);
        v.putAll(ap);
        // An ap's own familys (e.g. "0": the app looks the shop up with /findUserMerchants) is sent as it is.
        v.put("familys", ap.containsKey("familys") ? ap.get("familys") : familys(ap.get("shId")));
        return v;
    }

    List<JSONObject> views(List<JSONObject> aps) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject ap : aps) l.add(0, apView(ap));
        return l;
    }

    List<JSONObject> running(Predicate<JSONObject> f) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject v : views(st.rows("aps"))) if ("2".equals(s(v, "advState")) && f.test(v)) l.add(v);
        return l;
    }

    List<JSONObject> toplist() {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : st.seed.getJSONArray("carousel")) {
            JSONObject c = (JSONObject) o, v, ap = st.get("aps", "apId", c.get("apId")), s = shop(c.get("shId"));
            String type = s(c, "bind_type");
            if ("1".equals(type) || "4".equals(type)) v = ap == null ? null : apView(ap);
            else if ("2".equals(type)) v = s == null ? null : copy(s);
            else v = new JSONObject();
            if (v == null) continue;
            v.putAll(c);
            if (s(v, "htmlcontent").startsWith("/")) v.put("htmlcontent", srv.base() + s(v, "htmlcontent"));
            l.add(v);
        }
        return l;
    }

    JSONObject collect(Req r, String mapKey, String id, JSONObject target, String counter, boolean add) {
        JSONObject u = user(r), m = jm(u, mapKey);
        if (add && !m.containsKey(id)) {
            m.put(id, st.now());
            addInt(target, counter, 1);
        } else if (!add && m.remove(id) != null && target != null && i(target.get(counter)) > 0) addInt(target, counter, -1);
        pjm(u, mapKey, m);
        return pub(u);
    }

    JSONObject advFor(Req r) {
        if ("0".equals(r.p("advId", "0"))) {
            needShop(r);
            return st.add("ads", "advId", st.fill(map("shId", r.s("shId"), "updateTime", st.now()), "newAdv", null));
        }
        JSONObject a = st.need("ads", "advId", r.s("advId"), "广告不存在");
        if (!editable(a, "advState")) throw new Err("此广告已提交，不能修改");
        a.put("updateTime", st.now());
        return a;
    }

    void release(JSONObject a) {
        JSONObject p = st.get("products", "hpdtId", a.get("bindPdt"));
        if (p != null && "2".equals(s(p, "hpdtState"))) put(p, "hpdtState", "1", "advId", "0");
    }

    void approve(JSONObject a, JSONObject p, JSONObject s) {
        a.put("advState", "2");
        JSONObject ap = st.add("aps", "apId", map("advId", s(a, "advId"), "hpdtId", s(p, "hpdtId"), "shId", s(a, "shId"),
                "bindTime", st.now(), "lookCoins", "0", "yuCoins", s(a, "bindCoins"), "showPdtNum", s(a, "bindNum"),
                "canPdtNum", s(a, "bindNum"), "havePdtNum", "0", "shouchang_hpdt", "0"));
        put(p, "apId", s(ap, "apId"), "hpdtState", "3");
        addInt(s, "boingAdv", 1);
        addInt(s, "allBoAdv", 1);
    }

    JSONObject savePdt(Req r, String type) {
        JSONObject p;
        if ("0".equals(r.p("hpdtId", "0"))) {
            needShop(r);
            p = st.add("products", "hpdtId", st.fill(map("shId", r.s("shId")), "newPdt", null));
        } else if (!editable(p = st.need("products", "hpdtId", r.s("hpdtId"), "此商品不存在"), "hpdtState"))
            throw new Err("此商品已提交，不能修改");
        for (String k : new String[]{"hpdtName", "hpdtPrice", "hpdtMemo", "hpdtCls", "userPerNum", "wlPrice", "wlAdd"})
            if (r.p.containsKey(k)) p.put(k, r.s(k));
        put(p, "hpdtType", type, "hpdtState", "1".equals(r.s("hpdtState")) ? "1" : "0", "backmsg", "", "updateTime", st.now(),
                "clsName", clsName(s(p, "hpdtCls")), "hpdtCoins", String.valueOf(i(p.get("hpdtPrice")) * param("yuan_to_coins")));
        if ("1".equals(type)) {
            List<String> sl = slots(r, "hpdt", r.p("allImgs", s(p, "hpdtBgImg") + "," + s(p, "hpdtImgs")));
            p.put("hpdtBgImg", sl.get(0));
            p.put("hpdtImgs", String.join(",", sl.subList(1, 7)));
        }
        return p;
    }

    /** The 7 picture slots: slot i is the uploaded part prefix+i, else entry i of the kept paths, else "0". */
    List<String> slots(Req r, String prefix, String all) {
        String[] a = all.split(",");
        List<String> l = new ArrayList<>();
        for (int k = 0; k < 7; k++)
            l.add(r.files.containsKey(prefix + k) ? upload(r, prefix + k) : k < a.length && !a[k].isEmpty() ? a[k] : "0");
        return l;
    }

    String upload(Req r, String part) {
        return st.upload(r.names.get(part), r.files.get(part));
    }

    void coins(JSONObject u, int v, String mtype, String memo, int du) {
        addInt(u, "yuCoins", "0".equals(mtype) ? v : -v);
        if ("1".equals(mtype)) addInt(u, "useCoins", v);
        st.add("coinLog", "id", map("userId", s(u, "userId"), "mtype", mtype, "memo", memo, "money", String.valueOf(v),
                "updateTime", st.now(), "du", String.valueOf(du)));
    }

    void cash(JSONObject u, BigDecimal v, String mtype, String memo) {
        addMoney(u, "yuMoney", v);
        st.add("cashLog", "id", map("userId", s(u, "userId"), "mtype", mtype, "memo", memo, "money", m(v.abs()), "updateTime", st.now()));
    }

    void rollAnswer(JSONObject a) {
        if (!st.today().equals(s(a, "nowDay"))) put(a, "nowDay", st.today(), "nowDayPrice", "0.00");
    }

    JSONObject aaView(JSONObject a) {
        return put(copy(a), "familys", familys(a.get("shId")));
    }

    List<JSONObject> orders(Predicate<JSONObject> f) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : newest(st.all("orders", f))) {
            JSONObject ap = st.get("aps", "apId", o.get("apId")), buyer = st.get("users", "userId", o.get("userId"));
            JSONObject v = ap == null ? new JSONObject() : apView(ap);
            v.putAll(o);
            l.add(put(v, "userName", s(buyer, "userNickName"), "userPhone", s(buyer, "userPhone")));
        }
        return l;
    }

    List<JSONObject> shIdeas(Predicate<JSONObject> f, boolean shopAsObject) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject x : newest(st.all("shIdeas", f))) {
            JSONObject s = shop(x.get("shId"));
            l.add(put(copy(x), "familys", shopAsObject ? JSON.toJSONString(s == null ? map() : s) : familys(x.get("shId"))));
        }
        return l;
    }

    List<JSONObject> replies(JSONObject idea) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = JSON.parseArray(s(idea, "backContent").isEmpty() ? "[]" : s(idea, "backContent"));
        for (int k = 0; k < a.size(); k++) l.add(a.getJSONObject(k));
        l.sort(Comparator.comparingLong(o -> i(o.get("time"))));
        return l;
    }

    String newNotice(JSONObject look) {
        for (JSONObject n : st.rows("notices")) if (!look.containsKey(s(n, "id"))) return "1";
        return "0";
    }
}
