/*
 * Shows the summary of a single ad, filling its text views from the public string fields and
 * loading a background image separately. Those fields must already be set when the view is
 * created, because they are read in onActivityCreated. onActivityCreated first schedules
 * setAdvBgPng by name and then fills the text through initMyLayout. setAdvBgPng fetches the image
 * through the parent activity and hands it back with runOnUiThread to showBgPng. The total play
 * count is derived from lookCoins and a system parameter.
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

import wellario.db.MyDbSettings;
import wellario.mytask.UiTask;

public class MyAdvOverInfo extends MyFragmentBase{

	public String myname = "advoverinfo";
	@Override
	public String getMyName() {
		return myname;
	}
	
	//布局参数
	public String advName;
	public String advMemo;
	public String yuCoins;
	public String bindTime;
	public String apId;
	public String bindNum;
	public String bindCoins;
	public String showPdtNum;
	public String canPdtNum;
	public String hpdtCoins;
	public String lookCoins;

	public String advBgImg;
	public String hpdtPrice;
	public String hpdtName;
	public String havePdtNum;
	public String hpdtId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myadvoverinfo, container, false);
		
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try
		{
			//请求广告图片，缓存
			MySynTaskRequestFregment(parent,this,false,null,"setAdvBgPng","w");	
			//初始化布局
			initMyLayout();
			
		}catch(Exception e)
		{
			
		}		
		
	}
	
	@Override
	public String showBottomMenu(){
		return "1";
	}

	/**
	 * Any exception here, such as a null or non-numeric lookCoins in parseInt, is swallowed by the
	 * catch in onActivityCreated, so views set before that point keep their new text and
	 * advo_allNum keeps its layout text.
	 */
	public void initMyLayout(){
		
		((TextView) getView().findViewById(R.id.advo_merName)).setText(advName);
		((TextView) getView().findViewById(R.id.advo_pdtTitle)).setText(
				"上线时间：" + bindTime);		
		((TextView) getView().findViewById(R.id.advo_pdtName)).setText(hpdtName);
		
		((TextView) getView().findViewById(R.id.advo_bindNum)).setText(bindNum);
		((TextView) getView().findViewById(R.id.advo_bindCoins)).setText(bindCoins);
		((TextView) getView().findViewById(R.id.advo_lookCoins)).setText(lookCoins);
		((TextView) getView().findViewById(R.id.advo_yuCoins)).setText(yuCoins);

		((TextView) getView().findViewById(R.id.advo_canPdtNum)).setText(canPdtNum);
		((TextView) getView().findViewById(R.id.advo_showPdtNum)).setText(showPdtNum);
		((TextView) getView().findViewById(R.id.advo_havePdtNum)).setText(havePdtNum);

		//计算播放总次数
		int look_adv_coins = new Float(MyDbSettings.getInstance().systemParams.get("look_adv_coins").toString()).intValue();
		
		// look_adv_coins is parsed as a float and truncated, so "10.0" becomes 10; integer
		// division then drops the remainder, e.g. lookCoins "255" gives 25 plays.
		int showNum = Integer.parseInt(lookCoins)/look_adv_coins;
		((TextView) getView().findViewById(R.id.advo_allNum)).setText("总播放次数：" + showNum);
	}	
	
	//请求广告图
	public void setAdvBgPng(String aa)
	{
		//广告背景图片
		String bgImgName = advBgImg.substring(advBgImg.lastIndexOf("/") + 1);
		// The file name is the text after the last slash of advBgImg, e.g. "a/b/c.png" gives
		// "c.png", or the whole string when there is no slash; the image is looked up under
		// parent.filepath_png plus that name.
		try
		{
			Bitmap abitmap = parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png + bgImgName,advBgImg,"xiao",parent.nowwidth);
	     	Thread.currentThread().sleep(10);
		    // A null bitmap still reaches showBgPng, which then shows the loading drawable; an
		    // exception skips this call, so the current image stays.
		    parent.runOnUiThread(new UiTask(this,"showBgPng",abitmap));	 			
		}catch(Exception e)
		{
			//出现异常保持原图不变
		}
	}
	//显示广告图
	public void showBgPng(Bitmap abimg)
	{
		try
		{
			ImageView turnbgImg = (ImageView)getView().findViewById(R.id.advo_bgImg);
	    	if(abimg!=null)
	    	{
				turnbgImg.setImageBitmap(abimg);
	    	}else{
	    		turnbgImg.setImageResource(R.drawable.loading);
	    	}					
		}catch(Exception e)
		{
			//出现异常保持原图不变
		}
	}
	
}
