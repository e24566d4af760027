/*
 * Runs a fragment screen for adding or editing a product: it collects name, price, coins,
 * description, per-user count, freight price and freight type, a category picked from a tree
 * dialog, and up to seven images. onActivityCreated wires touch listeners, fills fields when
 * editing, builds the category tree, and shows each image slot from the bitmap cache mmm or loads
 * it in the background through findDiskOrNetImg. Listeners are given action names that match
 * methods here, such as readyKanPdtAdd, docloseimg and clsTreeOk. readyKanPdtAdd validates the
 * input and fills the shared RequestParams map, then doingKanPdtAdd posts that map with filemap to
 * "/kanPdtUpdate" and hands the result to pdtaddsuccess through MessageBus. The image state spans
 * four structures indexed by slot 0 to 6: allImgs, imgsname, filemap keys "hpdt"+slot and mmm keys
 * slot+"_head_hpdt".
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.mylist.TreeElement;
import wellario.mylist.TreeItemClickListener2;
import wellario.mylist.TreeListAdapter;
import wellario.mytask.UiTask;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.myevent.HintTextWatcher;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

/***
 * 商品添加与编辑页面
 */
public class MyKanPdtAdd extends MyFragmentBase  {
	
	/**
	 * Returned by getMyName as this fragment's name.
	 */
	public String myname="kanpdtadd";
	/**
	 * Created in initclsstree and refreshed by setclsname after each tap, so setclsname needs
	 * initclsstree to have run first.
	 */
	TreeListAdapter clstreeadp=null;

	/**
	 * "modify" makes doingKanPdtAdd update the cached listRows, and the value is passed on to
	 * MyEasyPdtInfo.
	 */
	public String currentaction="add";
	/**
	 * Position of this product in MyDbSettings listRows; it is parsed as an int, so it must stay
	 * numeric.
	 */
	public String listindex="0";
	
	/**
	 * "0" shows the save and submit buttons; any other value shows only the back button (see
	 * getDefaultContent).
	 */
	public String editType="0";
	
	/**
	 * "0" means no category is chosen: readyKanPdtAdd refuses to submit, and initSetMyTree
	 * rebuilds the tree list.
	 */
	public String hpdtCls="0";
	public String clsName="请选择商品分类";
	// The category tapped in the tree; clsTreeOk makes it hpdtCls and clsName.
	String pickedCls, pickedClsName;
	public String hpdtCoins="";//兑换积分数
	public String hpdtId="0";
	public String hpdtName="";
	public String hpdtPrice="";//价格
	public String hpdtMemo="";//描述
	public String userPerNum="";//兑换次数
	/**
	 * Only "8" shows the backmsg text area in getDefaultContent.
	 */
	public String pdtState="0";
	public String backmsg="";
	public String wlPrice="0";//物流费用
	/**
	 * Index into the freight spinner items, "0" for the first and "1" for the second;
	 * initMySpinner parses it.
	 */
	public String wlAdd="0";//物流费用类型
	
	/**
	 * Local file path per slot; null marks a free slot that setKanPdtImgs fills first.
	 */
	public String[] imgsname=new String[7];//图片的磁盘名字
	/**
	 * Index i here is the image view for slot i, matching closeid[i].
	 */
	public int[] imgsid=new int[]{
			R.id.mkj2_img1,
			R.id.mkj2_img2,
			R.id.mkj2_img3,
			R.id.mkj2_img4,
			R.id.mkj2_img5,
			R.id.mkj2_img6,
			R.id.mkj2_img7
	};
	/**
	 * Delete button for each slot; its listener passes the slot index to docloseimg.
	 */
	public int[] closeid=new int[]{
			R.id.mkj2_img1_close,
			R.id.mkj2_img2_close,
			R.id.mkj2_img3_close,
			R.id.mkj2_img4_close,
			R.id.mkj2_img5_close,
			R.id.mkj2_img6_close,
			R.id.mkj2_img7_close
	};
	
	/**
	 * Comma list of seven entries sent as the allImgs parameter; "0" marks an empty slot, any
	 * other value is an image address whose last path segment names the disk file.
	 */
	public String allImgs="0,0,0,0,0,0,0";
	
	/**
	 * New files to upload, keyed "hpdt"+slot and passed to myRequestServerPost.
	 */
	public HashMap filemap=new HashMap();
	/**
	 * Read by setTextChange and onActivityCreated to choose edit mode over add mode.
	 */
	public boolean isupdate=false;
	private Spinner freightSpinner;

    /**
     * Server response from doingKanPdtAdd, reused by pdtaddsuccess to fill MyEasyPdtInfo.
     */
    public Map mydata;
    /**
     * Top-level category elements shown by the tree adapter.
     */
    List nohead_list=new ArrayList();

    /**
     * Inflated once in initclsstree and shown by showClsTree.
     */
    private View clstree;
    /**
     * Popup offering camera or gallery, shown by showPdtImgsAlert.
     */
    View imgview;

    /**
     * Bound to the back button; the key is ignored.
     */
    public void backLastStep(String mykey)
    {
        parent.onBackPressed();
    }

    /***
     * 确定选择的商品分类到填充区域
     * @param mykey
     */
    public void clsTreeOk(String mykey)
    {
        /**
         * 这里确定选择分类,同时关闭窗口
         */
        hpdtCls=pickedCls; clsName=pickedClsName;
        ((TextView) getView().findViewById(R.id.mykanpdtadd_clsnamet)).setText(clsName);
        hideClsTreeView(mykey);
    }

    public void docloseimg(String mykey)
    {
        // Asks for confirmation with action "doingcloseimg" and the slot index as key, so
        // confirming clears that slot.
        showMessageAlert("1", "确定删除图片", "doingcloseimg", mykey);
    }

    /**
     * 进行商品添加
     * @param mykey
     */
    public void doingKanPdtAdd(String mykey)
    {
        try{

            // readyKanPdtAdd fills this shared map before scheduling this method, so the map read
            // here is that request.
            HashMap pmap = RequestParams.getInstance().getParams();
            mydata = (Map)parent.myRequestServerPost(pmap, "/kanPdtUpdate", filemap, "0");

            /**
             * 修改时同步本地缓存的商品列表
             */
            if(currentaction.equals("modify")&&MyDbSettings.getInstance().listRows.size()>0)
            {
                // When modifying, state "1" drops the cached entry at listindex, and any other
                // state replaces it with the server's response. listindex must be a valid numeric
                // index into listRows.
                if(((String)pmap.get("hpdtState")).equals("1"))
                {
                    // Integer.parseInt yields a primitive int, so List.remove(int) removes by
                    // position rather than by object.
                    MyDbSettings.getInstance().listRows.remove(Integer.parseInt(listindex));
                }else{
                    MyDbSettings.getInstance().listRows.set(Integer.parseInt(listindex), mydata);
                }
            }

            // The state goes along as the key, so pdtaddsuccess can tell a submit ("1") from a
            // save.
            MessageBus.getInstance().post(5, "pdtaddsuccess", (String)pmap.get("hpdtState"));


        }catch(ServerException e)
        {
            // Server errors show the server's own message; any other exception shows a generic
            // maintenance notice.
            MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.errorMessage);
        }catch(Exception e)
        {
            MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
        }
    }

    /**
     * Rebuilds allImgs with the chosen slot set to "0", e.g. key "1" turns "a,b,c,0,0,0,0" into
     * "a,0,c,0,0,0,0", then clears that slot's cache, file, path and views.
     */
    public void doingcloseimg(String mykey)
    {
        String kkey=mykey;
        mykey="";

        int il=Integer.parseInt(kkey);
        String[] allimgs=this.allImgs.split(",");
        this.allImgs="";


        for(int i=0;i<allimgs.length;i++)
        {
            // The first entry is written without a leading comma, and the later entries are
            // appended after one.
            if(i>0)
            {
                   if(i==il)
                   {
                       this.allImgs=this.allImgs+","+"0";

                   }else{
                       this.allImgs=this.allImgs+","+allimgs[i];
                   }

            }else{
                if(i==il)
                {
                    this.allImgs="0";
                }else{
                    this.allImgs=allimgs[i];
                }
            }
        }

        //清除缓存里面的图片
        this.mmm.remove(il+"_head_hpdt");

        // A null path frees the slot, so the next picked image lands here.
        imgsname[il]=null;
        //清除上传文件
        filemap.remove("hpdt"+il);
        // Restores the add-image placeholder in place of the removed picture.
        ImageView imgView=(ImageView)this.getView().findViewById(this.imgsid[il]);
        imgView.setImageResource(R.drawable.addimg);

        //清除关闭按钮
        ImageView imgViewX=(ImageView)this.getView().findViewById(this.closeid[il]);
        imgViewX.setVisibility(View.GONE);

        // Closes the confirmation alert.
        this.hideAlert("w");
    }

    /**
     * Runs as a background task for slot mykey; entries "0", "", "null" or null are skipped.
     */
    public void findDiskOrNetImg(String mykey)
    {
        String[] allimgs = this.allImgs.split(",");
        int cnow = Integer.parseInt(mykey);

        if (allimgs[cnow] != null && !allimgs[cnow].equals("0") && !allimgs[cnow].equals("")&&!allimgs[cnow].equals("null")) {
            // Takes the text after the last '/', e.g. ".../p/abc.png" gives "abc.png", stored
            // under filepath_png.
            String imgname = allimgs[cnow].substring(allimgs[cnow].lastIndexOf("/") + 1);
            try {
                Bitmap mbm = null;
                // Passes the cache, the local path, the address, the cache key for this slot and a
                // 50dp size.
                mbm = parent.CheckAndDownloadDiskImage_small(mmm, parent.filepath_png + imgname, allimgs[cnow] // 图片下载地址
                        , cnow + "_head_hpdt", parent.dip2px(50f));

                Thread.currentThread().sleep(10);
                //图片名字
                imgsname[cnow] = parent.filepath_png + imgname;
                // Views may only be changed on the UI thread, so the bitmap goes to showbitmap1
                // there with the slot key.
                parent.runOnUiThread(new UiTask(this, "showbitmap1", mykey, mbm));

            } catch (Exception e) {

            }
        }
    }

    /**
     * Fills category name and coins from fields, and picks the button set and rejection message by
     * editType and pdtState.
     */
    public void getDefaultContent()
    {
        TextView clsNameT=(TextView)getView().findViewById(R.id.mykanpdtadd_clsnamet);
        clsNameT.setText(clsName);

        TextView coinsText = (TextView) getView().findViewById(R.id.mykanpdtadd_coinst);
        coinsText.setText(hpdtCoins);


        /**
         * editType 不为 0 时只显示返回按钮
         */
        if(this.editType.equals("0"))
        {
            ((RelativeLayout) getView().findViewById(R.id.kpdtaddsubbtn_r)).setVisibility(View.VISIBLE);
            ((RelativeLayout) getView().findViewById(R.id.kpdtaddoffbtn_r)).setVisibility(View.VISIBLE);
            ((RelativeLayout) getView().findViewById(R.id.kpdtaddbackbtn_r)).setVisibility(View.GONE);
        }else{
            ((RelativeLayout) getView().findViewById(R.id.kpdtaddsubbtn_r)).setVisibility(View.GONE);
            ((RelativeLayout) getView().findViewById(R.id.kpdtaddoffbtn_r)).setVisibility(View.GONE);
            ((RelativeLayout) getView().findViewById(R.id.kpdtaddbackbtn_r)).setVisibility(View.VISIBLE);
        }


        // State "8" reveals the area holding backmsg.
        if(this.pdtState.equals("8"))
        {
            getView().findViewById(R.id.mykanpdtadd_rjmsgm).setVisibility(View.VISIBLE);
            TextView backText=(TextView)getView().findViewById(R.id.mykanpdtadd_rjmsg);
            backText.setText(backmsg);
        }
    }

    @Override
    public String getMyName() {
        return myname;
    }

    @Override
    public void hideAlert(String mykey) {
        // Delegates to the base class unchanged.
        super.hideAlert(mykey);
    }

    public void hideClsTreeView(String mykey)
    {
        Alerts.getInstance().hideTreeView();
    }

    /**
     * 物流费用类型下拉框
     */
    public void initMySpinner()
    {
        freightSpinner= (Spinner)getView().findViewById(R.id.wlSpinner);
        // The order of these two items defines the wlAdd values 0 and 1.
        String[] wlAdds = new String[] {"多个商品只收一次邮费 ", "每件商品单独收邮费"};
        ArrayAdapter<String> ktAdp = new ArrayAdapter<String>(parent,
                R.layout.aw_spinerselet_layout, wlAdds);
        ktAdp.setDropDownViewResource(R.layout.aw_spinerselet_layout2);
        freightSpinner.setAdapter(ktAdp);
        freightSpinner.setOnItemSelectedListener(new PdtAddWlSelectListener(this));
        // A wlAdd other than "0" or "1" throws here, and the catch in onActivityCreated then skips
        // setKuangImages.
        freightSpinner.setSelection(Integer.parseInt(wlAdd));
    }

    /**
     * 初始化商品添加界面的事件监听
     * @param mykey
     */
    public void initPdtAddLayout(String mykey)
    {
        // Tapping the image area opens the camera or gallery popup.
        ActionTouchListener adptl=new ActionTouchListener(MyKanPdtAdd.this);
        adptl.setAction("showPdtImgsAlert", "w");
        getView().findViewById(R.id.kanpdtimgs).setOnTouchListener(adptl);

        // One listener per delete button, each keyed by its slot index "0" to "6".
        for(int i=0;i<this.closeid.length;i++)
        {
            ActionTouchListener adptl2=new ActionTouchListener(MyKanPdtAdd.this);
            adptl2.setAction("docloseimg",String.valueOf(i));
            ImageView imgView=(ImageView)getView().findViewById(this.closeid[i]);
            imgView.setOnTouchListener(adptl2);
        }

        //商品图片
        imgview = LayoutInflater.from(parent)
                .inflate(R.layout.mypop, null);
        // The camera and gallery listeners are built on the activity, not the fragment, so those
        // action names are resolved there.
        ActionTouchListener adptl3=new ActionTouchListener(parent);
        adptl3.setAction("findImageByCamara", "w");
        imgview.findViewById(R.id.cameraImage_r).setOnTouchListener(adptl3);
        //图库图片
        ActionTouchListener adptl4=new ActionTouchListener(parent);
        adptl4.setAction("findImageByStorage", "w");
        imgview.findViewById(R.id.localImage_r).setOnTouchListener(adptl4);

        //商品类别
        ActionTouchListener adptl5=new ActionTouchListener(MyKanPdtAdd.this);
        adptl5.setAction("showClsTree", "w");
        getView().findViewById(R.id.kpdtaddcls).setOnTouchListener(adptl5);


        //商品保存
        ButtonTouchListener btnTouchListener = new ButtonTouchListener(
        		MyKanPdtAdd.this, btnjiao);
        // Save passes state "0" and submit passes "1", each with its own progress text, into
        // readyKanPdtAdd.
        btnTouchListener.setAction("readyKanPdtAdd", "0","正在保存中");
        RelativeLayout btnLayout = 
                (RelativeLayout) this.getView().findViewById(R.id.kpdtaddsubbtn_r);
        btnLayout.setOnTouchListener(btnTouchListener);
        
        //商品提交
        ButtonTouchListener btnTouchListener2 = new ButtonTouchListener(
        		MyKanPdtAdd.this, btnjiao);
        btnTouchListener2.setAction("readyKanPdtAdd", "1","正在提交中");
        RelativeLayout btnLayout2 = 
                (RelativeLayout) this.getView().findViewById(R.id.kpdtaddoffbtn_r);
        btnLayout2.setOnTouchListener(btnTouchListener2);

        //商品上一步
        ButtonTouchListener btnTouchListener3 = new ButtonTouchListener(
        		MyKanPdtAdd.this, btnjiao);
        btnTouchListener3.setAction("backLastStep", "w");
        RelativeLayout btnLayout3 =
                (RelativeLayout) this.getView().findViewById(R.id.kpdtaddbackbtn_r);
        btnLayout3.setOnTouchListener(btnTouchListener3);
    }

    /**
     * 初始化设置树形列表集合
     */
    public void initSetMyTree()
    {
        // The list is rebuilt only when no category is chosen or it is empty; otherwise the
        // existing elements and their state are kept.
        if(this.hpdtCls.equals("0")||this.nohead_list.size()<=0){

            // Skips the first record; only elements with no parent are kept, each collapsed.
            List get_list = MyDbSettings.getInstance().records.subList(1,MyDbSettings.getInstance().records.size());
            this.nohead_list.clear();
            for(int k=0;k<get_list.size();k++)
            {
                TreeElement cel = (TreeElement)get_list.get(k);
                cel.setExpanded(false);
                //第一层
                if(cel.getParent()==null)
                {
                    nohead_list.add(cel);

                }

            }

        }


    }

    public void initclsstree()
    {
        clstree = LayoutInflater.from(parent)
                .inflate(R.layout.mytreelist, null);
        // Starts the pending pick at the current category, so confirming without a tap keeps it.
        pickedCls=hpdtCls; pickedClsName=clsName;
        clstreeadp = new TreeListAdapter(parent,
                MyKanPdtAdd.this, parent.dip2px(25f),
                parent.dip2px(13f),nohead_list
        );
        // Tree taps reach selectTreeItem, which forwards to setclsname.
        clstreeadp.setAction("setclsname");
        ListView dglist=(ListView) this.clstree.findViewById(R.id.treelistlistview);
        dglist.setAdapter(clstreeadp);
        TreeItemClickListener2 listener = new TreeItemClickListener2(MyKanPdtAdd.this, nohead_list,clstreeadp);
        listener.setAction("selectTreeItem");
        dglist.setOnItemClickListener(listener);

        ButtonTouchListener btnTouchListener3 = new ButtonTouchListener(
                MyKanPdtAdd.this, btnjiao);
        btnTouchListener3.setAction("clsTreeOk", "w");
        this.clstree.findViewById(R.id.myclsconfirm).setOnTouchListener(btnTouchListener3);

        ButtonTouchListener btnTouchListener4 = new ButtonTouchListener(
                MyKanPdtAdd.this, btnjiao);
        btnTouchListener4.setAction("hideClsTreeView", "w");
        this.clstree.findViewById(R.id.myclscancel).setOnTouchListener(btnTouchListener4);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			
		// Runs initPdtAddLayout first to wire listeners and popups.
		MySynTaskRequestFregment(parent, this, false,null, "initPdtAddLayout", "w");//初始化事件处理和布局
        // Any exception in these steps silently abandons the remaining setup.
        try{
            setTextChange();

            // setTextChange has already read isupdate as true, so hints are hidden; clearing it
            // means setAllEditData fills the fields only once per setting.
            if(this.isupdate)
            {
                this.isupdate=false;
                setAllEditData();
            }

            initSetMyTree();
            //分类设置
            init_DG_childen_edit_data(nohead_list,this.hpdtCls);
            //分类布局
            initclsstree();
            // Runs after initclsstree, whose copy of clsName it shows.
            getDefaultContent();
            initMySpinner();

            //初始化图片区域
            setKuangImages();
        }catch(Exception e)
        {

        }
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without attaching, because the fragment's container adds the returned view.
		return inflater.inflate(R.layout.mykanpdtadd,
				container, false);
	}

    /**
     * 商品保存成功后的跳转：状态为1时回到商家首页，
     * 否则更新商品简单信息后返回商品列表
     * @param mykey
     */
    public void pdtaddsuccess(String mykey)
    {
       // Key "1" clears the back stack through "merchantindex" and shows MyAdvIndex; otherwise it
       // builds MyEasyPdtInfo from mydata, goes back, and opens kanpdtlist if it is live, else
       // pdtindex.
       if(mykey.equals("1"))
       {
           MyToast.getInstance().myshow(parent, "新增商品成功，你可以立即发布广告绑定此商品", Toast.LENGTH_LONG);
           FragmentManager manager = parent.getSupportFragmentManager();
           manager.popBackStack("merchantindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);

           parent.myact = new MyAdvIndex();

           parent.showNextFragment0("merchantindex");
       }else{
           MyToast.getInstance().myshow(parent, "更新商品成功", Toast.LENGTH_LONG);


           setEasyPdt(mydata);

			parent.onBackPressed();
           if (MyDbSettings.getInstance().liveFragments.get("kanpdtlist") != null){

               parent.showNextFragment("kanpdtlist");
           }else{
               parent.showNextFragment("pdtindex");
           }


       }
    }

    /**
     * 校验输入的商品数据后提交
     * @param hpdtState
     */
    public void readyKanPdtAdd(String hpdtState,String progressMessage)
    {
        String hpdtNameS=((EditText) getView().findViewById(R.id.mykanpdtadd_name)).getText().toString();
        String hpdtPriceS=((EditText) getView().findViewById(R.id.mykanpdtadd_lprice)).getText().toString();
        // Coins come from a TextView; in add mode setTextChange ties it to price edits through
        // CoinsTextWatcher.
        String hpdtCoinsS= ((TextView) getView().findViewById(R.id.mykanpdtadd_coinst)).getText().toString();
        String hpdtMemoS=((EditText) getView().findViewById(R.id.mykanpdtadd_pmemo)).getText().toString();
        String userPerNum_=((EditText) getView().findViewById(R.id.mykanpdtadd_sl)).getText().toString();
        String wlPrice_=((EditText) getView().findViewById(R.id.mykanpdtadd_pUnitPrice)).getText().toString();
        // Stays 0 when the text is empty or not a number, which then fails the range check.
        int userPerNumI=0;
        try{
            userPerNumI=Integer.parseInt(userPerNum_);
        }catch(Exception e){}

        try {

            // Accepts counts 1 to 999999, so "0", "abc" or "1000000" all show the invalid-count
            // message; the checks then run as category, required fields, freight.
            if(userPerNumI>0&&userPerNumI<1000000) {
                if(hpdtCls.equals("0"))
                {
                    MyToast.getInstance().myshow(parent, "请选择商品分类", Toast.LENGTH_LONG);
                }
                else if (!hpdtNameS.equals("") && !hpdtPriceS.equals("")
                        && !hpdtCoinsS.equals("") && !hpdtMemoS.equals("") && !userPerNum_.equals("")) {

                    if(wlPrice_.equals("")){
                        MyToast.getInstance()
                                .myshow(parent, "请输入物流费用", Toast.LENGTH_LONG);
                    }else {
                        Map cmap = RequestParams.getInstance().createParams();
                        cmap.put("hpdtId", this.hpdtId);
                        cmap.put("hpdtName", hpdtNameS);
                        cmap.put("hpdtPrice", hpdtPriceS);
                        cmap.put("hpdtCoins", hpdtCoinsS);
                        cmap.put("hpdtMemo", hpdtMemoS);
                        cmap.put("hpdtCls", this.hpdtCls);
                        cmap.put("shId", MyDbSettings.getInstance().attrMap.get("shId"));
                        cmap.put("hpdtState", hpdtState);
                        cmap.put("allImgs", this.allImgs);
                        cmap.put("userPerNum", userPerNum_);
                        cmap.put("wlPrice", wlPrice_);
                        cmap.put("wlAdd", this.wlAdd);
                        //制造一个校验码
                        parent.getSecCode(cmap);

                        // Shows progressMessage and runs doingKanPdtAdd with the map just filled.
                        MySynTaskRequestFregment(parent, this, true,
                                progressMessage, "doingKanPdtAdd",
                                "w");
                    }
                }else{
                    MyToast.getInstance()
                            .myshow(parent, "请将商品名称，价格，描述，兑换量填写完整", Toast.LENGTH_LONG);
                }
            }else{
                MyToast.getInstance().myshow(parent,
                        "你设置的兑换次数无效,请重设", Toast.LENGTH_LONG);
            }
        }catch(Exception e)
        {

        }
    }

    /**
     * Forwards a tree tap to setclsname unchanged.
     */
    public void selectTreeItem(TreeElement chec,String rend,String cd,String cdname)
    {
        setclsname(chec,rend,cd,cdname);
    }
    /**
     * 编辑时填充已有的商品数据
     */
    public void setAllEditData()
    {
        ((EditText) getView().findViewById(R.id.mykanpdtadd_name)).setText(hpdtName);
        ((EditText) getView().findViewById(R.id.mykanpdtadd_lprice)).setText( hpdtPrice);
        ((EditText) getView().findViewById(R.id.mykanpdtadd_pmemo)).setText(hpdtMemo);
        ((EditText) getView().findViewById(R.id.mykanpdtadd_sl)).setText(userPerNum);
        ((EditText) getView().findViewById(R.id.mykanpdtadd_pUnitPrice)).setText(wlPrice);
    }

    /**
     * 用服务器返回的商品数据设置商品简单信息页面
     */
    public void setEasyPdt(Map mymap)
    {

        parent.myact=new MyEasyPdtInfo();
        ((MyEasyPdtInfo) parent.myact).backState="1";

        ((MyEasyPdtInfo) parent.myact).apId=(String)mymap.get("apId");
        ((MyEasyPdtInfo) parent.myact).hpdtId=(String)mymap.get("hpdtId");
        ((MyEasyPdtInfo) parent.myact).hpdtName=(String)mymap.get("hpdtName");
        ((MyEasyPdtInfo) parent.myact).hpdtPrice=(String)mymap.get("hpdtPrice");
        ((MyEasyPdtInfo) parent.myact).hpdtBgImg=(String)mymap.get("hpdtBgImg");
        ((MyEasyPdtInfo) parent.myact).hpdtImgs=(String)mymap.get("hpdtImgs");
        ((MyEasyPdtInfo) parent.myact).hpdtCoins=(String)mymap.get("hpdtCoins");
        ((MyEasyPdtInfo) parent.myact).hpdtMemo=(String)mymap.get("hpdtMemo");
        ((MyEasyPdtInfo) parent.myact).listindex=this.listindex;
        ((MyEasyPdtInfo) parent.myact).userPerNum=(String)mymap.get("userPerNum");
        ((MyEasyPdtInfo) parent.myact).hpdtCls=(String)mymap.get("hpdtCls");
        ((MyEasyPdtInfo) parent.myact).clsName=(String)mymap.get("clsName");
        ((MyEasyPdtInfo) parent.myact).currentaction=this.currentaction;
        ((MyEasyPdtInfo) parent.myact).wlPrice=(String)mymap.get("wlPrice");
        ((MyEasyPdtInfo) parent.myact).wlAdd=(String)mymap.get("wlAdd");

    }

    /**
     * 把选择的图片放到第一个空位，全部占满时替换第一张
     */
    public void setKanPdtImgs()
    {
        // Stays true only when all seven slots are occupied.
        boolean ishavevar=true;
        for(int i=0;i<imgsname.length;i++)
        {
            if(imgsname[i]==null)
            {
                // Uses the path set by showPdtImgsAlert, e.g. with slots 0 and 1 used, the image
                // goes to slot 2 under file key "hpdt2".
                imgsname[i]=MyDbSettings.getInstance().getPhotoPath();
                this.filemap.put("hpdt"+i,new File(imgsname[i]));
                Bitmap mbm = BitmapUtils.loadScaledFile(parent, 
                        (20+parent.dip2px(50f)), imgsname[i], "width");
                this.mmm.put(i+"_head_hpdt", mbm);

                ishavevar=false;break;
            }
        }

        // With every slot full, the new image replaces slot 0.
        if(ishavevar){
            imgsname[0]=MyDbSettings.getInstance().getPhotoPath();
            this.filemap.put("hpdt0",new File(imgsname[0]));
            Bitmap mbm = BitmapUtils.loadScaledFile(parent, 
                    (20+parent.dip2px(50f)), imgsname[0], "width");
            this.mmm.put("0_head_hpdt", mbm);

        }


    }

    /**
     * 显示缓存中的图片，其余图片从磁盘或网络加载
     */
    public void setKuangImages()
    {

        // A cached bitmap shows at once with its delete button; otherwise a real address triggers
        // a background load for that slot.
        String[] allimgs = this.allImgs.split(",");

        for (int i = 0; i < allimgs.length; i++)
        {
            if(mmm.containsKey(i+"_head_hpdt"))
            {
                ImageView imgView=(ImageView)this.getView().findViewById(this.imgsid[i]);
                imgView.setImageBitmap((Bitmap)this.mmm.get(i+"_head_hpdt"));

                imgView=(ImageView)this.getView().findViewById(this.closeid[i]);
                imgView.setVisibility(View.VISIBLE);
                // A non-null path marks the slot as occupied for setKanPdtImgs.
                this.imgsname[i]=parent.filepath_png;

                continue;
            }

            if(allimgs[i] != null&&!allimgs[i].equals("0")&&!allimgs[i].equals("")&&!allimgs[i].equals("null")){
                
                MySynTaskRequestFregment(parent, this,false, null, "findDiskOrNetImg",String.valueOf(i));
            }
        }

    }

    /**
     * 界面监控事件处理
     */
    public void setTextChange()
    {
        // Edit mode hides the name and description hints; add mode attaches watchers for both
        // hints and for the coins derived from price.
        if(this.isupdate)
        {
            getView().findViewById(R.id.mykanpdtadd_name_hint).setVisibility(View.GONE);
            getView().findViewById(R.id.mykanpdtadd_pmemo_hint).setVisibility(View.GONE);

        }else{
            ((EditText) getView().findViewById(R.id.mykanpdtadd_name)).addTextChangedListener(new HintTextWatcher((TextView) getView().findViewById(R.id.mykanpdtadd_name_hint)));
            ((EditText) getView().findViewById(R.id.mykanpdtadd_pmemo)).addTextChangedListener(new HintTextWatcher((TextView) getView().findViewById(R.id.mykanpdtadd_pmemo_hint)));
            ((EditText) getView().findViewById(R.id.mykanpdtadd_lprice)).addTextChangedListener(new CoinsTextWatcher(MyKanPdtAdd.this,(TextView) getView().findViewById(R.id.mykanpdtadd_coinst)));
        }

    }

    /**
     * 记录选中的分类并标记选中项
     */
    public void setclsname(TreeElement cel,String mykey,String rs,String cdname)
    {
        // Only a pending pick: clsTreeOk applies it, and cancelling leaves hpdtCls and clsName
        // unchanged.
        this.pickedCls=rs;
        this.pickedClsName=cdname;

        // Deselects the previous element so that only one tree item is marked.
        if (this.lastElement != null)
        {
            this.lastElement.setSelected(false);
        }
        this.lastElement = cel;
        this.lastElement.setSelected(true);
        clstreeadp.notifyDataSetChanged();
    }

	@Override
	public String showBottomMenu() {
		return "0";
	}

    public void showClsTree(String mykey)
    {
        // Shows the tree view built by initclsstree.
        Alerts.getInstance().showTreeViewAlert(parent,clstree);
    }

    /**
     * 选择商品图片列表，拍照还是从相册里面选择
     * @param mykey
     */
    public void showPdtImgsAlert(String mykey)
    {
        try {
            // The photo path is filepath_img plus the current milliseconds plus the fileend
            // string, and setKanPdtImgs later reads it back.
            MyDbSettings.getInstance().setPhotoPath(this.parent.filepath_img
                    + System.currentTimeMillis() + this.parent.getString(R.string.fileend));
            MyDbSettings.getInstance().setPhotoTarget("kanpdtimgs");
            Alerts.getInstance().showDefineViewAlert(parent,imgview);
        }catch(Exception e)
        {
            parent.showEasyMessageAlert("0", "选择图片失败");
        }
    }

    /**
     * Runs on the UI thread; a null bitmap leaves the placeholder, and a failed slot lookup is
     * ignored.
     */
    public void showbitmap1(String mykey,Bitmap mybtmap) {
        if (mybtmap != null)
        {

            try {
                int slot=Integer.parseInt(mykey);
                ImageView imgView=(ImageView)this.getView().findViewById(this.imgsid[slot]);
                imgView.setImageBitmap(mybtmap);
                imgView=(ImageView)this.getView().findViewById(this.closeid[slot]);
                imgView.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        }
    }

}
