/*
 * Shows a shop's products for one state filter as a pull-down list, with edit, delete, detail and
 * add actions. onActivityCreated runs getInitKanPdtList through a request fragment. That method
 * replaces the shared MyDbSettings.listRows with the server's first page, then posts
 * "initListView" or "nodata" to MessageBus by method name. Rows are bound by position in listRows
 * through setPdtItemContent. When a row's bitmap is missing, findDiskOrNetImg runs in a task,
 * stores the bitmap in mmm under hpdtId+"_hpdt", and posts showbitmap1 or showbitmap2 to update
 * the visible row. Touch listeners carry method names such as delHpdt, intokanpdtModity and
 * lookEasyPdt, so renaming any of these methods breaks its listener.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.myelement.PdtHolder;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mytask.MyRequestServerFragment;
import wellario.sample.pull.PullDownView;
import wellario.sample.pull.PullDownView.OnPullDownListener;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

public class MyKanPdtList extends MyFragmentBase implements OnPullDownListener{
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private ArrayAdapter mAdapter;
	private ListView mylistview;
	private PullDownView mysuperlistview;
	private PdtListAdapter  pdtListAdapter;
	/**
	 * Created in initListView with the name showviewdata, the handler below that passes scroll
	 * ranges to clearRangData.
	 */
	private ListScrollListener scrollListener;

	/**
	 * Returned by getMyName and passed as the back-stack name when the editor or detail fragment
	 * is opened.
	 */
	public String myname="kanpdtlist";
	/**
	 * The state filter of the rows now in listRows, set by getInitKanPdtList. setPdtItemContent
	 * uses it to choose each row's actions: "0" and "8" allow edit and delete, while "1" and "2"
	 * allow viewing only. It is also copied to the editors as pdtState.
	 */
	public String hpdtState="0";
	/**
	 * Sent as the page parameter, and used by updatemylistviewContent to pick the scroll target.
	 */
	int page=1;
	
	/**
	 * Keeps the request fragment made on first creation. While it is null, onActivityCreated still
	 * has to load data.
	 */
	MyRequestServerFragment myr=null;
	
	
	/**
	 * Deletion waits for confirmation: the alert names doDelHpdt as its action and carries the row
	 * position and product id through to it.
	 */
	public void delHpdt(String listindex ,String hpdtId){
		this.showMessageAlert("1", "确定删除商品", "doDelHpdt", listindex, hpdtId);
	}
	
	/**
	 * Reached through the bus post in doingDelHpdt. It only rebinds the rows now on screen, so
	 * each shifted row gets listeners with its new position.
	 */
	public void  delsuccess(String abc){		
			showPdtContent();
	
	}
	
	/**
	 * Closes the alert, puts hpdtId into a fresh RequestParams map, then runs doingDelHpdt in a
	 * request fragment with a progress message. doingDelHpdt does not receive this map; it reads
	 * the parameters back from RequestParams.getParams.
	 */
	public void doDelHpdt(String listindex ,String hpdtId){
		this.hideAlert("w");
		Map amap=RequestParams.getInstance().createParams();
		amap.put("hpdtId",hpdtId);
		parent.getSecCode(amap);
		this.MySynTaskRequestFregment(parent, this, true, "正在删除商品", "doingDelHpdt", listindex,hpdtId);
	}
	public void doingDelHpdt(String listindex ,String hpdtId){
		
		try{
			HashMap tmpmap=RequestParams.getInstance().getParams();
			// The local row and its cached bitmap are removed only if this post returns without
			// throwing, so a failed delete leaves the list unchanged.
			parent.myRequestServerPost(tmpmap,"/del_hpdtInfo" ,null,"0");			
			// Rows are addressed by their position in listRows, so removing one shifts every
			// later row up by one. delsuccess then rebinds the visible rows so their listeners get
			// the new positions.
			MyDbSettings.getInstance().listRows.remove(Integer.parseInt(listindex));
			// Uses the same key that findDiskOrNetImg and setPdtItemContent use for a product's
			// bitmap.
			this.mmm.remove(hpdtId+"_hpdt");
			MessageBus.getInstance().post(5, "delsuccess","w");
			
		}catch (ServerException e){
			// A ServerException shows the server's own message.
			MessageBus.getInstance().post(5, "showEasyMessageAlert","0",e.message);
		}catch (Exception e) {
			// Any other failure lands here with a fixed text, including a listindex that no longer
			// falls inside listRows.
			MessageBus.getInstance().post(5, "showEasyMessageAlert","0","此商品已删除");
		}
	}
	
	
	/**
	 * Runs once listRows has at least one row, either through the bus post from getInitKanPdtList
	 * or directly from onActivityCreated. It builds a new adapter, hooks the pull view to this
	 * fragment, and swaps the empty image and spinner for the list.
	 */
	public void initListView(String abc){
		pdtListAdapter=new PdtListAdapter (this);
		
		mysuperlistview = (PullDownView)this.getView().findViewById(R.id.pull_down_view);
		mysuperlistview .setOnPullDownListener(this);
		
		mylistview = mysuperlistview.getListView();
		
		mylistview.setAdapter(pdtListAdapter);
		mylistview.setDivider(null);
       
		this.getView().findViewById(R.id.imgnullkanpdt).setVisibility(View.GONE);
		this.getView().findViewById(R.id.progressbgpdt).setVisibility(View.GONE);
		this.getView().findViewById(R.id.pull_down_view).setVisibility(View.VISIBLE);
		
		scrollListener=new ListScrollListener(this,"showviewdata");      
		mylistview.setOnScrollListener(scrollListener);

		mysuperlistview.enableAutoFetchMore(true,1);
		mysuperlistview.notifyDidLoad();
	}
	
	
	
	
	
	public String getMyName() {
		return myname;
	}

	public void hideAlert(String abc) {
		super.hideAlert(abc);
	}
	
	
	//点击事件函数  商品编辑
	public void intokanpdtModity(String pdttype,Map m ,String listindex){
		if(m.get("hpdtType").equals("1")){	
		parent.myact=new MyKanPdtAdd();
		((MyKanPdtAdd)parent.myact).editType=pdttype;
		if(m!=null){
			((MyKanPdtAdd)parent.myact).currentaction="modify";
			((MyKanPdtAdd)parent.myact).listindex=listindex;
			((MyKanPdtAdd)parent.myact).clsName=""+m.get("clsName");
			((MyKanPdtAdd)parent.myact).hpdtCls=""+m.get("hpdtCls");
			((MyKanPdtAdd)parent.myact).hpdtCoins=""+m.get("hpdtCoins");
			((MyKanPdtAdd)parent.myact).hpdtId=""+m.get("hpdtId");
			((MyKanPdtAdd)parent.myact).hpdtName=""+m.get("hpdtName");
			((MyKanPdtAdd)parent.myact).hpdtMemo=""+m.get("hpdtMemo");
			((MyKanPdtAdd)parent.myact).hpdtPrice=""+m.get("hpdtPrice");
			((MyKanPdtAdd)parent.myact).userPerNum=""+m.get("userPerNum");
			((MyKanPdtAdd)parent.myact).allImgs=""+m.get("hpdtBgImg")+","+m.get("hpdtImgs");
			((MyKanPdtAdd)parent.myact).isupdate=true;
			((MyKanPdtAdd)parent.myact).pdtState=hpdtState;
			((MyKanPdtAdd)parent.myact).backmsg=""+m.get("backmsg");
			((MyKanPdtAdd)parent.myact).wlPrice=""+m.get("wlPrice");
			((MyKanPdtAdd)parent.myact).wlAdd=""+m.get("wlAdd");
			parent.showNextFragment3(this.getMyName());	
	    }
	 }else if(m.get("hpdtType").equals("2")){
		 // Coupon-type products pass hpdtCls as clsId and carry no image, userPerNum or wl fields.
		 parent.myact=new MyKanQuanAdd();
		 ((MyKanQuanAdd)parent.myact).editType=pdttype;
			if(m!=null){
				((MyKanQuanAdd)parent.myact).currentaction="modify";
				((MyKanQuanAdd)parent.myact).listindex=listindex;
				((MyKanQuanAdd)parent.myact).clsName=""+m.get("clsName");
				((MyKanQuanAdd)parent.myact).clsId=""+m.get("hpdtCls");
				((MyKanQuanAdd)parent.myact).hpdtCoins=""+m.get("hpdtCoins");
				((MyKanQuanAdd)parent.myact).hpdtId=""+m.get("hpdtId");
				((MyKanQuanAdd)parent.myact).hpdtName=""+m.get("hpdtName");
				((MyKanQuanAdd)parent.myact).hpdtMemo=""+m.get("hpdtMemo");
				((MyKanQuanAdd)parent.myact).hpdtPrice=""+m.get("hpdtPrice");
				((MyKanQuanAdd)parent.myact).isupdate=true;
				((MyKanQuanAdd)parent.myact).pdtState=hpdtState;
				((MyKanQuanAdd)parent.myact).backmsg=""+m.get("backmsg");
				parent.showNextFragment3(this.getMyName());	
		    }
	 }
	}
	//点击事件函数  进入商品详情页面
	public void lookEasyPdt(String listindex){
		parent.myact=new MyEasyPdtInfo();
		Map m=(Map)MyDbSettings.getInstance().listRows.get(Integer.parseInt(listindex));
		((MyEasyPdtInfo)parent.myact).apId=""+m.get("apId");
		((MyEasyPdtInfo)parent.myact).hpdtId=""+m.get("hpdtId");
		((MyEasyPdtInfo)parent.myact).hpdtName=""+m.get("hpdtName");
		((MyEasyPdtInfo)parent.myact).hpdtPrice=""+m.get("hpdtPrice");
		((MyEasyPdtInfo)parent.myact).hpdtBgImg=""+m.get("hpdtBgImg");
		((MyEasyPdtInfo)parent.myact).hpdtImgs=""+m.get("hpdtImgs");
		((MyEasyPdtInfo)parent.myact).hpdtCoins=""+m.get("hpdtCoins");
		((MyEasyPdtInfo)parent.myact).hpdtMemo=""+m.get("hpdtMemo");
		parent.showNextFragment(this.getMyName());			        
	}
	
	//点击事件函数   新增商品
		public void  new_add_pdt(String abc){
		FragmentManager fm=parent.getSupportFragmentManager();
		// Pops every back-stack entry up to and including the one named "pdtindex", then pushes
		// the new editor under that same name.
		fm.popBackStack("pdtindex",FragmentManager.POP_BACK_STACK_INCLUSIVE);
	
			// The editor type comes from the shop-wide attrMap, not from any row. Any value other
			// than "1" or "2" leaves the screen with only the pop done.
			if(MyDbSettings.getInstance().attrMap.get("hpdtType").equals("1")){
				parent.myact=new MyKanPdtAdd();
				parent.showNextFragment("pdtindex");
		     }else if(MyDbSettings.getInstance().attrMap.get("hpdtType").equals("2")){
					parent.myact=new MyKanQuanAdd();
				    parent.showNextFragment("pdtindex");
		     }
	   }
	/*按状态读取商品列表第一页数据
	 */
	public void getInitKanPdtList(String pdtState){
		try{
			hpdtState=pdtState;
			Map amap=RequestParams.getInstance().createParams();
			amap.put("page", ""+page);
			amap.put("shId",MyDbSettings.getInstance().attrMap.get("shId"));
			amap.put("hpdtState",pdtState);
			// The page size sent to the server is listPageSize, the same value
			// updatemylistviewContent uses to work out scroll positions.
			amap.put("pageNum",""+MyDbSettings.getInstance().listPageSize);
			parent.getSecCode(amap);
			// Both caches are cleared before listRows is replaced, so a new state filter starts
			// without the previous rows or bitmaps.
			this.clearListMemory();
			this.clearImgMemory();
			// If the post returns null, the size() call below throws, and the general catch shows
			// its fixed maintenance text.
			MyDbSettings.getInstance().listRows=(List)parent.myRequestServerPost(amap,"/findKanProduct",null ,"1");
			if(MyDbSettings.getInstance().listRows.size()>0){
				MessageBus.getInstance().post(5, "initListView","w");
			}else{
				MessageBus.getInstance().post(5, "nodata","w");
			}
			
		}catch (ServerException e){
			MessageBus.getInstance().post(5, "showEasyMessageAlert","0",e.message);
		}catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert","0","系统正在维护中，请稍后");
		}
		
		
		
		
	}
	
	/**
	 * Shows the empty image with an add button bound to new_add_pdt, and hides both the spinner
	 * and the list.
	 */
	public void nodata(String abc){
		//  获取新增按钮，并给按钮添加监听事件
		 this.getView().findViewById(R.id.imgnullkanpdt).setVisibility(View.VISIBLE);
		 ButtonTouchListener t2 = new ButtonTouchListener(this,listjiao7);
		 t2.setAction("new_add_pdt", "w");
		 this.getView().findViewById(R.id.imgNewKanadd).setOnTouchListener(t2);
		 this.getView().findViewById(R.id.progressbgpdt).setVisibility(View.GONE);
		 this.getView().findViewById(R.id.pull_down_view).setVisibility(View.GONE);
		
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// myr is set only on the first creation. When the view is rebuilt later, the rows already
		// in listRows are reused and no new request is made.
		if(myr==null){
			// Shows a progress message while getInitKanPdtList loads the first page for the
			// current hpdtState.
			myr=this.MySynTaskRequestFregment(parent, this, true, "正在读取数据，请稍后", "getInitKanPdtList", hpdtState);
		}else{
			if(MyDbSettings.getInstance().listRows.size()>0){
				this.initListView("w");
			}else{
				this.nodata("w");
			}
		}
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
		return inflater.inflate(R.layout.mykanpdtlist,container, false);
	}
	@Override
	public void onDetach() {
		// Drops the list and child caches before the fragment leaves its activity. myr stays set,
		// so a later onActivityCreated reuses listRows.
		this.clearListMemory();
		this.clearChildMemory();
		super.onDetach();
	}
	@Override
	public void onRefresh() {
		// Runs without a progress dialog. doingOnRefresh only calls notifyDidRefresh on the pull
		// view, so listRows is not reloaded on this path.
		this.MySynTaskRequestFregment(parent, this, false, null, "doingOnRefresh", "w");
	}
	public void doingOnRefresh(String abc){		
		mysuperlistview.notifyDidRefresh();
	}
	 
	 
	@Override
	public void onMore() {
	}
	
	//***********************以下修改list列表      
		public void setPdtItemContent(PdtHolder holder,int index){
			
			String listindex=String.valueOf(index);
			Map map=(Map) MyDbSettings.getInstance().listRows.get(index);
			if(map!=null){
				String hpdtid=String.valueOf(map.get("hpdtId"));
				
				if(map.get("hpdtType").equals("1")){
					if(this.mmm.containsKey(hpdtid+"_hpdt")){
						holder.imageView.setVisibility(View.VISIBLE);
						holder.imageView.setImageBitmap((Bitmap)this.mmm.get(hpdtid+"_hpdt"));
						holder.progressBar.setVisibility(View.GONE);
					}else{
						   // The task gets the position, not the map, and reads the row again from
						   // listRows when it runs.
						   this.MySynTaskRequestFregment(parent, this, false, null, "findDiskOrNetImg", String.valueOf(index));
						   holder.imageView.setVisibility(View.GONE);
				     	   holder.progressBar.setVisibility(View.VISIBLE);	
					}
					
					
					
					//将价格标签隐藏
					holder.priceLabel.setVisibility(View.GONE);
				}else if(map.get("hpdtType").equals("2")){
					
					holder.imageView.setScaleType(ScaleType.MATRIX);
					holder.imageView.setImageBitmap(BitmapUtils.loadScaledResource(parent,this.parent.dip2px(90), R.drawable.kti_aiti, "height"));
					
					
					holder.imageView.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.GONE);	
					//////////////////////////////在这里显示价格标签///////////////////////////////
					String tmpprice=String.valueOf(map.get("hpdtPrice"));
					// The price is parsed as a float and truncated: "12.8" becomes 12.8f, then 12,
					// then "12元".
					holder.priceLabel.setText(String.valueOf((int)(new Float(tmpprice).floatValue()))+"元");
					holder.priceLabel.setVisibility(View.VISIBLE);

				}
				
				//点击图片进入商品详情界面
				ActionTouchListener t2 = new ActionTouchListener(this);
				t2.setAction("lookEasyPdt",listindex);
				holder.imageView.setOnTouchListener(t2);

				holder.timeText.setText((String)map.get("updateTime"));
				holder.nameText.setText((String)map.get("hpdtName"));
				holder.priceText.setText((String)map.get("hpdtPrice"));
				//  获取编辑按钮，并给按钮添加监听事件
				 ButtonTouchListener t5 = new ButtonTouchListener(this,listjiao7);
				 ButtonTouchListener t6 = new ButtonTouchListener(this,listjiao7);

				// The list-wide filter, not the row's own state, decides the actions. Edit mode
				// "0" with delete applies to "0" and "8"; view mode "1" applies to "1" and "2".
				if(hpdtState.equals("0")){
					t5.setAction("intokanpdtModity", "0",map,listindex);
					holder.actionText.setText("重新编辑");
					holder.actionLayout.setVisibility(View.VISIBLE);
					t6.setAction("delHpdt",listindex,hpdtid);
				}else if(hpdtState.equals("1")||hpdtState.equals("2")){
					t5.setAction("intokanpdtModity", "1",map,listindex);
					holder.actionText.setText("查看详情");
					holder.actionLayout.setVisibility(View.INVISIBLE);
					
					// Here the row's own hpdtState picks the bind label: "-1" or "2" shows one
					// text and "3" the other.
					if((String.valueOf(map.get("hpdtState")).equals("-1"))||(String.valueOf(map.get("hpdtState")).equals("2"))){
						//绑定中
						holder.bindLayout.setVisibility(View.VISIBLE);
						holder.bindText.setText("绑定中");
					}else if((String.valueOf(map.get("hpdtState")).equals("3"))){
						//已绑定
						holder.bindLayout.setVisibility(View.VISIBLE);
						holder.bindText.setText("已绑定");
					}
					
				}else if(hpdtState.equals("8")){
					t5.setAction("intokanpdtModity", "0",map,listindex);
					holder.actionText.setText("重新编辑");
					holder.actionLayout.setVisibility(View.VISIBLE);
					t6.setAction("delHpdt",listindex,hpdtid);
					// Rows in state "8" also show the returned backmsg text under the item.
					holder.backmsgLayout.setVisibility(View.VISIBLE);
					holder.backmsgText.setText((String)map.get("backmsg"));
				}
				holder.editLayout.setOnTouchListener(t5);
				holder.actionLayout.setOnTouchListener(t6);
			}
			
		}
		
		/**
		 * Looks up each child view of a row layout once, so setPdtItemContent can bind it without
		 * searching again. The row spinner uses the id progressbgpdt, the same id the
		 * fragment-level spinner uses.
		 */
		public void initPdtHolder(PdtHolder holder,View view){
			holder.imageView=(ImageView)view.findViewById(R.id.imgbgpdt);
			holder.progressBar=(ProgressBar)view.findViewById(R.id.progressbgpdt);
			holder.actionLayout=(RelativeLayout)view.findViewById(R.id.relpdtAction);
			holder.nameText=(TextView)view.findViewById(R.id.tvpdtname);
			holder.priceText=(TextView)view.findViewById(R.id.tvpdtprice);
			holder.timeText=(TextView)view.findViewById(R.id.pdtonlinetime);
			holder.actionText=(TextView)view.findViewById(R.id.tvpdtAction);
			holder.editLayout=(RelativeLayout)view.findViewById(R.id.relpdtEdit);
			holder.priceLabel=(TextView)view.findViewById(R.id.tv_pdtprice);
			holder.backmsgLayout=(LinearLayout)view.findViewById(R.id.linearShbacklist);
			holder.backmsgText=(TextView)view.findViewById(R.id.tvShbacklist);
			holder.bindLayout=(RelativeLayout)view.findViewById(R.id.layoutBindText);
			holder.bindText=(TextView)view.findViewById(R.id.tvBindText);
		}


		
		
		/**
		 * Rebinds only the rows on screen. Exceptions are swallowed, so a list that is not built
		 * yet leaves nothing changed.
		 */
		public void showPdtContent(){
			try{
				
				int firstv = mylistview.getFirstVisiblePosition();
				int lastv = mylistview.getLastVisiblePosition();
				int sizev =  MyDbSettings.getInstance().listRows.size();
				
				// The bounds keep i inside listRows even when the visible range goes past the
				// data.
				for(int i = firstv  ; (i <= lastv  )&&(i>=0)&&(i<sizev); i++) {
					// Child views are indexed from the first visible row: if row 20 is first on
					// screen, row 22 is child 2.
					View vl = mylistview.getChildAt(i -firstv);
					if(vl!=null){					
						PdtHolder holder=(PdtHolder) vl.getTag();
						this.setPdtItemContent(holder, i);					
					}				
				}
			 }catch(Exception e){
			}
		}
		
		/**
		 * At page 1 it scrolls to the top; later pages jump to the new page and end the pull
		 * view's load-more state. Either way the visible rows are rebound.
		 */
		public void  updatemylistviewContent(String abc){

			try{
				
				if(page<=1){
					mylistview.setSelection(0);
				}else{
					// Jump to the first row of the newest page: with page 3 and listPageSize 10 the
					// selection is (3-1)*10+1 = 21. It must match the pageNum sent in
					// getInitKanPdtList.
					mylistview.setSelection((page-1)*MyDbSettings.getInstance().listPageSize+1);
					mysuperlistview.notifyDidMore();
				}
				this.showPdtContent();
				
			 }catch(Exception e){
				 
			}
		}
		
		
		
		
		
		
		/**
		 * Passes its two arguments on unchanged, with hpdtId as the key field and _hpdt as the
		 * suffix, so clearRangData targets the same keys findDiskOrNetImg stores.
		 */
		public void showviewdata(String abc,String number){
			this.clearRangData(abc, number, "hpdtId","_hpdt");
		}
		/**
		 * Finishes a type "1" image load. findDiskOrNetImg posts the key "wq0" when a row has no
		 * image URL; unless mmm holds that key, the lookup gives null and the default picture is
		 * shown.
		 */
		public void showbitmap1(String hpdtid,String listindex){
    		try{
				// If the row has scrolled off screen, getChildAt returns null and the call on it
				// throws. The catch below then leaves every row as it was.
				PdtHolder pdtHolder=(PdtHolder)this.mylistview.getChildAt(Integer.parseInt(listindex) - mylistview.getFirstVisiblePosition()).getTag();
				Bitmap bitmap=(Bitmap)this.mmm.get(hpdtid);
				ProgressBar progressbar = pdtHolder.progressBar;
				ImageView img = pdtHolder.imageView;	
				if(bitmap==null){
					  progressbar.setVisibility(View.GONE);
					  img.setImageResource(R.drawable.mydefaultimg);
					  img.setVisibility(View.VISIBLE);
				}else{	
					// The bitmap replaces the image only while the spinner is showing, so a row
					// already bound to a picture is not redrawn.
					if(progressbar.getVisibility()==View.VISIBLE){
						  progressbar.setVisibility(View.GONE);
						  img.setImageBitmap(bitmap);
						  img.setVisibility(View.VISIBLE);
					}
				}

 	        }catch (Exception e) {
			}

		}
		
		/**
		 * Same as showbitmap1 for type "2" rows, but it sets MATRIX scaling before showing the
		 * loaded bitmap.
		 */
		public void showbitmap2(String hpdtid,String listindex){
    		try{
				PdtHolder pdtHolder=(PdtHolder)this.mylistview.getChildAt(Integer.parseInt(listindex) - mylistview.getFirstVisiblePosition()).getTag();
				Bitmap bitmap=(Bitmap)this.mmm.get(hpdtid);
				ProgressBar progressbar = pdtHolder.progressBar;
				ImageView img = pdtHolder.imageView;	
				if(bitmap==null){

					  progressbar.setVisibility(View.GONE);
					  img.setImageResource(R.drawable.mydefaultimg);
					  img.setVisibility(View.VISIBLE);
				}else{	
					if(progressbar.getVisibility()==View.VISIBLE){
					
						  progressbar.setVisibility(View.GONE);
						  img.setScaleType(ScaleType.MATRIX);
						  img.setImageBitmap(bitmap);
						  img.setVisibility(View.VISIBLE);
					}
				}

 	   }catch (Exception e) {
			}

		}
		
		/**
		 * Runs in a task started by setPdtItemContent and reads the row again by position. Image
		 * URLs of "null" or "0" mean no image for type "1"; type "2" has no such check. Results go
		 * back through MessageBus, with showbitmap1 for type "1" and showbitmap2 for type "2".
		 */
		public void findDiskOrNetImg(String listindex){
			synchronized (new byte[0]) { 
			Map map=(Map) MyDbSettings.getInstance().listRows.get(Integer.parseInt(listindex));
			if(map!=null){
			String hpdtId=(String)map.get("hpdtId");
			String imgUrl=(String)map.get("hpdtBgImg");
				
			  if((map.get("hpdtType").equals("1"))){				
					if((imgUrl.equals("null"))||(imgUrl.equals("0"))){
				      	MessageBus.getInstance().post(20, "showbitmap1","wq0",listindex);	
					}else{
						// The disk file name is the part after the last slash: ".../img/p1.png"
						// gives "p1.png", stored under filepath_png.
						String imgName=imgUrl.substring(imgUrl.lastIndexOf("/")+1);
						try{
							// Loads or downloads the image at 90dp into mmm under hpdtId+"_hpdt",
							// the key that showbitmap1 reads back.
							parent.CheckAndDownloadDiskImage_small(mmm, parent.filepath_png+imgName, String.valueOf(map.get("hpdtBgImg")), hpdtId+"_hpdt", parent.dip2px(90));
								
							MessageBus.getInstance().post(20, "showbitmap1",hpdtId+"_hpdt",listindex);								
						}catch (Exception e){//读取失败则忽略
							
					    }
					}
			  }else if(map.get("hpdtType").equals("2")){
				  String imgName=imgUrl.substring(imgUrl.lastIndexOf("/")+1);
					try{
						// When loading fails, nothing is posted, so the row's spinner stays until
						// the row is bound again.
						parent.CheckAndDownloadDiskImage2_small(mmm, parent.filepath_png+imgName, String.valueOf(map.get("hpdtBgImg")), hpdtId+"_hpdt", parent.dip2px(90));
						MessageBus.getInstance().post(30, "showbitmap2",hpdtId+"_hpdt",listindex);
					}catch (Exception e){//读取失败则忽略
						
				    }
			  }
			}
           } 
		}
		
	@Override
	public String showBottomMenu() {
		return "1";
	}
}
