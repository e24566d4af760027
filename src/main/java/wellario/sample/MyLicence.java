/*
 * Merchant certification screen with three image slots, indexed 0 to 2 across the parallel arrays
 * imageid and licencekey and the attrMap keys yinye_licence, sw_licence and ruzhu_office.
 * licenceimg holds each slot's image as "0" when empty, or else a server URL or a local path. mmm
 * caches thumbnails by licencekey, filemap holds the picked files for upload, and sourcemap holds
 * full-width bitmaps. When shLev is "-1" the slots accept new images and the button submits;
 * otherwise the slots only open their images and the button goes back. A pick runs through
 * showMyImageAlert, which records a photo path and target in MyDbSettings, and setLicenceImgs,
 * which reads that path back; readySubmit then sends the files via doingSubmit.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.myevent.ActionTouchListener;
import wellario.mytask.UiTask;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

public class MyLicence extends MyFragmentBase {
	
	public String myname = "mylicence";
	
	View imgview;
	
	/**
	 * Slot order 0, 1, 2 must match across imageid, licencekey and licenceimg.
	 */
	int[] imageid = { R.id.rz_img_id, R.id.rz_img_sw, R.id.rz_img_office};
	public String[] licencekey = { "yinyeimg", "swimg", "ruzhuimg"};
	
	/**
	 * "0" marks an empty slot; readySubmit counts the other slots.
	 */
	public String[] licenceimg = { "0", "0", "0"};
	/**
	 * Keys run from "licence_0" to "licence_2", and doingSubmit sends these as the upload files.
	 */
	public HashMap filemap = new HashMap();

	/**
	 * Full-width copies of the picked images, recycled in onDetach.
	 */
	public HashMap sourcemap = new HashMap();

	@Override
	public String showBottomMenu() {
		return "1";
	}

	@Override
	public String getMyName() {
		return myname;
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

		View view = inflater.inflate(R.layout.rz_licence, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Only slots still at "0" take the server value, so a locally picked path survives a view
		// rebuild.
		if (licenceimg[0].equals("0")) {
			licenceimg[0] = String.valueOf(MyDbSettings.getInstance().attrMap.get("yinye_licence"));
		}
		if (licenceimg[1].equals("0")) {
			licenceimg[1] = String.valueOf(MyDbSettings.getInstance().attrMap.get("sw_licence"));
		}
		if (licenceimg[2].equals("0")) {
			licenceimg[2] = String.valueOf(MyDbSettings.getInstance().attrMap.get("ruzhu_office"));
		}

		initLayout("w");
		setImages();		
	}
	
	public void initLayout(String page){
		
		// shLev "0" shows the panel with its layout text. "-1" with a backmsg other than the
		// string "null" shows the reason after a "return reason" prefix. Anything else hides the
		// panel.
		if (MyDbSettings.getInstance().attrMap.get("shLev").toString().equals("0")) {
			getView().findViewById(R.id.rz_rlay_backmsg).setVisibility(View.VISIBLE);
		}else if (MyDbSettings.getInstance().attrMap.get("shLev").toString().equals("-1") 
				&& MyDbSettings.getInstance().attrMap.get("backmsg").toString() != null
				&& !MyDbSettings.getInstance().attrMap.get("backmsg").toString().equals("null")) {
			getView().findViewById(R.id.rz_rlay_backmsg).setVisibility(View.VISIBLE);
			((TextView)getView().findViewById(R.id.rz_rlay_backmsg)).setText("退回原因："+MyDbSettings.getInstance().attrMap.get("backmsg").toString());
		}else{
			getView().findViewById(R.id.rz_rlay_backmsg).setVisibility(View.GONE);
		}
		
		// The picker's two rows call findImageByCamara and findImageByStorage on the activity, not
		// on this fragment.
		imgview =   LayoutInflater.from(parent).inflate(R.layout.avatar, null);

		ActionTouchListener bl = new ActionTouchListener(parent);
		bl.setAction("findImageByCamara", "w");
		imgview.findViewById(R.id.rl_avatar_item_1).setOnTouchListener(bl);
		
		ActionTouchListener bl2 = new ActionTouchListener(parent);
		bl2.setAction("findImageByStorage", "w");
		imgview.findViewById(R.id.rl_avatar_item_2).setOnTouchListener(bl2);
		
		if (MyDbSettings.getInstance().attrMap.get("shLev").toString().equals("-1")) {
			

			// In the editable branch each slot tap calls showMyImageAlert with its index. The
			// listener also carries readyDeleteImage as a post action with argument "10", which
			// the read-only branch leaves out.
			for (int i = 0; i < imageid.length; i++) {
				ActionTouchListener bl3 = new ActionTouchListener(this);		
				bl3.setArgument("10");	
				bl3.setAction("showMyImageAlert", String.valueOf(i));
				bl3.setPostAction("readyDeleteImage");
				
				getView().findViewById(imageid[i]).setOnTouchListener(bl3);
				
			}	
			
			ActionTouchListener bl5 = new ActionTouchListener(this);		

			bl5.setAction("readySubmit", "w");			
			getView().findViewById(R.id.rz_rlay_btn).setOnTouchListener(bl5);
			 
			((TextView)getView().findViewById(R.id.rz_tv_submit)).setText("提交审核");

		}else{

			for (int i = 0; i < imageid.length; i++) {
				ActionTouchListener bl3 = new ActionTouchListener(this);		

				bl3.setAction("showMyImageAlert", String.valueOf(i));
				
				getView().findViewById(imageid[i]).setOnTouchListener(bl3);
				
			}			
			((TextView)getView().findViewById(R.id.rz_tv_submit)).setText("返回");

			ActionTouchListener bl5 = new ActionTouchListener(this);		

			bl5.setAction("doBack", "w");			
			getView().findViewById(R.id.rz_rlay_btn).setOnTouchListener(bl5);
			 
		}


		ActionTouchListener bl4 = new ActionTouchListener(this);		
		bl4.setAction("showFormat", "w");		
		getView().findViewById(R.id.rz_rlay_format).setOnTouchListener(bl4);
		
		
	}
	
	public void showFormat(String page){
		parent.myact = new MyLicenceFormat();
		parent.showNextFragment(getMyName());
	}

	public void showMyImageAlert(String index){
		int i = Integer.parseInt(index);
		// An empty slot opens the picker. The photo path is filepath_img plus the current
		// milliseconds plus the image type string, and the target is "licence_" plus the index,
		// e.g. "licence_1". A filled slot opens MyFullPng with the index.
		if (licenceimg[i].equals("0") || licenceimg[i] == null || licenceimg[i].equals("")) {
			
			try{
				MyDbSettings.getInstance().setPhotoPath(parent.filepath_img + System.currentTimeMillis() + parent.getString(R.string.str_img_type));
				MyDbSettings.getInstance().setPhotoTarget("licence_"+index);	
				Alerts.getInstance().showDefineViewAlert(parent, imgview);
			}catch(Exception e) {
				parent.showEasyMessageAlert("0", "选择图片失败");
			}
		}else{
			parent.myact = new MyFullPng();
			((MyFullPng)parent.myact).index = index;
			parent.showNextFragment(getMyName());
		}
	}

	/**
	 * Runs after a pick: the slot's attrMap entry becomes "0". The path from getPhotoPath becomes
	 * the slot's image, its upload file, a 55dp-wide thumbnail in mmm and a screen-width copy in
	 * sourcemap.
	 */
	public void setLicenceImgs(String index){
		
		if (index.equals("0")) {
			MyDbSettings.getInstance().attrMap.put("yinye_licence", "0");
		}else if (index.equals("1")) {
			MyDbSettings.getInstance().attrMap.put("sw_licence", "0");
		}else if (index.equals("2")) {
			MyDbSettings.getInstance().attrMap.put("ruzhu_office", "0");
		}
		
		int i = Integer.parseInt(index);
		String img = MyDbSettings.getInstance().getPhotoPath();
		licenceimg[i] = img;
		
		filemap.put("licence_"+i, new File(img));	
		
		
		Bitmap bm = BitmapUtils.loadScaledFile(parent, parent.dip2px(55), img, "width");
		mmm.put(licencekey[i], bm);	
		

		Bitmap src = BitmapUtils.loadScaledFile(parent, parent.nowwidth, img, "width");
		sourcemap.put(licencekey[i], src);

	}

	/**
	 * Cached thumbnails show at once; every other slot dispatches findyinyeNetImg with its index.
	 */
	public void setImages(){
		for (int i = 0; i < licencekey.length; i++) {
			if (mmm.containsKey(licencekey[i])) {
				Bitmap bm = (Bitmap) mmm.get(licencekey[i]);
				((ImageView)getView().findViewById(imageid[i])).setImageBitmap(bm);
			}else{
				MySynTaskRequestFregment(parent,  this, false, null, "findyinyeNetImg", String.valueOf(i));
			}
		}
	}
	public void findyinyeNetImg(String index){
		int i = Integer.parseInt(index);
		
		// For an empty slot nothing is loaded and the placeholder stays.
		if (licenceimg[i].equals("0") || licenceimg[i] == null || licenceimg[i].equals("")) {
			
		}else{
			
			// The file name after the last "/", e.g. "b.jpg" from ".../a/b.jpg", names the disk
			// cache file under filepath_png.
			String bitName = licenceimg[i].substring(licenceimg[i].lastIndexOf("/") + 1);
			
			try {
				
				Bitmap bitmap = parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png + bitName, licenceimg[i], licencekey[i], parent.dip2px(55));
				
				 Thread.currentThread().sleep(10);  
				 // Views may only be changed on the UI thread, so the bitmap reaches showbitmap1
				 // through runOnUiThread.
				 parent.runOnUiThread(new UiTask(this, "showbitmap1", index, bitmap));
			} catch (Exception e) {
			}
		}
	}
	/**
	 * A null bitmap leaves the placeholder. Exceptions, such as from a view that no longer exists,
	 * are ignored.
	 */
	public void showbitmap1(String index, Bitmap bm){
		try {
			if (bm != null) {
				int i = Integer.parseInt(index);
				ImageView imageView = (ImageView)getView().findViewById(imageid[i]);
				imageView.setImageBitmap(bm);
			}
		} catch (Exception e) {
		}		
	}

	public void readyDeleteImage(String index){
		// Asks for confirmation; confirming calls deleteMyImage with the same index.
		showMessageAlert("1", "确定删除图片", "deleteMyImage", index);
	}
	
	
	/**
	 * All four stores and the slot's attrMap entry are cleared so the slot counts as empty, stays
	 * empty when the view is rebuilt, and its file is not uploaded.
	 */
	public void deleteMyImage(String index){

		hideAlert("w");
		int i = Integer.parseInt(index);
		licenceimg[i] = "0";
		MyDbSettings.getInstance().attrMap.put(new String[]{"yinye_licence", "sw_licence", "ruzhu_office"}[i], "0");
		
		filemap.remove("licence_"+i);
		mmm.remove(licencekey[i]);
		sourcemap.remove(licencekey[i]);
		((ImageView)getView().findViewById(imageid[i])).setImageResource(R.drawable.photo_upload_single);	

	}
	
	
	public void readySubmit(String page){
		
		// All three slots must differ from "0"; e.g. two filled slots give a sum of 2 and only a
		// toast.
		int sum = 0;
		for (int i = 0; i < licenceimg.length; i++) {
			if (!licenceimg[i].equals("0")) {
				sum = sum + 1;
			}
		}		
		if (sum<3) {
			MyToast.getInstance().myshow(parent, "请上传完整凭证图片", 1);
		}else{
			// The map is kept in the RequestParams singleton, where doingSubmit reads it back.
			Map<String,String> map = RequestParams.getInstance().createParams();
			map.put("shId", MyDbSettings.getInstance().attrMap.get("shId").toString());

			parent.getSecCode(map);
			MySynTaskRequestFregment(parent, this, true, "正在提交中", "doingSubmit", "w");		
		}		
	}

	public void doingSubmit(String page){		
		
		try{
			Map params = RequestParams.getInstance().getParams();
			// The reply replaces the whole attrMap, so shLev and the licence entries reflect the
			// server's new state.
			MyDbSettings.getInstance().attrMap = (HashMap) parent.myRequestServerPost(params,"/shiFamilyRenZhen", filemap, "0");
			
			// s_success then shows a toast and goes back.
			MessageBus.getInstance().post(10,"s_success", "w");
			
		}catch(ServerException se){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", se.message);
		}catch(Exception e){
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
		
		
	}
	
	public void s_success(String page){
		MyToast.getInstance().myshow(parent, "提交凭证成功,内容将在一天之内审核", 1);
		parent.onBackPressed();
	}
	
	public void doBack(String page){
		parent.onBackPressed();
	}
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Only the full-width bitmaps are recycled here; the thumbnails in mmm are left as they
		// are.
		for(Map.Entry entry : (Set<Map.Entry>) sourcemap.entrySet()){
			if (entry.getValue() != null) {
				((Bitmap) entry.getValue()).recycle();	
			}			
		}
			
		sourcemap.clear();
	}
	
	@Override
	public void hideAlert(String page){
		super.hideAlert(page);
	}

}
