/*
 * Drives a three-page wizard for creating or editing a merchant ad: page 0 holds the content form
 * (category, name, memo, prices, link, up to seven images), page 1 the placement settings (view
 * count, time window, area), and page 2 a two-column product list for binding a product. Each save
 * starts in a ready* method, which validates input and fills the shared RequestParams map. It then
 * hands a doing* method name to MySynTaskRequestFregment; that method posts to the server and
 * reports back only by MessageBus posts naming a UI method here, such as contentSuccess. State is
 * shared through this object's fields (advId, content1, toufang2, bindPdt, lookAreaStr) and the
 * MyDbSettings singleton (cards, listRows, attrMap). The final submit is refused until the content
 * and placement steps have both saved.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.Marker;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.mylist.TreeElement;
import wellario.mytask.MyRequestServerFragment;
import wellario.sample.wheelview.WheelMain;
import wellario.bus.MessageBus;
import wellario.util.ServerException;
import wellario.util.BitmapUtils;
import wellario.mytask.UiTask;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.myelement.Pdt2Holder;
import wellario.myevent.ButtonTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.HintTextWatcher;
import wellario.mylist.TreeListAdapter;
import wellario.mylist.TreeItemClickListener;
import wellario.mylist.TreeItemClickListener2;

public class MyAdvAdd extends MyFragmentBase 
{

	/**
	 * Returned by getMyName; new_add_pdt also passes it as the argument of the certification
	 * alert.
	 */
	public String myname="advadd";
	/**
	 * Index 0 is the content page, 1 the placement page and 2 the binding page, judged by the
	 * views each is searched for. They are inflated in onCreateView, so every later lookup depends
	 * on that having run.
	 */
	View[] myviews;
	
	/**
	 * Local image path per slot, or null for an empty slot; setAdvImgs fills the first null.
	 * setKuangImages may store only the image directory here, which still marks the slot as taken.
	 */
	public String[] imgsname=new String[7];
	/**
	 * imgsid and closeid run in parallel with imgsname: slot i uses imgsid[i] for its thumbnail
	 * and closeid[i] for its delete button.
	 */
	public int[] imgsid=new int[]{R.id.advdisk1,R.id.advdisk2,R.id.advdisk3,R.id.advdisk4,R.id.advdisk5,R.id.advdisk6,R.id.advdisk7};
	public int[] closeid=new int[]{R.id.advdiskclose1,R.id.advdiskclose2,R.id.advdiskclose3,R.id.advdiskclose4,R.id.advdiskclose5,R.id.advdiskclose6,R.id.advdiskclose7};
	
	/**
	 * Seven comma-separated server paths, with "0" for an empty slot. doingcloseimg rewrites one
	 * entry to "0", readyAdvContentUpdate sends the whole string, and setKuangImages reads it.
	 */
	public String allImgs="0,0,0,0,0,0,0";
	
	/**
	 * Maps "adv"+slot to the picked image File and is sent as the file argument of the content
	 * upload; doingcloseimg removes the slot's key.
	 */
	public HashMap filemap=new HashMap();
	
	//mylistview显示部分
	private ListView mylistview;
	/**
	 * Created in initListView. Each list row shows two entries of MyDbSettings cards.
	 */
	private PdtAdapter pdtAdapter;
	/**
	 * Calls showviewdata with the visible row range, so cached images outside that range can be
	 * released.
	 */
	private ListScrollListener scrollListener;
	/**
	 * Sent as the page number to findWaitKanProduct; updatemylistviewContent uses it to work out
	 * the scroll position.
	 */
	int page=1;
	//mylistview显示部分
	
	private ViewPager viewPager;
	/**
	 * Installed into the ViewPager's private mScroller field by initAdvPages.
	 */
	private AdvViewPagerScroller scroller;
	
	private Spinner advTypeSpinner,comeSelSpinner;
	
	WheelMain showtimewheel;
	
	Spinner lookTypeSpinner;
	View showtime;
	
	/**
	 * Response map of the last content save. contentSuccess copies it into MyUserAdvInfo when the
	 * save came from the second button.
	 */
	public Map mydata;
	
	/**
	 * Index into MyDbSettings listRows, kept as a string and parsed on each use. It is used only
	 * when currentaction is "modify".
	 */
	public String listindex="0";
	
	
	/**
	 * Alert views: bindview holds the bind-count dialog, toufangview the area tree and imgview the
	 * camera/album chooser.
	 */
	View bindview,toufangview,imgview;
	
	/**
	 * clstreeadp drives the category tree over nohead_list, and treeadp drives the area tree over
	 * touaddresslist.
	 */
	TreeListAdapter clstreeadp=null,treeadp;
	private View clstree;
	
	
	/**
	 * "modify" makes each successful save replace or remove this ad's row in MyDbSettings
	 * listRows.
	 */
	public String currentaction="add";
	
	
	/**
	 * "1" is read-only mode: getDefaultContent hides every save button and shows only the back
	 * buttons.
	 */
	public String editType="0";
	
	
	/**
	 * "0" means no category is chosen; readyAdvContentUpdate refuses to save in that state, and
	 * initSetMyTree rebuilds the category roots.
	 */
	public String clsId="0";
	public String clsName="选择广告类别";
	public String startTime="";
	public String endTime="";
	/**
	 * JSON array of {code, lat, lng, addr} objects built by touTreeOk or getTouAreaCode. The empty
	 * array "[]" makes readyAdvTouUpdate send lookType "0".
	 */
	public String lookAreaStr="[]";
	
	
	/**
	 * Display text for the chosen area. While it is "全国", initSetMyTree rebuilds the area tree
	 * roots from scratch.
	 */
	public String areaAddress="全国";
	
	/**
	 * "0" means no product is bound, which blocks both bind actions. bindNum must lie between 1
	 * and 300 because initMySpinner selects index bindNum-1. bindCoins is computed in
	 * setBindParameter.
	 */
	public String bindPdt="0";
	public String bindNum="1";
	public String bindCoins="0";
	
	/**
	 * selPdt, selPrice and selNum are pending choices; they are copied into the bind fields only
	 * when setBindParameter confirms.
	 */
	private String selPdt="0";
	private Spinner s_bind3;
	
	
	String selPrice="0";
	String selNum="0";
	
	
	/**
	 * xuan_type and come_sel are spinner positions parsed with Integer.parseInt in initMySpinner.
	 * content1 and toufang2 become "1" after the content save and the placement save, and
	 * readyAdvBindSubmit requires both.
	 */
	public String xuan_type="0";
	public String come_sel="0";
	public String advId="0";
	public String lookType="0";
	public String content1="0";
	public String toufang2="0";
	
	String advName="",advMemo="",yuan_price="0",ch_price="0",xuan_link="";
	String userLookNum="10";
	
	/**
	 * When true, onActivityCreated fills the form once through setAllEditData and then clears the
	 * flag. setTextChange runs before the flag is cleared, so it also sees true.
	 */
	public boolean isupdate=false;
	
	/**
	 * tou_temp_list is passed to the parent's init_DG_childen_list_data with touaddresslist;
	 * tou_jsonstr is passed to the parent's doRealFlushMap.
	 */
	public List tou_temp_list=new ArrayList();
	public String tou_jsonstr=null;
	
	/**
	 * Sent to findWaitKanProduct. "3" or "-1" also sends bindPdt as hpdtId and keeps the list
	 * visible even when empty.
	 */
	public String hpdtState="1";
	/**
	 * "8" makes getDefaultContent show backmsg in the error area of page 0.
	 */
	public String advState="0";
	public String backmsg="";
	
	/**
	 * Holds the first list request. When it is already set, for example on a recreated view,
	 * onActivityCreated reuses the cards in MyDbSettings instead of fetching again.
	 */
	MyRequestServerFragment myr=null;
	
	
	/**
	 * Root elements of the category tree (nohead_list) and the area tree (touaddresslist), both
	 * filled by initSetMyTree.
	 */
	List nohead_list=new ArrayList();
	List touaddresslist=new ArrayList();

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// The outer layout is returned, while the three pages are inflated without a parent,
		// presumably for the pager adapter; initAllMenu and the other setup methods look their
		// views up in myviews.
		View mView=inflater.inflate(R.layout.frame_merchant_advadd, container,false);
		myviews=new View[3];
		
		myviews[0]=LayoutInflater.from(parent).inflate(R.layout.frame_merchant_advadd_1, null);
		myviews[1]=LayoutInflater.from(parent).inflate(R.layout.frame_merchant_advadd_2, null);
		myviews[2]=LayoutInflater.from(parent).inflate(R.layout.frame_merchant_advadd_3, null);
		
		return mView;
	}

	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// One date-time wheel view is built here and shared by the start-time and end-time alerts;
		// setStartTime and setEndTime both read its value.
		View wheelView=LayoutInflater.from(parent).inflate(R.layout.wheelview_date_time, null);
		showtimewheel=new WheelMain(parent, wheelView);
		showtime=showtimewheel.showDateTimePicker();
		
		// Runs initAllMenu without a progress dialog to attach the tab, button and image-slot
		// listeners.
		MySynTaskRequestFregment(parent, this, false, null, "initAllMenu", "w");
		
		initAdvPages();

		// Only the first creation fetches the product list. Later ones show the cached cards, or
		// the empty-state tip when there are none.
		if(myr==null)
		{
			myr=MySynTaskRequestFregment(parent, this, false, null, "getInitKanPdtList", "w");
		}
		else
		{
			if(MyDbSettings.getInstance().cards.size()>0)
			{
				initListView("w");
			}
			else
			{
				nodata("w");
			}
		}
		
		// Must run before initMySpinner and initclsstree, which build their tree adapters over
		// touaddresslist and nohead_list.
		initSetMyTree();

		// Any failure while preparing the tree child data is swallowed, and setup continues with
		// the lists as they are.
		try
		{
			init_DG_childen_edit_data(nohead_list, clsId);
			parent.init_DG_childen_list_data(touaddresslist, tou_temp_list);
		}
		catch(Exception e)
		{
			
		}

		initMySpinner();
		
		initclsstree();
		
		getDefaultContent();

		parent.doRealFlushMap(tou_jsonstr);
		
		// Runs while isupdate may still be true, so an edit session hides the hint labels instead
		// of attaching watchers.
		setTextChange();

		if(isupdate)
		{
			isupdate=false;
			setAllEditData();
		}

		// Shows cached slot thumbnails and starts loading the other non-placeholder paths in
		// allImgs.
		setKuangImages();
	}

	@Override
	public void onDetach()
	{
		// Releases this fragment's cached child data before the base class detaches.
		clearChildMemory();
		super.onDetach();
	}
	
	public void initSetMyTree()
	{
		// Collapses every menu element and keeps only those without a parent as roots. For
		// example, menus [China(root), Beijing(child of China)] leave only China in
		// touaddresslist.
		if(areaAddress.equals("全国") || touaddresslist.size()<=0)
		{
			TreeElement te=null;
			touaddresslist.clear();

			for(int i=0;i<MyDbSettings.getInstance().menus.size();i++)
			{
				te=(TreeElement)MyDbSettings.getInstance().menus.get(i);
				te.setExpanded(false);
				if(te.getParent()==null)
				{
					touaddresslist.add(te);
				}
			}
		}

		if(clsId.equals("0") && nohead_list.size()<=0)
		{
			TreeElement te=null;
			// The first record is skipped through subList(1, size), so records must hold at least
			// one element. The rebuild runs only while no category is chosen and the list is still
			// empty.
			List tmplist=MyDbSettings.getInstance().records.subList(1, MyDbSettings.getInstance().records.size());
			nohead_list.clear();

			for(int i=0;i<tmplist.size();i++)
			{
				te=(TreeElement)tmplist.get(i);
				te.setExpanded(false);
				if(te.getParent()==null)
				{
					nohead_list.add(te);
				}
			}
		}
		
	}
	
	/**
	 * Copies the field values into the form widgets on pages 0 and 1; userLookNum defaults to
	 * "10".
	 */
	public void setAllEditData()
	{
		((EditText)myviews[0].findViewById(R.id.myadvname)).setText(advName);
		((EditText)myviews[0].findViewById(R.id.myadvmemo)).setText(advMemo);
		((EditText)myviews[0].findViewById(R.id.myyuanprice)).setText(yuan_price);
		((EditText)myviews[0].findViewById(R.id.mychprice)).setText(ch_price);
		((EditText)myviews[0].findViewById(R.id.advtoupath)).setText(xuan_link);
		((EditText)myviews[1].findViewById(R.id.userlooknumedit)).setText(userLookNum);
		((TextView)myviews[1].findViewById(R.id.advlookrange)).setText(areaAddress);
	}
	
	public void setTextChange()
	{
		

		// Editing an existing ad hides the four hint labels. A new ad instead gets
		// HintTextWatchers on name, memo and both prices, each tied to its hint label.
		if(isupdate)
		{
			myviews[0].findViewById(R.id.myadvnamemsg).setVisibility(View.GONE);
			myviews[0].findViewById(R.id.myadvmemomsg).setVisibility(View.GONE);
			myviews[0].findViewById(R.id.myyuanpricemsg).setVisibility(View.GONE);
			myviews[0].findViewById(R.id.mychpricemsg).setVisibility(View.GONE);
		}
		else
		{
			((EditText)myviews[0].findViewById(R.id.myadvname)).addTextChangedListener(new HintTextWatcher((TextView)myviews[0].findViewById(R.id.myadvnamemsg)));
			((EditText)myviews[0].findViewById(R.id.myadvmemo)).addTextChangedListener(new HintTextWatcher((TextView)myviews[0].findViewById(R.id.myadvmemomsg)));
			((EditText)myviews[0].findViewById(R.id.myyuanprice)).addTextChangedListener(new HintTextWatcher((TextView)myviews[0].findViewById(R.id.myyuanpricemsg)));
			((EditText)myviews[0].findViewById(R.id.mychprice)).addTextChangedListener(new HintTextWatcher((TextView)myviews[0].findViewById(R.id.mychpricemsg)));
		}

		// The title of the bind page depends on the merchant's hpdtType in attrMap: "1" selects
		// the gold-coin wording and "2" the voucher wording; any other value leaves the text
		// unchanged.
		if(MyDbSettings.getInstance().attrMap.get("hpdtType").equals("1"))
		{
			((TextView)this.getView().findViewById(R.id.tvtask)).setText("绑定金币商品");
		}
		else if(MyDbSettings.getInstance().attrMap.get("hpdtType").equals("2"))
		{
			((TextView)this.getView().findViewById(R.id.tvtask)).setText("绑定代金券");
		}
	}
	
	public void initAdvPages()
	{
		try
		{
			// Any failure here, including a missing mScroller field, is swallowed; when the
			// reflective set at the end does not run, the pager keeps its default scroller.
			viewPager=(ViewPager) getView().findViewById(R.id.vp_contains);
			
			viewPager.removeAllViews();
			
			viewPager.setAdapter(new AdvPagerAdapter(this));
			viewPager.setOnPageChangeListener(new AdvPageChangeListener(this));
			
			// 设置viewPager的滚动时间,动画更流畅
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			AccelerateDecelerateInterpolator sInterpolator = new AccelerateDecelerateInterpolator();
			// 自定义的装饰类
			scroller = new AdvViewPagerScroller(this,viewPager.getContext(), sInterpolator);
			mField.set(viewPager, scroller);
		}
		catch(Exception e)
		{
			
		}
	}
	
	public void initAllMenu(String data)
	{
		ActionTouchListener myactl=null;

		// Tabs myadv1 to myadv3 call showTopMenu with "1" to "3", which selects pager pages 0 to
		// 2.
		myactl=new ActionTouchListener(this);
		myactl.setAction("showTopMenu", "1");
		((RelativeLayout)getView().findViewById(R.id.myadv1)).setOnTouchListener(myactl);
		
		myactl=new ActionTouchListener(this);
		myactl.setAction("showTopMenu", "2");
		((RelativeLayout)getView().findViewById(R.id.myadv2)).setOnTouchListener(myactl);
		
		myactl=new ActionTouchListener(this);
		myactl.setAction("showTopMenu", "3");
		((RelativeLayout)getView().findViewById(R.id.myadv3)).setOnTouchListener(myactl);
		
		
		imgview=LayoutInflater.from(parent).inflate(R.layout.alert_img, null);
		
		// The camera and album entries of the image chooser are handled by the parent activity,
		// not by this fragment.
		myactl=new ActionTouchListener(parent);
		myactl.setAction("findImageByCamara", "w");
		imgview.findViewById(R.id.takephoto).setOnTouchListener(myactl);
		
		myactl=new ActionTouchListener(parent);
		myactl.setAction("findImageByStorage", "w");
		imgview.findViewById(R.id.photoalbum).setOnTouchListener(myactl);

		myactl=new ActionTouchListener(this);
		myactl.setAction("showAdvImgsAlert", "w");
		myviews[0].findViewById(R.id.advbgimg).setOnTouchListener(myactl);
		
		myactl=new ActionTouchListener(this);
		myactl.setAction("showClsTree", "w");
		myviews[0].findViewById(R.id.advclslayout).setOnTouchListener(myactl);
		
		myactl=new ActionTouchListener(this);
		myactl.setAction("showMyStartTime", "w");
		myviews[1].findViewById(R.id.starttimelayout).setOnTouchListener(myactl);

		myactl=new ActionTouchListener(this);
		myactl.setAction("showMyEndTime", "w");
		myviews[1].findViewById(R.id.endtimelayout).setOnTouchListener(myactl);


		// Each delete button passes its slot index as a string, so docloseimg gets "0" to "6".
		int len=closeid.length;
		for(int i=0;i<len;i++)
		{
			myactl=new ActionTouchListener(this);
			myactl.setAction("docloseimg", String.valueOf(i));
			((ImageView)myviews[0].findViewById(closeid[i])).setOnTouchListener(myactl);
		}
		
		ButtonTouchListener mytp=null;
		// Both content buttons call readyAdvContentUpdate. The argument "1" or "2" is carried
		// through to contentSuccess, where "1" moves to the placement page and "2" finishes
		// editing.
		mytp=new ButtonTouchListener(this,btnjiao);
		mytp.setAction("readyAdvContentUpdate", "1");
		myviews[0].findViewById(R.id.myadvokbtn).setOnTouchListener(mytp);

		mytp=new ButtonTouchListener(this,btnjiao);
		mytp.setAction("readyAdvContentUpdate", "2");
		myviews[0].findViewById(R.id.myadvokbtn2).setOnTouchListener(mytp);
		
		mytp=new ButtonTouchListener(this,btnjiao);
		mytp.setAction("readyAdvBindUpdate", "w");
		myviews[2].findViewById(R.id.myadvokbtnbind).setOnTouchListener(mytp);

		mytp=new ButtonTouchListener(this,btnjiao);
		mytp.setAction("readyAdvTouUpdate", "w");
		myviews[1].findViewById(R.id.toufangokbtn).setOnTouchListener(mytp);
		
		mytp=new ButtonTouchListener(this,btnjiao);
		mytp.setAction("readyAdvBindSubmit", "w");
		myviews[2].findViewById(R.id.myadvokbtnbindzhuangtai).setOnTouchListener(mytp);

		mytp=new ButtonTouchListener(this,btnjiao);
		mytp.setAction("backLastStep", "w");
		myviews[0].findViewById(R.id.backlaststep).setOnTouchListener(mytp);

		mytp=new ButtonTouchListener(this,btnjiao);
		mytp.setAction("backLastStep", "w");
		myviews[1].findViewById(R.id.backlaststep).setOnTouchListener(mytp);

		mytp=new ButtonTouchListener(this,btnjiao);
		mytp.setAction("backLastStep", "w");
		myviews[2].findViewById(R.id.backlaststep).setOnTouchListener(mytp);
		
		
	}

	/**
	 * The index counts cards, not rows, and width is the target width in pixels. The image is
	 * cached in mmm under hpdtId+"_hpdt" and the row is pos = idx/2; for example, card 5 is the
	 * right cell of row 2. The bus then asks showbitmap2 to swap that cell's progress bar for the
	 * image. Any failure is swallowed.
	 */
	public void findDiskOrNetImg(String index,String lor,String width)
	{
		try
		{
			int idx=Integer.parseInt(index);
			Map m=(Map)MyDbSettings.getInstance().cards.get(idx);

			if(m!=null)
			{
				String hpdtId=String.valueOf(m.get("hpdtId"));
				String hpdtface=String.valueOf(m.get("hpdtBgImg"));
				String filename=hpdtface.substring(hpdtface.lastIndexOf("/")+1);
				parent.CheckAndDownloadDiskImage_small(mmm,parent.filepath_png+filename,String.valueOf(m.get("hpdtBgImg")),hpdtId+"_hpdt",Integer.parseInt(width));

				int myp=0;
				myp=idx/2;
				MessageBus.getInstance().post(35,"showbitmap2", lor, hpdtId+"_hpdt",String.valueOf(myp));
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Saves the binding as a draft with advState "0", so the ad stays editable; readyAdvBindSubmit
	 * sends the same fields with advState "1".
	 */
	public void readyAdvBindUpdate(String d)
	{
		if(bindPdt.equals("0"))
		{
			MyToast.getInstance().myshow(parent, "请先绑定商品", 1);
			return;
		}

		Map map=RequestParams.getInstance().createParams();

		map.put("advId", advId);
		map.put("shId",MyDbSettings.getInstance().attrMap.get("shId"));

		map.put("clsId",clsId);
		map.put("bindPdt",bindPdt);
		map.put("bindNum",bindNum);
		map.put("bindCoins",bindCoins);
		map.put("advState", "0");
		
		map.put("lookAreaStr", lookAreaStr);
		
		// getSecCode receives the filled map before the request starts; every save in this class
		// follows that order.
		parent.getSecCode(map);

		MySynTaskRequestFregment(parent, this, true, "正在绑定中", "doingAdvBindUpdate", "w");
	}

	/**
	 * On success, advId takes the server's value, so later saves address the same ad. A
	 * ServerException shows the server's message, and any other failure shows a generic
	 * maintenance message.
	 */
	public void doingAdvBindUpdate(String d)
	{
		try
		{
			HashMap params=RequestParams.getInstance().getParams();
			Map data=null;

			data=(Map)parent.myRequestServerPost(params,"/adv_bind_Update",null,"0");

			if(currentaction.equals("modify"))
			{
				// Replaces the edited ad's row in the cached list with the server's updated copy.
				MyDbSettings.getInstance().listRows.set(Integer.parseInt(listindex), data);
			}

			advId=String.valueOf(data.get("advId"));

			MessageBus.getInstance().post(5,"bindSuccess","w");
		}
		catch(ServerException e)
		{
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.errorMessage);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	/**
	 * Final submit: it needs a bound product and needs content1 and toufang2 set to "1", that is,
	 * both earlier steps saved in this session or loaded as done.
	 */
	public void readyAdvBindSubmit(String d)
	{
		if(bindPdt.equals("0"))
		{
			MyToast.getInstance().myshow(parent, "请先绑定商品", 1);
			return;
		}
		else if(content1.equals("0") || toufang2.equals("0"))
		{
			MyToast.getInstance().myshow(parent, "请将所有步骤保存完后在提交", 1);
			return;
		}

		Map map=RequestParams.getInstance().createParams();

		map.put("advId", advId);
		map.put("shId",MyDbSettings.getInstance().attrMap.get("shId"));

		map.put("clsId",clsId);
		map.put("bindPdt",bindPdt);
		map.put("bindNum",bindNum);
		map.put("bindCoins",bindCoins);
		map.put("advState", "1");
		
		map.put("lookAreaStr", lookAreaStr);
		
		parent.getSecCode(map);

		MySynTaskRequestFregment(parent, this, true, "正在提交中", "doingAdvBindSubmit", "w");
	}

	public void doingAdvBindSubmit(String d)
	{
		try
		{
			HashMap params=RequestParams.getInstance().getParams();
			Map data=null;

			data=(Map)parent.myRequestServerPost(params,"/adv_bind_Update",null,"0");

			if(currentaction.equals("modify"))
			{
				// A submitted ad (advState "1") is removed from the cached list at listindex
				// instead of being replaced.
				if(String.valueOf(params.get("advState")).equals("1"))
				{
					MyDbSettings.getInstance().listRows.remove(Integer.parseInt(listindex));
				}
				else
				{
					MyDbSettings.getInstance().listRows.set(Integer.parseInt(listindex), data);
				}
			}
			// setupSuccess deducts the ad credit and leaves the screen.
			MessageBus.getInstance().post(5,"setupSuccess","w");
		}
		catch(ServerException e)
		{
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.errorMessage);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	/**
	 * Empty or non-numeric view counts make parseInt throw, and the catch below shows the
	 * invalid-number toast. Values of 1000000 or more are rejected with the same toast.
	 */
	public void readyAdvTouUpdate(String d)
	{
		EditText userlooknumedit=(EditText)getView().findViewById(R.id.userlooknumedit);
		TextView t1=(TextView)getView().findViewById(R.id.starttimeed);
		TextView t2=(TextView)getView().findViewById(R.id.endtimeed);

		String v=userlooknumedit.getText().toString();

		String s1="",s2="";
		s1=t1.getText().toString();
		s2=t2.getText().toString();

		try
		{
			int vlen=Integer.parseInt(v);

			if(vlen>=1000000)
			{
				MyToast.getInstance().myshow(parent, "你设置的投放数子无效,请重设", 1);
				return;
			}
			else
			{
				if(v.equals(""))
				{
					MyToast.getInstance().myshow(parent, "请输入投放次数", 1);
				}
				else
				{
					// With no area chosen, the type is forced to "0" (no placement data) whatever
					// was picked before.
					if(lookAreaStr.equals("[]"))
					{
						lookType="0";
					}
					
					Map map=RequestParams.getInstance().createParams();
					
					map.put("advId", advId);
					map.put("shId",MyDbSettings.getInstance().attrMap.get("shId"));
					
					// The start and end times are sent exactly as shown in their text views, which
					// setStartTime and setEndTime fill from the wheel.
					map.put("lookStartTime", s1);
					map.put("lookEndTime", s2);
					map.put("lookAreaStr", lookAreaStr);

					map.put("lookType", lookType);//广告投放类型：0没有数据  1街道投放  2地图投放
					map.put("clsId",clsId);
					map.put("advState", "0");
					map.put("userLookNum", v);

					parent.getSecCode(map);

					MySynTaskRequestFregment(parent, this, true, "正在保存投放设置", "doingAdvTouUpdate", "w");
				}
			}
		}
		catch(Exception e)
		{
			MyToast.getInstance().myshow(parent, "你设置的投放数子无效,请重设", 1);
		}
	}
	
	public void doingAdvTouUpdate(String d)
	{
		try
		{
			HashMap params=RequestParams.getInstance().getParams();
			Map data=null;

			data=(Map)parent.myRequestServerPost(params,"/adv_toufang_Update",null,"0");

			if(currentaction.equals("modify"))
			{
				MyDbSettings.getInstance().listRows.set(Integer.parseInt(listindex), data);
			}
			
			// Marks the placement step as saved for readyAdvBindSubmit.
			toufang2="1";
			advId=String.valueOf(data.get("advId"));
			
			MessageBus.getInstance().post(5,"touSuccess","w");
		}
		catch(ServerException e)
		{
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.errorMessage);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}
	
	public void setupSuccess(String d)
	{
		// The deduction is intValue(percent) * bindCoins / 100 in integer arithmetic. For example,
		// percent 20 and bindCoins 500 give 100, so yuAdvDou 1000 becomes 900; percent 3 and
		// bindCoins 50 give 150/100 = 1.
		Float adv_to_dou_percent=new Float(MyDbSettings.getInstance().systemParams.get("adv_to_dou_percent").toString());
		int b=Integer.parseInt(bindCoins);
		int z=adv_to_dou_percent.intValue()*b/100;
		
		int yuAdvDou=Integer.parseInt(MyDbSettings.getInstance().attrMap.get("yuAdvDou").toString());
		MyDbSettings.getInstance().attrMap.put("yuAdvDou", String.valueOf(yuAdvDou-z));

		parent.onBackPressed();
	}
	
	/**
	 * Callback named by showMyEndTime; it reads the shared wheel's current value into endTime and
	 * the end-time label.
	 */
	public void setEndTime(String a)
	{
		endTime=showtimewheel.getTime();
		TextView t=(TextView)myviews[1].findViewById(R.id.endtimeed);
		t.setText(endTime);
	}
	
	public void showMyEndTime(String a)
	{
		// The alert calls setEndTime on this fragment when confirmed.
		Alerts.getInstance().showTimeViewAlert(parent, this, showtime, "setEndTime", a);
	}
	
	public void setStartTime(String a)
	{
		startTime=showtimewheel.getTime();
		TextView t=(TextView)myviews[1].findViewById(R.id.starttimeed);
		t.setText(startTime);
	}
	
	/**
	 * The alert calls setStartTime on this fragment when confirmed.
	 */
	public void showMyStartTime(String a)
	{
		Alerts.getInstance().showTimeViewAlert(parent, this, showtime, "setStartTime", a);
	}

	public void setAdvImgs()
	{
		// 取第一个空位，没有空位时覆盖第0张
		int findindex=0;
		for(int i=0;i<imgsname.length;i++)
		{
			if(imgsname[i]==null)
			{
				findindex=i;
				break;
			}
		}

		// The photo path was chosen by showAdvImgsAlert. The thumbnail, scaled to dip2px(50)+20
		// pixels wide, is cached under slot+"_head_adv", where setKuangImages and doingcloseimg
		// look for it. allImgs is not changed here.
		imgsname[findindex]=MyDbSettings.getInstance().getPhotoPath();
		filemap.put("adv"+findindex,new File(imgsname[findindex]));
		Bitmap  bt = BitmapUtils.loadScaledFile(parent, parent.dip2px(50)+20, imgsname[findindex], "width");
		mmm.put(findindex+"_head_adv",bt);
	}
	
	public void showAdvImgsAlert(String a)
	{
		try
		{
			// A timestamped file name gives each capture its own path, and the "advimgs" target
			// marks the result as an ad image.
			MyDbSettings.getInstance().setPhotoPath(parent.filepath_img+System.currentTimeMillis()+parent.getString(R.string.picture_png_suffix));
			MyDbSettings.getInstance().setPhotoTarget("advimgs");
			Alerts.getInstance().showDefineViewAlert(parent, imgview);
		}
		catch (Exception e)
		{
			parent.showEasyMessageAlert("0","选择图片失败");
		}
		
	}

	public void docloseimg(String d)
	{
		// Asks for confirmation first; confirming runs doingcloseimg with the same slot string.
		showCloseAlert("1","确定删除图片", "doingcloseimg", d);
	}
	
	public void doingcloseimg(String i)
	{
		// allImgs is rebuilt with entry idx replaced by "0", and the first entry gets no leading
		// comma. For example, "a,b,c,0,0,0,0" with idx 1 becomes "a,0,c,0,0,0,0". The slot's
		// cached bitmap, path and upload file are then dropped, and its thumbnail goes back to the
		// add image.
		int idx=Integer.parseInt(i);
		String[] imgPaths=allImgs.split(",");
		allImgs="";
		for(int x=0;x<imgPaths.length;x++)
		{
			if(x<=0)
			{
				if(x==idx)
				{
					allImgs="0";
				}
				else
				{
					allImgs=imgPaths[x];
				}
			}
			else
			{
				if(x==idx)
				{
					allImgs=allImgs+","+"0";
				}
				else
				{
					allImgs=allImgs+","+imgPaths[x];
				}
			}
		}

		mmm.remove(idx+"_head_adv");

		imgsname[idx]=null;
		filemap.remove("adv"+idx);
		
		ImageView imgv=(ImageView)getView().findViewById(imgsid[idx]);
		imgv.setImageResource(R.drawable.addjiao);
		
		((ImageView)getView().findViewById(closeid[idx])).setVisibility(View.GONE);
		
		
		hideCloseAlert("w");
	}
	
	public void hideCloseAlert(String m)
	{
		super.hideAlert(m);
	}

	public void showCloseAlert(String type,String msg,String action,String arg)
	{
		// Touching the message area runs action(arg) on this fragment; the cancel view runs
		// hideCloseAlert.
		View alertview=LayoutInflater.from(parent).inflate(R.layout.frame_common_re_dialog,null);
		ActionTouchListener myactl=new ActionTouchListener(this);
		myactl.setAction(action, arg);
		((RelativeLayout)alertview.findViewById(R.id.rl_message_dialog)).setOnTouchListener(myactl);

		((TextView)alertview.findViewById(R.id.tv_context)).setText(msg);

		setCommonCancelOpt(alertview, "hideCloseAlert", R.id.tv_cancel,"w");
		showMessageAlert(alertview,type);
	}
	
	public void setKuangImages()
	{
		// Entry x is used as an index into imgsid and closeid, so allImgs must hold no more than
		// seven entries.
		String[] imgPaths=allImgs.split(",");
		for(int x=0;x<imgPaths.length;x++)
		{
			if(mmm.containsKey(x+"_head_adv"))
			{
				ImageView imgv=(ImageView)myviews[0].findViewById(imgsid[x]);
				imgv.setImageBitmap((Bitmap)mmm.get(x+"_head_adv"));
				
				((ImageView)myviews[0].findViewById(closeid[x])).setVisibility(View.VISIBLE);
				
				// Only the image directory is stored here, but a non-null value is enough to keep
				// setAdvImgs from reusing the slot.
				imgsname[x]=parent.filepath_png;
			}
			else
			{
				// Entries that are null, empty, "0" or "null" are placeholders and are skipped;
				// each real path gets its own findDiskKuang request.
				if(imgPaths[x]!=null && !imgPaths[x].equals("0") && !imgPaths[x].equals("") && !imgPaths[x].equals("null"))
				{
					MySynTaskRequestFregment(parent, this, false, null, "findDiskKuang",String.valueOf(x));
				}
			}
		}
	}
	
	public void findDiskKuang(String x)
	{
		// allImgs is split again because it may have changed since the request was queued.
		String[] imgPaths=allImgs.split(",");
		
		int idx=Integer.parseInt(x);
		if(imgPaths[idx]!=null && !imgPaths[idx].equals("0") && !imgPaths[idx].equals("") && !imgPaths[idx].equals("null"))
		{
			// The local copy is named after the last path segment of the server path; for example
			// "/up/adv/x.png" becomes filepath_png+"x.png".
			String filename=imgPaths[idx].substring(imgPaths[idx].lastIndexOf("/")+1);
			try
			{
				Bitmap headImg=parent.CheckAndDownloadDiskImage_small(mmm,parent.filepath_png+filename,imgPaths[idx],idx+"_head_adv",parent.dip2px(50));
				// 限制加载图片的单位
				Thread.sleep(10);
				
				imgsname[idx]=parent.filepath_png+filename;
				// Hands the bitmap to showbitmap1 on the UI thread, which ignores a null result.
				parent.runOnUiThread(new UiTask(this,"showbitmap1", x, headImg));
			}
			catch (Exception e) 
			{
				
			}
		}
	}
	
	public void initMySpinner()
	{
		advTypeSpinner=(Spinner)myviews[0].findViewById(R.id.advtype);
		ArrayAdapter spinnerAdapter = new ArrayAdapter(parent, R.layout.mylayout_spinner_checked_text, new String[]{"宣传商品","宣传品牌"});
		spinnerAdapter.setDropDownViewResource(R.layout.mylayout_spinner_dropdown_list);
		advTypeSpinner.setAdapter(spinnerAdapter);
		advTypeSpinner.setOnItemSelectedListener(new TypeSelListener(this));
		// xuan_type and come_sel must be valid positions (0 or 1) of their two-item adapters.
		advTypeSpinner.setSelection(Integer.parseInt(xuan_type));
		
		
		comeSelSpinner=(Spinner)myviews[0].findViewById(R.id.come_sel);
		spinnerAdapter = new ArrayAdapter(parent, R.layout.mylayout_spinner_checked_text, new String[]{"第三方门户网平台(淘宝，京东商城等)","第三方微信应用平台(微盟,口袋通等)"});
		spinnerAdapter.setDropDownViewResource(R.layout.mylayout_spinner_dropdown_list);
		comeSelSpinner.setAdapter(spinnerAdapter);
		comeSelSpinner.setOnItemSelectedListener(new ComeSelListener(this));
		comeSelSpinner.setSelection(Integer.parseInt(come_sel));
		

		lookTypeSpinner=(Spinner)myviews[1].findViewById(R.id.advlooktype);
		// The area-type spinner starts at its first entry, the prompt; LookTypeSelectListener
		// handles later choices.
		ArrayAdapter spinnerAdapter2 = new ArrayAdapter(parent, R.layout.mylayout_spinner_checked_text, new String[]{"请选择投放区域","全国","省市投放","地图投放"});
		spinnerAdapter2.setDropDownViewResource(R.layout.mylayout_spinner_dropdown_list);
		lookTypeSpinner.setAdapter(spinnerAdapter2);
		lookTypeSpinner.setOnItemSelectedListener(new LookTypeSelectListener(this));
		
		inittoufangtree();

		bindview=LayoutInflater.from(parent).inflate(R.layout.alert_adv_addbind,null);
		setCommonCancelOpt(bindview, "hideAlert", R.id.tv_cancel,"w");
		s_bind3=(Spinner)bindview.findViewById(R.id.selbinglayout3);
		// Counts 1 to 300 as strings, so position i means a count of i+1, and bindNum "1" selects
		// position 0.
		String ss[]=new String[300];
		for(int i=0;i<ss.length;i++)
		{
			ss[i]=(i+1)+"";
		}
		spinnerAdapter2 = new ArrayAdapter(parent, R.layout.mylayout_spinner_checked_text, ss);
		spinnerAdapter2.setDropDownViewResource(R.layout.mylayout_spinner_dropdown_list);
		s_bind3.setAdapter(spinnerAdapter2);
		s_bind3.setOnItemSelectedListener(new BindNumSelectListener(this));
		s_bind3.setSelection(Integer.parseInt(bindNum)-1);
		
	}
	
	/**
	 * Builds the area tree dialog over touaddresslist. Both the adapter action and the item click
	 * lead to setCheckImg; OK runs touTreeOk and cancel runs hideTouTreeView.
	 */
	public void inittoufangtree()
	{
		toufangview=LayoutInflater.from(parent).inflate(R.layout.frame_common_listtree, null);
		
		treeadp=new TreeListAdapter(parent, this,parent.dip2px(25),parent.dip2px(13), touaddresslist);
		treeadp.setAction("setCheckImg");
		
		ListView commontree=(ListView)toufangview.findViewById(R.id.commontreeContentEds);
		commontree.setAdapter(treeadp);
		
		TreeItemClickListener titl=new TreeItemClickListener(this, touaddresslist, treeadp);
		titl.setAction("selectTreeItem");
		commontree.setOnItemClickListener(titl);

		View b1,b2;
		b1=toufangview.findViewById(R.id.treebtn1Eds);
		b2=toufangview.findViewById(R.id.treebtn2Eds);
		
		ButtonTouchListener btl=new ButtonTouchListener(this,btnjiao);
		btl.setAction("touTreeOk", "w");
		b1.setOnTouchListener(btl);
		
		btl=new ButtonTouchListener(this,btnjiao);
		btl.setAction("hideTouTreeView", "w");
		b2.setOnTouchListener(btl);
	}
	
	/**
	 * Collects every checked element of touaddresslist as {code, lat "0", lng "0", addr}, joins
	 * their names with commas for display and sets lookType "1". For example, checked A and B give
	 * areaAddress "A,B" and a two-element lookAreaStr. With nothing checked, the result is "" and
	 * "[]".
	 */
	public void touTreeOk(String a)
	{
		areaAddress="";
		
		List all=new ArrayList();

		Map eachone=new HashMap();
		for(int i=0;i<touaddresslist.size();i++)
		{
			TreeElement t=(TreeElement)touaddresslist.get(i);
			if(t.isChecked())
			{
				eachone=new HashMap();
				eachone.put("code", String.valueOf(t.getId()));
				eachone.put("lat", "0");
				eachone.put("lng", "0");
				eachone.put("addr", t.getName());
				
				all.add(eachone);

				if(!areaAddress.equals(""))
				{
					areaAddress=areaAddress+","+t.getName();
				}
				else
				{
					areaAddress=t.getName();
				}
			}
		}
		
		lookType="1";
		hideTouTreeView(a);
		lookAreaStr=JSON.toJSONString(all);
		TextView atv=(TextView)myviews[1].findViewById(R.id.advlookrange);
		atv.setText(areaAddress);
	}
	
	public void hideTouTreeView(String a)
	{
		Alerts.getInstance().hideTreeView();
	}
	
	public void selectTreeItem(TreeElement te,String t1,String t2,String t3)
	{
		setCheckImg(te, t1, t2, t3);
	}
	
	/**
	 * Toggles the check mark. Checking also hands the element's parent and children to the parent
	 * activity's tree helpers, while unchecking does not.
	 */
	public void setCheckImg(TreeElement te,String xuankong,String a1,String a2)
	{
		if(te.isChecked())
		{
			te.setChecked(false);
		}
		else
		{
			te.setChecked(true);
			parent.get_DG_parent_tree_data(te.getParent());
			parent.get_DG_childen_tree_data(te.getChildren());
		}

		treeadp.notifyDataSetChanged();
	}
	
	public void initclsstree()
	{
		try
		{
			// Builds the category tree dialog over nohead_list; any failure is swallowed, which
			// leaves clstree null.
			clstree=LayoutInflater.from(parent).inflate(R.layout.frame_common_listtree, null);
			clstreeadp=new TreeListAdapter(parent, this,parent.dip2px(25),parent.dip2px(13), nohead_list);

			clstreeadp.setAction("setclsname");
			ListView commontree=(ListView)clstree.findViewById(R.id.commontreeContentEds);
			commontree.setAdapter(clstreeadp);

			TreeItemClickListener2 titl2=new TreeItemClickListener2(this, nohead_list, clstreeadp);
			titl2.setAction("setclstxt");
			commontree.setOnItemClickListener(titl2);

			View b1,b2;
			b1=clstree.findViewById(R.id.treebtn1Eds);
			b2=clstree.findViewById(R.id.treebtn2Eds);

			ButtonTouchListener btl=new ButtonTouchListener(this,btnjiao);
			btl.setAction("clsTreeOk", "w");
			b1.setOnTouchListener(btl);

			btl=new ButtonTouchListener(this,btnjiao);
			btl.setAction("hideClsTreeView", "w");
			b2.setOnTouchListener(btl);
		}
		catch(Exception e)
		{
			
		}
	}
	
	public void setclstxt(TreeElement te,String a1,String a2,String a3)
	{
		setclsname(te, a1, a2, a3);
	}
	
	/**
	 * Single selection: the previously chosen element (lastElement) is unchecked before te is
	 * checked. The chosen id and name are kept, but the label changes only in clsTreeOk.
	 */
	public void setclsname(TreeElement te,String a1,String cid,String cname)
	{
		clsId=cid;
		clsName=cname;

		if(lastElement!=null)
		{
			lastElement.setChecked(false);
		}
		lastElement=te;
		lastElement.setChecked(true);
		clstreeadp.notifyDataSetChanged();
	}
	
	public void clsTreeOk(String a)
	{
		TextView tv=(TextView)myviews[0].findViewById(R.id.advclsname);
		tv.setText(clsName);
		hideClsTreeView(a);
	}
	
	public void hideClsTreeView(String a)
	{
		Alerts.getInstance().hideTreeView();
	}
	
	public void showClsTree(String a)
	{
		Alerts.getInstance().showTreeViewAlert(parent, clstree);
	}

	public void getDefaultContent()
	{
		// Writes the current category, area and times into their labels, which on a new ad shows
		// the defaults from the field declarations.
		TextView advclsname=(TextView)myviews[0].findViewById(R.id.advclsname);
		advclsname.setText(clsName);
		
		TextView advlookrange=(TextView)myviews[1].findViewById(R.id.advlookrange);
		advlookrange.setText(areaAddress);
		
		TextView starttimeed=(TextView)myviews[1].findViewById(R.id.starttimeed);
		starttimeed.setText(startTime);
		
		TextView endtimeed=(TextView)myviews[1].findViewById(R.id.endtimeed);
		endtimeed.setText(endTime);
		
		
		// Read-only mode shows only the back buttons on all three pages; any other editType shows
		// the save buttons and hides back.
		if(editType.equals("1"))
		{
			myviews[0].findViewById(R.id.myadvokbtn).setVisibility(View.GONE);
			myviews[0].findViewById(R.id.myadvokbtn2).setVisibility(View.GONE);
			myviews[0].findViewById(R.id.backlaststep).setVisibility(View.VISIBLE);
			
			myviews[1].findViewById(R.id.toufangokbtn).setVisibility(View.GONE);
			myviews[1].findViewById(R.id.backlaststep).setVisibility(View.VISIBLE);
			
			myviews[2].findViewById(R.id.myadvokbtnbind).setVisibility(View.GONE);
			myviews[2].findViewById(R.id.myadvokbtnbindzhuangtai).setVisibility(View.GONE);
			myviews[2].findViewById(R.id.backlaststep).setVisibility(View.VISIBLE);
		}
		else
		{
			myviews[0].findViewById(R.id.myadvokbtn).setVisibility(View.VISIBLE);
			myviews[0].findViewById(R.id.myadvokbtn2).setVisibility(View.VISIBLE);
			myviews[0].findViewById(R.id.backlaststep).setVisibility(View.GONE);
			
			myviews[1].findViewById(R.id.toufangokbtn).setVisibility(View.VISIBLE);
			myviews[1].findViewById(R.id.backlaststep).setVisibility(View.GONE);
			
			myviews[2].findViewById(R.id.myadvokbtnbind).setVisibility(View.VISIBLE);
			myviews[2].findViewById(R.id.myadvokbtnbindzhuangtai).setVisibility(View.VISIBLE);
			myviews[2].findViewById(R.id.backlaststep).setVisibility(View.GONE);
		}
		
		TextView bindpdtintro=(TextView)myviews[2].findViewById(R.id.bindpdtintro);
		// The hint shows the per-view coin cost from systemParams truncated to an integer, so a
		// value of 2.5 reads as 2.
		Float yuan_yu=new Float(MyDbSettings.getInstance().systemParams.get("look_adv_coins").toString());
		
		String bindinfo="绑定商品的金币价值作为广告的金币余额,广告被看一次余额消耗"+yuan_yu.intValue()+"个金币";
		bindpdtintro.setText(bindinfo);
		
		if(advState.equals("8"))
		{
			myviews[0].findViewById(R.id.myerrormsg).setVisibility(View.VISIBLE);
			TextView errmsg=(TextView)myviews[0].findViewById(R.id.errormsg);
			errmsg.setText(backmsg);
		}
	}
	
	public void getTouAreaCode(String a)
	{
		String key;
		List myadlist=new ArrayList();
		Set<Map.Entry> entrySet = (Set<Map.Entry>) parent.markers.entrySet();
		// Only markers that have an area code entry are included. Coordinates come from the marker
		// position, and the address comes from markerAddresses under the same key.
		for (Map.Entry entry : entrySet) 
		{
			key=String.valueOf(entry.getKey());	
			if(parent.markerAreaCodes.get(key)!=null)
			{
				Marker marker=(Marker)entry.getValue();
				
				Map myadmap=new HashMap();
				myadmap.put("code", String.valueOf(parent.markerAreaCodes.get(key)));
				myadmap.put("lat", String.valueOf(marker.getPosition().latitude));
				myadmap.put("lng", String.valueOf(marker.getPosition().longitude));
				myadmap.put("addr",  String.valueOf(parent.markerAddresses.get(key)));

				myadlist.add(myadmap);
			}
		}
		
		// The stored type "2" marks map placement. The argument a is only the display text for the
		// range label.
		lookAreaStr=JSON.toJSONString(myadlist);
		lookType="2";
		TextView atv=(TextView)myviews[1].findViewById(R.id.advlookrange);
		atv.setText(a);
	}
	
	/**
	 * Seeds a new MyUserAdvInfo on parent.myact with the saved ad. The category id comes from
	 * "advCls", the times from lookStartTime and lookEndTime, and missing keys become the string
	 * "null" through String.valueOf.
	 */
	public void setEasyAdv(Map data)
	{
		parent.myact=new MyUserAdvInfo();

		((MyUserAdvInfo)parent.myact).backState="1";
		((MyUserAdvInfo)parent.myact).currentaction=currentaction;
		((MyUserAdvInfo)parent.myact).listindex=listindex;
		
		((MyUserAdvInfo)parent.myact).advId=String.valueOf(data.get("advId"));
		((MyUserAdvInfo)parent.myact).clsName=String.valueOf(data.get("clsName"));
		((MyUserAdvInfo)parent.myact).clsId=String.valueOf(data.get("advCls"));
		((MyUserAdvInfo)parent.myact).advName=String.valueOf(data.get("advName"));
		((MyUserAdvInfo)parent.myact).advMemo=String.valueOf(data.get("advMemo"));
		((MyUserAdvInfo)parent.myact).yuan_price=String.valueOf(data.get("yuan_price"));
		((MyUserAdvInfo)parent.myact).ch_price=String.valueOf(data.get("ch_price"));
		((MyUserAdvInfo)parent.myact).xuan_link=String.valueOf(data.get("xuan_link"));
		((MyUserAdvInfo)parent.myact).userLookNum=String.valueOf(data.get("userLookNum"));
		((MyUserAdvInfo)parent.myact).xuan_type=String.valueOf(data.get("xuan_type"));
		((MyUserAdvInfo)parent.myact).come_sel=String.valueOf(data.get("come_sel"));
		((MyUserAdvInfo)parent.myact).lookType=String.valueOf(data.get("lookType"));
		((MyUserAdvInfo)parent.myact).content1=String.valueOf(data.get("content1"));
		((MyUserAdvInfo)parent.myact).toufang2=String.valueOf(data.get("toufang2"));
		((MyUserAdvInfo)parent.myact).startTime=String.valueOf(data.get("lookStartTime"));
		((MyUserAdvInfo)parent.myact).endTime=String.valueOf(data.get("lookEndTime"));

		((MyUserAdvInfo)parent.myact).bindPdt=String.valueOf(data.get("bindPdt"));
		((MyUserAdvInfo)parent.myact).bindNum=String.valueOf(data.get("bindNum"));
		((MyUserAdvInfo)parent.myact).bindCoins=String.valueOf(data.get("bindCoins"));
		((MyUserAdvInfo)parent.myact).lookAreaStr=String.valueOf(data.get("lookAreaStr"));
		
		((MyUserAdvInfo)parent.myact).advBgImg=String.valueOf(data.get("advBgImg"));
		((MyUserAdvInfo)parent.myact).advImgs=String.valueOf(data.get("advImgs"));
		((MyUserAdvInfo)parent.myact).shouchang_adv=String.valueOf(data.get("shouchang_adv"));

	}
	
	public void readyAdvContentUpdate(String d)
	{
		EditText advname=(EditText)myviews[0].findViewById(R.id.myadvname);
		EditText advmemo=(EditText)myviews[0].findViewById(R.id.myadvmemo);
		TextView yuanprice=(TextView)myviews[0].findViewById(R.id.myyuanprice);
		EditText chprice=(EditText)myviews[0].findViewById(R.id.mychprice);
		EditText advtoupath=(EditText)myviews[0].findViewById(R.id.advtoupath);
		
		String sadvname="",sadvmemo="",syuan_price="",sch_price="",sadvtoupath="";

		sadvname=advname.getText().toString();
		sadvmemo=advmemo.getText().toString();
		
		// The category is checked before name and memo, so only the first missing item is
		// reported.
		if(clsId.equals("0"))
		{
			MyToast.getInstance().myshow(parent, "请选择广告分类", 1);
			return;
		}
		else if(sadvname.equals("") || sadvmemo.equals(""))
		{
			MyToast.getInstance().myshow(parent, "请将广告名称，广告详情填写完整", 1);
			return;
		}

		syuan_price=yuanprice.getText().toString();
		sch_price=chprice.getText().toString();
		sadvtoupath=advtoupath.getText().toString();
		
		// Blank prices are sent as "0"; other text is sent unchanged.
		if(syuan_price.equals(""))
		{
			syuan_price="0";
		}

		if(sch_price.equals(""))
		{
			sch_price="0";
		}

		Map map=RequestParams.getInstance().createParams();

		map.put("advId", advId);
		map.put("advName", sadvname);
		map.put("advCls",clsId);
		map.put("xuan_type",xuan_type);
		map.put("come_sel",come_sel);
		map.put("lookAreaStr", lookAreaStr);
		map.put("advMemo", sadvmemo);
		map.put("yuan_price",syuan_price);
		map.put("ch_price",sch_price);
		
		map.put("shId",MyDbSettings.getInstance().attrMap.get("shId"));
		map.put("xuan_link",sadvtoupath);
		map.put("advState", "0");
		map.put("allImgs", allImgs);
		
		parent.getSecCode(map);

		MySynTaskRequestFregment(parent, this, true, "正在保存中", "doingAdvContentUpdate", d);
	}

	public void doingAdvContentUpdate(String d)
	{
		try
		{
			HashMap params=RequestParams.getInstance().getParams();

			// The picked image files in filemap are sent along with the form fields.
			mydata=(Map)parent.myRequestServerPost(params,"/adv_content_Update",filemap,"0");
			
			if(currentaction.equals("modify"))
			{
				// The row is replaced only when the cached list is non-empty.
				if(MyDbSettings.getInstance().listRows.size()>0)
				{
					MyDbSettings.getInstance().listRows.set(Integer.parseInt(listindex), mydata);
				}
			}
			
			// Marks the content step as saved; the new advId makes later steps update the same ad.
			content1="1";
			advId=String.valueOf(mydata.get("advId"));
			
			MessageBus.getInstance().post(5,"contentSuccess",d);
		}
		catch(ServerException e)
		{
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.errorMessage);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}
	
	/**
	 * "1" continues to the placement page. "2" hands the saved ad to MyUserAdvInfo, leaves this
	 * screen, and opens the ad list when it is already live, or the ad index otherwise.
	 */
	public void contentSuccess(String a)
	{
		if(a.equals("1"))
		{
			myviews[0].findViewById(R.id.myerrormsg).setVisibility(View.GONE);
			
			viewPager.setCurrentItem(1);
		}
		else if(a.equals("2"))
		{
			setEasyAdv(mydata);
			
			parent.onBackPressed();
			
			Map usermyadvpages=MyDbSettings.getInstance().liveFragments;
			if(usermyadvpages.get("advlist")!=null)
			{
				parent.showNextFragment("advlist");
			}
			else
			{
				parent.showNextFragment("advindex");
			}
		}
	}
	
	public void touSuccess(String a)
	{
		myviews[0].findViewById(R.id.myerrormsg).setVisibility(View.GONE);
		
		// A saved placement moves on to the bind page (index 2).
		viewPager.setCurrentItem(2);
	}
	
	public void bindSuccess(String a)
	{
		myviews[0].findViewById(R.id.myerrormsg).setVisibility(View.GONE);
		
		// A saved draft binding moves the pager to page 1.
		viewPager.setCurrentItem(1);
	}
	
	public void backLastStep(String a)
	{
		parent.onBackPressed();
	}
	
	public void showTopMenu(String a)
	{
		if(a.equals("1"))
		{
			viewPager.setCurrentItem(0);
		}
		else if(a.equals("2"))
		{
			viewPager.setCurrentItem(1);
		}
		else if(a.equals("3"))
		{
			viewPager.setCurrentItem(2);
		}
	}

	/**
	 * idx is the slot index as a string. A null bitmap leaves the slot as it was, and a bad index
	 * is swallowed.
	 */
	public void showbitmap1(String idx,Bitmap bt)
	{
		try
		{
			if(bt!=null)
			{
				int ii=Integer.parseInt(idx);
				ImageView imgv=(ImageView)myviews[0].findViewById(imgsid[ii]);
				imgv.setImageBitmap(bt);
				((ImageView)myviews[0].findViewById(closeid[ii])).setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e)
		{
			
		}
	}

	public void showbitmap2(String lor,String key,String pos)
	{
		try
		{
			// pos is an absolute row number, so subtracting the first visible position gives the
			// child index. A row scrolled out of view has no child, and the resulting exception is
			// swallowed.
			Pdt2Holder holder=(Pdt2Holder)mylistview.getChildAt(Integer.parseInt(pos)-mylistview.getFirstVisiblePosition()).getTag();
			ProgressBar pb;
			ImageView imgv;
			if(lor.equals("left"))
			{
				pb=holder.leftProgress;
				imgv=holder.leftImage;
			}
			else
			{
				pb=holder.rightProgress;
				imgv=holder.rightImage;
			}

			Bitmap bt=(Bitmap)mmm.get(key);
			// Only a cell still showing its progress bar is updated, so cells already filled by
			// setPdtItemContent stay as they are.
			if(pb.getVisibility()==View.VISIBLE)
			{
				pb.setVisibility(View.GONE);
				if(bt!=null)
				{
					imgv.setImageBitmap((Bitmap)mmm.get(key));
					imgv.setVisibility(View.VISIBLE);
				}
				else
				{
					imgv.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e)
		{
			
		}
	}

	public void showviewdata(String start,String stop)
	{
		// Row numbers are doubled into card indices because each row holds two cards; for example,
		// rows 3 to 6 become cards 6 to 12.
		clearChildRangData(String.valueOf(Integer.parseInt(start)*2), String.valueOf(Integer.parseInt(stop)*2),"hpdtId","_hpdt");
	}

	public void setPdtItemContent(Pdt2Holder h,int nowNum)
	{
		// Each cell is a square of half the screen width minus 30dp. For example, width 1080 with
		// dip2px(30) = 90 gives (1080-90)/2 = 495 pixels.
		int headWidth=(parent.nowwidth-parent.dip2px(30))/2;
		
		// Row nowNum shows card 2*nowNum on the left and 2*nowNum+1 on the right, when that card
		// exists.
		int myindex=nowNum*2;
		Map m=(Map) MyDbSettings.getInstance().cards.get(myindex);
		if(m!=null)
		{
			String hpdtId=String.valueOf(m.get("hpdtId"));

			ViewGroup.MarginLayoutParams mll=(ViewGroup.MarginLayoutParams)h.leftLayout.getLayoutParams();
			mll.width=headWidth;
			mll.height=headWidth;

			if(m.get("hpdtType").toString().equals("1"))//金币商品
			{
				if(mmm.containsKey(hpdtId+"_hpdt"))
				{
					h.leftImage.setVisibility(View.VISIBLE);
					h.leftImage.setImageBitmap((Bitmap)mmm.get(hpdtId+"_hpdt"));
					h.leftProgress.setVisibility(View.GONE);
				}
				else
				{
					// Not yet cached: the image is loaded off the UI path and the progress bar
					// stays visible until showbitmap2 replaces it.
					MySynTaskRequestFregment(parent, this, false, null, "findDiskOrNetImg", String.valueOf(myindex),"left",String.valueOf(headWidth));
					h.leftImage.setVisibility(View.GONE);
					h.leftProgress.setVisibility(View.VISIBLE);
				}
			}
			else if(m.get("hpdtType").toString().equals("2"))//代金券
			{
				h.leftImage.setScaleType(ImageView.ScaleType.MATRIX);
				Bitmap  bt = BitmapUtils.loadScaledResource(parent, headWidth,R.drawable.tedian_kuang,"height");
				h.leftImage.setImageBitmap(bt);
				h.leftImage.setVisibility(View.VISIBLE);
				h.leftProgress.setVisibility(View.GONE);

				// Vouchers use a frame drawable and show their price truncated to whole yuan; for
				// example, "12.8" shows as "12元".
				h.leftYuanPrice.setText(String.valueOf(new Float(String.valueOf(m.get("hpdtPrice"))).intValue())+"元");
				h.leftYuanPrice.setVisibility(View.VISIBLE);
			}

			h.leftName.setText(String.valueOf(m.get("hpdtName")));

			h.leftPrice.setText(String.valueOf(m.get("hpdtPrice")));
			if(bindPdt.equals(hpdtId))
			{
				h.leftBindFlag.setVisibility(View.VISIBLE);
			}
			else
			{
				h.leftBindFlag.setVisibility(View.GONE);
			}
			
			//现金价格，兑换券价格
			Float cou_fen_bi=new Float(String.valueOf(m.get("hpdtPrice")));
			
			ActionTouchListener myal=new ActionTouchListener(this);
			// Touching the image passes the id, the integer price and the column to showBindAlert.
			myal.setAction("showBindAlert", String.valueOf(m.get("hpdtId")),String.valueOf(cou_fen_bi.intValue()),"left");
			h.leftImage.setOnTouchListener(myal);
		}
		
		//进行第二列操作
		h.rightItem.setVisibility(View.VISIBLE);
		
		// With an odd card count, the last row's right cell is made INVISIBLE rather than GONE, so
		// the left cell keeps its width.
		if(myindex+1<MyDbSettings.getInstance().cards.size())
		{
			m=(Map) MyDbSettings.getInstance().cards.get(myindex+1);//下一个
			if(m!=null)
			{
				String hpdtId=String.valueOf(m.get("hpdtId"));

				ViewGroup.MarginLayoutParams mll=(ViewGroup.MarginLayoutParams)h.rightLayout.getLayoutParams();
				mll.width=headWidth;
				mll.height=headWidth;

				if(m.get("hpdtType").toString().equals("1"))
				{
					if(mmm.containsKey(hpdtId+"_hpdt"))
					{
						h.rightImage.setVisibility(View.VISIBLE);
						h.rightImage.setImageBitmap((Bitmap)mmm.get(hpdtId+"_hpdt"));
						h.rightProgress.setVisibility(View.GONE);
					}
					else
					{
						MySynTaskRequestFregment(parent, this, false, null, "findDiskOrNetImg", String.valueOf(myindex+1),"right",String.valueOf(headWidth));
						h.rightImage.setVisibility(View.GONE);
						h.rightProgress.setVisibility(View.VISIBLE);
					}
				}
				else if(m.get("hpdtType").toString().equals("2"))
				{
					h.rightImage.setScaleType(ImageView.ScaleType.MATRIX);
					Bitmap  bt = BitmapUtils.loadScaledResource(parent, headWidth,R.drawable.tedian_kuang,"height");
					h.rightImage.setImageBitmap(bt);
					h.rightImage.setVisibility(View.VISIBLE);
					h.rightProgress.setVisibility(View.GONE);

					h.rightYuanPrice.setText(String.valueOf(new Float(String.valueOf(m.get("hpdtPrice"))).intValue())+"元");
					h.rightYuanPrice.setVisibility(View.VISIBLE);
				}
				
				h.rightName.setText(String.valueOf(m.get("hpdtName")));
				
				h.rightPrice.setText(String.valueOf(m.get("hpdtPrice")));
				
				if(bindPdt.equals(hpdtId))
				{
					h.rightBindFlag.setVisibility(View.VISIBLE);
				}
				else
				{
					h.rightBindFlag.setVisibility(View.GONE);
				}
				
				//现金价格，兑换券价格
				Float cou_fen_bi=new Float(String.valueOf(m.get("hpdtPrice")));
				
				ActionTouchListener myal=new ActionTouchListener(this);
				myal.setAction("showBindAlert", String.valueOf(m.get("hpdtId")),String.valueOf(cou_fen_bi.intValue()),"right");
				h.rightImage.setOnTouchListener(myal);
			}
		}
		else
		{
			h.rightItem.setVisibility(View.INVISIBLE);
		}
	}


	public void nodata(String d)
	{
		// States "3" and "-1" keep the list visible even with no cards; other states show the tip
		// with a button that leads to adding a product.
		if(hpdtState.equals("3") || hpdtState.equals("-1"))
		{
			myviews[2].findViewById(R.id.nodatatipsall).setVisibility(View.GONE);
			myviews[2].findViewById(R.id.mylistview).setVisibility(View.VISIBLE);
		}
		else
		{
			myviews[2].findViewById(R.id.nodatatipsall).setVisibility(View.VISIBLE);
			myviews[2].findViewById(R.id.mylistview).setVisibility(View.GONE);
			
			ButtonTouchListener myactl=null;
			myactl=new ButtonTouchListener(this,listjiao7);
			myactl.setAction("new_add_pdt", "w");
			myviews[2].findViewById(R.id.helpnewpdt).setOnTouchListener(myactl);
		}
	}

	public void new_add_pdt(String d)
	{
		FragmentManager fm=parent.getSupportFragmentManager();
		// Clears the back stack down to and including the merchant index before choosing where to
		// go.
		fm.popBackStack("merchantindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);

		// A merchant level below 0 means the merchant is not certified and is asked to certify. A
		// certified merchant whose product type is not "0" opens the product index in add mode;
		// otherwise the live merchant index fragment is flagged to ask for a product type.
		if(Integer.parseInt(MyDbSettings.getInstance().attrMap.get("shLev").toString())>=0)
		{
			if(!MyDbSettings.getInstance().attrMap.get("hpdtType").equals("0"))
			{
				parent.myact=new MyPdtIndex();
				((MyPdtIndex)parent.myact).goaddpdt="1";
				parent.showNextFragment("merchantindex");
			}
			else
			{
				((MyMerchantIndex)MyDbSettings.getInstance().liveFragments.get("merchantindex")).selHpdtType=true;
			}
		}
		else
		{
			parent.showMessageAlert("0", "亲你未通过商家认证，是否现在去认证", "gotoRenZhen", getMyName());
		}
	}

	@Override
	public String showBottomMenu()
	{
		return "0";
	}
	
	@Override
	public String getMyName()
	{
		return myname;
	}
	
	public void initListView(String d)
	{
		pdtAdapter=new PdtAdapter(this);
		mylistview=(ListView)myviews[2].findViewById(R.id.mylistview);
		mylistview.setAdapter(pdtAdapter);
		myviews[2].findViewById(R.id.nodatatipsall).setVisibility(View.GONE);
		myviews[2].findViewById(R.id.mylistview).setVisibility(View.VISIBLE);
		
		// Scrolling reports the visible range to showviewdata.
		scrollListener=new ListScrollListener(this,"showviewdata");
		mylistview.setOnScrollListener(scrollListener);
	}

	public void updatemylistviewContent(String i)
	{
		try
		{
			// Page 1 or below scrolls to the top; page n scrolls to (n-1)*listPageSize+1, so page
			// 3 with size 10 goes to position 21.
			if(page<=1)
			{
				mylistview.setSelection(0);
			}
			else
			{
				mylistview.setSelection((page-1)*MyDbSettings.getInstance().listPageSize+1);
			}

			showPdtContent();
		}
		catch (Exception e)
		{
			
		}
	}
	
	public void getInitKanPdtList(String d)
	{
		try
		{
			HashMap map=RequestParams.getInstance().createParams();
			List datas=null;

			// The query asks for one page of the merchant's products in state hpdtState; states
			// "3" and "-1" also filter on the bound product.
			map.put("page",String.valueOf(page));
			map.put("shId", MyDbSettings.getInstance().attrMap.get("shId"));
			map.put("hpdtState", hpdtState);
			map.put("pageNum", String.valueOf(MyDbSettings.getInstance().listPageSize));

			if(hpdtState.equals("3") || hpdtState.equals("-1"))
			{
				map.put("hpdtId", bindPdt);
			}
			
			parent.getSecCode(map);
			
			// Cached child data and images are released before the new card list replaces the old
			// one.
			clearChildMemory();
			clearImgMemory();

			datas=(List) parent.myRequestServerPost(map,"/findWaitKanProduct",null,"1");
			MyDbSettings.getInstance().cards=datas;
			// The result chooses between initListView and nodata on the UI side.
			if(MyDbSettings.getInstance().cards.size()>0)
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
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.errorMessage);
		}
		catch(Exception e)
		{
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}
	
	public void showPdtContent()
	{
		try
		{
			int visibleFirst=mylistview.getFirstVisiblePosition();
			int visibleLast=mylistview.getLastVisiblePosition();
			
			View view;
			Pdt2Holder holder;			
			int jj=0;

			int len=MyDbSettings.getInstance().cards.size();
			// Only visible positions are filled, and the child index is the position minus the
			// first visible one. The loop also stops at the card count.
			for(int p=visibleFirst;p<=visibleLast && p>=0 && p<len;p++)
			{
				jj=p;
				jj=p-visibleFirst;
				
				view=mylistview.getChildAt(jj);
				if(view!=null)
				{
					holder=(Pdt2Holder)view.getTag();
					setPdtItemContent(holder,p);
				}
			}
		}
		catch (Exception e)
		{
			
		}
	}
	
	@Override
	public void hideAlert(String a)
	{
		// Overrides the base alert hiding so that this fragment's alerts close the big-view alert.
		Alerts.getInstance().hideBigView();
	}

	public void showBindAlert(String hpdtId,String cou_fen_bi,String xuan_left_right)
	{
		// No confirmation is needed when nothing is bound or the same product is touched again;
		// otherwise the user must confirm replacing the current binding.
		if(bindPdt.equals("0") || bindPdt.equals(hpdtId))
		{
			showBindData(hpdtId,cou_fen_bi, xuan_left_right);
		}
		else
		{
			View alertview=LayoutInflater.from(parent).inflate(R.layout.frame_common_re_dialog,null);
			ActionTouchListener myactl=new ActionTouchListener(this);
			myactl.setAction("showBindData", hpdtId,cou_fen_bi,xuan_left_right);
			((RelativeLayout)alertview.findViewById(R.id.rl_message_dialog)).setOnTouchListener(myactl);
			
			((TextView)alertview.findViewById(R.id.tv_context)).setText("你已经绑定了兑换商品，是否重新选择");
			
			parent.setCommonCancelOpt(alertview, "hideAlert", R.id.tv_cancel,"w");
			parent.showMessageAlert(alertview,"0");
		}
	}
	
	public void showBindData(String hpdtId,String cou_fen_bi,String t1)
	{
		parent.hideAlert("w");
		
		// The choice stays pending until the bind dialog is confirmed through setBindParameter.
		selPdt=hpdtId;
		selPrice=cou_fen_bi;

		ActionTouchListener myactl=new ActionTouchListener(this);
		myactl.setAction("setBindParameter", t1);
		((RelativeLayout)bindview.findViewById(R.id.rl_message_dialog)).setOnTouchListener(myactl);
		
		Alerts.getInstance().showBigViewAlert(parent, bindview);
	}

	public void setBindParameter(String lor)
	{
		// bindCoins = price * intValue(yuan_to_coins) * bindNum. For example, price 5, rate 100
		// and count 3 give 1500. The list is then redrawn so the bind flag moves to the new
		// product.
		bindPdt=selPdt;
		bindNum=selNum;
		
		
		Float bcflo = new Float(String.valueOf(MyDbSettings.getInstance().systemParams.get("yuan_to_coins")));
		

		int xi=Integer.parseInt(selPrice);
		int cc=xi*bcflo.intValue();
		xi=Integer.parseInt(bindNum);
		cc=cc*xi;

		
		bindCoins=String.valueOf(cc);
		showPdtContent();
		
		Alerts.getInstance().hideBigView();
	}
}
