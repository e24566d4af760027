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
    
    // The getMyName of the fragment whose view was created last.
    public String currentFragmentName;
    // The method of that fragment that the placement map hands its addresses to.
    public String mapResultMethod;
    // The file of the picture being picked or cropped.
    public String photoPath;

    // States are kept as strings, with "0" as the initial value.
    public String status = "0";
    // The WeChat union id of the user signing in.
    public String unionId = "0";
    // What the WeChat sign-in is for: "0" logs in, "1" registers.
    public String wxAuthType = "0";
    // Which screen and slot the picked picture is for.
    public String photoTarget = "merlogo";
    public String mapType = "addressmap";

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
    public String lastShopId = "0";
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
    public boolean nearbyShopsLoaded = false;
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

    // The current screen's list rows (ads, products, orders, ...).
    public List<Map<String, Object>> listRows = new ArrayList<Map<String, Object>>();
    // The logged-in user's record.
    public HashMap<String, String> loginUser = new HashMap<String, String>();
    // The user's own shop.
    public HashMap<String, String> attrMap = new HashMap<String, String>();
    // Live fragments by getMyName.
    public HashMap liveFragments = new HashMap();
    // The shop being viewed.
    public HashMap extraMap = new HashMap();
    // Product cards of the viewed shop.
    public List cards = new ArrayList();
    // Page size of the list requests (pageNum).
    public int listPageSize = 10;
    // Area code of the current location; "0" is none yet.
    public String areaCode = "0";
    // Family lists by shop id.
    public HashMap shopFamilies = new HashMap();
    // Home carousel entries.
    public List topList = new ArrayList();
    // The user's shipping addresses.
    public List userAddresses = new ArrayList();
    // The user's province code.
    public String provinceCode = "0";
    // Bottom image settings: paraValue (links) and paraMemo (slots).
    public Map bottomImageSettings = new HashMap();
    // System parameters such as look_adv_coins.
    public Map systemParams = new HashMap();
    // Nearby merchants.
    public List shops = new ArrayList();
    // Logistics companies (fastId, fastName).
    public List<Map<String, Object>> logisticsCompanies = new ArrayList<Map<String, Object>>();
    public String version = "";
    // The text shown on the licence format screen.
    public String licenceFormatText = "";
    public boolean firstLoginPending = false;
    public boolean autoLoginPending = false;
    public boolean topListLoaded = false;
    // Area code picked on the map.
    public String mapAreaCode = "0";

    public static MyDbSettings getInstance() {
        if (null == instance) {
            instance = new MyDbSettings();
        }
        return instance;
    }

    public void setCurrentFragmentName(String x) {
        currentFragmentName = x;
    }
    public String getCurrentFragmentName() {return currentFragmentName;}

    public void setMapResultMethod(String x) {
        mapResultMethod = x;
    }
    public String getMapResultMethod() {return mapResultMethod;}

    public void setPhotoPath(String x) {
        photoPath = x;
    }
    public String getPhotoPath() {return photoPath;}
    
    public void setPhotoTarget(String x) {
        photoTarget = x;
    }
    public String getPhotoTarget() {return photoTarget;}

    public void setMapType(String x) {
        mapType = x;
    }
}
