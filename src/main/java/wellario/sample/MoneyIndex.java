/*
 * Runs a screen where the user views an ad, answers its multiple-choice question and is credited
 * money. onActivityCreated checks the user's daily and total caps, builds a two-page ViewFlipper
 * (a picture page, then the question page) and requests a page of ads. That page is filtered by
 * per-ad view caps, reordered and stored in MyDbSettings.listRows, with boIndex as the cursor.
 * Work is dispatched by method name through MySynTaskRequestFregment, MessageBus posts and
 * ActionTouchListener, so every string naming a method here must match a public method of this
 * class. initMyLayout shows the question for listRows[boIndex]; the user picks and confirms an
 * answer, and zhuerclear0 reports the outcome, moves boIndex on and opens the merchant page.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myelement.MyScrollLayout2;
import wellario.myelement.RandomOrderComparator;
import wellario.myevent.ActionTouchListener;
import wellario.mytask.MyRequestServerFragment;
import wellario.mytask.UiTask;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

public class MoneyIndex extends MyFragmentBase  {
	public String myname="MoneyIndex";
	/**
	 * Cursor into MyDbSettings.listRows for the ad on screen. zhuerclear0 advances it. When the
	 * fragment is shown again with myr set, a value at or past the list size triggers a next-page
	 * fetch instead of initMyLayout.
	 */
	public int boIndex=0;
	/**
	 * Static, so every instance shares it. getInitAnswerDownList resets it to 0 and each next-page
	 * request pre-increments it, so the first follow-up request sends page 1.
	 */
	public static int page = 0;
	
	/**
	 * Sent as pageNum in every list request.
	 */
	private int bo_adv_per_num=20;
	
	/**
	 * These three arrays run in parallel and are indexed by answer position 0 to 3: the radio
	 * image, the touchable row and the option text for the same answer.
	 */
	private int[] ans={R.id.moneyindex_rb_ans1,R.id.moneyindex_rb_ans2,R.id.moneyindex_rb_ans3,R.id.moneyindex_rb_ans4};
	private int[] ans_layouts={R.id.moneyindex_ll_ans,R.id.moneyindex_ll_ans2,R.id.moneyindex_ll_ans3,R.id.moneyindex_ll_ans4};
	private int[] ans_txt={R.id.moneyindex_tv_ans,R.id.moneyindex_tv_ans2,R.id.moneyindex_tv_ans3,R.id.moneyindex_tv_ans4};
	
	private View gaoview,myview;
	private ListView mylistview;
	private AnswerListAdapter swork;
	/**
	 * Drag start position recorded by setstartmove and compared in setstopmove.
	 */
	private int starty;
	MyScrollLayout2 slayout2;
	/**
	 * Scroll offset the answer panel reaches after showAnswerInfo opens it; the closing scrolls
	 * start from here.
	 */
	int ppy;
	
	/**
	 * Holds the first initial-list request. Once it is set, a later onActivityCreated continues
	 * from boIndex instead of reloading from page 0.
	 */
	MyRequestServerFragment myr=null;
	/**
	 * List of views shown by the adapter. Index 0 is the top view and each later index is one
	 * middle image view; findMiddleImg and showNoImage find a view by this index.
	 */
	List huaview=new ArrayList();
	/**
	 * Option texts keyed "0", "1", … parsed from the "key" entry of answers.
	 */
	Map qustions;
	/**
	 * Parsed answerResult of the current ad, holding title, key and result.
	 */
	Map answers;
	
	List familylist=null;
	
	/**
	 * aaIds the user has already collected, parsed once from loginUser's userColAnswer. It is not
	 * updated after a collect; shouchang_success disarms the button instead.
	 */
	Map colAnswerMap;
	
	/**
	 * "-1" means no answer is chosen yet. Otherwise it holds the chosen index as a string,
	 * compared as a string with answer_correct.
	 */
	String selectindex="-1";
	String answer_correct="0";
	String showMoney="0";
	String getMoney="0";
	/**
	 * Profile values joined by commas in setDataCode and sent with every list request.
	 */
	String dataCode="";


	@Override
	public String getMyName() {
		return myname;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.moneyindex, container, false);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Parsed before any layout work because initMyLayout reads it to arm or disarm the collect
		// button.
		colAnswerMap=JSON.parseObject(MyDbSettings.getInstance().loginUser.get("userColAnswer").toString(), Map.class);
		
		// dataCode must be built before the list requests below send it.
		setDataCode();
		
		try{
			selectindex="-1";
			 // "0" is the only code that builds the screen. The other two post an alert and then
			 // no_adv_data, which backs out of the fragment.
			 if(checkAnswerOver().equals("0")){
	             // The flipper pages must exist before initMoveAction, which looks up the scroll
	             // layout inside myview.
	             initGaoXiaoAdv();
	             initMoveAction();
	             getView().findViewById(R.id.moneybottom_ll_onall).setVisibility(View.GONE);
                 getView().findViewById(R.id.moneybottom_ll_zhuan).setVisibility(View.VISIBLE);
                 getView().findViewById(R.id.bottom_menu).setVisibility(View.GONE);
                 // Loads the picture page's image without a progress dialog, while the ad list
                 // below loads with one.
                 MySynTaskRequestFregment(parent,this,false,null,"setGaoXiaoPng","w");
                 if(myr==null){
                      myr=MySynTaskRequestFregment(parent,this,true,"正在加载广告","getInitAnswerDownList","w");
                   }else{
                     // The current page is used up, so fetch the next one; otherwise redraw the ad
                     // at boIndex.
                     if(boIndex>=MyDbSettings.getInstance().listRows.size())
                       	 MySynTaskRequestFregment(parent,this,true,"正在加载广告","getNextAnswerDownList","w");
                     else
	             	     initMyLayout("w");
                 }
	     	
			 }else if(checkAnswerOver().equals("1")){
				 MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "亲你今天赚的现金已达上限，请明天继续努力");
			     	 MessageBus.getInstance().post(50, "no_adv_data", "w");
			 }else if(checkAnswerOver().equals("2")){
				 MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "亲！ 投放到你的广告已看完，请明天再来");
			     	 MessageBus.getInstance().post(50, "no_adv_data", "w");
			 }
	             
				myview.findViewById(R.id.moneyhidden_ll).setVisibility(View.GONE);
	           
	    }catch(Exception exp){}    
        
	}
	
	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Prepares the parent for the slide animations that startzhuan later sets on the flipper.
		parent.initAnimation();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	@Override
	public void onDetach() {
		super.onDetach();
	}




	
	/**
	 * Adds the picture page and then the question page, so the picture sits at flipper index 0 and
	 * the question at index 1; showNext moves to the question page.
	 */
	public void initGaoXiaoAdv(){
		parent.questionFlipper = (ViewFlipper) getView().findViewById(R.id.object_detail_vf);
		  gaoview = LayoutInflater.from(parent).inflate(R.layout.screen_gaoxiao, null);
          myview = LayoutInflater.from(parent).inflate(R.layout.screen_quest, null);
            
          parent.questionFlipper.addView(gaoview);
          parent.questionFlipper.addView(myview);
          myview.findViewById(R.id.moneyindex_sv_sd).setVisibility(View.VISIBLE);
          // the picture page stays in front only on one random draw out of 127
          int ia= new Random().nextInt(127);
    	   if(ia != 17)
    	   parent.questionFlipper.showNext();

	}

	
	/**
	 * check whether the user may still answer today
	 */
	public String checkAnswerOver(){
		//  0 -- can enter answer     1 -- big than limit     2 -- have no answer
		Calendar calendar=Calendar.getInstance();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String today=sdf.format(calendar.getTime());
		String nowLimitMoney=String.valueOf(MyDbSettings.getInstance().loginUser.get("nowLimitMoney"));
		String totalZhuanMoney=String.valueOf(MyDbSettings.getInstance().loginUser.get("totalZhuanMoney"));
		String nowDay2=MyDbSettings.getInstance().loginUser.get("nowDay2").toString();
		float nowrightmoney=Float.parseFloat(MyDbSettings.getInstance().loginUser.get("nowGetMoney").toString());
		
		Map role_Map = JSON.parseObject(MyDbSettings.getInstance().loginUser.get("ulRights").toString(), Map.class);
		
   	    // Default cap used when the user's rights carry no moneyLimit.
   	    float rmoneylimit=1;
	    if(role_Map.get("moneyLimit") != null)
	       rmoneylimit=Float.parseFloat(role_Map.get("moneyLimit").toString());
   	   
		 if(today.equals(nowDay2) && nowrightmoney>=rmoneylimit) {
	            return "1";
		 }else if(Float.parseFloat(totalZhuanMoney)>=Float.parseFloat(nowLimitMoney)){          	 
	            return "2";
		 }
		
		return "0";
	}
	

	
	/**
	 * Posted after the "no more ads" or "limit reached" alerts so the user is returned to the
	 * previous screen.
	 */
	public void no_adv_data(String method){
       parent.onBackPressed();
    }
	
	public void www(String method){
		
	}
	
	
	public void doCallAddr(String district,String locxxx2,String locyyy2,String sendaddress2){
		
		// Both ends use the form "lat,lng(address)": the start is the parent's current location
		// and the end is the given point.
		String from=parent.latitude+","+parent.longitude+"("+parent.sendaddress+")";
		String to=locxxx2+","+locyyy2+"("+sendaddress2+")";
		parent.openUrl(from,to);
	
	}
	
	
	public void doCallPhone(String mobile){
		 parent.gotoCallPhone(mobile,707);
	}
	 
	public void doBackUpdate(String method){
		  parent.onBackPressed();
	  }
	
	public void do_ask_adv(String method){
		  parent.myact=new MyAddShIdear();
		  parent.showNextFragment(this.getMyName());
	  }
	
	 /**
	  * Collects the ad at boIndex. shId comes from extraMap, which initListView sets to the ad's
	  * first family entry. doingCollectanswer reads its parameters through
	  * RequestParams.getInstance().getParams() and does not receive this map.
	  */
	 public void do_answer_collect(String method){
		  Map pmp=RequestParams.getInstance().createParams();
       	  pmp.put("userId", MyDbSettings.getInstance().loginUser.get("userId"));
       	  pmp.put("shId", MyDbSettings.getInstance().extraMap.get("shId"));
       	  pmp.put("aaId", ((Map)MyDbSettings.getInstance().listRows.get(boIndex)).get("aaId"));
          parent.getSecCode(pmp);
          MySynTaskRequestFregment(parent,this,true,"正在收藏广告","doingCollectanswer","w");
		  
	  }

	 /**
	  * Runs the download and passes the view update to the UI thread with runOnUiThread. The image
	  * is cached under filepath_png plus the text after the last '/'. A missing value ("0", "" or
	  * "null") or any failure ends with showFirstImage(null), which hides the image and its
	  * spinner.
	  */
	 public void setTopImage(String method){
		 String advImgs=String.valueOf(((Map)MyDbSettings.getInstance().listRows.get(boIndex)).get("aaBgImg"));
		 String picname="top_bg";
		 if(advImgs==null || advImgs.equals("0") || advImgs.equals("") || advImgs.equals("null")){
			 	parent.runOnUiThread(new UiTask(this,"showFirstImage",new Object[] { null }));
		 }
		 else{
			 String filename=advImgs.substring(advImgs.lastIndexOf("/")+1);
    		 try{
    			Bitmap bg_bitmap=parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+filename,advImgs,picname,parent.nowwidth);
    			Thread.currentThread().sleep(10);
    			parent.runOnUiThread(new UiTask(this, "showFirstImage", bg_bitmap));
    	     }catch(Exception exp){
    	    	parent.runOnUiThread(new UiTask(this,"showFirstImage",new Object[] { null }));
    	     }
		 }
		 
	 }
	 
	/**
	 * Writes to huaview index 0, so initListView must add the top view before setTopImage delivers
	 * its bitmap; it does so just before calling setTopContent.
	 */
	public void showFirstImage(Bitmap bitmap){
    	 try{
    		 View chview=(View) huaview.get(0);
    		 ImageView img=((ImageView) chview.findViewById(R.id.adv_top_bg));
        	
        	 if(bitmap!=null){
        		img.setImageBitmap(bitmap);
        		img.setVisibility(View.VISIBLE);
        	 }else{
        		 img.setVisibility(View.GONE);
        	 }
        	 chview.findViewById(R.id.adv_top_progress).setVisibility(View.GONE);
    	 }catch(Exception e){}
     }
	 
	 
	public void getAdvLink(String linkaddr){
		parent.redirectUrl(linkaddr);
	} 
	
	
	/**
	 * Opens the merchant detail page for the ad just answered. It is posted by zhuerclear0 after
	 * every outcome, success or error.
	 */
	public void toGoMerchant(String method){
		 parent.myact=new MyMerchantDetail();
		 ((MyMerchantDetail) parent.myact).fromType="7";
		 ((MyMerchantDetail) parent.myact).showBottom="0";
	 	 parent.showNextFragment2(this.getMyName());
	 }
	
	
//-----------------discard/doing question operation---------------------------
	public void showAnswerInfo(String method){	    
		ppy = parent.dip2px(230) - parent.nowheight;
		slayout2.startScroll(-parent.nowheight,parent.dip2px(230), 400);
		
		ActionTouchListener mover=new ActionTouchListener(this);
		mover.setMoveType("9");
		mover.setStartMethod("setstartmove");
		mover.setMoveMethod("setdoingmove");
		mover.setStopMethod("setstopmove");
        myview.findViewById(R.id.moneyindex_tv_zx).setOnTouchListener(mover);
		
		((TextView)getView().findViewById(R.id.moneybottom_tv_top)).setText("确认答题");
		getView().findViewById(R.id.moneyindex_ll_doing_adv).setBackgroundColor(getResources().getColor(R.color.mygreen2));
		
		// The button now confirms the answer, replacing the showAnswerInfo action set by
		// setstopmove.
		ActionTouchListener at=new ActionTouchListener(this);
		at.setAction("getQuestions","w");
		myview.findViewById(R.id.moneyindex_ll_doing_adv).setOnTouchListener(at);
	}
	
	
	public void getQuestions(String method1){
		
		// With nothing chosen it only alerts, and the panel and listeners stay as they were.
		if(!selectindex.equals("-1")){
       	   // Closes the panel and removes both touch listeners so the same ad cannot be answered
       	   // twice.
       	   slayout2.startScroll(ppy,-parent.dip2px(230), 450);
       	   slayout2.setOnTouchListener(null);
       	   myview.findViewById(R.id.moneyindex_ll_doing_adv).setOnTouchListener(null);
       	   
       		Bitmap answer_done;
       	   
       	   // Both values are string indexes, so "result" in answerResult must use the same "0"–"3"
       	   // form that selectanswer stores.
       	   if(selectindex.equals(answer_correct)){
       		    ImageView da_decr=((ImageView)myview.findViewById(R.id.moneyhidden_iv_dec_reg));
           		answer_done=BitmapUtils.loadScaledResource(parent,parent.nowwidth-parent.dip2px(110),R.drawable.moneyr_dec_reg, "width");
           		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) da_decr.getLayoutParams();
       		    lp.width = parent.nowwidth-parent.dip2px(110);
       		    lp.height = answer_done.getHeight();
       		    da_decr.setImageBitmap(answer_done);
       		    
       		    Bitmap zhuan_done=BitmapUtils.loadScaledResource(parent,parent.nowwidth,R.drawable.moneyr_zhuan_reg, "width");
       		    lp = (ViewGroup.MarginLayoutParams) myview.findViewById(R.id.moneyhidden_ll_zhuan).getLayoutParams();
       		    lp.width = parent.nowwidth;
       		    lp.height = zhuan_done.getHeight();
       		    ((ImageView)myview.findViewById(R.id.moneyhidden_iv_zhuan)).setImageBitmap(zhuan_done);
       		    
       		    lp = (ViewGroup.MarginLayoutParams) myview.findViewById(R.id.moneyhidden_ll_result).getLayoutParams();
       		    // The result area is sized to hold the decoration image plus the banner, minus
       		    // 1px. The banner height is also passed on as the distance the money label
       		    // travels.
       		    lp.height = answer_done.getHeight()+zhuan_done.getHeight()-1;
       		    
       		    
       		    showCorrectAnimation(String.valueOf(zhuan_done.getHeight()));
       		   
       	   }else{
       		    answer_done=BitmapUtils.loadScaledResource(parent,parent.nowwidth,R.drawable.moneyr_zhuan_err, "width");
       		    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) myview.findViewById(R.id.moneyhidden_ll_zhuan).getLayoutParams();
       		    lp.width = parent.nowwidth;
       		    lp.height = answer_done.getHeight();
       		    ((ImageView)myview.findViewById(R.id.moneyhidden_iv_zhuan)).setImageBitmap(answer_done);
       		    
       		    lp = (ViewGroup.MarginLayoutParams) myview.findViewById(R.id.moneyhidden_ll_result).getLayoutParams();
       		    // A wrong answer shows only the error banner, so the result area is the banner
       		    // height minus 1px.
       		    lp.height = answer_done.getHeight()-1;
       		    
       		   showErrorAnimation(String.valueOf(answer_done.getHeight()));
       	   }
       	   
       	   
       	   View da_done=myview.findViewById(R.id.moneyindex_iv_done);
  		   da_done.setVisibility(View.VISIBLE);
  		   ActionTouchListener at=new ActionTouchListener(this);
  		   at.setAction("www", "w");
  		   da_done.setOnTouchListener(at);
       	   
       	   
		}else{
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "请选择答案");
		}
                 	
		
	}
	
	
	/**
	 * Reports the answer as amType "0" through zhuerclear0 while the money label animates downward
	 * by the banner height, showing the amount getMoney read from perLookByUser.
	 */
	public void showCorrectAnimation(String cdoneheight) {
		parent.boingMoneyAudio_success("w");
		
		MySynTaskRequestFregment(parent,this,false,null,"zhuerclear0","0");
		
        TextView tv_money=((TextView)getView().findViewById(R.id.moneybottom_tv_getmoney_fly));
        Animation am=AnimationUtils.loadAnimation(parent,R.anim.object_detail_quest_result);
        TranslateAnimation ta=new TranslateAnimation(0.0f,0.0f, 0.0f, Integer.parseInt(cdoneheight));
        ta.setDuration(900);
        
        tv_money.setVisibility(View.VISIBLE);
        tv_money.setText("+"+getMoney);
        ((TextView)myview.findViewById(R.id.moneyref_tv_nowget)).setText(getMoney);
        
        BitmapUtils.playAnimations(null,  tv_money,am,ta);
        
        tv_money.setVisibility(View.INVISIBLE);
        
	}
	
	
	  /**
	   * Reports a wrong answer as amType "1" through zhuerclear0, with no money animation.
	   */
	  public void showErrorAnimation(String cdoneheight) {
		    	parent.boingMoneyAudio_failure("w");
		    	
		    	MySynTaskRequestFregment(parent,this,false,null,"zhuerclear0","1");
		 }
	 
  
 	 
	 @Override
		public String showBottomMenu() {
			  return "0";
		}

		
//----------------调用服务器端 -------------------------------
	 public void initListView(String method){
		 Map map1=(Map)MyDbSettings.getInstance().listRows.get(boIndex);
	     familylist = JSON.parseArray(map1.get("familys").toString(), Map.class);
		      
		  // The first family entry becomes extraMap, which do_answer_collect reads for shId.
		  MyDbSettings.getInstance().extraMap=(HashMap)familylist.get(0);
				
		  String[] strarr=String.valueOf(map1.get("aaImgs")).split(",");
		  
		  huaview.clear();
			
		  View chview=LayoutInflater.from(parent).inflate(R.layout.chfragment_top, null);
		  huaview.add(chview);
		  setTopContent(chview,map1);
			
			
		  for(int i=1;i<=strarr.length;i++){
			  if(strarr[i-1] != null && !strarr[i-1].equals("0") && ! strarr[i-1].equals("null") && !strarr[i-1].equals("")){
	        	   chview=LayoutInflater.from(parent).inflate(R.layout.chfragment_middle, null);
	           	   huaview.add(chview);
	           	   setMiddleContent(chview,huaview.size()-1,strarr[i-1]);
	           	 }
			
		   }
			
		  swork=new AnswerListAdapter(this);
		  mylistview = (ListView) myview.findViewById(R.id.quest_ll_content_middle_sv);
		  mylistview.setAdapter(swork);
	}
	 
	 public void setTopContent(View chview, Map map1){
		 ImageView img=((ImageView) chview.findViewById(R.id.adv_top_bg));
	        
		 MySynTaskRequestFregment(parent,this,false,null,"setTopImage","w");
	     
		 ((TextView) chview.findViewById(R.id.adv_top_title)).setText(String.valueOf(map1.get("aaTitle")));
		 ((TextView) chview.findViewById(R.id.adv_top_price1)).setText(String.valueOf(map1.get("yuan_price")));
		 ((TextView) chview.findViewById(R.id.adv_top_price2)).setText(String.valueOf(map1.get("ch_price")));
		 ((TextView) chview.findViewById(R.id.adv_top_detail)).setText(String.valueOf(map1.get("advMemo")));
		 
		 
		 // xuan_type "1" hides the merchant block. Otherwise the apply button opens xuan_link, or
		 // is hidden when the link is empty.
		 if(map1.get("xuan_type").toString().equals("1")){
     			chview.findViewById(R.id.adv_top_merchant).setVisibility(View.GONE);
		 }else{
     			if(!map1.get("xuan_link").toString().equals("")){
     			   ActionTouchListener at=new ActionTouchListener(this);
     			   at.setAction("getAdvLink",String.valueOf(map1.get("xuan_link")));
     			   chview.findViewById(R.id.adv_top_more_apply).setOnTouchListener(at);
     			}else{
     				chview.findViewById(R.id.adv_top_more_apply).setVisibility(View.GONE);
     			}
		}

	 }
	 
	 public void setMiddleContent(View chview,int position,String advstr){
	    	MySynTaskRequestFregment(parent,this,false,null,"findMiddleImg",String.valueOf(position),advstr);
	    }
	 
	 /**
	  * Downloads the image scaled to the screen width less 36dp and hands it to showBIgImage on
	  * the UI thread. Any failure, including a bad position, posts showNoImage so the spinner does
	  * not stay on screen.
	  */
	 public void findMiddleImg(String position,String resimg){
			  try{
				 int i=Integer.parseInt(position);
				 String filename=resimg.substring(resimg.lastIndexOf("/")+1);
		    	 Bitmap bg_bitmap=parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+filename,resimg,null,parent.nowwidth-parent.dip2px(36));
		    	 
		    	 View chview=(View) huaview.get(i);
		    	 if(chview != null){
			    	 Thread.currentThread().sleep(5);
			    	 parent.runOnUiThread(new UiTask(this,"showBIgImage",chview,bg_bitmap));
		    	 } 
		     }catch(Exception exp){
		    	    MessageBus.getInstance().post(10,"showNoImage", position);
		     }
		}
	 
	/**
	 * A null bitmap hides the image view; the spinner is hidden in both cases.
	 */
	public void showBIgImage(View cview,Bitmap bitmap){
	    	 try{
	    		 ImageView img=((ImageView) cview.findViewById(R.id.adv_middle_img));
			        	
		        	 if(bitmap!=null){
		        		img.setImageBitmap(bitmap);
		        		img.setVisibility(View.VISIBLE);
		        	 }else{
		        		 img.setVisibility(View.GONE);
		        	 }
		        	 cview.findViewById(R.id.adv_middle_progress).setVisibility(View.GONE);
		        	 
		    	 }catch(Exception e){}
	   }
	    
	public void showNoImage(String position){
		    	 int i=Integer.parseInt(position);
		    	 View chview=(View) huaview.get(i);
		    	 
		    	 chview.findViewById(R.id.adv_middle_img).setVisibility(View.GONE);
		    	 chview.findViewById(R.id.adv_middle_progress).setVisibility(View.GONE);
	 }

	
	
	/**
	 * Starts the answer panel one full screen height away (-nowheight); showAnswerInfo later
	 * scrolls it into view.
	 */
	public void initMoveAction(){
    	 slayout2=(MyScrollLayout2)myview.findViewById(R.id.moneyindex_sv_sd);
   	     slayout2.setInitialScroll(-parent.nowheight);
      }
	
	
	 public void setstartmove(int starty2) {
			starty=starty2;
		}
		
		public void setdoingmove(int endy) {
			
		}
		
		/**
		 * A downward drag or no movement (endy ≥ starty) closes the panel, restores the pink
		 * button and re-arms showAnswerInfo. An upward drag leaves the panel open. Example: starty
		 * 300, endy 420 gives 120 ≥ 0, so it closes.
		 */
		public void setstopmove(int endy) {
			
			if(endy - starty >= 0){
		       	   slayout2.startScroll(ppy,-parent.dip2px(230), 450);
		       	   slayout2.setOnTouchListener(null);
		       	   
		       	   getView().findViewById(R.id.moneyindex_ll_doing_adv).setBackgroundColor(getResources().getColor(R.color.mypink));

		       	   ActionTouchListener at=new ActionTouchListener(this);
		       	   at.setAction("showAnswerInfo","w");
		       	   myview.findViewById(R.id.moneyindex_ll_doing_adv).setOnTouchListener(at);
		    	   ((TextView)getView().findViewById(R.id.moneybottom_tv_top)).setText("答题赚现金");
				}
	}
	
	/**
	 * The server reply replaces loginUser entirely. The collect count is raised only in the local
	 * row, which shouchang_success then shows.
	 */
	public void doingCollectanswer(String method){
		
		try{
    		HashMap q_request= RequestParams.getInstance().getParams();
	        HashMap returnMap=(HashMap)parent.myRequestServerPost(q_request,"/user_collect_answer",null,"0");  
	        
	        MyDbSettings.getInstance().loginUser=returnMap;
	        Map adv=(Map) MyDbSettings.getInstance().listRows.get(boIndex);
	 	    int shouChang=Integer.parseInt(String.valueOf(adv.get("shouchang_answer")));
	 	    shouChang++;
	 	    adv.put("shouchang_answer", String.valueOf(shouChang));
	 	   
	 	    MessageBus.getInstance().post(5, "shouchang_success",String.valueOf(shouChang));
	 	    
        }catch(ServerException e){
      	 MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.errorMessage);
        }catch(Exception exp){
      	 MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "");
        }
		
	}
	
	public void shouchang_success(String count){
		MyToast.getInstance().myshow(parent, "收藏成功", 1);
		((TextView)myview.findViewById(R.id.moneyindex_tv_answer_collect)).setText(count+"收藏");
		((ImageView)myview.findViewById(R.id.moneyindex_iv_answer_collect)).setImageResource(R.drawable.moneyr_collected);
		((ImageView)myview.findViewById(R.id.moneyref_iv_nowcollect)).setImageResource(R.drawable.moneyr_shouchang_img);
		// Removing the listener stops the same ad from being collected again while it stays on
		// screen.
		myview.findViewById(R.id.moneyindex_ll_answer_collect).setOnTouchListener(null);
	}

	
	
	/**
	 * Sends the answer outcome (amType "0" right, "1" wrong) for the ad at boIndex, replaces
	 * loginUser with the returned backUser and stores backAdvState on the answered row. boIndex
	 * then skips to the next row whose advState is "2", or to the list size if none is left, which
	 * makes the next onActivityCreated fetch a new page. On an error boIndex moves by exactly one.
	 * Every path posts toGoMerchant.
	 */
	public void zhuerclear0(String amType){
			
		try{
	    	HashMap sendam= RequestParams.getInstance().createParams();
	    	
	        Map merchant=(Map) MyDbSettings.getInstance().listRows.get(boIndex);
	        
	        sendam.put("aaId", String.valueOf(merchant.get("aaId")));
	        sendam.put("userId", MyDbSettings.getInstance().loginUser.get("userId"));
	        sendam.put("amType", amType);
	        sendam.put("areaCode", MyDbSettings.getInstance().areaCode);
	        
	        parent.getSecCode(sendam);
            
	        Map resultMap=(Map)parent.myRequestServerPost(sendam,"/runAnsweringAdv",null,"0");  
	        
	        MyDbSettings.getInstance().loginUser=(HashMap)JSON.parseObject(resultMap.get("backUser").toString(), Map.class);
	 	    merchant.put("advState", String.valueOf(resultMap.get("backAdvState")));
	        
	 	    // skip to the next ad whose state is "2"
	 	    boIndex++;
	 	    while(boIndex<MyDbSettings.getInstance().listRows.size()){
	 	    	String addvstate=String.valueOf(((Map) MyDbSettings.getInstance().listRows.get(boIndex)).get("advState"));
	 	        if(addvstate.equals("2")) break;
	 	       boIndex++;
	 	    }
	 	   
  	    	MessageBus.getInstance().post(2000, "toGoMerchant", amType);
   	    	
        }catch(ServerException e){
       	   MessageBus.getInstance().post(5, "showEasyMessageAlert_method2", "0", e.errorMessage,"errBack","w");
       	   boIndex++;
       	   MessageBus.getInstance().post(1000, "toGoMerchant", amType); 
 	    
        }catch(Exception exp){
	       boIndex++;
	       MessageBus.getInstance().post(1000, "toGoMerchant", amType);		    
        }
		
	}
	
	
	  /**
	   * Downloads the fixed picture-page image, cached as xiao.jpg. Failures are ignored, so the
	   * picture page keeps its progress bar.
	   */
	  public void setGaoXiaoPng(String method){
			String advImgs="/app_uploadfile/index/xiao.jpg";
			String picname="xiao";
			
				String filename=advImgs.substring(advImgs.lastIndexOf("/")+1);
		    	try{
		    		Bitmap bg_bitmap=parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+filename,advImgs,picname,parent.nowwidth);
		    		Thread.currentThread().sleep(10);
		           	parent.runOnUiThread(new UiTask(this,"showGaoPng",bg_bitmap));

			     }catch(Exception exp){
			     }
		 }
		
	  /**
	   * An image shorter than the screen goes in the second image view at its own height. A taller
	   * one goes in the first view with topMargin (nowheight − height)/2, which is zero or
	   * negative. Example: nowheight 1920 and height 2400 give -240, so the overflow is split
	   * evenly above and below. A null bitmap throws on getHeight and is caught, leaving the
	   * progress bar visible.
	   */
	  public void showGaoPng(Bitmap bitmap){
	    	 try{
	    		
	    		if(bitmap.getHeight() < parent.nowheight){
	    			
	    			gaoview.findViewById(R.id.sts2_iv2).setVisibility(View.GONE);
	    			ImageView img=((ImageView)  gaoview.findViewById(R.id.moneyindex_iv_gaoxiao2));
		        	img.setImageBitmap(bitmap);
		        	img.setVisibility(View.VISIBLE);
		        	
	        		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) img.getLayoutParams();
	        		lp.height = bitmap.getHeight();
	        		ActionTouchListener at=new ActionTouchListener(this);
	        		at.setAction("startzhuan","w");
	        		img.setOnTouchListener(at);
	    		}else{
	    			gaoview.findViewById(R.id.sts2_iv2).setVisibility(View.VISIBLE);
	    			gaoview.findViewById(R.id.moneyindex_iv_gaoxiao2).setVisibility(View.GONE);
	     		 
	    			ImageView img=((ImageView)  gaoview.findViewById(R.id.moneyindex_iv_gaoxiao));
		        	img.setImageBitmap(bitmap);
		        	img.setVisibility(View.VISIBLE);
		        	
	        		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) img.getLayoutParams();
	        		lp.height = bitmap.getHeight();
	        		
	        		lp.topMargin = (parent.nowheight-bitmap.getHeight())/2;
	        		ActionTouchListener at=new ActionTouchListener(this);
	        		at.setAction("startzhuan","w");
	        		img.setOnTouchListener(at);
	    		}
	    		
	    		gaoview.findViewById(R.id.moneyindex_pb_gaoxiao_progress).setVisibility(View.GONE);
		       
	    	 }catch(Exception e){}
	     }

	  /**
	   * Moves the flipper from the picture page to the question page using the parent's slide
	   * animations.
	   */
	  public void startzhuan(String method){
		    parent.questionFlipper.setInAnimation(parent.slideInAnimation);
	        parent.questionFlipper.setOutAnimation(parent.slideOutAnimation);
	        parent.questionFlipper.showNext();
	  }
	  

	  /**
	   * Fetches the first page without a page parameter. The result is filtered, reordered with
	   * RandomOrderComparator on aaId and stored as listRows with boIndex reset to 0. If every row
	   * is filtered out it falls through to getNextAnswerDownList. An empty server reply ends the
	   * session with the "all watched" alert and no_adv_data.
	   */
	  public void getInitAnswerDownList(String method){

		  try{
			  page=0;
			  HashMap pmp=RequestParams.getInstance().createParams();
			  pmp.put("pageNum", String.valueOf(bo_adv_per_num));
			  pmp.put("areaCode", MyDbSettings.getInstance().areaCode);
			  pmp.put("dataCode", dataCode);
			  
	          parent.getSecCode(pmp);
      
	          // Both clear calls run before the request, so the old list and its images are gone
	          // even if the request fails.
	          clearListMemory();
	          clearImgMemory();
	          List  returnList=(List)parent.myRequestServerPost(pmp,"/findInitAnswerDownList",null,"2");
	          if(returnList.size()>0){
	        	  MyDbSettings.getInstance().listRows=getCheckCiAnswerList(returnList);
	        	  
	        	  RandomOrderComparator rco=new RandomOrderComparator("aaId");
	        	  Collections.sort(MyDbSettings.getInstance().listRows,rco);
	        
	        	  if(MyDbSettings.getInstance().listRows.size()>0){
	        	       boIndex=0;
	        	    	  MessageBus.getInstance().post(5,"initMyLayout", "w");
	        	  }else{
	        		  getNextAnswerDownList("w");
	        	  }
	        
	          }else{
	        	  MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "亲！ 投放到你的广告已看完，请明天再来");
	        	  MessageBus.getInstance().post(50, "no_adv_data", "w");
	          }
 
			 
			}catch(ServerException e){
			   MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.errorMessage);	
			}catch(Exception exp){
			}
	  }
	
	  /**
	   * Same flow as the initial load but for page ++page. When all returned rows are filtered
	   * out, it tries one more page through getNextAnswerDownList_over.
	   */
	  public void getNextAnswerDownList(String method){
		  try{
			  HashMap pmp=RequestParams.getInstance().createParams();
			  pmp.put("areaCode", MyDbSettings.getInstance().areaCode);
			  pmp.put("pageNum", String.valueOf(bo_adv_per_num));
			  pmp.put("page", String.valueOf(++page));
			  pmp.put("dataCode", dataCode);
			  
	          parent.getSecCode(pmp);

	          clearListMemory();
	          clearImgMemory();
	          List  returnList=(List)parent.myRequestServerPost(pmp,"/findNextAnswerDownList",null,"2");
	          if(returnList.size()>0){
	        	  MyDbSettings.getInstance().listRows=getCheckCiAnswerList(returnList);
	        	  
	        	  RandomOrderComparator rco=new RandomOrderComparator("aaId");
	        	  Collections.sort(MyDbSettings.getInstance().listRows,rco);
	        
	        	  if(MyDbSettings.getInstance().listRows.size()>0){
	        	     boIndex=0;
	        	    	  MessageBus.getInstance().post(5,"initMyLayout", "w");
	        	  }else{
	        		  getNextAnswerDownList_over("w");
	        	  }
	          }else{
	        	  MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "亲！ 投放到你的广告已看完，请明天再来");
	        	  MessageBus.getInstance().post(50, "no_adv_data", "w");
	          }
		  }catch(ServerException e){
			   MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.errorMessage);
			}catch(Exception exp){
			}
	  }
		
		
		
		/**
		 * Last attempt, with no further fallback. It fetches the next page and, if nothing
		 * survives the filter, posts the "all watched" alert and no_adv_data. Counting from the
		 * initial load, at most three pages are requested before giving up.
		 */
		public void getNextAnswerDownList_over(String method){
			  try{
				  HashMap pmp=RequestParams.getInstance().createParams();
				  pmp.put("areaCode", MyDbSettings.getInstance().areaCode);
				  pmp.put("pageNum", String.valueOf(bo_adv_per_num));
				  pmp.put("page", String.valueOf(++page));
				  pmp.put("dataCode", dataCode);
			     
		          parent.getSecCode(pmp);
		          
		          clearListMemory();
		          clearImgMemory();
		          List  returnList=(List)parent.myRequestServerPost(pmp,"/findNextAnswerDownList",null,"2");
	        	  MyDbSettings.getInstance().listRows=getCheckCiAnswerList(returnList);
	        	  
	        	  RandomOrderComparator rco=new RandomOrderComparator("aaId");
	        	  Collections.sort(MyDbSettings.getInstance().listRows,rco);
	        	  
	        	  if(MyDbSettings.getInstance().listRows.size()>0){
	        	     boIndex=0;
	        	   MessageBus.getInstance().post(5,"initMyLayout", "w");
	        	  }else{
	        		  MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "亲！ 投放到你的广告已看完，请明天再来");
	        		  MessageBus.getInstance().post(50, "no_adv_data", "w");
	        	  }

			  }catch(ServerException e){
				   MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.errorMessage);
				}catch(Exception exp){
				}
		  }

		/**
		 * Keeps only ads the user may still answer. An ad is dropped when today's count in
		 * nowLookAnswerStr reaches userAnswerNum (checked only when the ad's nowDay is today),
		 * when the all-time count in lookAnswerStr reaches userAnswerAllNum, or when nowDayPrice
		 * reaches limitDayPrice. An aaId missing from a count map passes that count check.
		 * Example: userAnswerNum 3, nowLookAnswerStr {"12":3} and nowDay today drops ad 12.
		 */
		public List getCheckCiAnswerList(List returnList){
			Calendar calendar=Calendar.getInstance();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			String today=sdf.format(calendar.getTime());
			List checkList=new ArrayList();
			Map adlook_obj=JSON.parseObject(MyDbSettings.getInstance().loginUser.get("nowLookAnswerStr").toString(), Map.class);
			Map adlookall_obj=JSON.parseObject(MyDbSettings.getInstance().loginUser.get("lookAnswerStr").toString(), Map.class);			
			for(int i=0;i<returnList.size();i++){
               boolean canLook=true;
				Map ma1=(Map) returnList.get(i);
				String aaId=String.valueOf(ma1.get("aaId"));
				String limitADVFree=String.valueOf(ma1.get("userAnswerNum"));
				String userAnswerAllNum=String.valueOf(ma1.get("userAnswerAllNum"));
				String nowDay=String.valueOf(ma1.get("nowDay"));
				String limitDayPrice=String.valueOf(ma1.get("limitDayPrice"));
				String nowDayPrice=String.valueOf(ma1.get("nowDayPrice"));
				if(nowDay.equals(today)){
				   if(adlook_obj.get(aaId) != null && Integer.parseInt(String.valueOf(adlook_obj.get(aaId)))>=Integer.parseInt(limitADVFree)){
					   canLook=false;
				   }
				}
				
				if( adlookall_obj.get(aaId) != null && Integer.parseInt(String.valueOf(adlookall_obj.get(aaId)))>=Integer.parseInt(userAnswerAllNum)){
					   canLook=false;
				 }
				 
				 if(Float.parseFloat(nowDayPrice)>=Float.parseFloat(limitDayPrice)){
					   canLook=false;
				  }
				
				if(canLook) checkList.add(ma1);		
			}  
			
			return checkList;
		}
		
		
		/**
		 * Draws the ad at boIndex. It binds each answer row to selectanswer with its index, fills
		 * the title and options from answerResult, and stores the correct index and money values.
		 * It arms the collect button only for aaIds not in colAnswerMap, then builds the image
		 * list through initListView.
		 */
		public void initMyLayout(String method1){
			((TextView)getView().findViewById(R.id.infochat_tv_title)).setText("赚现金");
			MessageBus.getInstance().post(100,"showAnswerInfo", "w"); 
			for(int i=0;i<ans.length;i++){
				  ActionTouchListener at=new ActionTouchListener(this);
				  at.setAction("selectanswer",String.valueOf(i));
				  myview.findViewById(ans_layouts[i]).setOnTouchListener(at);
			}
			
			Map map1=(Map)MyDbSettings.getInstance().listRows.get(boIndex);
			String addr_ind_id=String.valueOf(map1.get("aaId"));
			
			answers=JSON.parseObject(map1.get("answerResult").toString(), Map.class);
			qustions=JSON.parseObject(answers.get("key").toString(), Map.class);
			
			((TextView) myview.findViewById(R.id.moneyindex_tv_title)).setText(answers.get("title").toString());
			
			// The option keys are expected as "0" up to size−1, each written into the matching
			// ans_txt view.
			for(int i=0;i<qustions.size();i++){
				((TextView) myview.findViewById(ans_txt[i])).setText(qustions.get(String.valueOf(i)).toString());
			}
			
			answer_correct=answers.get("result").toString();

			showMoney=map1.get("perLookOut").toString();
			getMoney=map1.get("perLookByUser").toString();
			
			
			if(!colAnswerMap.containsKey(addr_ind_id)){
			   ActionTouchListener at=new ActionTouchListener(this);
			   at.setAction("do_answer_collect","w");
			   myview.findViewById(R.id.moneyindex_ll_answer_collect).setOnTouchListener(at);
			}else{
				((ImageView)myview.findViewById(R.id.moneyindex_iv_answer_collect)).setImageResource(R.drawable.moneyr_collected);
				((ImageView)myview.findViewById(R.id.moneyref_iv_nowcollect)).setImageResource(R.drawable.moneyr_shouchang_img);
			}
			ActionTouchListener ask=new ActionTouchListener(this);
			ask.setAction("do_ask_adv","w");
			myview.findViewById(R.id.moneyindex_ll_answer_idear).setOnTouchListener(ask);
			int shouChang=Integer.parseInt(String.valueOf(((Map)MyDbSettings.getInstance().listRows.get(boIndex)).get("shouchang_answer")));
	 	    ((TextView) myview.findViewById(R.id.moneyindex_tv_answer_collect)).setText(shouChang+"收藏");
			
			initListView(method1);
		}
		
		/**
		 * Clears all four radio images before marking the chosen one, so exactly one shows as
		 * selected. The index is kept as a string for the comparison in getQuestions.
		 */
		public void selectanswer(String index){
			for(int i=0;i<ans.length;i++){
				((ImageView)myview.findViewById(ans[i])).setImageResource(R.drawable.moneyr_rb0);
			} 
			
			((ImageView)myview.findViewById(ans[Integer.parseInt(index)])).setImageResource(R.drawable.moneyr_rb1);
			
			selectindex=index;
		}

		
		
		/**
		 * Joins six profile fields in a fixed order with commas; the list requests send this
		 * string as dataCode.
		 */
		public void setDataCode(){
			dataCode=MyDbSettings.getInstance().loginUser.get("userZhiYe").toString();
			dataCode=dataCode+","+MyDbSettings.getInstance().loginUser.get("userXinBie").toString();
			dataCode=dataCode+","+MyDbSettings.getInstance().loginUser.get("userQinGan").toString();
			dataCode=dataCode+","+MyDbSettings.getInstance().loginUser.get("userCar").toString();
			dataCode=dataCode+","+MyDbSettings.getInstance().loginUser.get("userOld").toString();
			dataCode=dataCode+","+MyDbSettings.getInstance().loginUser.get("userXinQus").toString();
		}
}
