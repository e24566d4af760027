/*
 * Previews one advertisement from public fields that the caller sets before the screen is shown.
 * The preview is a header holding the name, prices, memo and an optional link, followed by one row
 * for each usable URL in the comma-separated advImgs. Image loads run through
 * MySynTaskRequestFregment, which calls setTopImage and findMiddleImg by name. Those download
 * through the parent activity and pass bitmaps to showFirstImage or showBIgImage through
 * runOnUiThread, or post showNoImage through MessageBus. huaview is the shared state that links
 * them: index 0 is the header and later indices are image rows, found again by index. When
 * backState is "1", the back bar runs doBackUpdate, which copies every field into a new MyAdvAdd
 * and returns to the list screens.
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

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.mytask.MyRequestServerFragment;
import wellario.mytask.UiTask;
import wellario.myevent.ActionTouchListener;

public class MyUserAdvInfo extends MyFragmentBase {
	public String myname = "useradvinfo";
	/**
	 * Created in initListView, only after huaview has been refilled.
	 */
	private UserAdvAdapter swork;
	private ListView mylistview;
	/**
	 * Index 0 is always the header, and each later index is one image row. Background loads pass
	 * these indices as text, so the order must not change while loads are running.
	 */
	List<View> huaview = new ArrayList();
	/**
	 * URL of the header image, loaded by setTopImage; "0", "null", empty or null means there is no
	 * image.
	 */
	public String advBgImg;
	/**
	 * Comma-separated row image URLs; entries that are "0", "null" or empty get no row.
	 */
	public String advImgs;
	public String apId;
	public String xuan_link;
	public String advName;
	public String advMemo;
	public String yuan_price;
	public String ch_price;
	public String shouchang_adv;
	public String xuan_type;

	MyRequestServerFragment myr = null;
	/**
	 * Passed unchanged to MyAdvAdd in doBackUpdate, together with currentaction.
	 */
	public String listindex = "0";
	public String currentaction = "add";
	
	public String clsId="0";
	public String clsName="选择广告类别";
	public String startTime="";
	public String endTime="";
	
	public String bindPdt="0";
	public String bindNum="1";
	public String bindCoins="0";
	
	public String come_sel="0";// 来源
	public String advId = "0";
	
	public String lookType="0";
	public String content1="0";
	public String toufang2="0";
	/**
	 * JSON array of objects with "code" and "addr" keys, read in doBackUpdate; the default "[]"
	 * parses to an empty list.
	 */
	public String lookAreaStr = "[]";
	
	/**
	 * "0" hides the back bar, and "1" shows it and wires doBackUpdate; any other value leaves the
	 * bar as the layout defines it.
	 */
	public String backState = "0";
	
	public String userLookNum = "10";
	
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
		return inflater.inflate(R.layout.useradvinfo, container, false);
	}
	
	@Override
	public String showBottomMenu() {
		return "1";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getView().findViewById(R.id.default_bottom_req).setVisibility(View.GONE);
		getView().findViewById(R.id.requestitem).setVisibility(View.GONE);
		// backState must be set before the view is created, because it is read only here.
		if(this.backState.equals("0")){
			getView().findViewById(R.id.backbar).setVisibility(View.GONE);
		}else if(this.backState.equals("1")){
			getView().findViewById(R.id.backbar).setVisibility(View.VISIBLE);
			ActionTouchListener doback = new ActionTouchListener(this);
			// The listener is given the method name and the argument "w", which doBackUpdate
			// receives as msg.
			doback.setAction("doBackUpdate", "w");
			getView().findViewById(R.id.back).setOnTouchListener(doback);
		}
		
		// Runs here because initListView needs getView(), which returns null before the view
		// exists.
		this.initListView("w");
	}
	
	/**
	 * editType "0", hpdtState "1" and advState "0" are fixed values. Every other field is copied
	 * from this screen so the editor reopens with the same data.
	 */
	public void doBackUpdate(String msg){
		
		parent.myact = new MyAdvAdd();
		((MyAdvAdd)parent.myact).editType = "0";
		
		((MyAdvAdd)parent.myact).currentaction = this.currentaction;
		((MyAdvAdd)parent.myact).listindex = this.listindex;
		((MyAdvAdd)parent.myact).hpdtState = "1";
		((MyAdvAdd)parent.myact).advState = "0";
		((MyAdvAdd)parent.myact).advId = this.advId;
		((MyAdvAdd)parent.myact).clsName = this.clsName;
		((MyAdvAdd)parent.myact).clsId= this.clsId;
		((MyAdvAdd)parent.myact).advName = this.advName;
		((MyAdvAdd)parent.myact).advMemo = this.advMemo;
		((MyAdvAdd)parent.myact).yuan_price = this.yuan_price;
		((MyAdvAdd)parent.myact).ch_price = this.ch_price;
		((MyAdvAdd)parent.myact).xuan_link = this.xuan_link;
		
		((MyAdvAdd)parent.myact).userLookNum = this.userLookNum;
		
		((MyAdvAdd)parent.myact).allImgs = this.advBgImg+","+this.advImgs;
		((MyAdvAdd)parent.myact).xuan_type = this.xuan_type;
		
		((MyAdvAdd)parent.myact).come_sel = this.come_sel;
		
		//目标人群设置参数
		((MyAdvAdd)parent.myact).lookType = this.lookType;
		((MyAdvAdd)parent.myact).content1 = this.content1;
		((MyAdvAdd)parent.myact).toufang2 = this.toufang2;
		
		//投放时间
		((MyAdvAdd)parent.myact).startTime = this.startTime;
		((MyAdvAdd)parent.myact).endTime = this.endTime;
		
		//投放类型
		((MyAdvAdd)parent.myact).bindPdt = this.bindPdt;
		((MyAdvAdd)parent.myact).bindNum = this.bindNum;
		((MyAdvAdd)parent.myact).bindCoins = this.bindCoins;
		
		//地址
		String areaAddress = "";
		 // Parsed once and used by both branches. For any lookType other than "1" or "2", the area
		 // fields of MyAdvAdd are left untouched.
		 List lookAreas = JSON.parseArray(this.lookAreaStr, Map.class);   //利用Fastjson
		// Type "1" collects each entry's "code" into tou_temp_list. Type "2" instead hands over
		// the raw JSON as tou_jsonstr.
		if(((MyAdvAdd)parent.myact).lookType.equals("1")){
			List tempList = new ArrayList();
			for(int i=0;i<lookAreas.size();i++){
				Map j = (Map)lookAreas.get(i);
				tempList.add(j.get("code"));
				// The first entry starts the text, and later ones are appended with no separator,
				// so addr values "X" and "Y" give "XY".
				if(i <= 0){
					areaAddress = j.get("addr").toString();
				}else{
					areaAddress = areaAddress + j.get("addr").toString();
				}
			}
			((MyAdvAdd)parent.myact).areaAddress = areaAddress;
			
			((MyAdvAdd)parent.myact).tou_temp_list = tempList;
		}else if(((MyAdvAdd)parent.myact).lookType.equals("2")){
			((MyAdvAdd)parent.myact).tou_jsonstr = this.lookAreaStr;
			
			for(int i=0;i<lookAreas.size();i++){
				Map j = (Map)lookAreas.get(i);
				if(i <= 0){
					areaAddress = j.get("addr").toString();
				}else{
					areaAddress = areaAddress + j.get("addr").toString();
				}
			}
			((MyAdvAdd)parent.myact).areaAddress = areaAddress;
		}
		
		
		((MyAdvAdd)parent.myact).isupdate = true;
		// Pops this screen first, then shows "advlist" if it is registered in liveFragments,
		// otherwise "advindex".
		parent.onBackPressed();
		if(MyDbSettings.getInstance().liveFragments.get("advlist") != null){
			parent.showNextFragment0("advlist");
		}else{
			parent.showNextFragment0("advindex");
		}
	}
	

	/**
	 * Rebuilds huaview from scratch each time it is called, so repeated calls do not stack rows.
	 */
	public void initListView(String msg){
		// An empty advImgs splits into one empty entry, which the filter skips, leaving only the
		// header.
		String images[] = this.advImgs.split(",");
		huaview.clear();

		View head = LayoutInflater.from(parent).inflate(R.layout.myswork_head, null);
		huaview.add(head);
		setTopContent(head);
		// The loop counts from 1 and reads images[i-1]. The row index passed on is
		// huaview.size()-1, so skipped entries leave no gaps: "0,b.png" puts b.png at index 1.
		for(int i=1;i<=images.length;i++){
			if(images[i-1] != null && !images[i-1].equals("0") && !images[i-1].equals("null") && !images[i-1].equals("")){
				View hua = LayoutInflater.from(parent).inflate(R.layout.myswork_item, null);
				huaview.add(hua);
				setMiddleContent(hua,huaview.size()-1,images[i-1]);
			}
		}
		
		swork = new UserAdvAdapter(this);
		mylistview = (ListView) getView().findViewById(R.id.swork_list);
		mylistview.setAdapter(swork);
	}
	
	@Override
	public void onDetach() {
		// Drops the held row views when the fragment leaves its activity.
		this.huaview.clear();
		super.onDetach();
	}
	public void setTopContent(View head){
		ImageView img = (ImageView) head.findViewById(R.id.sw_logo);
		// Starts a background task that calls setTopImage; the bitmap comes back through
		// showFirstImage.
		MySynTaskRequestFregment(this.parent,this,false,null,"setTopImage","w");
		((TextView)head.findViewById(R.id.s_date)).setText(this.advName);
		((TextView)head.findViewById(R.id.sw_njiage)).setText(this.yuan_price);
		((TextView)head.findViewById(R.id.sw_jiage)).setText(this.ch_price);
		((TextView)head.findViewById(R.id.sw_memo)).setText(this.advMemo);
		// When xuan_type is "1", the link area is hidden. Otherwise the link text calls getAdvLink
		// with xuan_link, or is hidden when xuan_link is empty.
		if(this.xuan_type.equals("1")){
			head.findViewById(R.id.s_tiaoimg).setVisibility(View.GONE);
		}else{
			if(!this.xuan_link.equals("")){
				ActionTouchListener linkListener = new ActionTouchListener(this);
				linkListener.setAction("getAdvLink", this.xuan_link);
				head.findViewById(R.id.s_tiaotxt).setOnTouchListener(linkListener);
			}else{
				head.findViewById(R.id.s_tiaotxt).setVisibility(View.GONE);
			}
		}
	}
	/**
	 * The result reaches the UI through runOnUiThread. If the URL is empty, "0" or "null", or the
	 * load throws, a null bitmap is posted, which hides the header image.
	 */
	public void setTopImage(String msg){

		String imgurl1 = this.advBgImg;
		if(imgurl1 == null || imgurl1.equals("0") || imgurl1.equals("") || imgurl1.equals("null")){
			parent.runOnUiThread(new UiTask(this,"showFirstImage",new Object[]{null}));
		}else{
			// The cache file name is the part after the last "/". For example, ".../img/top.png"
			// is cached as "top.png" under filepath_png; a URL without "/" is used whole.
			String tmpimgfile1 = imgurl1.substring(imgurl1.lastIndexOf("/")+1);
			try {
				Bitmap bmp = parent.CheckAndDownloadDiskImage(this.mmm,parent.filepath_png+tmpimgfile1,imgurl1,"top_bg",parent.nowwidth);
				Thread.currentThread().sleep(10);
				parent.runOnUiThread(new UiTask(this,"showFirstImage",new Object[]{bmp}));
			} catch (Exception e) {
				parent.runOnUiThread(new UiTask(this,"showFirstImage",new Object[]{null}));
			}
		}
		
	}
	public void showFirstImage(Bitmap bp){
		try{
			// The header is found by index 0, the slot initListView always fills first.
			View head = this.huaview.get(0);
			ImageView img = (ImageView) head.findViewById(R.id.sw_logo);        
            if(bp != null){
        		img.setImageBitmap(bp);
        		img.setVisibility(View.VISIBLE);
        	}else{
				
				img.setVisibility(View.GONE);
			}
            // The progress indicator is hidden whether or not a bitmap arrived.
            getView().findViewById(R.id.sw_loadprogress).setVisibility(View.GONE);
        }catch(Exception e){
        }
	}
	/**
	 * Only the index and URL reach the background task; the row is looked up again from huaview
	 * there.
	 */
	public void setMiddleContent(View row,int position,String image_url){
		MySynTaskRequestFregment(this.parent,this,false,null,"findMiddleImg",String.valueOf(position),image_url);
	}
	
	/**
	 * position is the row's huaview index as text. Any exception, including a bad index, posts
	 * showNoImage for that same index.
	 */
	public void findMiddleImg(String position,String imgstr){
		try{
			// Parsing first makes a non-numeric position fail before any download starts, which
			// sends it to the catch block.
			Integer.parseInt(position);
			String tmpimgfile = imgstr.substring(imgstr.lastIndexOf("/")+1);
			// The target width is the screen width minus 36 dp.
			Bitmap bp = this.parent.CheckAndDownloadDiskImage(this.mmm,this.parent.filepath_png+tmpimgfile,imgstr,null,parent.nowwidth-parent.dip2px(36));
			View item_head = this.huaview.get(Integer.parseInt(position));
			if(item_head != null){
				Thread.currentThread().sleep(5);
				parent.runOnUiThread(new UiTask(this,"showBIgImage",item_head,bp));
			}
		}catch(Exception e){
			// The same position string is posted so that showNoImage hides that row.
			MessageBus.getInstance().post(5, "showNoImage",position);
		}
	}
	
	/**
	 * Hides both the title and the image of the row at that huaview index.
	 */
	public void showNoImage(String position){
		View item_head = this.huaview.get(Integer.parseInt(position));
		item_head.findViewById(R.id.sw_item_imgttl).setVisibility(View.GONE);
		item_head.findViewById(R.id.sw_item_img).setVisibility(View.GONE);
	}
	
	public void showBIgImage(View item_head,Bitmap bp){
		try{
			ImageView item_img = (ImageView) item_head.findViewById(R.id.sw_item_img);        
            if(bp != null){
        		item_img.setImageBitmap(bp);
        		item_img.setVisibility(View.VISIBLE);
        	}else{
				
				item_img.setVisibility(View.GONE);
			}
            // The row title is hidden whether or not the bitmap is null.
            item_head.findViewById(R.id.sw_item_imgttl).setVisibility(View.GONE);
        }catch(Exception e){
        }
	}
	
	/**
	 * Receives xuan_link, the argument wired in setTopContent.
	 */
	public void getAdvLink(String link){
		parent.redirectUrl(link);
	}
}
