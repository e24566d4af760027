package wellario.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

import static wellario.server.Store.*;

/**
 * The HTML pages the app opens: the notice base, the carousel's seeded pages, the order tracking page and the
 * web-shop stand-in (goods of the running adverts, pay page with the priceTotal/ordCode inputs, its orders).
 * Shop buttons call the app's JS bridge window.local_obj (openTel, showSource).
 */
class Pages {
    final Api api;
    final Store st;

    Pages(Api api) {
        this.api = api;
        st = api.st;
    }

    String page(String path, Api.Req r) {
        String sid = r.s("shopId");
        switch (path) {
            case "/":
                return html("看广告赚金币", "<p>看广告赚金币，答题赚现金。</p>");
            case "/myphone/findAppWLData":
                return tracking(r.s("ordCode"));
            case "/shop_zhuan/index":
                return shop(sid, null);
            case "/shop_zhuan/merchant_product":
                return shop(sid, r.s("merchantId"));
            case "/shopping/doKantuAppPay":
                return pay(r, sid);
            case "/vc/suMaMyOrder":
                StringBuilder b = new StringBuilder(nav(sid));
                for (JSONObject o : Api.newest(st.all("webOrders", x -> sid.equals(s(x, "shopId")))))
                    b.append("<p>").append(s(o, "ordCode")).append(" ").append(esc(s(o, "hpdtName"))).append(" ×").append(s(o, "num"))
                            .append(" ￥").append(s(o, "priceTotal")).append(" ").append(s(o, "addTime")).append("</p>");
                return html("4".equals(r.s("state")) ? "已付款订单" : "我的订单", b.toString());
            default:
                String name = path.substring(path.lastIndexOf('/') + 1);
                String content = path.startsWith("/html/") ? st.seed.getJSONObject("pages").getString(name) : null;
                return content == null ? null : html(name, content);
        }
    }

    String tracking(String code) {
        JSONObject o = st.get("orders", "h_ordCode", code);
        if (o == null) return html("物流查询", "<p>订单不存在</p>");
        String courier = "";
        for (Object w : st.seed.getJSONObject("dic").getJSONArray("wallets"))
            if (s(o, "wlType").equals(s((JSONObject) w, "fastId"))) courier = s((JSONObject) w, "fastName");
        return html("物流查询", "<p>订单号：" + code + "</p>" + (s(o, "wlSn").isEmpty() ? "<p>商家尚未发货</p>"
                : "<p>快递公司：" + esc(courier) + "</p><p>快递员：" + esc(s(o, "wlUser")) + "</p><p>运单号：" + esc(s(o, "wlSn"))
                + "</p><p>" + ("6".equals(s(o, "h_ordState")) ? "已签收" : "已发货") + "：" + s(o, "h_ordLastTime") + "</p>"));
    }

    String shop(String sid, String merchantId) {
        StringBuilder b = new StringBuilder(nav(sid));
        for (JSONObject v : api.running(x -> "1".equals(s(x, "hpdtType"))
                && (merchantId == null || merchantId.isEmpty() || "0".equals(merchantId) || merchantId.equals(s(x, "merchantId"))))) {
            b.append("<p><b>").append(esc(s(v, "hpdtName"))).append("</b> ￥").append(s(v, "hpdtPrice")).append(" ")
                    .append(esc(s(v, "name"))).append(" <a href='/shop_zhuan/merchant_product?shopId=").append(sid)
                    .append("&merchantId=").append(s(v, "merchantId")).append("'>本店商品</a> <a href='/shopping/doKantuAppPay?shopId=")
                    .append(sid).append("&apId=").append(s(v, "apId")).append("'>购买</a> <button onclick=\"window.local_obj.openTel('")
                    .append(esc(s(v, "phone"))).append("')\">电话</button></p>");
        }
        return html(merchantId == null ? "团购首页" : "商家商品", b.toString());
    }

    String pay(Api.Req r, String sid) {
        JSONObject ap = st.get("aps", "apId", r.s("apId"));
        if (ap == null) return html("确认支付", "<p>商品不存在</p>");
        JSONObject v = api.apView(ap);
        int num = Math.max(1, i(r.p("num", "1")));
        String total = m(d(v.get("hpdtPrice")).multiply(BigDecimal.valueOf(num)));
        JSONObject o = st.add("webOrders", "id", Api.map("shopId", sid, "apId", s(ap, "apId"), "hpdtName", s(v, "hpdtName"),
                "num", num, "priceTotal", total, "addTime", st.now()));
        o.put("ordCode", "W" + st.fmt("yyyyMMdd") + s(o, "id"));
        return html("确认支付", "<p>" + esc(s(v, "hpdtName")) + " ×" + num + "，合计 ￥" + total + "</p>"
                + "<input id='priceTotal' value='" + total + "' readonly><input id='ordCode' value='" + s(o, "ordCode") + "' readonly>"
                + "<button onclick=\"window.local_obj.showSource(document.getElementById('priceTotal').value,"
                + "document.getElementById('ordCode').value)\">支付宝支付</button>");
    }

    static String nav(String sid) {
        return "<p><a href='/shop_zhuan/index?shopId=" + sid + "'>首页</a> <a href='/vc/suMaMyOrder?shopId=" + sid
                + "&state=0'>我的订单</a></p>";
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
