/*
 * Runs a form for adding or changing a merchant: it collects name, phone, slogan, account and
 * description fields, an industry picked from a tree popup, a map-picked address with coordinates,
 * a logo and up to seven shop pictures. It then checks these values and posts them with the picked
 * files to "/shiFamilyUpdate". Touch listeners are each given the name of a method here, or on the
 * parent activity, plus an argument string. State is shared through fields: the industry and
 * location strings, the logo path, the comma list allImgs, the slot array imgsname, the upload map
 * filemap and the mmm bitmap cache, keyed "0_logo" and "<slot>_head_mer". Picking a picture stores
 * a photo path in MyDbSettings first, and setMerImgs or setMerLogo read that path back later.
 * onActivityCreated fixes the setup order, and readyMerReg must build the request parameters
 * before doingMerReg sends them.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.myevent.HintTextWatcher;
import wellario.mytask.UiTask;
import wellario.sample.shFamily.MyFamilyInfo;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

public class MyMerchantReg extends MyFragmentBase{
	/**
	 * Returned by getMyName, which intomyfamily passes to showNextFragment as this fragment's
	 * name.
	 */
	public String myname = "merchantreg";
	/**
	 * "0" means no logo; findDiskOrNetLogo skips "0", "", "null" and null, while setMerLogo
	 * replaces it with a local file path that is sent as shLogo.
	 */
	public String logo = "0";
	/**
	 * Sent unchanged as payType by readyMerReg.
	 */
	public String payoption = "1";
	private View busstree;
	TreeListAdapter busstreeadp = null;
	/**
	 * The value is read once, when initMerRegLayout passes it to the preview listener, so
	 * assigning this field later does not change the string that listener already holds.
	 */
	public String editType = "0";
	/**
	 * "modify" selects the update progress text and the merModifySuccess callback; any other value
	 * takes the add path.
	 */
	public String currentaction = "add";
	/**
	 * "0" means no industry has been chosen; initSetMyTree rebuilds the tree list while it is "0".
	 */
	public String bussId = "0";
	public String bussName = "请选择你的所属行业";
	/**
	 * areaId "0", or a latitude or longitude whose integer part is 0, blocks submission in
	 * readyMerReg; setAddressViewData fills all four location fields.
	 */
	public String areaId = "0";
	public String areaAddress = "请选择你的地址";
	public String latitudeStr = "0";
	public String longitudeStr = "0";
	public String shId = "0";
	public String merchantId = "0";
	public String name = "";
	public String phone = "";
	public String brXuan = "";
	public String wxAccount = "";
	public String description = "";
	/**
	 * Default "6" is the value showCheckpay marks as selected when getDefaultContent runs; it is
	 * sent as from_setup.
	 */
	public String from_setup= "6";
	
	/**
	 * When true at onActivityCreated, setTextChange hides the hint labels and setAllEditData fills
	 * the inputs; the flag is then cleared.
	 */
	public boolean isupdate = false;

	/**
	 * Index i here, in imgsid and in closeid is the same picture slot; a null entry is a free slot
	 * for setMerImgs.
	 */
	public String[] imgsname = new String[7];
	public int[] imgsid = new int[]{R.id.frg_reg_tian_img1,R.id.frg_reg_tian_img2,R.id.frg_reg_tian_img3,R.id.frg_reg_tian_img4,R.id.frg_reg_tian_img5,R.id.frg_reg_tian_img6,R.id.frg_reg_tian_img7};
	public int[] closeid = new int[]{R.id.frg_reg_tian_img_close1,R.id.frg_reg_tian_img_close2,R.id.frg_reg_tian_img_close3,R.id.frg_reg_tian_img_close4,R.id.frg_reg_tian_img_close5,R.id.frg_reg_tian_img_close6,R.id.frg_reg_tian_img_close7};
	/**
	 * Seven comma-separated entries, with "0" for an empty slot; split by setKuangImages,
	 * findDiskOrNetImg and doingcloseimg, and sent as allImgs.
	 */
	public String allImgs = "0,0,0,0,0,0,0";

	/**
	 * Files to upload, keyed "logo" and "mer0" to "mer6", passed to myRequestServerPost by
	 * doingMerReg.
	 */
	public HashMap filemap = new HashMap();

	public String getMyName(){
		return myname;
	}
	//在onActivityCreated中处理
	public void initMerRegLayout(String datastr){
		//点击头像
		ActionTouchListener imglisten = new ActionTouchListener(this);
		imglisten.setAction("showSelectImgAlert","w");
		getView().findViewById(R.id.frg_reg_logo).setOnTouchListener(imglisten);
		
		ActionTouchListener imglistenx = new ActionTouchListener(this);
		imglistenx.setAction("showMerImgsAlert","w");
		getView().findViewById(R.id.frg_reg_tian_img).setOnTouchListener(imglistenx);
		//for循环加入关闭事件;
		for(int ii=0;ii<closeid.length;ii++){
			// Each close icon's listener carries its slot index as a string, which docloseimg and
			// doingcloseimg parse back.
			ActionTouchListener imgguan = new ActionTouchListener(this);
			imgguan.setAction("docloseimg",String.valueOf(ii));
			 ((ImageView)getView().findViewById(closeid[ii])).setOnTouchListener(imgguan);
		}
		
		//next step
		ButtonTouchListener ok = new ButtonTouchListener(this,btnjiao);
		ok.setAction("readyMerReg","w");
		((RelativeLayout)getView().findViewById(R.id.frg_mer_reg_ok_btn)).setOnTouchListener(ok);
		//-----行业选择,地址选择
		ActionTouchListener busstreeclick = new ActionTouchListener(this);
		busstreeclick.setAction("showBussTree","w");
		getView().findViewById(R.id.merreg_business_select).setOnTouchListener(busstreeclick);

		// This listener is built on the parent activity, not this fragment, with
		// setAddressViewData named as its argument.
		ActionTouchListener addrclick = new ActionTouchListener(parent);
		addrclick.setAction("readyShowAddressMap","setAddressViewData");
		getView().findViewById(R.id.merreg_address_select).setOnTouchListener(addrclick);
		// One picker popup serves both the logo and the shop pictures; showSelectImgAlert and
		// showMerImgsAlert tell them apart through setPhotoTarget before showing it.
		imgview = LayoutInflater.from(parent).inflate(R.layout.mytuibox_result, null);
		ActionTouchListener findOne = new ActionTouchListener(parent);
		findOne.setAction("findImageByCamara","w");
		imgview.findViewById(R.id.frg_pop_btn_1).setOnTouchListener(findOne);

		ActionTouchListener findTwo = new ActionTouchListener(parent);
		findTwo.setAction("findImageByStorage","w");
		imgview.findViewById(R.id.frg_pop_btn_2).setOnTouchListener(findTwo);

		//---商家结算方式
		ActionTouchListener setone = new ActionTouchListener(this);
		setone.setAction("setCheckpay","1");
		getView().findViewById(R.id.frg_reg_wy).setOnTouchListener(setone);
		ActionTouchListener settwo = new ActionTouchListener(this);
		settwo.setAction("setCheckpay","2");
		getView().findViewById(R.id.frg_reg_hka).setOnTouchListener(settwo);

		ActionTouchListener intofamily = new ActionTouchListener(this);
		intofamily.setAction("intomyfamily",editType);
		getView().findViewById(R.id.frg_reg_yulang).setOnTouchListener(intofamily);
	}
	/**
	 * Root elements of the industry tree; the adapter and the click listener both hold this same
	 * list, so it is cleared and refilled in place rather than replaced.
	 */
	List nohead_list = new ArrayList();
	public void initSetMyTree(){
		// The list is rebuilt when no industry is chosen or it is empty; otherwise the existing
		// elements keep their expanded and checked state.
		if(bussId.equals("0") || nohead_list.size()<=0){
			// subList(1, size) drops the first record, and throws when records is empty; that
			// exception ends onActivityCreated's remaining steps.
			List temp = MyDbSettings.getInstance().records.subList(1, MyDbSettings.getInstance().records.size());
			nohead_list.clear();
			for(int i = 0 ; i < temp.size(); i++){
				TreeElement template = (TreeElement) temp.get(i);
				template.setExpanded(false);
				// Only elements without a parent are added; children stay reachable through their
				// roots.
				if(template.getParent() == null) nohead_list.add(template);
			}
		}
	}
	public void initbusstree(){
		busstree = LayoutInflater.from(parent).inflate(R.layout.focustreewin, null);
		// The two dip2px values are passed as the adapter's sizing arguments; tapping an item
		// reaches setbussname through the adapter's action.
		busstreeadp = new TreeListAdapter(parent,this,parent.dip2px(25), parent.dip2px(13), nohead_list);
		busstreeadp.setAction("setbussname");

		ListView lvTree = (ListView)busstree.findViewById(R.id.treelistview2);
		lvTree.setAdapter(busstreeadp);
		TreeItemClickListener2 clickListener = new TreeItemClickListener2(this,nohead_list,busstreeadp);
		clickListener.setAction("selectTreeItem");
		lvTree.setOnItemClickListener(clickListener);

		//button click
		ButtonTouchListener btnok = new ButtonTouchListener(this,btnjiao);
		btnok.setAction("bussTreeOk","w");
		busstree.findViewById(R.id.btn_ok).setOnTouchListener(btnok);

		ButtonTouchListener btnno = new ButtonTouchListener(this,btnjiao);
		btnno.setAction("hideBussTreeView","w");
		busstree.findViewById(R.id.btn_no).setOnTouchListener(btnno);
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.merchant_reg, container, false);
	}

	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// Every setup step sits in one try with an empty catch, so an exception in any step
		// silently skips all later steps.
		try{
			//第一步：加载布局
			MySynTaskRequestFregment(parent,this,false,null,"initMerRegLayout","w");
			//第一步：加载地图,使用回调：
			parent.doEasyFlushMap(areaId,latitudeStr,longitudeStr,areaAddress);
			//第二步：设置输入框默认样式
			setTextChange();
			//如果是修改就获取数据判断并给EditText赋值；
			if(isupdate){
				// setTextChange has already read the flag as true, so clearing it here only
				// affects later runs.
				isupdate = false;
				setAllEditData();
			}
			//第二步：设置我的行业树形数据;
			initSetMyTree();
			// Called with the freshly built roots and the current bussId.
			init_DG_childen_edit_data(nohead_list,bussId);
			//第三步：设置弹出框行业树选择布局;
			initbusstree();
			//第四步：设置初始化数据,如地址数据等;
			getDefaultContent();
			//第五步：设置头像图片;
			setKuangLogo();
			//第五步：设置商家图片;
			setKuangImages();
		}catch (Exception e) {
		}
	}

	@Override
	public void hideAlert(String data){
		super.hideAlert(data);
	}

	public void showBussTree(String str){
		Alerts.getInstance().showTreeViewAlert(parent, busstree);
	}
	public void hideBussTreeView(String str){
		Alerts.getInstance().hideTreeView();
		
	}

	/**
	 * After a map pick, the area code comes from MyDbSettings.mapAreaCode and the coordinates from
	 * the activity's picked latitude and longitude; nonzero values satisfy readyMerReg's location
	 * check.
	 */
	public void setAddressViewData(String arg){
		((TextView)getView().findViewById(R.id.frg_reg_address)).setText(arg);
		areaId = MyDbSettings.getInstance().mapAreaCode;
		areaAddress = arg;
		latitudeStr = String.valueOf(parent.pickedLatitude);
		longitudeStr = String.valueOf(parent.pickedLongitude);
	}

	public void showaddressdata(){
	}
	public void showbussdata(){
	}
	public void selectTreeItem(TreeElement e,String arg0,String arg1,String arg2){
		setbussname(e,arg0,arg1,arg2);
	}
	/**
	 * arg1 is stored as the industry id and arg2 as its name. Unchecking lastElement before
	 * checking e keeps at most one element checked, and notifyDataSetChanged redraws the marks.
	 */
	public void setbussname(TreeElement e,String arg0,String arg1,String arg2){
		bussId = arg1;
		bussName = arg2;
		if(lastElement != null)lastElement.setChecked(false);

		lastElement = e;
		lastElement.setChecked(true);
		busstreeadp.notifyDataSetChanged();
	}
	public void bussTreeOk(String data){
		((TextView)getView().findViewById(R.id.frg_reg_stype)).setText(bussName);
		hideBussTreeView(data);
	}

	View imgview;
	//显示图片选择框
	public void showMerImgsAlert(String data){
		try{
			// The timestamped path is stored before the picker opens; setMerImgs and setMerLogo
			// read it back through getPhotoPath as the picture file.
			MyDbSettings.getInstance().setPhotoPath(parent.filepath_img+System.currentTimeMillis()+parent.getString(R.string.image_posfix));
			MyDbSettings.getInstance().setPhotoTarget("merimgs");
			Alerts.getInstance().showDefineViewAlert(parent,imgview);
		}catch (Exception e) {
			// Any exception while building the path or showing the popup ends in a failure alert
			// instead.
			parent.showEasyMessageAlert("0", "选择图片失败");
		}
	}
	//显示图片选择框
	public void showSelectImgAlert(String data){
		try{
			MyDbSettings.getInstance().setPhotoPath(parent.filepath_logo+System.currentTimeMillis()+parent.getString(R.string.image_posfix));
			MyDbSettings.getInstance().setPhotoTarget("merlogo");
			Alerts.getInstance().showDefineViewAlert(parent,imgview);
		}catch (Exception e) {
			parent.showEasyMessageAlert("0", "选择图片失败");
		}
	}

	public void setCheckpay(String checkpay){
		showCheckpay(checkpay);
	}

	/**
	 * "6" stores the choice and swaps the two tick icons; "2" posts a not-available message and
	 * leaves from_setup unchanged; other values do nothing.
	 */
	public void showCheckpay(String checkpay){
		if(checkpay.equals("6")){
			from_setup = checkpay;
			((ImageView)getView().findViewById(R.id.frg_reg_wyimg)).setImageResource(R.drawable.wellario_gou);
			((ImageView)getView().findViewById(R.id.frg_reg_hkaimg)).setImageResource(R.drawable.wellario_quan);
		}else if(checkpay.equals("2")){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "暂未开通此模式");
		}
	}

	//设置logo图片
	public void  setKuangLogo(){
		String tempkey = "0_logo";
		// The "0_logo" entry is filled by setMerLogo or by a finished download; without it the
		// logo is fetched through findDiskOrNetLogo.
		if(mmm.containsKey(tempkey)){
			((ImageView)getView().findViewById(R.id.frg_reg_logo)).setImageBitmap((Bitmap)mmm.get(tempkey));
		}else{
			MySynTaskRequestFregment(parent,this,false,null,"findDiskOrNetLogo","w");
		}
	}

	public void setAllEditData(){
		((EditText)getView().findViewById(R.id.frg_reg_name)).setText(name);
		((EditText)getView().findViewById(R.id.frg_reg_phone)).setText(phone);
		((EditText)getView().findViewById(R.id.frg_reg_brXuan)).setText(brXuan);
		((EditText)getView().findViewById(R.id.frg_reg_cardid)).setText(wxAccount);
		((EditText)getView().findViewById(R.id.frg_reg_jieshao)).setText(description);
	}
	//添加默认值,如地址,类型
	public void getDefaultContent(){
		((TextView)getView().findViewById(R.id.frg_reg_stype)).setText(bussName);
		((TextView)getView().findViewById(R.id.frg_reg_address)).setText(areaAddress);

		showCheckpay(from_setup);
	}
	/**
	 * Reads the parameter map that readyMerReg built through RequestParams, so it must run after
	 * readyMerReg. The response map is kept in attrMap, and its shId is copied into loginUser.
	 */
	public void doingMerReg(String data){
		try {
			HashMap allData = RequestParams.getInstance().getParams();
			MyDbSettings.getInstance().attrMap = (HashMap)parent.myRequestServerPost(allData, "/shiFamilyUpdate", filemap ,"0");
			
			MyDbSettings.getInstance().loginUser.put("shId",MyDbSettings.getInstance().attrMap.get("shId"));
			if(currentaction.equals("modify")){
				MessageBus.getInstance().post(5, "merModifySuccess", "w");
			}else{
				MessageBus.getInstance().post(5, "merRegSuccess", "w");
			}
		} catch (ServerException e) {
			// Server errors show the server's message; any other exception a general one.
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.errorMsg);
		}catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}
	public void merRegSuccess(String data){
		MyToast.getInstance().myshow(parent, "商家增加成功", 1);

		// The inclusive pop removes the "appindex" entry as well, and myact is set to a new
		// MyFirstAddAdv before "appindex" is shown again.
		FragmentManager fm2 = parent.getSupportFragmentManager();
		// The inclusive pop removes the "appindex" entry as well before it is shown again.
		fm2.popBackStack("appindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact = new MyFirstAddAdv();
		parent.showNextFragment0("appindex");
	}
	public void intomyfamily(String arg){
		// Only "1" opens MyFamilyInfo; any other value just shows a toast.
		if(arg.equals("1")){
			parent.myact = new MyFamilyInfo();
			parent.showNextFragment(this.getMyName());
		}else{
			MyToast.getInstance().myshow(parent, "新增商家无法预览", 1);
		}
	}
	public void merModifySuccess(String data){
		MyToast.getInstance().myshow(parent, "商家更新成功", 1);
	}
	public void readyMerReg(String data){
		//第一步把所有数据放在一个map中;
		String tempName = ((EditText)getView().findViewById(R.id.frg_reg_name)).getText().toString();
		String tempPhone = ((EditText)getView().findViewById(R.id.frg_reg_phone)).getText().toString();
		String tempAddress = ((TextView)getView().findViewById(R.id.frg_reg_address)).getText().toString();
		String tempBrXuan = ((EditText)getView().findViewById(R.id.frg_reg_brXuan)).getText().toString();
		String tempCardid = ((EditText)getView().findViewById(R.id.frg_reg_cardid)).getText().toString();
		String tempJieshao = ((EditText)getView().findViewById(R.id.frg_reg_jieshao)).getText().toString();
		// Limits count bytes in the platform charset, UTF-8 on Android, at 3 bytes per Chinese
		// character. 140 characters make 420 bytes and are rejected by the >= test, while 139 make
		// 417 and pass; 419 ASCII letters also pass.
		if(tempJieshao.getBytes().length >=140 * 3){
			MyToast.getInstance().myshow(parent, "店铺简介不能多于140个字", 1);
		}else if(tempBrXuan.getBytes().length >= 25 * 3){
			MyToast.getInstance().myshow(parent, "品牌宣传语不能多于25个字", 1);
		}else if(areaId.equals("0") || (new Float(latitudeStr)).intValue() == 0 || (new Float(longitudeStr)).intValue() == 0){
			MyToast.getInstance().myshow(parent, "你的详细地址未定位，请进入大地图定位你的地址", 1);
		}else{
			// Required fields are checked only after the length and location checks pass; the
			// account and the description may stay empty.
			if(tempName.equals("") || tempPhone.equals("") || tempAddress.equals("") || tempBrXuan.equals("")){
				MyToast.getInstance().myshow(parent, "请将名称，电话，地址，品牌宣传语填写完整", 1);
				return;
			}
			Map temp = RequestParams.getInstance().createParams();
			temp.put("shId",shId);
			temp.put("merchantId",merchantId);
			temp.put("name",tempName);
			temp.put("phone",tempPhone);
			temp.put("address",tempAddress);
			temp.put("shCls",bussId);
			temp.put("brXuan",tempBrXuan);
			temp.put("wxAccount",tempCardid);
			temp.put("description",tempJieshao);
			temp.put("payType",payoption);

			temp.put("from_setup",from_setup);

			temp.put("areaCode",areaId);
			// Latitude is sent as pointx and longitude as pointy.
			temp.put("pointx",latitudeStr);
			temp.put("pointy",longitudeStr);
			temp.put("userId",MyDbSettings.getInstance().loginUser.get("userId"));
			temp.put("shLogo",logo);
			temp.put("allImgs", allImgs);
			// getSecCode receives the map only after every field has been added.
			parent.getSecCode(temp);

			String tempword = "图片上传中,请耐心等待";
			if(currentaction.equals("modify")){
				tempword = "更新图片中,请耐心等待";
			}
			//第二步把所有数据提交到服务器;
			MySynTaskRequestFregment(parent,this,true,tempword,"doingMerReg","w");
		}
	}
//------------------------图片使用----------------------------------

	public void setMerImgs(){
		// The new photo goes into the first null slot, is registered for upload as "mer"+i, and
		// gets a cached thumbnail under "<i>_head_mer". For example, with slots 0 and 1 taken it
		// lands in slot 2 as "mer2".
		boolean doflag = true;
		for(int i=0;i<imgsname.length;i++){
			if(imgsname[i]==null){
				imgsname[i] = MyDbSettings.getInstance().getPhotoPath();
				filemap.put("mer"+i, new File(imgsname[i]));
				//把图片显示到方框中;
				int imageThumbSize  = parent.dip2px(50) + 20;
				Bitmap thumbbitmap = BitmapUtils.loadScaledFile(parent,imageThumbSize, imgsname[i],"width");

				mmm.put(i+"_head_mer", thumbbitmap);
				doflag = false;
				break;
			}
		}
		// When all seven slots are full, the new photo replaces slot 0.
		if(doflag == true){
			imgsname[0] = MyDbSettings.getInstance().getPhotoPath();
			filemap.put("mer"+0, new File(imgsname[0]));
			//把图片显示到方框中;
			int imageThumbSize  = parent.dip2px(50) + 20;
			Bitmap thumbbitmap = BitmapUtils.loadScaledFile(parent,imageThumbSize, imgsname[0],"width");

			mmm.put("0_head_mer", thumbbitmap);
		}
	}
	public void setMerLogo(){
		// The logo field now holds the local path, and its file is uploaded under "logo" at a
		// width of dip2px(70) + 10.
		logo = MyDbSettings.getInstance().getPhotoPath();
		filemap.put("logo", new File(logo));
		//把图片显示到方框中;
		int imageThumbSize  = parent.dip2px(70) + 10;
		Bitmap thumbbitmap  = BitmapUtils.loadThumbnail(parent,imageThumbSize,logo,"width");
		mmm.put("0_logo", thumbbitmap);
	}
	//下载logo图片;
	public void  findDiskOrNetLogo(String arg){
		if(logo != null && !logo.equals("0") && !logo.equals("") && !logo.equals("null")){
			Bitmap mybitmap = null;
			// The cache file name is everything after the last slash, so "x/y/z.jpg" is stored as
			// filepath_png + "z.jpg".
			String onlyoneName = logo.substring(logo.lastIndexOf("/")+1);
			try {
				mybitmap = parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+onlyoneName,logo,"0_logo",parent.dip2px(70));
				Thread.currentThread().sleep(10);
				// The bitmap, which may be null, is handed to showlogo on the UI thread.
				parent.runOnUiThread(new UiTask(this,"showlogo",mybitmap));
			} catch (Exception e) {

			}
		}
	}
	/**
	 * Slots with a cached thumbnail are drawn with their close icon shown; other slots holding a
	 * real path start a download for that slot index.
	 */
	public void  setKuangImages(){
		String[] imgPaths = allImgs.split(",");
		for(int ii=0;ii<imgPaths.length;ii++){
			String tempkey = ii+"_head_mer";
			if(mmm.containsKey(tempkey)){
				((ImageView)getView().findViewById(imgsid[ii])).setImageBitmap((Bitmap)mmm.get(tempkey));
				((ImageView)getView().findViewById(closeid[ii])).setVisibility(View.VISIBLE);
				imgsname[ii] = parent.filepath_png;
			}else{
				if(imgPaths[ii] != null && !imgPaths[ii].equals("0") && !imgPaths[ii].equals("") && !imgPaths[ii].equals("null")){
					MySynTaskRequestFregment(parent,this,false,null,"findDiskOrNetImg",String.valueOf(ii));
				}
			}
		}
	}

	//下载图片
	public void  findDiskOrNetImg(String arg){
		String[] imgPaths = allImgs.split(",");
		// arg is the slot index passed by setKuangImages.
		int ii = Integer.parseInt(arg);
		if(imgPaths[ii] != null && !imgPaths[ii].equals("0") && !imgPaths[ii].equals("") && !imgPaths[ii].equals("null")){
			Bitmap mybitmap = null;
			String onlyoneName = imgPaths[ii].substring(imgPaths[ii].lastIndexOf("/")+1);
			try {
				// Downloads or reads the small version, sized to dip2px(50), and caches it under
				// "<ii>_head_mer".
				mybitmap = parent.CheckAndDownloadDiskImage_small(mmm,parent.filepath_png+onlyoneName,imgPaths[ii],ii+"_head_mer",parent.dip2px(50));
				Thread.currentThread().sleep(10);
				imgsname[ii] = parent.filepath_png+onlyoneName;
				// showbitmap1 receives the slot string and the bitmap.
				parent.runOnUiThread(new UiTask(this,"showbitmap1",arg,mybitmap));
			} catch (Exception e) {

			}
		}
	}
	public void docloseimg(String pos){
		// Asks for confirmation; the alert carries doingcloseimg and the slot as its callback.
		showMessageAlert("1", "确定删除图片", "doingcloseimg", pos);
	}
	public void doingcloseimg(String pos){
		int slot = Integer.parseInt(pos);
		
		String[] paths = allImgs.split(",");
		allImgs = "";
		// Rebuilds the list with only the closed slot set to "0". For example, "a,b,c" with slot =
		// 1 becomes "a,0,c", so the other slots keep their positions.
		for(int y=0;y<paths.length;y++){
			if(y <= 0){
				if(y == slot){
					allImgs = "0";
				}else{
					allImgs = paths[y];
				}
			}else{
				if(y == slot){
					allImgs = allImgs+",0";
				}else{
					allImgs = allImgs+","+paths[y];
				}
			}
		}

		// Clearing the cache entry, the slot name and the "mer" file stops the picture from being
		// redrawn or uploaded.
		mmm.remove(slot+"_head_mer");

		imgsname[slot] = null;
		filemap.remove("mer"+slot);
		((ImageView)getView().findViewById(imgsid[slot])).setImageResource(R.drawable.wellario_picture);
		((ImageView)getView().findViewById(closeid[slot])).setVisibility(View.GONE);
		hideAlert("w");
	}
	public void showbitmap1(String pos,Bitmap bitmap){
		// A null bitmap leaves the slot's placeholder as it is.
		if(bitmap != null){
			try{
				int slot = Integer.parseInt(pos);
				((ImageView)getView().findViewById(imgsid[slot])).setImageBitmap(bitmap);
				((ImageView)getView().findViewById(closeid[slot])).setVisibility(View.VISIBLE);	
			}catch (Exception e) {
			}
		}
	}
	public void showlogo(Bitmap bitmap){
		try {
			// A null bitmap shows the default logo drawable instead.
			if(bitmap != null){
				((ImageView)getView().findViewById(R.id.frg_reg_logo)).setImageBitmap(bitmap);
			}else{
				((ImageView)getView().findViewById(R.id.frg_reg_logo)).setImageResource(R.drawable.wellario_lion);
			}
		} catch (Exception e) {
		}
	}
//-----------文字处理事件-----------------------------
    /**
     * 设置输入框默认样式
     */
	public void setTextChange(){
		// In update mode the four hint labels are hidden; otherwise each label gets a
		// HintTextWatcher on its input, and the description field gets none.
		if(isupdate){
			getView().findViewById(R.id.frg_reg_nametc).setVisibility(View.GONE);
			getView().findViewById(R.id.frg_reg_phonetc).setVisibility(View.GONE);
			getView().findViewById(R.id.frg_reg_brXuantc).setVisibility(View.GONE);
			getView().findViewById(R.id.frg_reg_cardidtc).setVisibility(View.GONE);
		}else{
			EditText accountEdit = (EditText) getView().findViewById(R.id.frg_reg_name);
	        accountEdit.addTextChangedListener(new HintTextWatcher((TextView) getView().findViewById(R.id.frg_reg_nametc)));
	        EditText accountEdit2 = (EditText) getView().findViewById(R.id.frg_reg_phone);
	        accountEdit2.addTextChangedListener(new HintTextWatcher((TextView) getView().findViewById(R.id.frg_reg_phonetc)));
	        EditText accountEdit3 = (EditText) getView().findViewById(R.id.frg_reg_brXuan);
	        accountEdit3.addTextChangedListener(new HintTextWatcher((TextView) getView().findViewById(R.id.frg_reg_brXuantc)));
	        EditText accountEdit4 = (EditText) getView().findViewById(R.id.frg_reg_cardid);
	        accountEdit4.addTextChangedListener(new HintTextWatcher((TextView) getView().findViewById(R.id.frg_reg_cardidtc)));
		}
	}
	//显示或隐藏底部菜单
	public String showBottomMenu(){
		return "0";
	}
}
