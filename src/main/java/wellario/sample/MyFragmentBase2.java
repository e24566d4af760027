/*
 * Base for screens hosted in WXShopActivity that ties each fragment's lifecycle to the host and to
 * shared services. onAttach keeps the host in parent and registers the fragment in parent.wangqi
 * under getMyName(). onActivityCreated, which the framework calls after onAttach, subscribes to
 * the message and handler buses and tells the host which bottom menu and child name to show.
 * onDetach removes the registration, closes shared Alerts views and recycles the bitmaps held in
 * mmm. Subclasses also get a background request launcher, touch-driven alert helpers and binders
 * that fill view holders for three row layouts.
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
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wellario.bus.HandlerBus;
import wellario.bus.MessageBus;
import wellario.myelement.BigQuanHolder;
import wellario.myelement.Pdt2Holder;
import wellario.myelement.QuanHolder;
import wellario.myevent.ActionTouchListener;
import wellario.mydialog.Alerts;
import wellario.mytask.MyRequestServerFragment;
import wellario.mytask.TaskManager;
import wellario.sample.wxapi.WXShopActivity;

public abstract class MyFragmentBase2 extends Fragment {
	public WXShopActivity parent = null;
	/**
	 * Key for the host's wangqi map, its current child name, its menu selection and the analytics
	 * page name; two live fragments with the same name overwrite each other's wangqi entry.
	 */
	public abstract String getMyName();
	/**
	 * Bitmap cache owned by this fragment; clearImgMemory casts every non-null value to Bitmap, so
	 * any other value type makes it throw ClassCastException.
	 */
	public Map mmm = new HashMap();
	public int[] btnjiao = new int[]{R.drawable.btnjiao,R.drawable.btnjiao2};
	public int[] listjiao7 = new int[]{R.drawable.btnjiao2,R.drawable.listjiao7};
	
	/**
	 * Static, so it is shared by every subclass instance: at most seven requests run at once and
	 * further ones wait in the pool's queue.
	 */
	public static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);
	/**
	 * Builds a request bound to the given context and fragment, sets whether a loading indicator
	 * is shown and with which text, and starts it on the seven-thread pool with paramparent as its
	 * arguments.
	 */
	public MyRequestServerFragment MySynTaskRequestFregment(Context activityContext,Fragment currentFragment,boolean isShowLoadingAlert,String message,Object... paramparent) {
		MyRequestServerFragment mytaskFragment = new MyRequestServerFragment(activityContext, currentFragment);
		mytaskFragment.setShowLoading(isShowLoadingAlert);
		mytaskFragment.setLoadingMessage(message);
		mytaskFragment.executeOnExecutor(LIMITED_TASK_EXECUTOR, paramparent);
		return mytaskFragment;
	}
	
	/**
	 * Recycling frees each bitmap's pixel memory at once, so no view may still be drawing one of
	 * them; clearing the map afterwards stops later lookups from returning a recycled bitmap.
	 */
	public void clearImgMemory(){
		Iterator imgit = mmm.entrySet().iterator();
		while(imgit.hasNext()){
			Entry entry = (Entry) imgit.next();
			if(entry.getValue()!=null) 	((Bitmap)entry.getValue()).recycle();
		}
		mmm.clear();
	}
	
//	==================myalert start=============================
	public void hideAlert(String index) {
		// The index argument is unused; any open view alert is closed whichever value, such as
		// "w", the touch action passes.
		Alerts.getInstance().hideMyViewAlert();
	}

	/**
	 * Builds a confirm dialog from login_register_button: regcomit gets a listener carrying the
	 * action sevfuc with paramstr, the confirm label shows message, regcancel closes the alert and
	 * messagetitle becomes the title. parent must already be set by onAttach, because it supplies
	 * the inflater's context.
	 */
	public void showMessageAlert(String messagetitle, String message,
			String sevfuc, String... paramstr) {
		final View fast = LayoutInflater.from(parent).inflate(
				R.layout.login_register_button, null);
		ActionTouchListener actcomitListen = new ActionTouchListener(this);
		actcomitListen.setAction(sevfuc, paramstr);
		((RelativeLayout) fast.findViewById(R.id.regcomit)).setOnTouchListener(actcomitListen);
		((TextView) fast.findViewById(R.id.login_reg_button_comit))
				.setText(message);
		// The cancel action names hideAlert with the single argument "w", which fits
		// hideAlert(String).
		setCommonCancelOpt(fast, "hideAlert", R.id.regcancel, "w");
		showMessageAlert(fast, messagetitle);
	}

	/**
	 * Looks up bid in target and gives it a listener carrying methodName and args for this
	 * fragment; the view with that id must be a RelativeLayout, or the cast throws
	 * ClassCastException.
	 */
	public void setCommonCancelOpt(View target, String methodName, int bid,
			String... args) {
		ActionTouchListener actcancelListen = new ActionTouchListener(this);
		actcancelListen.setAction(methodName, args);
		RelativeLayout closeLayout = (RelativeLayout) target.findViewById(bid);
		closeLayout.setOnTouchListener(actcancelListen);
	}

	/**
	 * Closes any alert that is already open before showing v with message as its title.
	 */
	public void showMessageAlert(View v, String message) {
		hideAlert("w");
		Alerts.getInstance().showOnlyViewAlert(message, parent, v);
	}
	
//	==================myalert end===============================
	
//	==================mylayouthode start========================
	public void initQuanHolder(QuanHolder quanViewHolder,View ix){
		// Fills holder fields by id lookups in ix, which must be a row inflated from a layout
		// holding the quan_* ids; findViewById returns null for an absent id, leaving that field
		// null.
		quanViewHolder.expandIcon = (ImageView) ix.findViewById(R.id.quan_bian);
		quanViewHolder.loadingBar = (ProgressBar) ix.findViewById(R.id.quan_loading);
		quanViewHolder.indentLayout = (LinearLayout) ix.findViewById(R.id.quan_text_layout);
		
		quanViewHolder.labelText = (TextView) ix.findViewById(R.id.quan_label);
		quanViewHolder.nameText = (TextView) ix.findViewById(R.id.quan_name);
		quanViewHolder.tagText = (TextView) ix.findViewById(R.id.quan_yield);
		quanViewHolder.flagIcon = (ImageView) ix.findViewById(R.id.quan_flag_icon);
		
		quanViewHolder.countText = (TextView) ix.findViewById(R.id.quan_count);
		quanViewHolder.detailText = (TextView) ix.findViewById(R.id.quan_detail);
	}
	
	public void initPdt2Holder(Pdt2Holder pdtViewHolder,View ix){
		// Same pattern for product rows; each pdt2_* id is cast to the widget type of its holder
		// field, so a layout using a different widget for an id fails here with
		// ClassCastException.
		pdtViewHolder.rootLayout = (LinearLayout) ix.findViewById(R.id.pdt2_item_layout);
		pdtViewHolder.imageLayout = (RelativeLayout) ix.findViewById(R.id.pdt2_img_layout);
		pdtViewHolder.imageView = (ImageView) ix.findViewById(R.id.pdt2_img);
		pdtViewHolder.imageLoading = (ProgressBar) ix.findViewById(R.id.pdt2_img_loading);
		pdtViewHolder.nameText = (TextView) ix.findViewById(R.id.pdt2_name);
		pdtViewHolder.priceText = (TextView) ix.findViewById(R.id.pdt2_price_new);
		pdtViewHolder.imageBadge = (ImageView) ix.findViewById(R.id.pdt2_bdg);
		pdtViewHolder.stockText = (TextView) ix.findViewById(R.id.pdt2_stock);
		pdtViewHolder.memoText = (TextView) ix.findViewById(R.id.pdt2_memo);
		pdtViewHolder.actionLayout = (LinearLayout) ix.findViewById(R.id.pdt2_extra_layout);
		pdtViewHolder.actionBox = (RelativeLayout) ix.findViewById(R.id.pdt2_extra_box);
		pdtViewHolder.actionIcon = (ImageView) ix.findViewById(R.id.pdt2_extra_icon);
		pdtViewHolder.actionLoading = (ProgressBar) ix.findViewById(R.id.pdt2_extra_loading);
		pdtViewHolder.actionText = (TextView) ix.findViewById(R.id.pdt2_text_right);
		pdtViewHolder.actionSubText = (TextView) ix.findViewById(R.id.pdt2_sub_text_right);
		pdtViewHolder.actionBadge = (ImageView) ix.findViewById(R.id.pdt2_extra_bdg);
		pdtViewHolder.extraText = (TextView) ix.findViewById(R.id.pdt2_right_jiao);
		pdtViewHolder.extraSubText = (TextView) ix.findViewById(R.id.pdt2_right_sub_jiao);
	}
	
	public void initBigQuanHolder(BigQuanHolder bigquanViewHolder,View ix){
		// Binds the four large-row views; titleText is looked up under bgq_name, not a bigq_ id.
		bigquanViewHolder.topLayout = (RelativeLayout) ix.findViewById(R.id.bigq_top_layout);
		bigquanViewHolder.imageView = (ImageView) ix.findViewById(R.id.bigq_img);
		bigquanViewHolder.bottomLayout = (RelativeLayout) ix.findViewById(R.id.bigq_img_layout);
		bigquanViewHolder.titleText = (TextView) ix.findViewById(R.id.bgq_name);
	}
	
	/**
	 * The value returned here is passed to parent.showBottomMenu in onActivityCreated, so each
	 * subclass picks the bottom menu the host shows.
	 */
	public abstract String showBottomMenu();
//	==================mylayouthode end==========================
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Subscribes this fragment to the message bus and to a handler bus bound to the
		// TaskManager's handler.
		MessageBus.getInstance().register(this);
		HandlerBus.bind(TaskManager.getInstance().getHandler()).register(this);
		// parent is non-null here because the framework calls onAttach before onActivityCreated.
		parent.showBottomMenu(showBottomMenu());
		parent.setCurrentChildName(getMyName());
		parent.setMenuSelectStatus(this.getMyName());
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity;
		// the put then makes the fragment reachable by name in the host's wangqi map.
		parent = (WXShopActivity) activity;
		parent.wangqi.put(getMyName(), this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Removes only the entry under this fragment's name; parent still refers to the host at
		// this point.
		parent.wangqi.remove(getMyName());
		// The shared Alerts singleton keeps its views beyond one fragment, so they are closed here
		// when the fragment leaves its host.
		Alerts.getInstance().hideImgsView();
		Alerts.getInstance().destroyTimeView();
		Alerts.getInstance().hideTreeView();
		Alerts.getInstance().hideBigView();
		// Runs after the alerts are closed, so those views should no longer be showing the
		// recycled bitmaps.
		clearImgMemory();
		// Only asks the VM to collect; it comes after the bitmaps were recycled and the map was
		// cleared.
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page under getMyName(), pairing with onPageStart in onResume.
		MobclickAgent.onPageEnd(getMyName());
	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page under the same name that onPause ends, so each visible period
		// is reported as one page.
		MobclickAgent.onPageStart(getMyName());
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	
	
}
