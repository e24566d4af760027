/*
 * Coupon item form: the user picks a category from a tree dialog and enters a name, a price and a
 * description, while PriceTextWatcher fills the coin label from the price. Callers set the public
 * fields (item values, clsId, editType, isupdate, currentaction, listindex) before the fragment
 * shows. onActivityCreated then wires the listeners, builds the category tree and fills the view
 * from those fields. Save or submit runs readyKanPdtAdd, which validates the form, stores request
 * params in the RequestParams singleton and dispatches doingKanPdtAdd by name. That method posts
 * to "/quanPdtUpdate", patches the cached list when modifying, and reports back only through
 * MessageBus, which calls pdtaddsuccess or shows an alert.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.mylist.TreeElement;
import wellario.mylist.TreeItemClickListener2;
import wellario.mylist.TreeListAdapter;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.myevent.HintTextWatcher;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

public class MyKanQuanAdd extends MyFragmentBase {

	public String myname = "kanquanadd";
	/**
	 * Tree dialog view, inflated by initclsstree on each onActivityCreated and reused by every
	 * showClsTree call.
	 */
	private View clstree;	
	View imgview;
	TreeListAdapter clstreeadp = null;
	

    /**
     * Only "modify" makes doingKanPdtAdd change MyDbSettings.listRows. listindex must then parse
     * as an int index into that list, e.g. "3" targets row 3.
     */
    public String currentaction = "add";
    public String listindex = "0";

	/**
	 * "0" shows the save and submit buttons and hides the back button. Any other value shows only
	 * the back button, so the form cannot be sent.
	 */
	public String editType = "0";//编辑还是提交
	/**
	 * "0" means no category is chosen: readyKanPdtAdd refuses to send, and initSetMyTree rebuilds
	 * the tree roots.
	 */
	public String clsId = "0";
	public String clsName = "请选择商品分类";	
	// The category tapped in the tree; clsTreeOk makes it clsId and clsName.
	String pickedClsId, pickedClsName;
	/**
	 * getDefaultContent shows this in the coin label. The PriceTextWatcher overwrites that label
	 * when the price changes, and readyKanPdtAdd sends the label, not this field.
	 */
	public String hpdtCoins = "";
	public String hpdtId = "0";
	public String hpdtName = "";
	/**
	 * Must parse as a float when isupdate is set, and setAllEditData drops the fraction, so "12.8"
	 * shows as "12".
	 */
	public String hpdtPrice = "";
	public String hpdtMemo = "";

	/**
	 * "8" makes initPdtAddLayout show backmsg in its panel.
	 */
	public String pdtState = "0";
	public String backmsg = "";
	/**
	 * One-shot flag: onActivityCreated resets it after copying the fields into the edit texts. The
	 * copy therefore happens only on the first view creation after the flag is set.
	 */
	public boolean isupdate = false;



	/**
	 * Root elements of the category tree; initclsstree hands the same list to both the adapter and
	 * the click listener.
	 */
	List nohead_list = new ArrayList();
	
	@Override
	public String showBottomMenu() {
		return "0";		
	}

	@Override
	public String getMyName() {
		return myname;
	}
	
	/**
	 * 初始化
	 */
	public void initPdtAddLayout(String page){	
		
		// Touch listeners call a method of this fragment by name and pass setAction's later
		// arguments. Save and submit both reach readyKanPdtAdd, with state "0" or "1" and their
		// own progress texts.
		ActionTouchListener bl = new ActionTouchListener(this);
		bl.setAction("showClsTree", "w");		
		getView().findViewById(R.id.kmquan_cls_select).setOnTouchListener(bl);
		
		
		ButtonTouchListener bl1 = new ButtonTouchListener(this, btnjiao);
		bl1.setAction("readyKanPdtAdd", "0","正在保存中");
		((RelativeLayout)getView().findViewById(R.id.rlay_btn3)).setOnTouchListener(bl1);

		ButtonTouchListener bl2 = new ButtonTouchListener(this, btnjiao);
		bl2.setAction("readyKanPdtAdd", "1","正在提交中");
		((RelativeLayout)getView().findViewById(R.id.rlay_btn)).setOnTouchListener(bl2);
		
		ButtonTouchListener bl3 = new ButtonTouchListener(this, btnjiao);
		bl3.setAction("backLastStep", "w");
		((RelativeLayout)getView().findViewById(R.id.rlay_btn2)).setOnTouchListener(bl3);				

		
		// State "8" reveals the panel with backmsg; any other state leaves the panel as the layout
		// sets it.
		if (pdtState.equals("8")) {
			getView().findViewById(R.id.parent_km_pa_rlay_backmsg).setVisibility(View.VISIBLE);
			((TextView)getView().findViewById(R.id.tv_backmsg)).setText(backmsg);
		}
		
	}
	
	public void backLastStep(String page){
		parent.onBackPressed();
	}
	
	/**
	 *定义分类树
	 */
	public void initSetMyTree(){
				
			// The roots are rebuilt when no category is chosen or the list is empty; otherwise the
			// existing list and its elements are kept. subList(1, size) skips the first record, so
			// records must not be empty or subList throws.
			if (clsId.equals("0")|| nohead_list.size() <= 0) {		
				
				List records = MyDbSettings.getInstance().records.subList(1, MyDbSettings.getInstance().records.size());			
				
				nohead_list.clear();
				for (int i = 0; i < records.size(); i++) {	
					TreeElement td = (TreeElement) records.get(i);					
					// Every element is collapsed, but only those without a parent become roots.
					td.setExpanded(false);					
					if (td.getParent() == null) {						
						nohead_list.add(td);
					}
				}
				
			}

	}

	
	/**
	 * 商品分类数
	 */
	public void initclsstree(){
		clstree = LayoutInflater.from(parent).inflate(R.layout.treeview_dialog, null);
		// The pending choice starts at the committed one, so OK without a tap keeps the current
		// category.
		pickedClsId = clsId; pickedClsName = clsName;
		
		 // Two pixel sizes, 25dp and 13dp converted for the screen density, handed to the adapter.
		 int max = parent.dip2px(25);
		 int min = parent.dip2px(13);
		 
		 clstreeadp = new TreeListAdapter(parent, this, max, min, nohead_list);
		 clstreeadp.setAction("setclsname");

		 ListView lv2 = (ListView) clstree.findViewById(R.id.BC_MT_lv);
		 lv2.setAdapter(clstreeadp);
		 
		 // Item clicks go to selectTreeItem and act on the same nohead_list and clstreeadp that
		 // the list view shows.
		 TreeItemClickListener2 ti1 = new TreeItemClickListener2(this, nohead_list, clstreeadp);
		 ti1.setAction("selectTreeItem");
		 lv2.setOnItemClickListener(ti1);
		 
		 ButtonTouchListener bl3 = new ButtonTouchListener(this, btnjiao);
		 // OK commits the pending choice through clsTreeOk; cancel only hides the dialog.
		 bl3.setAction("clsTreeOk", "w");
		 
		 clstree.findViewById(R.id.det_tv_ok).setOnTouchListener(bl3);
		 
		 ButtonTouchListener bl5 = new ButtonTouchListener(this, btnjiao);
		 bl5.setAction("hideClsTreeView", "w");
		 clstree.findViewById(R.id.det_tv_cancel).setOnTouchListener(bl5);
		 
	}
	
	/**
	 * Item-click entry named in initclsstree; passes all four arguments to setclsname in the order
	 * received.
	 */
	public void selectTreeItem(TreeElement lastElement,String pic,String name,String id){
		
		setclsname(lastElement, pic, name, id);
	}
		
	/**
	 * The parameters shadow the fields, hence this. Clearing the previous selection keeps exactly
	 * one element selected. lastElement must not be null. Neither clsId nor the label is updated
	 * until clsTreeOk.
	 */
	public void setclsname(TreeElement lastElement,String pic,String clsId,String clsName){
			this.pickedClsId = clsId;
			this.pickedClsName = clsName;
			if (this.lastElement != null) {
				this.lastElement.setSelected(false);	
			}		
			
			this.lastElement = lastElement;
			this.lastElement.setSelected(true);	
			
			// Redraws the rows so the changed selected flags show.
			clstreeadp.notifyDataSetChanged();		
	}
	/**
	 * Shows the view built by initclsstree, so initclsstree must have run first.
	 */
	public void showClsTree(String page) {
		Alerts.getInstance().showTreeViewAlert(parent,clstree);
	}
	
	public void hideClsTreeView(String page){
		Alerts.getInstance().hideTreeView();
	}
	/**
	 * Cancel only hides the dialog, so a category tapped before cancelling is not sent on save.
	 */
	public void clsTreeOk(String page){
		clsId = pickedClsId; clsName = pickedClsName;
		((TextView) getView().findViewById(R.id.km_pa_lbl_cls)).setText(clsName);
		hideClsTreeView(page);

	}
	
	/**
	 * 设置文字变化触发事件
	 */
	public void setTextChange(){
		
		
		((EditText)getView().findViewById(R.id.et)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.tv_hint_name)));

		((EditText)getView().findViewById(R.id.detctviv)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.tv_hint_memo)));
		
		((EditText)getView().findViewById(R.id.ettdtj))
		.addTextChangedListener(
				new PriceTextWatcher(this, (TextView)getView().findViewById(R.id.kym_pa_lbl_coin))
				);
	}
	
	/**
	 * new Float(...).intValue() truncates, e.g. "25.9" becomes "25". A price that does not parse,
	 * such as the default "", throws NumberFormatException, so this runs only when isupdate is
	 * set.
	 */
	public void setAllEditData(){
		((EditText)getView().findViewById(R.id.et)).setText(hpdtName);
		((EditText)getView().findViewById(R.id.ettdtj)).setText(String.valueOf((new Float(hpdtPrice)).intValue()));
		((EditText)getView().findViewById(R.id.detctviv)).setText(hpdtMemo);
	}
	
	/**
	 * Shows clsName and hpdtCoins, then chooses the visible buttons by editType.
	 */
	public void getDefaultContent(){
		((TextView) getView().findViewById(R.id.km_pa_lbl_cls)).setText(clsName);
		((TextView) getView().findViewById(R.id.kym_pa_lbl_coin)).setText(hpdtCoins);

		if (editType.equals("0")) {
			((RelativeLayout)getView().findViewById(R.id.rlay_btn3)).setVisibility(View.VISIBLE);
			((RelativeLayout)getView().findViewById(R.id.rlay_btn)).setVisibility(View.VISIBLE);
			((RelativeLayout)getView().findViewById(R.id.rlay_btn2)).setVisibility(View.GONE);
		}else{

			((RelativeLayout)getView().findViewById(R.id.rlay_btn3)).setVisibility(View.GONE);
			((RelativeLayout)getView().findViewById(R.id.rlay_btn)).setVisibility(View.GONE);
			((RelativeLayout)getView().findViewById(R.id.rlay_btn2)).setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Checks run in order and stop at the first failure: a category is chosen, then no field is
	 * empty, then the price is at least 10, so "8" gets the minimum-amount toast. The price must
	 * parse as a whole number for Integer.parseInt. The pdtState parameter is the button's
	 * argument and shadows the field of the same name.
	 */
	public void readyKanPdtAdd(String pdtState,String progressMessage){
		
		String name = ((EditText)getView().findViewById(R.id.et)).getText().toString();
		String price = ((EditText)getView().findViewById(R.id.ettdtj)).getText().toString();
		String coins = ((TextView)getView().findViewById(R.id.kym_pa_lbl_coin)).getText().toString();
		String memo = ((EditText)getView().findViewById(R.id.detctviv)).getText().toString();
		
		if (clsId.equals("0")) {
			MyToast.getInstance().myshow(parent, "请选择优惠券分类", 1);
		}else	
		if (name.equals("") || price.equals("") || coins.equals("") || memo.equals("")) {
			MyToast.getInstance().myshow(parent, "请将优惠券名称，价格，描述，填写完整", 1);
		}else if(Integer.parseInt(price)<10){
			MyToast.getInstance().myshow(parent, "优惠券金额至少10元", 1);
		}
		else{
			// createParams builds the map that doingKanPdtAdd later reads back with getParams, so
			// this must happen before the dispatch.
			Map params = RequestParams.getInstance().createParams();

			params.put("hpdtId", this.hpdtId);
			params.put("hpdtName", name);
			params.put("hpdtPrice", price);
			params.put("hpdtCoins", coins);
			params.put("hpdtMemo", memo);

			params.put("hpdtCls", clsId);
			// The shop id and hpdtType come from the settings cache, not from the form.
			params.put("shId", MyDbSettings.getInstance().attrMap.get("shId"));
			params.put("hpdtState", pdtState);// 1为提交，0为保存

			params.put("hpdtType", MyDbSettings.getInstance().attrMap.get("hpdtType"));

			// getSecCode receives the same map before it is sent.
			parent.getSecCode(params);
			
			// Runs doingKanPdtAdd by name, showing the progress text chosen by the button.
			MySynTaskRequestFregment(parent,  this, true, progressMessage, "doingKanPdtAdd", "w");
			
		}		
	}
	public void doingKanPdtAdd(String page){
		
		
		
		try {
			
			Map params = RequestParams.getInstance().getParams();
			// The server's reply map, which becomes the new list row when modifying.
			Map<String,String> map2 = (Map) parent.myRequestServerPost(params,"/quanPdtUpdate", null, "0");

		
		if (currentaction.equals("modify")) {

				// In modify mode, state "1" removes the row at listindex and any other state
				// replaces it with the reply; e.g. listindex "2" with state "0" sets row 2 to
				// map2.
				if (String.valueOf(params.get("hpdtState")).equals("1")) {// 删除。

					MyDbSettings.getInstance().listRows.remove(Integer.parseInt(listindex));

				} else {// 更改

					MyDbSettings.getInstance().listRows.set(Integer.parseInt(listindex), (Map) map2);
				}
		}
		
		
		// Reaches pdtaddsuccess through MessageBus, with the state that was sent.
		MessageBus.getInstance().post(5, "pdtaddsuccess", String.valueOf(params.get("hpdtState")));
		
		} catch (ServerException se) {
			// A ServerException shows its own message, and any other failure shows a generic
			// maintenance alert. The cached list changes only after the post returns.
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", se.message);	
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");

		}
	
	}
	
	/**
	 * State "1" pops the back stack down to and including the "merchantindex" entry, then shows
	 * MyAdvIndex under that name. Any other state goes back one step.
	 */
	public void pdtaddsuccess(String pdtstate){
		if (pdtstate.equals("1")) {
			MyToast.getInstance().myshow(parent, "新增优惠券成功，你可以立即发布广告绑定此优惠券", 1);
			parent.getSupportFragmentManager().popBackStack("merchantindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			parent.myact = new MyAdvIndex();
			parent.showNextFragment0("merchantindex");
		}else{
			MyToast.getInstance().myshow(parent, "更新优惠券成功", 1);
			parent.onBackPressed();
		}
	}
	/**
	 * 不从此处初始化数据，所有初始化均从activityload执行
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.km_pdt_add, container, false);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initPdtAddLayout is dispatched by name in the same way as the save request, here without
		// a progress message.
		MySynTaskRequestFregment(parent,  this, false, null, "initPdtAddLayout", "w");
		setTextChange();
		if (isupdate) {
			isupdate = false;
			
			setAllEditData();
		}
			
		
		// Order matters: initSetMyTree fills nohead_list before initclsstree hands it to the
		// adapter. getDefaultContent then shows clsName after the tree setup. Tree setup failures
		// are caught so the rest of the form still builds.
		try {			
				initSetMyTree();
				//初始化树
				init_DG_childen_edit_data(nohead_list, clsId);
		} catch (Exception e) {
		}
		initclsstree();
		getDefaultContent();
		
		// Header image scaled to the screen width minus 20dp.
		Bitmap bm = BitmapUtils.loadScaledResource(parent, (parent.nowwidth-parent.dip2px(20)), R.drawable.km_bg_header, "width");
		((ImageView)getView().findViewById(R.id.km_pa_header)).setImageBitmap(bm);
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
