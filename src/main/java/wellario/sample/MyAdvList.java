/*
 * Shows the merchant's ads as a pull-down list and lets the user open, edit or delete each one.
 * onActivityCreated runs getInitAdvList or getInitBoingAdvList through MySynTaskRequestFregment.
 * That call stores the server rows in the shared MyDbSettings.listRows and posts the method name
 * initListView or nodata to MessageBus. Rows are bound by setAdvItemContent, which reads listRows
 * by position and takes bitmaps from the mmm cache under the key advId+"_adv". On a cache miss it
 * schedules findDiskOrNetImg, which in turn posts showbitmap1 to fill the row if it is still on
 * screen. Deleting goes from delAdv through a confirm alert to doDelAdv, then doingDelAdv, then
 * delsuccess, each step named by a string.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.util.ServerException;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.myelement.AdvHolder;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mytask.MyRequestServerFragment;
import wellario.sample.pull.PullDownView;
import wellario.sample.pull.PullDownView.OnPullDownListener;

/**
 * @功能: 显示商家发布的广告列表，对列表中的广告进行查看/修改/删除
 *
 */
public class MyAdvList extends MyFragmentBase implements OnPullDownListener
{
	/**
	 * Name of this fragment, returned by getMyName and passed to showNextFragment and
	 * showNextFragment3 when another screen is opened from this list.
	 */
	public String myname="advlist";
	/**
	 * Sent as the advState request parameter on both list requests, and copied into MyAdvAdd when
	 * an ad is opened for editing.
	 */
	public String advState="0";
	
	/**
	 * @说明：列表类型，决定条目的显示内容和点击行为
	 */
	public String listAdvState="0";
	/**
	 * Page number sent with each list request; updatemylistviewContent also uses it to decide
	 * where to scroll.
	 */
	int page=1;
	
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	
	/**
	 * Set by the first load in onActivityCreated; once it is non-null, a recreated view reuses the
	 * rows in listRows instead of asking the server again.
	 */
	MyRequestServerFragment myr=null;
	private ArrayAdapter mAdapter;

	/**
	 * Calls back this fragment's showviewdata by name while the list scrolls.
	 */
	private ListScrollListener scrollListener;
	
	private AdvAdapter advAdapter;
	/**
	 * Pull-to-refresh wrapper around mylistview; this fragment is its OnPullDownListener, so
	 * onRefresh and onMore are called from it.
	 */
	private PullDownView mysuperlistview;
	private ListView mylistview;
	
	

	
	/**
	 * @功能：初始化ListView
	 * @param message
	 */
	public void initListView(String message)
	{
		// A new adapter is created on each call, so the list is rebuilt from the current listRows
		// and any old adapter is dropped.
		advAdapter = new AdvAdapter(this);
		
		mysuperlistview=(PullDownView) getView().findViewById(R.id.my_swordList);
		mysuperlistview.setOnPullDownListener(this);
		
		mylistview = mysuperlistview.getListView();
		mylistview.setAdapter(advAdapter);
		mylistview.setDivider(null);
		//隐藏无信息的布局
		getView().findViewById(R.id.layout_no_result_info).setVisibility(View.GONE);
		getView().findViewById(R.id.work_prog2).setVisibility(View.GONE);
		getView().findViewById(R.id.my_swordList).setVisibility(View.VISIBLE);
		
		scrollListener=new ListScrollListener(this,"showviewdata");
		//滚动时回调 showviewdata
		mylistview.setOnScrollListener(scrollListener);
		
		//滑动到底部可以进行跟新
		
		mysuperlistview.enableAutoFetchMore(true, 1);
		// Tells the pull view the first load is done, so its pull and auto-fetch gestures start
		// working.
		mysuperlistview.notifyDidLoad();
	}
	
	/**
	 * @功能：释放子视图和列表数据
	 */
	@Override
	public void onDetach()
	{
		// Clears the child views and row data before super.onDetach, while this fragment's fields
		// are still set.
		clearChildMemory();
		clearListMemory();
		super.onDetach();
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	
	/**
	 * @功能：自定义ListView中的每个布局
	 * @param titleViewHolder
	 * @param view
	 */
	public void initAdvHolder(AdvHolder titleViewHolder,View view)
	{
		// Each field is looked up by id in the row view, so the row layout must contain every one
		// of these ids; setAdvItemContent relies on all of them being set.
		titleViewHolder.image=(ImageView) view.findViewById(R.id.adv_img);
		titleViewHolder.loading=(ProgressBar) view.findViewById(R.id.work_prog2);
		titleViewHolder.delLayout=(RelativeLayout) view.findViewById(R.id.adv_layout_del);
		titleViewHolder.timeText=(TextView) view.findViewById(R.id.adv_time);
		titleViewHolder.contentText=(TextView) view.findViewById(R.id.adv_content);
		titleViewHolder.detailText=(TextView) view.findViewById(R.id.adv_look_detail);
		titleViewHolder.otherLayout=(RelativeLayout) view.findViewById(R.id.adv_layout_other);
		
		titleViewHolder.tipLayout=(LinearLayout) view.findViewById(R.id.del_tishi_layout);
		titleViewHolder.tipText=(TextView) view.findViewById(R.id.del_msgbox);
	}
	
	/**
	 * @功能：点击删除按钮，弹出确认框
	 */
	public void delAdv(String listIndex,String advId)
	{
		// Passes the callback name doDelAdv and both strings to the alert, so confirming calls
		// doDelAdv(listIndex, advId).
		this.showMessageAlert("1","确定删除广告","doDelAdv",listIndex,advId);
	}
	
	public void doDelAdv(String listIndex,String advId)
	{
		// Closes the confirm alert, then builds the delete parameters in the RequestParams
		// singleton. doingDelAdv reads them back with getParams, so they must be created here
		// before the task is scheduled.
		this.hideAlert("w");
		Map params = RequestParams.getInstance().createParams();
		params.put("advId", advId);
		parent.getSecCode(params);
		MySynTaskRequestFregment(parent, this, true, "正在删除广告", "doingDelAdv", listIndex,advId);
	}
	
	public void doingDelAdv(String listIndex,String advId)
	{
		try
		{
			HashMap<String, String> params = RequestParams.getInstance().getParams();
			// The server call comes before the local removal; if it throws, the row and its cached
			// bitmap are kept.
			parent.myRequestServerPost(params, "/del_advInfo", null, "0");
			
			// listIndex is the row position as text, and remove(int) deletes by position; for
			// example "2" removes the third row, and every later row moves up by one.
			int r=Integer.parseInt(listIndex);
			MyDbSettings.getInstance().listRows.remove(r);
			
			String key = advId+"_adv";
			// Drops the cached bitmap so a later row with a different advId cannot show it.
			mmm.remove(key);
			// Hands control back through the bus to delsuccess, which rebinds the rows on screen.
			MessageBus.getInstance().post(5,"delsuccess","w");
		}
		catch(ServerException se)
		{
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0",se.errorMessage);
		}
		catch(Exception ee)
		{
			// Any other failure, such as a bad index or a row that is already gone, shows the
			// already-deleted message.
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0","此商品已删除");
		}
	}
	
	/**
	 * @功能：删除成功后刷新列表显示
	 */
	public void delsuccess(String message)	
	{
		this.showAdvContent();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		// Inflated without attaching to the container; the fragment framework attaches the
		// returned view itself.
		return inflater.inflate(R.layout.adv_list, container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// myr is null only the first time, so the list is loaded once. When the view is created
		// again, the rows already held in listRows are shown without a new request.
		if(null == myr)
		{
			// List type "3" asks /findBoingAdvList through getInitBoingAdvList; every other type
			// asks /findAdvList. Both send the same advState.
			if(!listAdvState.equals("3"))
				myr=MySynTaskRequestFregment(parent, this, true, "正在读取数据，请稍后", "getInitAdvList", advState);
			else
				myr=MySynTaskRequestFregment(parent, this, true, "正在读取数据，请稍后", "getInitBoingAdvList", advState);
		}
		else
		{
			// Cached rows decide between the list and the empty view, as they do after a server
			// load.
			if(MyDbSettings.getInstance().listRows.size()>0)
			{
				this.initListView("w");
			}
			else
			{
				this.nodata("w");
			}
		}
	}
	
	/**
	 * @功能：从服务器端获取"广告"数据
	 * @param advState
	 */
	public void getInitAdvList(String advState)
	{
		try
		{
			// Request for one page: the page number, the merchant shId from attrMap, the state
			// filter, and pageNum taken from listPageSize.
			HashMap params=RequestParams.getInstance().createParams();
			params.put("page",String.valueOf(page));
			params.put("shId", MyDbSettings.getInstance().attrMap.get("shId"));
			params.put("advState", advState);
			
			params.put("pageNum", String.valueOf(MyDbSettings.getInstance().listPageSize));
			parent.getSecCode(params);
			
			// The old rows and images are cleared before the request, so if the request fails the
			// earlier list is already gone.
			this.clearListMemory();
			this.clearImgMemory();
			
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> mydata=(List<Map<String, Object>>) parent.myRequestServerPost(params, "/findAdvList",null,"1");
			// The server result replaces listRows as a whole. A null result makes size() throw,
			// and that lands in the general catch with the maintenance message.
			MyDbSettings.getInstance().listRows = mydata;
			if(MyDbSettings.getInstance().listRows.size()>0)
			{
				MessageBus.getInstance().post(5,"initListView","w");
			}
			else
			{
				MessageBus.getInstance().post(5,"nodata","w");
			}
		}
		catch(ServerException e)
		{
			// Server-side errors show the server's own message; any other exception shows a fixed
			// maintenance text.
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0",e.errorMessage);
		}catch(Exception eee)
		{
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0","系统正在维护中，请稍后");
		}
	}
	
	/**
	 * Same steps as getInitAdvList except for the /findBoingAdvList endpoint; it is used only when
	 * listAdvState is "3".
	 */
	public void getInitBoingAdvList(String advState)
	{
		try
		{
			HashMap params=RequestParams.getInstance().createParams();
			params.put("page",String.valueOf(page));
			params.put("shId", MyDbSettings.getInstance().attrMap.get("shId"));
			params.put("advState", advState);
			
			params.put("pageNum", String.valueOf(MyDbSettings.getInstance().listPageSize));
			parent.getSecCode(params);
			
			this.clearListMemory();
			this.clearImgMemory();
			
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> mydata=(List<Map<String, Object>>) parent.myRequestServerPost(params, "/findBoingAdvList",null,"1");
			MyDbSettings.getInstance().listRows = mydata;
			if(MyDbSettings.getInstance().listRows.size()>0)
			{
				MessageBus.getInstance().post(5,"initListView","w");
			}
			else
			{
				MessageBus.getInstance().post(5,"nodata","w");
			}
		}
		catch(ServerException e)
		{
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0",e.errorMessage);
		}catch(Exception eee)
		{
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0","系统正在维护中，请稍后");
		}
	}
	
	/**
	 * @功能：滚动监听的回调，按范围清理条目数据
	 * @param p1
	 * @param p2
	 */
	public void showviewdata(String p1,String p2)
	{
		// The key field "advId" and the suffix "_adv" match the cache keys built in
		// setAdvItemContent, so the range is cleared against the same mmm entries.
		clearRangData(p1, p2,"advId", "_adv");
	}
	
	/**
	 * @功能：自定义广告条目 Item
	 * @param titleViewHolder
	 * @param p
	 */
	public void setAdvItemContent(AdvHolder titleViewHolder,int p)
	{
		String pindex = String.valueOf(p);
		// p must be below listRows.size(); callers pass adapter or visible positions inside that
		// range.
		Map<String, String> resultp=(Map)MyDbSettings.getInstance().listRows.get(p);
		
		if(null!=resultp){
			// String.valueOf turns a missing advId into "null", which gives the key "null_adv".
			String advId = String.valueOf(resultp.get("advId"));
			String key = advId+"_adv";
			
			//set the image
			if (mmm.containsKey(key))
			{
				// A cached bitmap is shown at once, with no load scheduled.
				titleViewHolder.image.setVisibility(View.VISIBLE);
				titleViewHolder.image.setImageBitmap((Bitmap) mmm.get(key));
				titleViewHolder.loading.setVisibility(View.GONE);
			}
			else
			{
				//异步加载图片
				MySynTaskRequestFregment(parent, this, false, null, "findDiskOrNetImg", String.valueOf(p));
				// The image load was scheduled just above. Until it finishes, the image is hidden
				// and the spinner shown; showbitmap1 checks for that spinner before it swaps in
				// the bitmap.
				titleViewHolder.image.setVisibility(View.GONE);
				titleViewHolder.loading.setVisibility(View.VISIBLE);
			}
			
			titleViewHolder.timeText.setText(String.valueOf(resultp.get("updateTime")));
			titleViewHolder.contentText.setText(String.valueOf(resultp.get("advName")));
			
			// New listeners are made on every bind, so a reused row view never keeps the actions
			// of an earlier row.
			ActionTouchListener lookAdvTouchListener = new ActionTouchListener(this);
			ButtonTouchListener lookAdvDetail = new ButtonTouchListener(this,listjiao7);
			ButtonTouchListener delAdvOfSoldOutListener = new ButtonTouchListener(this,listjiao7);

			
			// Each list type sets the button text and actions. Types "0" and "8" edit (editType
			// "0", hpdtState "1") and allow delete; "1" and "2" view details with hpdtState "-1"
			// and "3"; "3" opens lookMyAdv2. For any other type the listeners keep no action.
			if(listAdvState.equals("0")){
				titleViewHolder.detailText.setText("重新编辑");
				titleViewHolder.delLayout.setVisibility(View.VISIBLE);
				lookAdvDetail.setAction("intoadvModity","0",resultp,pindex,"1");
				lookAdvTouchListener.setAction("lookMyAdv",resultp);
				delAdvOfSoldOutListener.setAction("delAdv",pindex,advId);
				
			}else if(listAdvState.equals("1")){
				
				titleViewHolder.detailText.setText("查看详情");
				titleViewHolder.delLayout.setVisibility(View.INVISIBLE);
				// Same detail view as type "2"; only the hpdtState passed on, "-1" here, differs.
				lookAdvDetail.setAction("intoadvModity","1",resultp,pindex,"-1");
				lookAdvTouchListener.setAction("lookMyAdv",resultp);
				
			}else if(listAdvState.equals("2")){
				
				titleViewHolder.detailText.setText("查看详情");
				titleViewHolder.delLayout.setVisibility(View.INVISIBLE);
				lookAdvDetail.setAction("intoadvModity","1",resultp,pindex,"3");
				lookAdvTouchListener.setAction("lookMyAdv",resultp);

				
			}else if(listAdvState.equals("3")){
				
				titleViewHolder.detailText.setText("查看明细");
				// Type "3" rows show bindTime in place of updateTime.
				titleViewHolder.timeText.setText((String)resultp.get("bindTime"));
				titleViewHolder.delLayout.setVisibility(View.INVISIBLE);
				lookAdvDetail.setAction("lookMyAdv2",resultp);
				lookAdvTouchListener.setAction("lookMyAdv",resultp);
				
			}else if(listAdvState.equals("8")){
				
				titleViewHolder.detailText.setText("重新编辑");
				titleViewHolder.delLayout.setVisibility(View.VISIBLE);
				lookAdvDetail.setAction("intoadvModity","0",resultp,pindex,"1");
				lookAdvTouchListener.setAction("lookMyAdv",resultp);
				delAdvOfSoldOutListener.setAction("delAdv",pindex,advId);
				
				
				// Only type "8" sets the tip layout visible and fills it with the row's backmsg.
				titleViewHolder.tipLayout.setVisibility(View.VISIBLE);
				titleViewHolder.tipText.setText((String)resultp.get("backmsg"));
				
			}
			
			
			// The listeners are attached after the branch so each gets the action set for this
			// list type; delLayout still gets a listener when it is hidden.
			titleViewHolder.otherLayout.setOnTouchListener(lookAdvDetail);
			titleViewHolder.delLayout.setOnTouchListener(delAdvOfSoldOutListener);
			titleViewHolder.image.setOnTouchListener(lookAdvTouchListener);
		}
	}
	
	/**
	 * @功能：跳转到添加/修改广告界面
	 * @param editType
	 * @param resultp
	 * @param lindex ：listIndex
	 * @param hpdtState
	 */
	public void intoadvModity(String editType,Map<String, String> resultp,String lindex,String hpdtState)
	{
		// MyAdvAdd becomes parent.myact and is filled from the row. When resultp is null, only
		// editType is set and no screen is shown.
		parent.myact= new MyAdvAdd();
		((MyAdvAdd)parent.myact).editType=editType;
		if(resultp!=null)
		{
			((MyAdvAdd)parent.myact).currentaction="modify";
			((MyAdvAdd)parent.myact).listindex=lindex;
			((MyAdvAdd)parent.myact).hpdtState=hpdtState;

			((MyAdvAdd)parent.myact).advState=advState;
			((MyAdvAdd)parent.myact).backmsg=(String)resultp.get("backmsg");
			
			((MyAdvAdd)parent.myact).advId=(String)resultp.get("advId");
			((MyAdvAdd)parent.myact).clsName=(String)resultp.get("clsName");
			((MyAdvAdd)parent.myact).clsId=(String)resultp.get("advCls");
			((MyAdvAdd)parent.myact).advName=(String)resultp.get("advName");
			((MyAdvAdd)parent.myact).advMemo=(String)resultp.get("advMemo");
			((MyAdvAdd)parent.myact).yuan_price=(String)resultp.get("yuan_price");
			((MyAdvAdd)parent.myact).ch_price=(String)resultp.get("ch_price");
			((MyAdvAdd)parent.myact).xuan_link=(String)resultp.get("xuan_link");
			
			((MyAdvAdd)parent.myact).userLookNum=(String)resultp.get("userLookNum");

			// Joins the background image and the other images with a comma; for example "a.png"
			// and "b.png,c.png" give "a.png,b.png,c.png". A missing field becomes the text "null".
			String AllImg_str=(String)resultp.get("advBgImg") + "," +(String)resultp.get("advImgs");
			
			((MyAdvAdd)parent.myact).allImgs = AllImg_str;
			
			((MyAdvAdd)parent.myact).xuan_type = (String) resultp.get("xuan_type");
			 
			((MyAdvAdd)parent.myact).come_sel = (String) resultp.get("come_sel");
			
			((MyAdvAdd)parent.myact).lookType = (String)resultp.get("lookType");
			((MyAdvAdd)parent.myact).content1 = (String)resultp.get("content1");
			((MyAdvAdd)parent.myact).toufang2 = (String)resultp.get("toufang2");
			
			((MyAdvAdd)parent.myact).startTime = (String)resultp.get("lookStartTime");
			((MyAdvAdd)parent.myact).endTime = (String)resultp.get("lookEndTime");
			
			((MyAdvAdd)parent.myact).bindPdt=(String)resultp.get("bindPdt");
			((MyAdvAdd)parent.myact).bindNum=(String)resultp.get("bindNum");
			((MyAdvAdd)parent.myact).bindCoins=(String)resultp.get("bindCoins");
			
			// lookAreaStr holds a JSON array of objects with "code" and "addr" keys, parsed with
			// fastjson.
			String json_areaStr = resultp.get("lookAreaStr");
			String addr_str = "";
			List<Map> tou_own = JSON.parseArray(json_areaStr,Map.class);
			
			if(((MyAdvAdd)parent.myact).lookType.equals("1"))
			{
				
				Map<String, String> map_entry = null;
				List<String> tou_temp_list = new ArrayList<String>();
				
				// lookType "1" collects each code and joins the addresses with commas; for example
				// [{code:a1,addr:X},{code:b2,addr:Y}] gives "X,Y" and the list [a1, b2].
				for(int i=0;i<tou_own.size();i++)
				{
					map_entry = tou_own.get(i);
					tou_temp_list.add(map_entry.get("code"));
					if(i>0)
					{	
						addr_str = addr_str + "," + map_entry.get("addr").toString();
					}else
					{
						addr_str = map_entry.get("addr").toString();
					}
					
				}
				
				((MyAdvAdd)parent.myact).areaAddress = addr_str;
				((MyAdvAdd)parent.myact).tou_temp_list = tou_temp_list;
				((MyAdvAdd)parent.myact).lookAreaStr = json_areaStr;
				
			}else if(((MyAdvAdd)parent.myact).lookType.equals("2"))
			{
				
				Map<String, String> map_entry = null;
				((MyAdvAdd)parent.myact).tou_jsonstr = (String)resultp.get("lookAreaStr");
				
				// lookType "2" keeps the raw JSON in tou_jsonstr and joins the addresses with no
				// separator, so X and Y give "XY"; no code list is built.
				for(int i=0;i<tou_own.size();i++)
				{
					map_entry = tou_own.get(i);
					
					if(i>0)
					{	
						addr_str = addr_str + map_entry.get("addr").toString();
					}else
					{
						addr_str = map_entry.get("addr").toString();
					}
					
				}
				
				((MyAdvAdd)parent.myact).areaAddress = addr_str;
				((MyAdvAdd)parent.myact).lookAreaStr = json_areaStr;
				
			}
			
			((MyAdvAdd)parent.myact).isupdate=true;
			
			// Opens the edit screen with this list's name, after every field above has been set.
			parent.showNextFragment3(myname);
		}
	}
	
	public void lookMyAdv(Map<String, String> resultp)
	{
		// String.valueOf turns missing fields into the text "null" rather than null, unlike the
		// casts in intoadvModity.
		parent.myact= new MyUserAdvInfo();
		((MyUserAdvInfo)parent.myact).advBgImg=String.valueOf(resultp.get("advBgImg"));
		((MyUserAdvInfo)parent.myact).advImgs=String.valueOf(resultp.get("advImgs"));
		((MyUserAdvInfo)parent.myact).advName=String.valueOf(resultp.get("advName"));
		((MyUserAdvInfo)parent.myact).advMemo=String.valueOf(resultp.get("advMemo"));
		((MyUserAdvInfo)parent.myact).ch_price=String.valueOf(resultp.get("ch_price"));
		((MyUserAdvInfo)parent.myact).yuan_price=String.valueOf(resultp.get("yuan_price"));
		((MyUserAdvInfo)parent.myact).shouchang_adv=String.valueOf(resultp.get("shouchang_adv"));
		((MyUserAdvInfo)parent.myact).xuan_type=String.valueOf(resultp.get("xuan_type"));
		((MyUserAdvInfo)parent.myact).xuan_link=String.valueOf(resultp.get("xuan_link"));
		parent.showNextFragment(myname);	
	}
	
	public void lookMyAdv2(Map<String, String> resultp)
	{
		// Used by type "3" rows to show binding details in MyAdvOverInfo; every field is passed on
		// as text.
		parent.myact= new MyAdvOverInfo();
		((MyAdvOverInfo)parent.myact).apId=String.valueOf(resultp.get("apId"));
		((MyAdvOverInfo)parent.myact).hpdtId=String.valueOf(resultp.get("hpdtId"));
		((MyAdvOverInfo)parent.myact).hpdtName=String.valueOf(resultp.get("hpdtName"));
		((MyAdvOverInfo)parent.myact).hpdtPrice=String.valueOf(resultp.get("hpdtPrice"));
		((MyAdvOverInfo)parent.myact).hpdtCoins=String.valueOf(resultp.get("hpdtCoins"));
		((MyAdvOverInfo)parent.myact).advName=String.valueOf(resultp.get("advName"));
		((MyAdvOverInfo)parent.myact).advBgImg=String.valueOf(resultp.get("advBgImg"));
		((MyAdvOverInfo)parent.myact).advMemo=String.valueOf(resultp.get("advMemo"));
		((MyAdvOverInfo)parent.myact).bindTime=String.valueOf(resultp.get("bindTime"));
		((MyAdvOverInfo)parent.myact).bindNum=String.valueOf(resultp.get("bindNum"));
		((MyAdvOverInfo)parent.myact).bindCoins=String.valueOf(resultp.get("bindCoins"));
		((MyAdvOverInfo)parent.myact).lookCoins=String.valueOf(resultp.get("lookCoins"));
		((MyAdvOverInfo)parent.myact).yuCoins=String.valueOf(resultp.get("yuCoins"));
		((MyAdvOverInfo)parent.myact).showPdtNum=String.valueOf(resultp.get("showPdtNum"));
		((MyAdvOverInfo)parent.myact).canPdtNum=String.valueOf(resultp.get("canPdtNum"));
		((MyAdvOverInfo)parent.myact).havePdtNum=String.valueOf(resultp.get("havePdtNum"));

		parent.showNextFragment(myname);	
	}
	
	public void nodata(String message)
	{
		// Shows the empty-result layout, wires its add button to new_add_adv, and hides the list
		// and the progress bar.
		getView().findViewById(R.id.layout_no_result_info).setVisibility(View.VISIBLE);
		
		ButtonTouchListener add_click = new ButtonTouchListener(this,listjiao7);
		add_click.setAction("new_add_adv","w");
		getView().findViewById(R.id.btn_new_add).setOnTouchListener(add_click);
		
		getView().findViewById(R.id.work_prog2).setVisibility(View.GONE);
		getView().findViewById(R.id.my_swordList).setVisibility(View.GONE);
	}
	
	public void new_add_adv(String message)
	{
		FragmentManager mflm = parent.getSupportFragmentManager();
		// Pops the back stack down to and including the "advindex" entry, then shows a fresh
		// MyAdvAdd under that same name.
		mflm.popBackStack("advindex",FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact= new MyAdvAdd();
		parent.showNextFragment("advindex");
	}
	
	@Override
	public void onRefresh()
	{
		// Runs doingOnRefresh with no progress dialog; it only ends the pull animation and does
		// not reload rows.
		this.MySynTaskRequestFregment(parent, this, false, null, "doingOnRefresh", "w");
	}
	
	public void doingOnRefresh(String message)
	{
		mysuperlistview.notifyDidRefresh();
	}
    
	@Override
	public void onMore()
	{
	}
	
	/**
	 * @功能：定位列表位置并刷新可见条目
	 */
	public void updatemylistviewContent(String message)
	{
		// Errors while positioning are swallowed, so a failure leaves the list where it was.
		try{
			if(page<=1){
				mylistview.setSelection(0);	
			}else{
				
				// Jumps to the first row of the current page plus one; for example page 3 with
				// listPageSize 10 selects position 21.
				mylistview.setSelection(((page-1)*MyDbSettings.getInstance().listPageSize)+1);
				mysuperlistview.notifyDidMore();
			}
			
			this.showAdvContent();
		}catch(Exception e){
			
		}
		
	}
	
	/**
	 * @功能：刷新当前可见条目的内容
	 */
	public void showAdvContent()
	{
		// Binds the rows on screen where they stand, so a delete or a page jump keeps the position.
		try{
			int vp=mylistview.getFirstVisiblePosition();
	    	int vp2=mylistview.getLastVisiblePosition();
	    	int all= MyDbSettings.getInstance().listRows.size();
	    	// The loop stops at the data size, because the last visible position can go past the
	    	// rows in listRows.
	    	for(int ii=vp;ii<=vp2 && ii>=0 && ii<all;ii++){
	    		// getChildAt counts from the first visible row, so ii-vp turns a list position
	    		// into a child index; for example vp 5 and ii 7 give child 2.
	    		View v1=mylistview.getChildAt(ii-vp);
				if(null!=v1)
				{
					// The row's tag must be an AdvHolder, or the cast throws and the catch ends
					// the loop.
					AdvHolder holder=(AdvHolder) v1.getTag();
					setAdvItemContent(holder, ii);
				}
	    	}
		}catch(Exception e){
			
		}
	}
	
	public void findDiskOrNetImg(String p)
	{
		synchronized(new byte[0])
		{
			// p is the list position that setAdvItemContent passed as text.
			int ps=Integer.parseInt(p);
			Map<String, String> resultp=(Map)MyDbSettings.getInstance().listRows.get(ps);
			if(null!=resultp)
			{
				String advId = String.valueOf(resultp.get("advId"));
				String parurls = String.valueOf(resultp.get("advBgImg"));
				// The text "null" (no field) or "0" means no image; showbitmap1 is posted without
				// a download and shows the placeholder when the cache has no bitmap for that key.
				if(parurls.equals("null")||parurls.equals("0"))
					MessageBus.getInstance().post(30,"showbitmap1","wq2",String.valueOf(p));
				else
				{	
					// The local file name is the part after the last "/"; for example
					// ".../img/ab.png" gives "ab.png", which is joined to filepath_png.
					String urls = parurls.substring(parurls.lastIndexOf("/")+1);
					try
					{
						parent.CheckAndDownloadDiskImage_small(mmm,parent.filepath_png+urls, 
								String.valueOf(resultp.get("advBgImg")), advId+"_adv", parent.dip2px(90));
						// Posted only after the download call returns; if it throws, nothing is
						// posted and the row keeps its spinner.
						MessageBus.getInstance().post(30,"showbitmap1",advId+"_adv",String.valueOf(p));
					}
					catch(Exception e)
					{
						
					}		
				}
			}	
		}
	}
	
	/**
	 * findDiskOrNetImg下载图片后  Send 该Job
	 */
	public void showbitmap1(String cacheKey,String p)
	{
		// The same position-to-child conversion as showAdvContent; for example first visible 4 and
		// p 6 give child 2.
		int fpos = mylistview.getFirstVisiblePosition();
		int listp = Integer.parseInt(p);
		int headp = listp-fpos;
		View v1 = mylistview.getChildAt(headp);
		//条目已滚出可见范围
		if(null==v1)
		{
			return;
		}
		AdvHolder cc = (AdvHolder) v1.getTag();
		try
		{
			Bitmap b1 = (Bitmap) mmm.get(cacheKey);
			if(null!=b1)
			{
				// The bitmap is swapped in only while the spinner shows, so a row already showing
				// its image is left as it is.
				if(cc.loading.getVisibility()==View.VISIBLE)
				{
					cc.loading.setVisibility(View.GONE);
					cc.image.setImageBitmap(b1);
					cc.image.setVisibility(View.VISIBLE);
				}
			}else
			{
				// With no bitmap cached, the row shows the prog_load drawable in place of the
				// image.
				cc.loading.setVisibility(View.GONE);
				cc.image.setImageResource(R.drawable.prog_load);
				cc.image.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
	public void hideAlert(String message)
	{
		super.hideAlert(message);
	}
	
	@Override
	public String getMyName()
	{
		return myname;
	}

	@Override
	public String showBottomMenu()
	{
		return "1";
	}
	
	public void gotoRenZhen(String message)
	{
		// The three licence image entries come from attrMap and are read with toString before the
		// licence screen opens.
		parent.myact= new MyLicence();
		((MyLicence)parent.myact).licenceimg[0]=MyDbSettings.getInstance().attrMap.get("yinye_licence").toString();
		((MyLicence)parent.myact).licenceimg[1]=MyDbSettings.getInstance().attrMap.get("sw_licence").toString();
		((MyLicence)parent.myact).licenceimg[2]=MyDbSettings.getInstance().attrMap.get("ruzhu_office").toString();
		parent.showNextFragment(myname);	
	}
}
