/*
 * Renders a merchant's home screen from values cached in the MyDbSettings attribute map:
 * certification state, shop name, counters, a banner sized to the screen width, and two logos
 * loaded in the background. Touch listeners are bound by action name to the methods below, and
 * each navigation method puts a new fragment in parent.myact, fills its fields from the map, then
 * asks parent to show it. Logo loads start through MySynTaskRequestFregment and come back to the
 * UI thread through UiTask. Choosing an industry type moves from a dialog to a server post, then
 * to MessageBus, which posts back setsuccess or an alert.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.MyToast;
import wellario.mytask.UiTask;
import wellario.myevent.ActionTouchListener;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

public class MyMerchantIndex extends MyFragmentBase {

	/**
	 * Returned by getMyName and passed to showNextFragment as this screen's name.
	 */
	public String myname = "merchantindex";
	/**
	 * Industry type picked in the selection dialog. "0" means nothing is picked yet, and
	 * setHpdtType sets "1" or "2"; showSelectHpdtType resets it to "0" each time the dialog opens.
	 */
	public String hpdtType = "0";
	/**
	 * When this is true as the view is built, onActivityCreated clears it and opens the product
	 * screen once, so that jump is not repeated.
	 */
	public boolean selHpdtType = false;
	
	@Override
	public String getMyName() {
		return myname;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		return inflater.inflate(R.layout.fragment_mer_index_layout,
				container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These steps call getView, so they must run here, after onCreateView has produced the
		// view.
		setMerBanner();
		initMerIndexLayout();
		MySynTaskRequestFregment(parent, this, false, null,
				"findDiskMerLogo", "w");
		if (selHpdtType) {
			selHpdtType = false;
			this.toPdtIndex("w");
		}
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	public void setMerBanner() {
		// Scales the banner drawable to the screen width. The bar is then given the scaled
		// bitmap's height so the two line up.
		Bitmap mybmap = BitmapUtils.loadScaledResource(parent, parent.nowwidth,
				R.drawable.jj, "width");

		ImageView ivjj = (ImageView) getView().findViewById(R.id.mer_index_jj);
		ivjj.setImageBitmap(mybmap);

		View relbar = getView().findViewById(R.id.mer_bar);
		ViewGroup.MarginLayoutParams relbarParams = (ViewGroup.MarginLayoutParams) relbar
				.getLayoutParams();
		// Changes the existing params object in place, so the new height is applied at the view's
		// first layout.
		relbarParams.height = mybmap.getHeight();

	}

	public void initMerIndexLayout() {
		// 渲染认证
		if( MyDbSettings.getInstance().attrMap.get("shLev").toString().equals("-1")){
			ImageView img_renzhen = (ImageView) getView().findViewById(R.id.mer_index_renzhen);
			img_renzhen.setImageResource(R.drawable.shangpu_renzheng);
			TextView ivrenzhen = (TextView) getView().findViewById(R.id.sh_renzheng);
			ivrenzhen.setText("未认证");
		}else if(MyDbSettings.getInstance().attrMap.get("shLev").toString().equals("0")){
			ImageView img_renzhen = (ImageView) getView().findViewById(R.id.mer_index_renzhen);
			img_renzhen.setImageResource(R.drawable.shangpu_renzheng);
			TextView ivrenzhen = (TextView) getView().findViewById(R.id.sh_renzheng);
			ivrenzhen.setText("认证中");
		}else{
			ImageView img_renzhen = (ImageView) getView().findViewById(R.id.mer_index_renzhen);
			img_renzhen.setImageResource(R.drawable.myzhuanye_true);
			TextView ivrenzhen = (TextView) getView().findViewById(R.id.sh_renzheng);
			ivrenzhen.setText("已认证");
		}
		// 开启点击认证
		ActionTouchListener tolistener = new ActionTouchListener(this);
		tolistener.setAction("goRenZhen", "w");
		getView().findViewById(R.id.bas_to_renzhen).setOnTouchListener(tolistener);
		
		// Uses the cached shop logo if mmm already holds one; otherwise it starts a background
		// load.
		initShDuen();
		
		// 初始化分入店名称
		TextView tvTitle = (TextView) getView().findViewById(R.id.mer_mar_mdname);
		// slName must be present, since toString on a missing value throws.
		tvTitle.setText(MyDbSettings.getInstance().attrMap.get("slName")
				.toString());
		
		ActionTouchListener tlmy = new ActionTouchListener(this);
		tlmy.setAction("toMyDetail", "w");
		getView().findViewById(R.id.mer_me_mer).setOnTouchListener(tlmy);

		ActionTouchListener tlmy0 = new ActionTouchListener(this);
		tlmy0.setAction("toPdtIndex", "w");
		getView().findViewById(R.id.mer_pdt_mer).setOnTouchListener(tlmy0);

		ActionTouchListener tlmy1 = new ActionTouchListener(this);
		tlmy1.setAction("toJiaoYiIndex", "w");
		getView().findViewById(R.id.mer_jy_mer).setOnTouchListener(tlmy1);

		ActionTouchListener tlmy2 = new ActionTouchListener(this);
		tlmy2.setAction("toAskIndex", "w");
		getView().findViewById(R.id.mer_ask_mer).setOnTouchListener(tlmy2);
		
		TextView ivye = (TextView) getView().findViewById(R.id.shCount_yexin);
		// String.valueOf shows a missing counter as the text "null" rather than throwing.
		ivye.setText(String.valueOf(MyDbSettings.getInstance().attrMap.get("yuXinFen")));
		TextView ivJf = (TextView) getView().findViewById(R.id.shCount_yuAdv);
		ivJf.setText(String.valueOf(MyDbSettings.getInstance().attrMap.get("yuAdvDou")));
		TextView ivjiazhi = (TextView) getView().findViewById(R.id.shCount_boding);
		ivjiazhi
				.setText(String.valueOf(MyDbSettings.getInstance().attrMap.get("boingAdv")));
		TextView ivyf = (TextView) getView().findViewById(R.id.shCount_overAdv);
		ivyf.setText(String.valueOf(MyDbSettings.getInstance().attrMap.get("overAdv")));
		TextView ivZf = (TextView) getView().findViewById(R.id.shCount_allboAdv);
		ivZf.setText(String.valueOf(MyDbSettings.getInstance().attrMap.get("allBoAdv")));
	}
	
	public void initShDuen(){
		// mmm is the image map shared with parent. The same "sh_duen" key and map are handed to
		// the loader in findDuenLogo.
		if( mmm.containsKey("sh_duen") ){
			ImageView shduen = (ImageView)getView().findViewById(R.id.mer_mar_mdimg);
			shduen.setImageBitmap((Bitmap) mmm.get("sh_duen"));
		}else{
			MySynTaskRequestFregment(parent, this, false, null, 
					"findDuenLogo", "w");
		}
	}
	
	public void findDuenLogo( String imgType ){
		// String.valueOf turns a missing value into the string "null", which is why "null" is
		// tested next to "0" and the empty string.
		String imgPath = String.valueOf(MyDbSettings.getInstance().attrMap.get("slLogo"));
		if( imgPath != null
				&& !imgPath.equals("0")
				&& !imgPath.equals("")
				&& !imgPath.equals("null") ){
			// Keeps the last path segment, so "a/b/logo.png" gives "logo.png" as the local file
			// name under parent.filepath_png. With no slash, lastIndexOf gives -1, +1 is 0, and
			// the whole path is used.
			String filename = imgPath.substring(imgPath.lastIndexOf("/") + 1);
			try{
				Bitmap myb = parent.CheckAndDownloadDiskImage_small(mmm,
						parent.filepath_png+filename, imgPath, "sh_duen",
						parent.dip2px(30.0F));
				Thread.currentThread().sleep(10);
				// Views may only be touched on the UI thread, so the bitmap is handed to showDuen
				// through UiTask.
				parent.runOnUiThread(new UiTask (this, "showDuen", myb));
			}catch(Exception e){
				
			}
		}
	}
	
	public void showDuen( Bitmap shduen ){
		// The result can arrive after the fragment has lost its view. getView then returns null,
		// and the catch absorbs the failure.
		try{
			ImageView shlogoDuen = (ImageView)getView().findViewById(R.id.mer_mar_mdimg);
			if( shduen != null ){
				shlogoDuen.setImageBitmap(shduen);
			}
		}catch(Exception e){
			
		}
	}
	
	public void findDiskMerLogo( String imgType ){
		String imgPath = String.valueOf(MyDbSettings.getInstance().attrMap.get("shLogo"));
		if( imgPath != null
				&& !imgPath.equals("0")
				&& !imgPath.equals("")
				&& !imgPath.equals("null") ){
			String filename = imgPath.substring(imgPath.lastIndexOf("/") + 1);
			try{
				// Same flow as findDuenLogo, but it uses the non-small loader, key "0" and a 90dp
				// size, and the result goes to showlogo.
				Bitmap myb = parent.CheckAndDownloadDiskImage(mmm,
						parent.filepath_png+filename, imgPath, "0",
						parent.dip2px(90.0F));
				Thread.currentThread().sleep(10);
				parent.runOnUiThread(new UiTask (this, "showlogo", myb));
			}catch(Exception e){
				
			}
		}
	}

	public void showlogo(Bitmap mymb) {
		try {
			ImageView shlogo = (ImageView) getView().findViewById(
					R.id.mer_mar_before);
			if (mymb != null) {
				shlogo.setImageBitmap(mymb);
				// The logo view is made visible only when a bitmap arrived. Otherwise it keeps the
				// visibility set by the layout.
				shlogo.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {

		}
	}
	
	// 动作模块
	public void goRenZhen( String nullstr ){
		// The three licence image paths go into slots 0 to 2 of the new fragment's licenceimg
		// array before it is shown.
		parent.myact = new MyLicence();
		((MyLicence) parent.myact).licenceimg[0] = String
				.valueOf(MyDbSettings.getInstance().attrMap
						.get("yinye_licence"));
		((MyLicence) parent.myact).licenceimg[1] = String
				.valueOf(MyDbSettings.getInstance().attrMap
						.get("sw_licence"));
		((MyLicence) parent.myact).licenceimg[2] = String
				.valueOf(MyDbSettings.getInstance().attrMap
						.get("ruzhu_office"));

		parent.showNextFragment3(getMyName());
	}

	public void toAskIndex(String nullstr) {
		parent.myact = new MyIdearList2();
		((MyIdearList2) parent.myact).userType = "0";
		parent.showNextFragment(getMyName());
	}

	public void toAdvIndex(String nullstr) {
		parent.myact = new MyAdvIndex();
		parent.showNextFragment(getMyName());
	}

	public void toPdtIndex(String nullstr) {
		// A stored hpdtType of "0" means no industry type is set yet, so the selection dialog
		// opens instead of the product screen.
		if( !MyDbSettings.getInstance().attrMap.get("hpdtType").equals("0") ){
			parent.myact = new MyPdtIndex();
			parent.showNextFragment(getMyName());
		}else{
			showSelectHpdtType();
		}
	}
	
	public void showSelectHpdtType(){
		LayoutInflater factory = LayoutInflater
				.from(parent);
		View txtentry = factory.inflate(R.layout.select_hpdt_34, null);
		// Reset so that pressing OK without tapping an option shows the "choose" toast.
		hpdtType = "0";
		ActionTouchListener actionBusListener1 = new ActionTouchListener(
				this);
		// setViewAction passes the dialog view and "1" or "2" to setHpdtType, which updates the
		// check images inside that view.
		actionBusListener1.setViewAction("setHpdtType", txtentry, "1");
		((ImageView) txtentry.findViewById(R.id.select_hpdt_1)).setOnTouchListener(actionBusListener1);
		ActionTouchListener actionBusListener2 = new ActionTouchListener(
				this);
		actionBusListener2.setViewAction("setHpdtType", txtentry, "2");
		((ImageView) txtentry.findViewById(R.id.select_hpdt_2)).setOnTouchListener(actionBusListener2);
		ActionTouchListener actionBusListener0 = new ActionTouchListener(
				this);
		actionBusListener0.setAction("hpdtTypeOk", "w");
		((RelativeLayout) txtentry.findViewById(R.id.sel_hpdt_ok)).setOnTouchListener(actionBusListener0);
		setCommonCancelOpt(txtentry, "hideAlert", R.id.sel_hpdt_cancel, "w");
		this.showMessageAlert(txtentry, "0");
	}
	
	public void hpdtTypeOk( String nullstr ){
		// Builds and signs the request parameters before starting the task. doSetHpdtType reads
		// them back through RequestParams.getParams, so they must exist first.
		if( !hpdtType.equals("0") ){
			hideAlert("w");
			Map<String,String> mapParams = RequestParams.getInstance().createParams();
			mapParams.put("shId", String.valueOf(MyDbSettings.getInstance().attrMap.get("shId")));
			mapParams.put("hpdtType", hpdtType);
			parent.getSecCode(mapParams);
			// The true flag and the text make a progress message show while doSetHpdtType runs.
			MySynTaskRequestFregment(parent, this, true,
					"正在设置中", "doSetHpdtType", "w");
		}else{
			MyToast.getInstance().myshow(parent, "请选择行业性质", 1);
		}
	}
	
	public void setHpdtType( View v, String type ){
		ImageView check1 = (ImageView)v.findViewById(R.id.select_hpdt_1);
		ImageView check2 = (ImageView)v.findViewById(R.id.select_hpdt_2);
		// Both boxes are cleared first so at most one shows checked. A type other than "1" or "2"
		// leaves both unchecked and hpdtType unchanged.
		check1.setImageResource(R.drawable.check_normal);
		check2.setImageResource(R.drawable.check_normal);
		if( type.equals("1") ){
			hpdtType = "1";
			check1.setImageResource(R.drawable.check_true);
		}else if( type.equals("2") ){
			hpdtType = "2";
			check2.setImageResource(R.drawable.check_true);
		}
	}
	
	public void doSetHpdtType( String nullstr ){
		try{
			HashMap<String,String> mapParams = RequestParams.getInstance().getParams();
			// The map is updated only if the post returns without throwing. After a failure the
			// stored type stays "0", so toPdtIndex will open the dialog again.
			parent.myRequestServerPost(mapParams, "/shiFamilyUpdateType", null, "0");
			MyDbSettings.getInstance().attrMap.put("hpdtType", hpdtType);
			// Results go back through MessageBus channel 5: setsuccess on success, otherwise an
			// alert with the server's message or a generic maintenance text.
			MessageBus.getInstance().post(5, "setsuccess", "w");
		}catch(ServerException se){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", se.message);
		}catch(Exception e){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}
	
	public void setsuccess( String nullstr ){
		// Runs after the type was saved and opens the product screen directly.
		parent.myact = new MyPdtIndex();
		parent.showNextFragment( getMyName() );
	}

	public void toMyDetail(String nullstr) {
		// Copies the stored merchant profile into a MyMerchantReg in modify mode. Missing keys
		// arrive as the string "null", and pointy feeds the latitude field while pointx feeds the
		// longitude field.
		parent.myact = new MyMerchantReg();
		((MyMerchantReg) parent.myact).shId = String
				.valueOf(MyDbSettings.getInstance().attrMap.get("shId"));
		((MyMerchantReg) parent.myact).merchantId = String
				.valueOf(MyDbSettings.getInstance().attrMap.get("merchantId"));
		((MyMerchantReg) parent.myact).editType = "1";
		((MyMerchantReg) parent.myact).currentaction = "modify";
		((MyMerchantReg) parent.myact).bussName = String
				.valueOf(MyDbSettings.getInstance().attrMap.get("clsName"));
		((MyMerchantReg) parent.myact).bussId = String
				.valueOf(MyDbSettings.getInstance().attrMap.get("shCls"));
		((MyMerchantReg) parent.myact).name = String
				.valueOf(MyDbSettings.getInstance().attrMap.get("name"));
		((MyMerchantReg) parent.myact).phone = String
				.valueOf(MyDbSettings.getInstance().attrMap.get("phone"));
		((MyMerchantReg) parent.myact).payoption = String
				.valueOf(MyDbSettings.getInstance().attrMap.get("payType"));
		((MyMerchantReg) parent.myact).brXuan = String
				.valueOf(MyDbSettings.getInstance().attrMap.get("brXuan"));
		((MyMerchantReg) parent.myact).wxAccount = String
				.valueOf(MyDbSettings.getInstance().attrMap.get("wxAccount"));
		((MyMerchantReg) parent.myact).description = String
				.valueOf(MyDbSettings.getInstance()
						.attrMap.get("description"));
		((MyMerchantReg) parent.myact).areaId = String
				.valueOf(MyDbSettings.getInstance().attrMap.get("district"));
		((MyMerchantReg) parent.myact).areaAddress = String
				.valueOf(MyDbSettings.getInstance().attrMap.get("address"));
		((MyMerchantReg) parent.myact).latitudeStr = String
				.valueOf(MyDbSettings.getInstance().attrMap.get("pointy"));
		((MyMerchantReg) parent.myact).longitudeStr = String
				.valueOf(MyDbSettings.getInstance().attrMap.get("pointx"));
		// 图片变量赋值
		((MyMerchantReg) parent.myact).logo = String
				.valueOf(MyDbSettings.getInstance().attrMap.get("shLogo"));
		((MyMerchantReg) parent.myact).allImgs = String
				.valueOf(MyDbSettings.getInstance().attrMap.get("merMemo"));
		((MyMerchantReg) parent.myact).isupdate = true;

		// Uses showNextFragment3, like goRenZhen, while the other navigation methods use
		// showNextFragment.
		parent.showNextFragment3(getMyName());
	}

	public void toJiaoYiIndex(String nullstr) {
		parent.myact = new MyJiaoYiIndex();
		parent.showNextFragment(getMyName());
	}

	@Override
	public void hideAlert(String nullstr) {
		super.hideAlert(nullstr);
	}
}
