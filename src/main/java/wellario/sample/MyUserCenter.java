/*
 * Builds the user center from loginUser in MyDbSettings. onActivityCreated sets the scaled
 * background and menu listeners, starts a background avatar load, and shows the VIP badge from the
 * mmm map or starts a load for it. It then fills the two name fields. The background loaders,
 * findUserLogo and findDuenLogo, download through the parent activity and post the bitmap to
 * showlogo or showDuen on the UI thread; empty URLs and failures leave the layout's default image.
 * Each menu handler puts a new fragment into parent.myact, copies any needed loginUser values into
 * it, and navigates.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.myevent.ActionTouchListener;
import wellario.mytask.UiTask;
import wellario.util.BitmapUtils;

/**
 * User center screen. It shows the background, avatar, VIP badge and names from loginUser, plus
 * the menu entries.
 */
public class MyUserCenter extends MyFragmentBase {
	public String myname = "usercenter";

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.usercenter, container, false);
	}
	
	@Override
	public String showBottomMenu() {
		return "1";
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//初始化布局
		this.initUserCenterLayout();
		
		//获取头像
		this.MySynTaskRequestFregment(parent,this,false,null,"findUserLogo","w");
		//获取VIP
		this.initUserDuen();
		//初始化 vip 姓名 和 昵称
		String ulName = MyDbSettings.getInstance().loginUser.get("ulName");
		((TextView)getView().findViewById(R.id.u_username)).setText(ulName);
		
		String ulNickName = MyDbSettings.getInstance().loginUser.get("userNickName");
		((TextView)getView().findViewById(R.id.u_centername)).setText(ulNickName);
	}
	
	//初始化布局
	public void initUserCenterLayout(){
		Bitmap bmp = BitmapUtils.loadScaledResource(parent,parent.nowwidth,R.drawable.me_01,"width");
		ImageView topbg = (ImageView) getView().findViewById(R.id.ub_topbg);
		topbg.setImageBitmap(bmp);
		
		ViewGroup.MarginLayoutParams parm = (ViewGroup.MarginLayoutParams)getView().findViewById(R.id.userperson).getLayoutParams();
		// The user area is given the scaled bitmap's height so that it matches the background
		// image.
		parm.height = bmp.getHeight();
		
		//用户信息点击事件
		ActionTouchListener userinfo = new ActionTouchListener(this);
		userinfo.setAction("intoUserInfo", "w");
		((LinearLayout)getView().findViewById(R.id.ub_menu1)).setOnTouchListener(userinfo);
		
		//钱包点击事件
		ActionTouchListener moneybag = new ActionTouchListener(this);
		moneybag.setAction("intoMoneyBag", "w");
		((LinearLayout)getView().findViewById(R.id.ub_menu2)).setOnTouchListener(moneybag);
		
		//情报收藏点击事件
		ActionTouchListener userMyCollect = new ActionTouchListener(this);
		userMyCollect.setAction("intoMyCollection", "w");
		((LinearLayout)getView().findViewById(R.id.ub_menu3)).setOnTouchListener(userMyCollect);
		
		//意向记录&联动劵点击事件
		ActionTouchListener userMyJiaoYi = new ActionTouchListener(this);
		userMyJiaoYi.setAction("intoMyJiaoYi", "w");
		((LinearLayout)getView().findViewById(R.id.ub_menu4)).setOnTouchListener(userMyJiaoYi);
		
		//收货地址点击事件
		ActionTouchListener userAddress = new ActionTouchListener(this);
		userAddress.setAction("intoUserAddress", "w");
		((LinearLayout)getView().findViewById(R.id.ub_menu5)).setOnTouchListener(userAddress);
		
		//密保修改点击事件
		ActionTouchListener resetAnswer = new ActionTouchListener(this);
		resetAnswer.setAction("reSetAnswer", "w");
		((LinearLayout)getView().findViewById(R.id.ub_menu6)).setOnTouchListener(resetAnswer);
		
		//意见反馈点击事件
		ActionTouchListener askUser = new ActionTouchListener(this);
		askUser.setAction("intoUserAsk", "w");
		((LinearLayout)getView().findViewById(R.id.ub_menu7)).setOnTouchListener(askUser);
	}
	
	//钱包点击事件
	public void intoMoneyBag(String msg){
		parent.myact = new MyUserBag();
		parent.showNextFragment(getMyName());
	}
	
	//个人信息点击事件
	public void intoUserInfo(String msg){
		// Six loginUser values are copied so the info screen opens already filled in.
		parent.myact = new MyUserInfo();
		((MyUserInfo)parent.myact).userId = MyDbSettings.getInstance().loginUser.get("userId");
		((MyUserInfo)parent.myact).userNickName = MyDbSettings.getInstance().loginUser.get("userNickName");
		((MyUserInfo)parent.myact).userPhone = MyDbSettings.getInstance().loginUser.get("userPhone");
		((MyUserInfo)parent.myact).userFace = MyDbSettings.getInstance().loginUser.get("userFace");
		((MyUserInfo)parent.myact).userAreaCode = MyDbSettings.getInstance().loginUser.get("userAreaCode");
		((MyUserInfo)parent.myact).sourceaddress = MyDbSettings.getInstance().loginUser.get("userAreaStr");
		parent.showNextFragment(getMyName());
	}
	
	//情报收藏点击事件
	public void intoMyCollection(String msg){
		parent.myact = new MyUserCollection();
		parent.showNextFragment(getMyName());
	}
	
	//意向记录&交易记录
	public void intoMyJiaoYi(String msg){
		parent.myact = new MyUserJiaoYi();
		parent.showNextFragment(getMyName());
	}
	
	//收货地址
	public void intoUserAddress(String msg){
		parent.myact = new MyUserAddressList();
		parent.showNextFragment(getMyName());
	}
	
	//密保修改
	public void reSetAnswer(String msg){
		
		parent.myact = new MyZhuanMoney0();
		// zhuanState is "0" only when all six profile fields equal "0". For example, userCar "2"
		// alone makes it "1". A missing key throws NullPointerException here.
		if(MyDbSettings.getInstance().loginUser.get("userZhiYe").equals("0") &&
				MyDbSettings.getInstance().loginUser.get("userXinBie").equals("0") &&
				MyDbSettings.getInstance().loginUser.get("userQinGan").equals("0") &&
				MyDbSettings.getInstance().loginUser.get("userXinQus").equals("0") &&
				MyDbSettings.getInstance().loginUser.get("userCar").equals("0") &&
				MyDbSettings.getInstance().loginUser.get("userOld").equals("0")){
			((MyZhuanMoney0)parent.myact).zhuanState = "0";
		}else{
			((MyZhuanMoney0)parent.myact).zhuanState = "1";
		}
		
		((MyZhuanMoney0)parent.myact).userZhiYe = MyDbSettings.getInstance().loginUser.get("userZhiYe");
		((MyZhuanMoney0)parent.myact).userXinBie = MyDbSettings.getInstance().loginUser.get("userXinBie");
		((MyZhuanMoney0)parent.myact).userXinQus = MyDbSettings.getInstance().loginUser.get("userXinQus");
		((MyZhuanMoney0)parent.myact).userQinGan = MyDbSettings.getInstance().loginUser.get("userQinGan");
		((MyZhuanMoney0)parent.myact).userCar = MyDbSettings.getInstance().loginUser.get("userCar");
		((MyZhuanMoney0)parent.myact).userOld = MyDbSettings.getInstance().loginUser.get("userOld");
		
		// This is a two-step order. MyZhuanMoney0 is shown under this screen's name, and then
		// MyZhuanMoney1 is shown with "zhuanmoney0", so it follows the first screen.
		parent.showNextFragment0(getMyName());
		
		parent.myact = new MyZhuanMoney1();
		parent.showNextFragment3("zhuanmoney0");
	}
	
	//意见反馈点击事件
	public void intoUserAsk(String msg){
		parent.myact = new MyIdearList2();
		((MyIdearList2)parent.myact).userType = "1";
		parent.showNextFragment(getMyName());
	}
	
	//初始化 头像
	public void findUserLogo(String msg){
		
		String imgurl1 = MyDbSettings.getInstance().loginUser.get("userFace");
		if(imgurl1 == null || imgurl1.equals("0") || imgurl1.equals("") || imgurl1.equals("null")){
			
		}else{
			// A path that does not start with "http" is cached by its last path part through
			// CheckAndDownloadDiskImage. An "http" URL is cached as userId plus "_wq_img" through
			// CheckAndDownloadUrlImage, so userId 42 gives "42_wq_img".
			if(!imgurl1.substring(0, 4).equals("http")){
				String tmpimgfile1 = imgurl1.substring(imgurl1.lastIndexOf("/")+1);
				
				try {
					// The target size is 70 dp, and the map key is "u_logo".
					Bitmap bmp = parent.CheckAndDownloadDiskImage(this.mmm,parent.filepath_png+tmpimgfile1,imgurl1,"u_logo",parent.dip2px(70));
					Thread.currentThread().sleep(10);
					parent.runOnUiThread(new UiTask(this,"showlogo",bmp));
				} catch (Exception e) {
					
				}
			}else{
				Object myid = MyDbSettings.getInstance().loginUser.get("userId");
				
				String tmpimgfile1 = myid+"_wq_img";
				
				try {
					Bitmap bmp = parent.CheckAndDownloadUrlImage(this.mmm,parent.filepath_png+tmpimgfile1,imgurl1,"u_logo",parent.dip2px(70));
					Thread.currentThread().sleep(10);
					parent.runOnUiThread(new UiTask(this,"showlogo",bmp));
				} catch (Exception e) {
					
				}
			}
		}
	}
	
	/**
	 * A null bitmap is ignored, so the layout's default avatar stays.
	 */
	public void showlogo(Bitmap bp){
		if(bp != null){
			try {
				ImageView userlogo = (ImageView) getView().findViewById(R.id.u_userlogo);
				userlogo.setImageBitmap(bp);
			} catch (Exception e) {
				
			}
		}
	}
	
	//初始化 vip
	public void initUserDuen(){
		// If mmm already holds "user_duen", the badge is shown with no download; that is the key
		// findDuenLogo passes to CheckAndDownloadDiskImage.
		if(this.mmm.containsKey("user_duen")){
			((ImageView)getView().findViewById(R.id.ub_duen)).setImageBitmap((Bitmap)this.mmm.get("user_duen"));
		}else{
			MySynTaskRequestFregment(parent,this,false,null,"findDuenLogo","w");
		}
		
	}
	public void findDuenLogo(String msg){
		String imgurl1 = MyDbSettings.getInstance().loginUser.get("ulLogo");
		if(imgurl1 == null || imgurl1.equals("0") || imgurl1.equals("") || imgurl1.equals("null")){
			
		}else{
			String tmpimgfile1 = imgurl1.substring(imgurl1.lastIndexOf("/")+1);
			try {
				// The badge is fetched at 30 dp under the key "user_duen".
				Bitmap bmp = parent.CheckAndDownloadDiskImage(this.mmm,parent.filepath_png+tmpimgfile1,imgurl1,"user_duen",parent.dip2px(30));
				Thread.currentThread().sleep(10);
				parent.runOnUiThread(new UiTask(this,"showDuen",bmp));
			} catch (Exception e) {
				
			}
		}
	}
	public void showDuen(Bitmap bp){
		if(bp != null){
			try {
				ImageView duened = (ImageView) getView().findViewById(R.id.ub_duen);
				duened.setImageBitmap(bp);
			} catch (Exception e) {
				
			}
		}
	}
	
	public void noKaiFa(String msg){
		// Posts through MessageBus the showEasyMessageAlert action with "0" and the message text
		// as its arguments.
		MessageBus.getInstance().post(5, "showEasyMessageAlert","0","正在开发中..");
	}
}
