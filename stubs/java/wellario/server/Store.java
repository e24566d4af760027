package wellario.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

/** The stub server's data: tables of JSON rows (all values strings) loaded from the seed file. */
class Store {
    static final String[] TABLES = {"users", "shops", "ads", "products", "aps", "answers", "orders", "addresses",
            "notices", "ideas", "shIdeas", "coinLog", "cashLog", "webOrders", "carousel"};

    final File seedFile;
    final File uploads;
    final TimeZone tz = TimeZone.getTimeZone(System.getProperty("stub.timezone", TimeZone.getDefault().getID()));
    final Map<String, List<JSONObject>> t = new HashMap<>();
    final Map<String, Object[]> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, String> verified = new HashMap<>();
    JSONObject seed;

    Store(File seedFile) throws IOException {
        this.seedFile = seedFile;
        uploads = Files.createTempDirectory("stubserver").toFile();
        uploads.deleteOnExit();
        load();
    }

    void load() throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        t.clear();
        sms.clear();
        lastSms.clear();
        verified.clear();
        for (String n : TABLES) {
            List<JSONObject> rows = new ArrayList<>();
            JSONArray a = seed.getJSONArray(n);
            for (int i = 0; a != null && i < a.size(); i++) rows.add(a.getJSONObject(i));
            t.put(n, rows);
        }
        for (JSONObject u : t.get("users")) fill(u, "newUser", "userLevels");
        for (JSONObject s : t.get("shops")) fill(s, "newShop", "shopLevels");
        for (JSONObject a : t.get("ads")) fill(a, "newAdv", null);
        for (JSONObject p : t.get("products")) fill(p, "newPdt", null);
    }

    /** Puts the seed's defaults (and the first level) into the keys a row lacks. */
    JSONObject fill(JSONObject row, String defaults, String levels) {
        JSONObject d = copy(seed.getJSONObject(defaults));
        if (levels != null) d.putAll(seed.getJSONArray(levels).getJSONObject(0));
        d.putAll(row);
        row.putAll(d);
        return row;
    }

    List<JSONObject> rows(String table) {
        return t.get(table);
    }

    List<JSONObject> all(String table, Predicate<JSONObject> p) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : t.get(table)) if (p.test(r)) l.add(r);
        return l;
    }

    JSONObject get(String table, String key, Object val) {
        for (JSONObject r : t.get(table)) if (val != null && val.toString().equals(r.getString(key))) return r;
        return null;
    }

    JSONObject need(String table, String key, Object val, String msg) {
        JSONObject r = get(table, key, val);
        if (r == null) throw new Api.Err(msg);
        return r;
    }

    JSONObject add(String table, String key, JSONObject row) {
        int max = 0;
        for (JSONObject r : t.get(table)) max = Math.max(max, i(r.get(key)));
        row.put(key, String.valueOf(max + 1));
        t.get(table).add(row);
        return row;
    }

    String now() {
        return fmt("yyyy-MM-dd HH:mm:ss");
    }

    String today() {
        return fmt("yyyy-MM-dd");
    }

    String fmt(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(tz);
        return f.format(new Date());
    }

    /** Stores an uploaded picture under a new unique name and returns the path it is served at. */
    String upload(String fileName, byte[] data) {
        String name = UUID.randomUUID().toString().replace("-", "")
                + (String.valueOf(fileName).toLowerCase().endsWith(".png") ? ".png" : ".jpg");
        try {
            File f = new File(uploads, name);
            Files.write(f.toPath(), data);
            f.deleteOnExit();
        } catch (IOException e) {
            throw new Api.Err("图片保存失败");
        }
        return "/upload/" + name;
    }

    static JSONObject copy(Map<String, Object> row) {
        JSONObject o = new JSONObject();
        o.putAll(row);
        return o;
    }

    static JSONObject jm(JSONObject row, String key) {
        return jo(row.getString(key));
    }

    static JSONObject jo(String text) {
        try {
            JSONObject o = JSON.parseObject(text);
            return o == null ? new JSONObject() : o;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    static String s(JSONObject row, String key) {
        String v = row == null ? null : row.getString(key);
        return v == null ? "" : v;
    }

    static void pjm(JSONObject row, String key, Map<String, Object> m) {
        row.put(key, JSON.toJSONString(m));
    }

    static int i(Object o) {
        try {
            return new BigDecimal(String.valueOf(o).trim()).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    static BigDecimal d(Object o) {
        try {
            return new BigDecimal(String.valueOf(o).trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    static String m(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static void addInt(JSONObject row, String key, int v) {
        row.put(key, String.valueOf(i(row.get(key)) + v));
    }

    static void addMoney(JSONObject row, String key, BigDecimal v) {
        row.put(key, m(d(row.get(key)).add(v)));
    }
}
