package wellario.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that keeps its data in
 * memory, loaded at start from the seed file stubs/server/seed.json, and computes every reply from it.
 * <p>
 * Requests: POST form-urlencoded, multipart/form-data (file parts are stored and served back under /upload/),
 * query strings or a JSON body, UTF-8; unknown keys are ignored; no signature, no session. Replies:
 * {"errcode":100 (ok) or >100 (error, errmsg shown by the app), "errmsg", "o2o": JSON text, "p": page of the
 * mode-"2" lists}; /usersLogin2 answers 777 when no user has the union id. Paging: mode-"1" lists take page
 * (1-based) and pageNum, the advert and quiz down lists take page (0-based, echoed in p) and pageNum.
 * <p>
 * Endpoints the first commit's screens do not show (for MyUserDuiHuan, MyReadyCash, MyChatList2, WXEntryActivity):
 * <ul>
 * <li>/findDicData (mode 0, no params): the dictionary (menus, records, categories, images, tags, goods, wallets,
 * paramMap, timeoutMs).</li>
 * <li>/userDuiHuanOrder (mode 0): userId, apId (or hpdtId), adId (the delivery address, needed for goods), num
 * (default 1), adMemo (optional). The screen calls it once the cash part (moneyPercent x num, plus wlPrice once,
 * or per item when wlAdd is "1", for goods) is paid through Alipay, or at once when there is none. It takes
 * hpdtCoins x num from yuCoins (coin expense row), lowers canPdtNum and raises havePdtNum, and places the order
 * (goods "2", coupons "5") that /getUserOrderList, /getUserQuanOrderList and the shop's /getOrderList list.
 * Refused with a message: "金币不足", "库存不足", "超过每人兑换数量", "请选择收货地址", "此商品已停止兑换".
 * Reply: backUser (user JSON text), h_ordCode.</li>
 * <li>/userReadyCash (mode 0): userId, money. It takes money from yuMoney, adds it to totalTiXuanMoney and writes
 * the cash expense row (mtype "1", memo "提现") that /findInOutMoneyData lists. Refused: "请输入有效的提现金额",
 * "提现金额超过可提现余额". Reply: backUser.</li>
 * <li>/updateIdearBack (mode 1): idearId, userId, userNickName, content; adds a reply to that shop comment and
 * answers its replies in time order, rows {time, userId, userNickName, content, addTime}; /findIdearList2_* then
 * show it in backContent.</li>
 * </ul>
 * Pages: GET / (the notice base), /html/NAME (seeded pages), /img/* and /app_uploadfile/index/xiao.jpg (seeded
 * pictures), /upload/* (uploads), /myphone/findAppWLData?ordCode= (order tracking), and the web shop
 * /shop_zhuan/index?shopId=, /shop_zhuan/merchant_product?shopId=&amp;merchantId=, /shopping/doKantuAppPay?shopId=&amp;apId=
 * (inputs priceTotal and ordCode), /vc/suMaMyOrder?shopId=&amp;state=.
 * <p>
 * For tests: {@link #lastSmsCode}, {@link #rows} and {@link #find} (copies), {@link #live} (tables users, shops,
 * ads, products, aps, answers, orders, addresses, notices, ideas, shIdeas, coinLog, cashLog, webOrders,
 * carousel; an aps row's familys "0" is served as such),
 * {@link #reset}, {@link #down}.
 * Settings: system properties stub.seed (seed file, default stubs/server/seed.json against the working
 * directory), stub.autoApprove (default true: shop certification and advert review pass at once; false leaves
 * them pending, shLev "0" and advState "1"; also the field {@link #autoApprove}), stub.timezone (the day of the
 * daily caps, default the JVM's).
 */
public class StubServer {
    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();

    public final int port;
    public volatile boolean autoApprove = !"false".equals(System.getProperty("stub.autoApprove"));
    /** API paths that answer HTTP 500 with no JSON, as a server that is down; emptied by {@link #reset}. */
    public final Set<String> down = ConcurrentHashMap.newKeySet();
    final Store store;
    final Api api;
    final Pages pages;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    private StubServer(int port) throws IOException {
        store = new Store(new File(System.getProperty("stub.seed", "stubs/server/seed.json")).getAbsoluteFile());
        api = new Api(this);
        pages = new Pages(api);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.port = http.getAddress().getPort();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on this port (0: a free one, see {@link #port}), or returns the one running there. */
    public static synchronized StubServer start(int port) {
        StubServer s = RUNNING.get(port);
        if (s == null) {
            try {
                s = new StubServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            RUNNING.put(s.port, s);
        }
        return s;
    }

    public void stop() {
        synchronized (StubServer.class) {
            RUNNING.remove(port);
        }
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        start(18088);
        System.out.println("StubServer listening on http://127.0.0.1:18088");
        Thread.currentThread().join();
    }

    /** The last SMS code made for this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return store.lastSms.get(phone);
    }

    /** Copies of the rows of a table. */
    public synchronized List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (JSONObject r : store.rows(table)) l.add(Store.copy(r));
        return l;
    }

    /** A copy of the first row of the table whose key has this value, or null. */
    public synchronized Map<String, Object> find(String table, String key, String value) {
        JSONObject r = store.get(table, key, value);
        return r == null ? null : Store.copy(r);
    }

    /** The rows of a table as the server keeps them, for a test to set what no screen of the app sets. */
    public synchronized List<JSONObject> live(String table) {
        return store.rows(table);
    }

    /** The first row of the table, as the server keeps it, whose key has this value, or null. */
    public synchronized JSONObject live(String table, String key, String value) {
        return store.get(table, key, value);
    }

    /** The dictionary /findDicData serves, as the server keeps it, for a test to set what no screen of the app sets. */
    public synchronized JSONObject dic() {
        return store.seed.getJSONObject("dic");
    }

    /** Reloads the seed file, dropping everything the app wrote. */
    public synchronized void reset() throws IOException {
        store.load();
        down.clear();
    }

    String base() {
        return "http://127.0.0.1:" + port;
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Api.Req r = parse(x);
            Api.H h = api.h.get(path);
            File f = file(path);
            String html;
            if (down.contains(path)) send(x, 500, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
            else if (h != null) send(x, 200, "application/json;charset=UTF-8", call(h, r).getBytes(StandardCharsets.UTF_8));
            else if (f != null && f.isFile()) send(x, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f.toPath()));
            else if ((html = page(path, r)) != null) send(x, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            else send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    private synchronized String call(Api.H h, Api.Req r) {
        JSONObject e = new JSONObject();
        try {
            Object o = h.run(r);
            e.put("p", o instanceof Api.Paged ? ((Api.Paged) o).p : 0);
            e.put("o2o", JSON.toJSONString(o instanceof Api.Paged ? ((Api.Paged) o).rows : o));
            e.put("errcode", 100);
            e.put("errmsg", "");
        } catch (RuntimeException err) {
            if (!(err instanceof Api.Err)) err.printStackTrace();
            e.put("errcode", err instanceof Api.Err ? ((Api.Err) err).code : 101);
            e.put("errmsg", err instanceof Api.Err ? err.getMessage() : "服务器内部错误");
            e.put("o2o", "{}");
            e.put("p", 0);
        }
        return e.toJSONString();
    }

    private synchronized String page(String path, Api.Req r) {
        return pages.page(path, r);
    }

    private File file(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/upload/")) return new File(store.uploads, name);
        if (path.startsWith("/img/") || path.startsWith("/app_uploadfile/"))
            return new File(store.seedFile.getParentFile(), "img/" + name);
        return null;
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    private static Api.Req parse(HttpExchange x) throws IOException {
        Api.Req r = new Api.Req();
        form(r, x.getRequestURI().getRawQuery());
        byte[] body = x.getRequestBody().readAllBytes();
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                String head = split < 0 ? "" : part.substring(0, split), name = attr(head, "name"), file = attr(head, "filename");
                if (name == null) continue;
                String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                byte[] raw = value.getBytes(StandardCharsets.ISO_8859_1);
                if (file == null) r.p.put(name, new String(raw, StandardCharsets.UTF_8));
                else if (raw.length > 0) {
                    r.files.put(name, raw);
                    r.names.put(name, file);
                }
            }
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) JSON.parseObject(text).forEach((k, v) -> r.p.put(k, String.valueOf(v)));
            else form(r, text);
        }
        return r;
    }

    private static void form(Api.Req r, String query) {
        if (query == null || query.isEmpty()) return;
        for (String kv : query.split("&")) {
            int eq = kv.indexOf('=');
            r.p.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
