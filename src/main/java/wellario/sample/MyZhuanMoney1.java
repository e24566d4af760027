/*
 * Shows the first page of a sequence of fragments. It loads a drawable scaled to the screen width
 * less 60 dip, sizes an image view and a text view around the bitmap's height, and makes a touch
 * on the image advance to MyZhuanMoney2. This setup runs from onActivityCreated, after
 * onCreateView has inflated moneyzhuan_1, because it reaches the views through getView().
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import wellario.myevent.ActionTouchListener;
import wellario.util.BitmapUtils;

/***
 * 
 * 第一页介绍 
 */
public class MyZhuanMoney1 extends MyFragmentBase {
	public String	myname	= "zhuanmoney1";

	@Override
	public String getMyName() {
		return myname;
	}
	// 初始化所有组件显示
	public void initZhuanViewAction(String par) {
		// The bitmap is scaled to fit a width of nowwidth minus 60 dip, and its resulting height
		// drives the margins below.
		Bitmap img_m1_bg = BitmapUtils.loadScaledResource(parent, parent.nowwidth - parent.dip2px(60), R.drawable.bg_m1,
				"width");
		ImageView imageView = (ImageView) getView().findViewById(R.id.imageView1);

		ViewGroup.MarginLayoutParams cca_lp3 = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
		cca_lp3.height = img_m1_bg.getHeight();

		// Half of the vertical space left after the image height and a further 40 is removed. For
		// example, nowheight 1280 and an image 800 high give (1280-800-40)/2 = 220. An image
		// taller than nowheight-40 makes this negative.
		int margin = (parent.nowheight - img_m1_bg.getHeight() - 40) / 2;

		imageView.setImageBitmap(img_m1_bg);
		cca_lp3.bottomMargin = margin;

		ViewGroup.MarginLayoutParams txt_lp3 = (ViewGroup.MarginLayoutParams) getView().findViewById(R.id.m1_txt1).getLayoutParams();
		txt_lp3.bottomMargin = margin;

		// The listener is given the method name and an argument string; toNextView ignores the "1"
		// it receives.
		ActionTouchListener actLis_nextview = new ActionTouchListener(this);
		actLis_nextview.setAction("toNextView", "1");
		getView().findViewById(R.id.imageView1).setOnTouchListener(actLis_nextview);
		
	}

	// 跳转到下一页面
	public void toNextView(String par){
		FragmentManager fm=parent.getSupportFragmentManager();
		// Pops every back-stack entry down to and including the one named zhuanmoney0. Then the
		// new page is stored in parent.myact before it is shown under that same name.
		fm.popBackStack("zhuanmoney0", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact=new MyZhuanMoney2();
		parent.showZhuanFragment_next("zhuanmoney0");
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initZhuanViewAction("w");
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
		View view = inflater.inflate(R.layout.moneyzhuan_1, container, false);
		return view;
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}
}
