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
