package wellario.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide holder. getInstance creates it on first use without locking, and all state lives in
 * public mutable fields shared by every caller.
 */
@SuppressWarnings({"rawtypes"})
public class MyDbSettings {
    private static MyDbSettings instance = null;
    public String dbName;
    public int dbVersion;
    
    public String merchantName;
    public String merchantId;
    public String merchantKey;

    // States are kept as strings, with "0" as the initial value.
    public String status = "0";
    public String orderState = "0";
    public String payState = "0";
    public String merchantLogo = "merlogo";
    public String addressMap = "addressmap";

    public List menus = new ArrayList();
    public List goods = new ArrayList();
    public List categories = new ArrayList();
    public List tags = new ArrayList();
    public List images = new ArrayList();
    public String orderNo = null;
    public String payNo = null;
    public List tables = new ArrayList();

    public String currentCode = null;
    public String searchKeyword = "";
    // Paging values are strings. The default is the first page at 100 items.
    public String pageIndex = "0";
    public String pageSize = "100";
    // Passed as MAX_WIDTH to BitmapUtils in "width" mode, the decode aims at 480, and the result
    // is then stretched to 700.
    public int maxImageWidth = 700;
    public String selectedIndex = "0";
    public List orders = new ArrayList();
    public List cartItems = new ArrayList();
    public List historyItems = new ArrayList();
    public List imagePaths = new ArrayList();
    public HashMap imageCache = new HashMap();
    public HashMap selectionMap = new HashMap();
    public HashMap countMap = new HashMap();
    public HashMap priceMap = new HashMap();
    public HashMap nameMap = new HashMap();
    public HashMap stateMap = new HashMap();
    public String cartCount = "0";
    public String keyword = "";
    public String lastQuery = "";
    public String remark = "";
    public boolean loggedIn = false;
    public String totalAmount = "0";
    public String balance = "0";
    public List records = new ArrayList();
    public Map params = new HashMap();
    public List favorites = new ArrayList();
    public boolean firstLaunch = true;
    public boolean refreshing = false;
    public boolean loading = false;
    public boolean editing = false;
    public boolean showImages = true;
    public boolean notifyEnabled = true;
    public String mode = "0";

    // The current screen's list rows (ads, products, orders, ...), not shipping addresses.
    public List<Map<String, Object>> addresses = new ArrayList<Map<String, Object>>();
    // The logged-in user's record.
    public HashMap<String, String> headerMap = new HashMap<String, String>();
    // The user's own shop.
    public HashMap<String, String> attrMap = new HashMap<String, String>();
    // Live fragments by getMyName.
    public HashMap cookieMap = new HashMap();
    // The shop being viewed.
    public HashMap extraMap = new HashMap();
    // Product cards of the viewed shop.
    public List cards = new ArrayList();
    // Page size of the list requests (pageNum).
    public int timeoutMs = 10;
    // Area code of the current location; "0" is none yet.
    public String amount = "0";
    // Merchant info by shop id.
    public HashMap configMap = new HashMap();
    // Home carousel entries.
    public List topList = new ArrayList();
    // The user's shipping addresses.
    public List coupons = new ArrayList();
    // The user's province code.
    public String discount = "0";
    // Bottom image settings: paraValue (links) and paraMemo (slots).
    public Map extras = new HashMap();
    // System parameters such as look_adv_coins.
    public Map paramMap = new HashMap();
    // Nearby merchants.
    public List shops = new ArrayList();
    // Logistics companies (fastId, fastName).
    public List<Map<String, Object>> wallets = new ArrayList<Map<String, Object>>();
    public String version = "";
    // The text shown on the licence format screen.
    public String sessionId = "";
    // The first-login tutorial is pending.
    public boolean debugMode = false;
    // Automatic login is pending.
    public boolean visible = false;
    // The top list has been loaded once.
    public boolean cacheEnabled = false;
    // Area code picked on the map.
    public String sortOrder = "0";

    public static MyDbSettings getInstance() {
        if (null == instance) {
            instance = new MyDbSettings();
        }
        return instance;
    }

    public void setMerchantName(String x) {
        merchantName = x;
    }
    public String getMerchantName() {return merchantName;}

    public void setMerchantId(String x) {
        merchantId = x;
    }
    public String getMerchantId() {return merchantId;}

    public void setMerchantKey(String x) {
        merchantKey = x;
    }
    public String getMerchantKey() {return merchantKey;}
    
    public void setMerchantLogo(String x) {
        merchantLogo = x;
    }
    public String getMerchantLogo() {return merchantLogo;}

    public void setAddressMap(String x) {
        addressMap = x;
    }
}
