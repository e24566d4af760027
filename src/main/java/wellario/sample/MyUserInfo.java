/*
 * Lets the user edit profile data: public fields fill the nickname, phone and area text; a
 * district is picked from a three-level tree shown in a dialog; a new avatar comes from camera or
 * storage; and the result is submitted. Each tree pick goes through setAddressText, which keeps
 * the province, city and area names, sourceaddress, userAreaCode and sel_level in step. Submitting
 * is refused while userAreaCode is "0". Otherwise readyUpdate fills the request parameters and
 * doingUserUpdate posts them with filemap. The avatar comes from the mmm cache under "u_logo", or
 * findUserLogo fetches it as a task.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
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
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

/**
 * Screen for editing the user's nickname, phone, area and avatar. The fields are read when the
 * view is built, so they must be set before it is shown. userAreaCode is "0" while no district is
 * chosen.
 */
public class MyUserInfo extends MyFragmentBase{
	public String myname="userinfo";
	public String userNickName;
	public String userPhone;
	public String mainProvinceName="";
	public String mainCityName="";
	public String mainAreaName="";
	public String sourceaddress="";
	public String userId="0";
	/**
	 * Stays "0" until a level-2 tree pick sets it. Level-0 and level-1 picks reset it to "0", and
	 * readyUpdate refuses to submit while it is "0".
	 */
	public String userAreaCode="0";
	public String userFace="";
	/**
	 * Level of the last tree pick, "0" to "2". okTouTreeView closes the dialog only when it is
	 * "2", and since it starts at "2", a screen opened with a saved area can be confirmed without
	 * a new pick.
	 */
	public String sel_level="2";
	TreeListAdapter treeadp;
	View areaview;
	View logoview;
	/**
	 * Files sent with the update, keyed by name. setUserLogo puts the chosen avatar under
	 * "u_logo", and doingUserUpdate passes the map to the server request.
	 */
	public HashMap filemap=new HashMap();
	/**
	 * Root rows of the area tree. The adapter and the item click listener share this one list, so
	 * both see the same rows.
	 */
	List<TreeElement> touaddresslist=new ArrayList<TreeElement>();
	@Override
	public String getMyName() {
		return myname;
	}
	@Override
	public String showBottomMenu() {
		return "0";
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
		View v=super.onCreateView(inflater,container, savedInstanceState);
		v =  inflater.inflate(R.layout.fragment_userinfo, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try{
			// The tree list must be filled before initRegLayout builds the adapter on it. A
			// failure here is caught, so the text fields and listeners are still set up.
			initSetMyTree();
			init_DG_childen_edit_data(touaddresslist,userAreaCode);
	    } catch (Exception e) {

        }
		getDefaultContent();
		initRegLayout();
		// Uses the cached "u_logo" bitmap when present, otherwise starts findUserLogo as a task.
		initUserLogo();
	}
	
	public void getDefaultContent(){
		((TextView)getView().findViewById(R.id.reg_input)).setText(userNickName);
		((TextView)getView().findViewById(R.id.reg_phone)).setText(userPhone);
		((TextView)getView().findViewById(R.id.reg_area)).setText(sourceaddress);
	}
	public void initRegLayout(){
		initUserAreaTree();
		ActionTouchListener regto2=new ActionTouchListener(this);
		regto2.setAction("showAreaTree", "w" );
		getView().findViewById(R.id.reg_input_text_area).setOnTouchListener(regto2);
		ActionTouchListener regto3=new ActionTouchListener(this);
		regto3.setAction("showSelectImgAlert", "w" );
		getView().findViewById(R.id.reg_info_layout_areafz).setOnTouchListener(regto3);
		
		// The avatar dialog's camera and storage rows are wired to parent, not to this fragment,
		// so the activity handles getting the image.
		logoview=LayoutInflater.from(parent).inflate(R.layout.f_headeralert, null);
		ActionTouchListener bTouch2=new ActionTouchListener(parent);
		bTouch2.setAction("findImageByCamara", "w" );
		logoview.findViewById(R.id.adding_amenu4_item_camera).setOnTouchListener(bTouch2);
		ActionTouchListener bTouch3=new ActionTouchListener(parent);
		bTouch3.setAction("findImageByStorage", "w" );
		logoview.findViewById(R.id.adding_amenu4_item_storage).setOnTouchListener(bTouch3);

		//提交更新
		ActionTouchListener regto6=new ActionTouchListener(this);
		regto6.setAction("readyUpdate", "w" );
		getView().findViewById(R.id.reg_info_layout_card_zbtn).setOnTouchListener(regto6);
	}
	//修改用户头像
	public void showSelectImgAlert(String act0){
		// The path joins parent.filepath_logo, the current time in milliseconds and the png
		// string, so each pick gets a new file name. setUserLogo later reads this same path back
		// from MyDbSettings.
		try{
			MyDbSettings.getInstance().setPhotoPath(parent.filepath_logo+System.currentTimeMillis()+parent.getString(R.string.png));
			MyDbSettings.getInstance().setPhotoTarget("userlogo");
			Alerts.getInstance().showDefineViewAlert(parent, logoview);
		}catch(Exception ec){
			parent.showEasyMessageAlert("0", "选择图片失败");
		}
	}
	//查找网络图片
	public void findUserLogo(String act0){
		// Null, empty, "0" and "null" all mean the user has no avatar, and nothing is fetched.
		if(userFace==null||userFace.equals("0")||userFace.equals("")||userFace.equals("null")){
			
		}else{
			// The disk file name is the text after the last slash, e.g. "img/u/face7.png" gives
			// "face7.png", placed under parent.filepath_png.
			String picname=userFace.substring(userFace.lastIndexOf("/")+1);
			try{
				Bitmap vbm=parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png+picname, userFace, "u_logo", parent.dip2px(70));
				Thread.currentThread().sleep(10);
				//必须这么写，因为bitmap要返回主UI线程
				parent.runOnUiThread(new UiTask(this,"showlogo",vbm));
			}catch(Exception ec){
				
			}
		}
	}
	public void showlogo(Bitmap vbm){
		// A null bitmap leaves the current image in place.
		if(vbm!=null){
	    	try{
	    		((ImageView)getView().findViewById(R.id.reg_info_layout_areafz)).setImageBitmap(vbm);
	    	}catch(Exception ec){
	    		
	    	}
		}
    }
	public void initUserLogo(){
		if(mmm.containsKey("u_logo")){
    		((ImageView)getView().findViewById(R.id.reg_info_layout_areafz)).setImageBitmap((Bitmap) mmm.get("u_logo"));
		}else{
    		MySynTaskRequestFregment(parent, this, false, null, "findUserLogo", "w" );
		}
	}
	public void initSetMyTree(){
		// The roots are rebuilt from MyDbSettings.menus only when no district is chosen or the
		// list is empty. Otherwise the existing list and its expanded state are kept.
		if(userAreaCode.equals("0")||touaddresslist.size()<=0){
			touaddresslist.clear();
			for(int i=0;i<MyDbSettings.getInstance().menus.size();i++){
		    	TreeElement vc=(TreeElement) MyDbSettings.getInstance().menus.get(i);
	    		// Every menu element is collapsed, but only those with no parent become rows, so a
	    		// rebuilt tree opens at its top level.
	    		vc.setExpanded(false);
	    		if(vc.getParent()==null){
		    		touaddresslist.add(vc);
	    		}
		    }
			return;
		}else{
			return;
		}
	}
	//初始化城市地区-树形菜单
	public void initUserAreaTree(){
		areaview=LayoutInflater.from(parent).inflate(R.layout.user_info_area_layout, null);
		
		treeadp=new TreeListAdapter(parent,this,parent.dip2px(25),parent.dip2px(13),touaddresslist);
		treeadp.setAction("setAddressText");
		ListView oll = (ListView) areaview.findViewById(R.id.layout_detail_style_body);
		oll.setAdapter(treeadp);
		// The click listener gets the same list and adapter as the ListView, and its action
		// selectTreeItem leads to setAddressText.
		TreeItemClickListener2 ocl=new TreeItemClickListener2(this,touaddresslist,treeadp);
		ocl.setAction("selectTreeItem");
		oll.setOnItemClickListener(ocl);
		// Confirm and cancel close the dialog through okTouTreeView and hideTouTreeView.
		ButtonTouchListener bTouch3=new ButtonTouchListener(this,btnjiao);
		bTouch3.setAction("okTouTreeView", "w" );
		areaview.findViewById(R.id.confirm).setOnTouchListener(bTouch3);
		ButtonTouchListener bTouch2=new ButtonTouchListener(this,btnjiao);
		bTouch2.setAction("hideTouTreeView", "w" );
		areaview.findViewById(R.id.cancel).setOnTouchListener(bTouch2);
    }
	//检查所在地区后提交用户资料更新
	public void readyUpdate(String act0){
		if(userAreaCode.equals("0")){
			MyToast.getInstance().myshow(parent, "请选择你的所在地区", Toast.LENGTH_LONG);
			return;
		}   
    	// The map from RequestParams gets the user id, avatar value, area code and address text.
    	// It is passed to parent.getSecCode before the task running doingUserUpdate starts with a
    	// progress message.
    	Map param=RequestParams.getInstance().getParams();
		param.put("userId", userId);
    	param.put("userFace", userFace);
    	param.put("userAreaCode", userAreaCode);
    	param.put("userAreaStr", sourceaddress);
    	parent.getSecCode(param);
		MySynTaskRequestFregment(parent, this, true,"正在更新中","doingUserUpdate","w");
	}
	//开始请求服务器
	public void doingUserUpdate(String act0){
	    // Success and both failures each post to MessageBus. A ServerException shows its own
	    // errorMessage, and any other exception shows a fixed message.
	    try {
	    	HashMap params=RequestParams.getInstance().getParams();
	    	// The response replaces the shared loginUser. Other screens read userId and the money
	    	// totals from it. UI results are posted through MessageBus, not done on this thread.
	    	MyDbSettings.getInstance().loginUser=(HashMap) parent.myRequestServerPost(params, "/usersUpdate",filemap,"0");
	    	MessageBus.getInstance().post(5, "updateSuccess","w");
	    }catch(final ServerException e){
            MessageBus.getInstance().post(5, "showEasyMessageAlert","0",e.errorMessage);
        }catch(Exception e){
            MessageBus.getInstance().post(5, "showEasyMessageAlert","0","系统正在维护中，请稍后");
        }
	}
	public void updateSuccess(String act0){
		MyToast.getInstance().myshow(parent, "用户更新成功", Toast.LENGTH_LONG);
		parent.onBackPressed();
	}
	//设置图片临时值：为了服务器请求方便
	public void setUserLogo(){
		// The path is the one set in showSelectImgAlert. The same image is queued in filemap for
		// upload and cached in mmm, where initUserLogo looks for it.
		String ymerchantLogo=MyDbSettings.getInstance().getPhotoPath();
		filemap.put("u_logo", new File(ymerchantLogo));
		Bitmap ybitmap=BitmapUtils.loadScaledFile(parent, parent.dip2px(70), ymerchantLogo, "width");
		mmm.put("u_logo", ybitmap);
	}
	//选择完所在地区后的方法，显示在界面上
	public void okTouTreeView(String a){
		//如果是区域时，显示地址
		if(sel_level.equals("2")){
			((TextView)getView().findViewById(R.id.reg_area)).setText(sourceaddress);
			// Only a level-2 pick closes the dialog, after reg_area shows the new address. A pick
			// at a higher level leaves the dialog open and shows a toast.
			Alerts.getInstance().hideTreeView();
		}else{
			MyToast.getInstance().myshow(parent, "请选择你的所在地区", Toast.LENGTH_LONG);
		}
	}
	//隐藏地址，不保存选择
	public void hideTouTreeView(String a){
		// Only closes the dialog; reg_area text changes only in okTouTreeView.
		Alerts.getInstance().hideTreeView();
	}
	public void setAddressText(TreeElement vc,String level,String pid,String pvalue){
		// The address text is rebuilt on every pick. Level 0 clears city and area, level 1 clears
		// area, both clear userAreaCode, and only level 2 sets it. The names above the pick are
		// its own parents', so the text follows one branch.
		this.sourceaddress="";
		if(level.equals("0")){
			this.mainProvinceName=pvalue;
			this.mainCityName="";
			this.mainAreaName="";
			userAreaCode="0";
			sel_level="0";
		}else if(level.equals("1")){
			this.mainProvinceName=vc.getParent().getName();
			this.mainCityName=pvalue;
			this.mainAreaName="";
			userAreaCode="0";
			sel_level="1";
		}else if(level.equals("2")){
			this.mainProvinceName=vc.getParent().getParent().getName();
			this.mainCityName=vc.getParent().getName();
			this.mainAreaName=pvalue;
			userAreaCode=pid;
			sel_level="2";
		}
		// Example: a level-2 pick with province "P", city "C" and area "A" gives "PCA" and sets
		// userAreaCode to pid. A level-1 pick of "C" gives "PC" and userAreaCode "0".
		this.sourceaddress+=this.mainProvinceName;
		// A city named as one of these three is left out, so province "P", city "县" and area "A"
		// give "PA".
		if(mainCityName.equals("市辖区")||mainCityName.equals("县")||mainCityName.equals("市")){
			
		}else{
			this.sourceaddress+=this.mainCityName;
		}
		
		this.sourceaddress+=this.mainAreaName;
		
		// At most one element stays checked. The previous pick is unchecked, the new one is
		// checked only for a level-2 pick, and then the adapter redraws.
		if(lastElement!=null){
			lastElement.setChecked(false);
		}
		lastElement=vc;
		if(level.equals("2")){
			lastElement.setChecked(true);
		}
		treeadp.notifyDataSetChanged();
	}
	/**
	 * The tree click's value is passed on as pid, so the clicked row's value becomes userAreaCode
	 * on a level-2 pick.
	 */
	public void selectTreeItem(TreeElement tree,String level,String value,String pvalue)
	{
		setAddressText(tree,level,value,pvalue);
	}
	//显示选择省市地区的弹出层
	public void showAreaTree(String a){
		// Shows the areaview built in initUserAreaTree, so initRegLayout must have run first.
		Alerts.getInstance().showTreeViewAlert(parent, areaview);
	}
}
