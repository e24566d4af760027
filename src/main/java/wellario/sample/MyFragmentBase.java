/*
 * Base class for the app's fragments, tied to a WXEntryActivity host held in parent. onAttach
 * stores the host and adds the fragment to MyDbSettings.liveFragments under getMyName().
 * onActivityCreated registers it with MessageBus and HandlerBus and updates the host's menus, and
 * onDetach removes the entry and frees cached bitmaps. It also shares helpers that subclasses
 * call: tree selection marking, alert building, a bitmap cache mmm with eviction by list window,
 * view-holder setup, and MySynTaskRequestFregment, which runs request tasks on a static pool
 * shared by every fragment.
 */
package wellario.sample;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wellario.bus.HandlerBus;
import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.mydialog.Alerts;
import wellario.myelement.BigQuanHolder;
import wellario.myelement.Pdt2Holder;
import wellario.myelement.QuanHolder;
import wellario.myevent.ActionTouchListener;
import wellario.mylist.TreeElement;
import wellario.mytask.MyRequestServerFragment;
import wellario.sample.wxapi.WXEntryActivity;

public abstract class MyFragmentBase extends Fragment {
List loc_adv_list;
List loc_hpdt_list;
List loc_mer_list;
/**
 * Assigned in onAttach and null before it. Helpers that use it, such as showMessageAlert, must
 * only run after attach.
 */
public WXEntryActivity parent;
/**
 * Assigned only when a node matches, so after a search for an absent id it still points to the
 * node from an earlier call.
 */
public TreeElement lastElement=null;
public TreeElement lastElement_2=null;
/**
 * Bitmap cache keyed by a row id plus a suffix. The clear methods recycle the bitmaps they remove
 * from it.
 */
public Map mmm=new HashMap();
public int[] btnjiao={R.drawable.btnoff,R.drawable.btnon};
public int[] listjiao7={R.drawable.btnon,R.drawable.list_background};
/**
 * Static, so at most 7 request tasks run at once across all fragments, and any more wait in the
 * pool's queue.
 */
public static ExecutorService LIMITED_TASK_EXECUTOR =
        Executors.newFixedThreadPool(7);
abstract public String showBottomMenu();
/**
 * Used as the key for liveFragments, MyDbSettings' current fragment name, menu selection and
 * analytics.
 */
public abstract String getMyName();

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	return super.onCreateView(inflater, container, savedInstanceState);
}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
	MessageBus.getInstance().register(this);
	HandlerBus.getInstance().register(this);
	// Passes the subclass's showBottomMenu() value straight to the host.
	parent.showBottomMenu(showBottomMenu());
	MyDbSettings.getInstance().setCurrentFragmentName(getMyName());
	parent.setMenuSelectStatus(getMyName());
	parent.showNewNoticeImg("w");
}

@Override
public void onAttach(Activity activity) {
	super.onAttach(activity);
	// Throws ClassCastException if the hosting activity is not a WXEntryActivity.
	parent=(WXEntryActivity)activity;
	MyDbSettings.getInstance().liveFragments.put(getMyName(), this);
}
/**
 * Walks the tree depth-first, setting selected on every node whose id equals id and clearing it on
 * all the others. Every node's getChildren() must return a list, since size() is called on it. An
 * empty list ends the recursion.
 */
public void init_DG_childen_edit_data(List obj,String id){
	if(obj.size()>0){
		 for(int i=0;i<obj.size();i++){
			 TreeElement tmp1=(TreeElement) obj.get(i);
			 if(tmp1.getId().equals(id)){
				tmp1.setSelected(true);
				lastElement=tmp1;
			 }else{
				tmp1.setSelected(false);
			 }
			 this.init_DG_childen_edit_data(tmp1.getChildren(),id);
		 }
	};
};
/**
 * Same walk, but it records the match in lastElement_2, so two trees can keep separate selections.
 */
public void init_DG_childen_edit_data_2(List obj,String id){
	if(obj.size()>0){
		 for(int i=0;i<obj.size();i++){
			 TreeElement tmp1=(TreeElement) obj.get(i);
			 if(tmp1.getId().equals(id)){
				tmp1.setSelected(true);
				lastElement_2=tmp1;
			 }else{
				tmp1.setSelected(false);
			 }
			 this.init_DG_childen_edit_data_2(tmp1.getChildren(),id);
		 }
	};
};
/**
 * The close control calls func with ogts, and the cancel control only hides the alert.
 */
public void showMessageAlert(String s,String title,String func,String...ogts){
	View dragschdule=LayoutInflater.from(parent).inflate(R.layout.alerts_planpampers_readyorder, null);
	ActionTouchListener m=new ActionTouchListener(this);
	m.setAction(func,ogts);
	((RelativeLayout)dragschdule.findViewById(R.id.alerts_planpampers_closealert)).setOnTouchListener(m);
	((TextView)dragschdule.findViewById(R.id.alerts_planpampers_pandel_title)).setText(title);
	setCommonCancelOpt(dragschdule,"hideAlert",R.id.alerts_planpampers_canceloper,"w");
	showMessageAlert(dragschdule,s);
}
public void setCommonCancelOpt(View o,String funs,int whid,String... ogts){
	ActionTouchListener m=new ActionTouchListener(this);
	m.setAction(funs,ogts);
	((RelativeLayout)o.findViewById(whid)).setOnTouchListener(m);
}
public void hideAlert(String s){
	Alerts.getInstance().hideMyViewAlert();
}
/**
 * Hides any open view alert first, so only one is shown at a time.
 */
public void showMessageAlert(View vn,String s) {
	hideAlert("w");
    Alerts.getInstance().showOnlyViewAlert(s, this.parent,vn);
}
public void hideLoadingAlert(){
	Alerts.getInstance().hideNewLoading();
}
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
}
/**
 * Clearing each row map as well as the list also empties those maps for any other code still
 * holding them.
 */
public void clearChildMemory(){
	/**将数据集合全部清空**/
	for(int i=0;i<MyDbSettings.getInstance().cards.size();i++){
		 Map my_cach=(Map) MyDbSettings.getInstance().cards.get(i);
		 my_cach.clear();
	 }
	MyDbSettings.getInstance().cards.clear();
}
public void clearThirdMemory(){
	for(int i=0;i<MyDbSettings.getInstance().userAddresses.size();i++){
		 Map my_cach=(Map) MyDbSettings.getInstance().userAddresses.get(i);
		 my_cach.clear();
	 }
	MyDbSettings.getInstance().userAddresses.clear();
}
public void clearListMemory(){
	/**将数据集合全部清空**/
	for(int i=0;i<MyDbSettings.getInstance().listRows.size();i++){
		 Map my_cach=(Map) MyDbSettings.getInstance().listRows.get(i);
		 my_cach.clear();
	 }
	MyDbSettings.getInstance().listRows.clear();
}
/**
 * Every non-null bitmap is recycled before the map is emptied, so a view still showing one of them
 * can no longer draw it.
 */
public void clearImgMemory(){
	@SuppressWarnings("unchecked")
	Set<Map.Entry<String, Bitmap>> set=mmm.entrySet();
	Iterator<Map.Entry<String, Bitmap>> eit=set.iterator();
	while(eit.hasNext()){
	   Map.Entry<String, Bitmap> myentry=eit.next();
	   if(myentry.getValue()!=null){
		   ((Bitmap) myentry.getValue()).recycle();
		}	   
	}
	mmm.clear();
}
/**
 * Keeps rows near position to and evicts two windows around it. With to="50", rows 18..30 and
 * 70..82 are evicted, and rows 31..69 keep their bitmaps. to must parse as an int, or
 * NumberFormatException is thrown.
 */
public void clearRangData(String to,String fx,String ky,String pretail){
	/**position 保持不变，分别操作-20-32 和+20-32的数据****/
	int total_loc_adv_data_size=MyDbSettings.getInstance().listRows.size();
	for(int i=Integer.parseInt(to)-32;i<=(Integer.parseInt(to)-20);i++){
		// Indices past either end are skipped. For example, to="10" gives -22..-10, so the lower
		// window does nothing.
		if(i>=0&&i<total_loc_adv_data_size){
			Map ck=(Map) MyDbSettings.getInstance().listRows.get(i);
		    if(ck!=null){
		    	String pdtid=(String) ck.get(ky);
			    // A null id becomes "null" through String.valueOf, so such rows all share one key
			    // per suffix.
			    Bitmap tmplist=(Bitmap) mmm.get(new StringBuilder(String.valueOf(pdtid)).append(pretail).toString());
			    if(tmplist!=null){
			    	// The entry is removed before it is recycled, so a later lookup never returns
			    	// a recycled bitmap.
			    	mmm.remove(new StringBuilder(String.valueOf(pdtid)).append(pretail).toString());
				    tmplist.recycle();
				}
			}
		}
	}
	for(int k=Integer.parseInt(to)+20;k<=(Integer.parseInt(to)+32);k++){
		if(k>=0&&k<total_loc_adv_data_size){
			Map ck=(Map) MyDbSettings.getInstance().listRows.get(k);
		    if(ck!=null){
		    	String pdtid=(String) ck.get(ky);
			    Bitmap tmplist=(Bitmap) mmm.get(new StringBuilder(String.valueOf(pdtid)).append(pretail).toString());
			    if(tmplist!=null){
			    	mmm.remove(new StringBuilder(String.valueOf(pdtid)).append(pretail).toString());
				    tmplist.recycle();
				}
			}
		}
	}
	// The garbage collector is only asked to run; it is not forced.
	System.gc();	
}
/**
 * Same window eviction as clearRangData, applied to the cards list.
 */
public void clearChildRangData(String to,String fx,String ky,String pretail){
	/**position 保持不变，分别操作-20-32 和+20-32的数据****/
	int total_loc_adv_data_size=MyDbSettings.getInstance().cards.size();
	for(int i=Integer.parseInt(to)-32;i<=(Integer.parseInt(to)-20);i++){
		if(i>=0&&i<total_loc_adv_data_size){
			Map ck=(Map) MyDbSettings.getInstance().cards.get(i);
		    if(ck!=null){
		    	String pdtid=(String) ck.get(ky);
			    Bitmap tmplist=(Bitmap) mmm.get(new StringBuilder(String.valueOf(pdtid)).append(pretail).toString());
			    if(tmplist!=null){
			    	mmm.remove(new StringBuilder(String.valueOf(pdtid)).append(pretail).toString());
				    tmplist.recycle();
				}
			}
		}
	}
	for(int k=Integer.parseInt(to)+20;k<=(Integer.parseInt(to)+32);k++){
		if(k>=0&&k<total_loc_adv_data_size){
			Map ck=(Map) MyDbSettings.getInstance().cards.get(k);
		    if(ck!=null){
		    	String pdtid=(String) ck.get(ky);
			    Bitmap tmplist=(Bitmap) mmm.get(new StringBuilder(String.valueOf(pdtid)).append(pretail).toString());
			    if(tmplist!=null){
			    	mmm.remove(new StringBuilder(String.valueOf(pdtid)).append(pretail).toString());
				    tmplist.recycle();
				}
			}
		}
	}
	System.gc();	
}
/**
 * Same window over listRows. The key also places the row's "apType" value between the id and
 * pretail.
 */
public void clearRangData_adv(String to,String fx,String ky,String pretail){
	/**position 保持不变，分别操作-20-32 和+20-32的数据****/
	int total_loc_adv_data_size=MyDbSettings.getInstance().listRows.size();
	for(int i=Integer.parseInt(to)-32;i<=(Integer.parseInt(to)-20);i++){
		if(i>=0&&i<total_loc_adv_data_size){
			Map ck=(Map) MyDbSettings.getInstance().listRows.get(i);
		    if(ck!=null){
		    	String pdtid=(String) ck.get(ky);
		    	// A null apType likewise adds "null" to the key.
		    	String turl=(String) ck.get("apType");
			    Bitmap tmplist=(Bitmap) mmm.get(new StringBuilder(String.valueOf(pdtid)).append(turl).append(pretail).toString());
			    if(tmplist!=null){
			    	mmm.remove(new StringBuilder(String.valueOf(pdtid)).append(turl).append(pretail).toString());
				    tmplist.recycle();
				}
			}
		}
	}
	for(int k=Integer.parseInt(to)+20;k<=(Integer.parseInt(to)+32);k++){
		if(k>=0&&k<total_loc_adv_data_size){
			Map ck=(Map) MyDbSettings.getInstance().listRows.get(k);
		    if(ck!=null){
		    	String pdtid=(String) ck.get(ky);
		    	String turl=(String) ck.get("apType");
			    Bitmap tmplist=(Bitmap) mmm.get(new StringBuilder(String.valueOf(pdtid)).append(turl).append(pretail).toString());
			    if(tmplist!=null){
			    	mmm.remove(new StringBuilder(String.valueOf(pdtid)).append(turl).append(pretail).toString());
				    tmplist.recycle();
				}
			}
		}
	}
	System.gc();	
}
/**********************************************统一对页面元素进行初始化开始***************************************/
public void initPdt2Holder(Pdt2Holder holder, View view) {
	holder.leftLayout=(LinearLayout)view.findViewById(R.id.address_maincontent_layout_left);
    holder.leftFrame=holder.leftImageFrame=(RelativeLayout)view.findViewById(R.id.address_maincontent_rel_left);
    holder.leftImage=holder.leftBitmap=(ImageView)view.findViewById(R.id.address_maincontent_layout_icon_img_left);
    holder.leftProgress=holder.leftLoading=(ProgressBar)view.findViewById(R.id.address_maincontent_layout_circleprogress_left);
    holder.leftName=(TextView)view.findViewById(R.id.address_maincontent_fproportion_left);
    holder.leftPrice=(TextView)view.findViewById(R.id.address_maincontent_sproportion_left);
    holder.leftHint=holder.leftBadge=holder.leftBindFlag=holder.leftExtraView=(ImageView)view.findViewById(R.id.address_maincontent_circleany_left);
    holder.leftSales=(TextView)view.findViewById(R.id.address_maincontent_place_left);
    holder.leftYuanPrice=(TextView)view.findViewById(R.id.address_maincontent_mesage_left);
    holder.rightItem=holder.rightLayout=(LinearLayout)view.findViewById(R.id.address_maincontent_layout_right);
    holder.rightFrame=holder.rightImageFrame=(RelativeLayout)view.findViewById(R.id.address_maincontent_rel_right);
    holder.rightImage=holder.rightBitmap=(ImageView)view.findViewById(R.id.address_maincontent_layout_icon_img_right);
    holder.rightProgress=holder.rightLoading=(ProgressBar)view.findViewById(R.id.address_maincontent_layout_circleprogress_right);
    holder.rightName=(TextView)view.findViewById(R.id.address_maincontent_fproportion_right);
    holder.rightPrice=(TextView)view.findViewById(R.id.address_maincontent_sproportion_right);
    holder.rightHint=holder.rightBadge=holder.rightBindFlag=holder.rightExtraView=(ImageView)view.findViewById(R.id.address_maincontent_circleany_right);
    holder.rightSales=(TextView)view.findViewById(R.id.address_maincontent_place_right);
    holder.rightYuanPrice=(TextView)view.findViewById(R.id.address_maincontent_mesage_right);
}
public void initBigQuanHolder(BigQuanHolder hd,View view){
	hd.topLayout=(RelativeLayout)view.findViewById(R.id.chooseaddress_map_title_bg_top);
    hd.quanImage=(ImageView)view.findViewById(R.id.chooseaddress_map_title_bg_top_charge);
    hd.quanFrame=(RelativeLayout)view.findViewById(R.id.chooseaddress_map_title_bg_top_charge_opt);
    hd.quanPrice=(TextView)view.findViewById(R.id.chooseaddress_map_title_bg_top_opt);
}
public void initQuanHolder(QuanHolder hd,View view){
	// As in initPdt2Holder, each pair of fields here refers to one view.
	hd.thumbImage=hd.expandIcon=(ImageView)view.findViewById(R.id.my_favorite_list_item_icon);
    hd.loadingBar=(ProgressBar)view.findViewById(R.id.my_favorite_list_item_circleprogress);
    hd.itemLayout=hd.indentLayout=(LinearLayout)view.findViewById(R.id.my_favorite_list_item_pler);
    hd.distanceText=hd.countText=(TextView)view.findViewById(R.id.my_favorite_list_item_myi);
    hd.hpdtNameText=hd.tagText=(TextView)view.findViewById(R.id.my_favorite_list_item_fproportion);
    hd.priceText=hd.labelText=(TextView)view.findViewById(R.id.my_favorite_list_item_sproportion);
    hd.logoImage=hd.flagIcon=(ImageView)view.findViewById(R.id.my_favorite_list_item_xxxittem);
    hd.nameText=(TextView)view.findViewById(R.id.my_favorite_list_item_name);
    hd.tagView=hd.detailText=(TextView)view.findViewById(R.id.my_favorite_list_item_adrr);
}
/**********************************************统一对页面元素进行初始化结束***************************************/
@Override
public void onResume() {
	super.onResume();
	// Paired with onPageEnd in onPause, using the same name for the analytics page.
	MobclickAgent.onPageStart(getMyName());
}
@Override
public void onPause() {
	super.onPause();
	MobclickAgent.onPageEnd(getMyName());
}
@Override
public void onStart() {
	super.onStart();
}
@Override
public void onStop() {
	super.onStop();
}
@Override
public void onDetach() {
	super.onDetach();
	// The liveFragments entry is removed first. If any Alerts call throws, the exception is
	// swallowed and the later steps, clearImgMemory included, are skipped.
	try{
      MyDbSettings.getInstance().liveFragments.remove(getMyName());
      Alerts.getInstance().hideImgsView();
	  Alerts.getInstance().destroyTimeView();
	  Alerts.getInstance().hideTreeView();
	  Alerts.getInstance().hideBigView();
	  // The "imageopt" fragment keeps its cached bitmaps on detach.
	  if(!getMyName().equals("imageopt")){
	     clearImgMemory();
	  }
	}catch(Exception e){
	}
	System.gc();
}
@Override
public void onSaveInstanceState(Bundle outState) {
	//不保存页面状态
}
@Override
public void onViewStateRestored(Bundle savedInstanceState) {
	super.onViewStateRestored(savedInstanceState);
}
/**
 * 
 * @param req 方法名及参数
 * @return 返回任务句柄
 */
public MyRequestServerFragment MySynTaskRequestFregment(Context tx,Fragment m,boolean loading,final String ms,final Object... req){
	// req is the method name followed by its arguments, for example "doingsendchecken","w". The
	// returned task lets a caller keep hold of it.
	MyRequestServerFragment asy=new MyRequestServerFragment(tx, m);
	asy.setShowLoading(loading);
	asy.setLoadingMessage(ms);
	asy.executeOnExecutor(LIMITED_TASK_EXECUTOR, req);
	return asy;
}
}
