/*
 * Lists the user's cash income or expense records, chosen by mtype. Apart from the
 * /findInOutMoneyData request, the ShouZhiMoneyAdapter and the cash header texts, it works the
 * same way as the coin list page. On first creation, getInitShouZhiList loads one page into the
 * shared listRows and posts initListView, or nodata when the page is empty. initShouZiHolder and
 * setShouZiContent fill one row view's time, memo and amount from listRows.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.myelement.ItemHolder;
import wellario.myevent.ListScrollListener;
import wellario.mytask.MyRequestServerFragment;
import wellario.util.ServerException;

public class MyUserShouZhiMoney extends MyFragmentBase{
	
	public String myname = "usershouzhimoney";
	
	/**
	 * The page number sent with the request; it starts at 1.
	 */
	int page =1;

	MyRequestServerFragment myr = null;
	
	private ArrayAdapter mAdapter;
	private ListView mylistview;
	private ListScrollListener sh;
	private ShouZhiMoneyAdapter swork;
	/**
	 * Sent as mtype and picks the cash header texts. Any value besides "0" or "1" keeps the
	 * layout's headers.
	 */
	String mtype = "1";
	
	//收支类型 
	//收入明细 0
	//支出明细 1
	
	public MyUserShouZhiMoney(){
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.usershouzhi_page, container, false);
	}
	
	/**
	 * Keeps the row's three text views in the holder.
	 */
	public void initShouZiHolder(ItemHolder iholder, View myview) {
		iholder.timeText = (TextView) myview.findViewById(R.id.time_value);
		iholder.memoText = (TextView) myview.findViewById(R.id.detail_value);
		iholder.moneyText = (TextView) myview.findViewById(R.id.money_value);
	}
	
	public void setShouZiContent(View myview, int position) {
		// position indexes the shared listRows. A null entry leaves the row's old text, and
		// a missing key shows as "null".
		Map shouZhiMap = (Map) MyDbSettings.getInstance().listRows.get(position);
		if(shouZhiMap != null){
			((TextView) myview.findViewById(R.id.time_value)).setText(String.valueOf(shouZhiMap.get("updateTime")));
			((TextView) myview.findViewById(R.id.detail_value)).setText(String.valueOf(shouZhiMap.get("memo")));
			((TextView) myview.findViewById(R.id.money_value)).setText(String.valueOf(shouZhiMap.get("money")));
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if(mtype.equals("0")){
			((TextView) getView().findViewById(R.id.shouzhiTitle)).setText("收入明细");
			((TextView) getView().findViewById(R.id.itemTitle)).setText("收入项目");
			((TextView) getView().findViewById(R.id.costTitle)).setText("收入现金");
		}else if(mtype.equals("1")){
			((TextView) getView().findViewById(R.id.shouzhiTitle)).setText("支出明细");
			((TextView) getView().findViewById(R.id.itemTitle)).setText("支出项目");
			((TextView) getView().findViewById(R.id.costTitle)).setText("支出现金");
		}
		
		// A reused instance skips the request and binds a new adapter to the current listRows,
		// which MyUserShareData and MyUserShouZhi also overwrite.
		if(myr == null){
			// This is the only place myr is assigned, so the request runs once per instance.
			myr = MySynTaskRequestFregment(parent, this, true, "正在读取数据，请稍后", "getInitShouZhiList", "w");
		}else{
			initListView("w");
		}
		
	}
	
	public void getInitShouZhiList(String word){
		try {
			HashMap paramsMap = RequestParams.getInstance().createParams();
			paramsMap.put("page", String.valueOf(page));
			paramsMap.put("userId", MyDbSettings.getInstance().loginUser.get("userId"));
			paramsMap.put("mtype", mtype);
			// pageNum takes the shared listPageSize, so this page's size follows that setting.
			paramsMap.put("pageNum", String.valueOf(MyDbSettings.getInstance().listPageSize));
			
			parent.getSecCode(paramsMap);
			
			// Both clear calls run before the request, so they apply even when it fails.
			clearListMemory();
			clearImgMemory();
			
			MyDbSettings.getInstance().listRows = (List)parent.myRequestServerPost(paramsMap, "/findInOutMoneyData", null, "1");
			// A null reply makes size() throw, which ends in the maintenance alert below.
			if(MyDbSettings.getInstance().listRows.size()>0){
				MessageBus.getInstance().post(5, "initListView", "w");
			}else{
				MessageBus.getInstance().post(5, "nodata", "w");
			}
		} catch (ServerException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert","0", e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert","0", "系统正在维护中，请稍后");
		}
	}
	
	/**
	 * Hides the list and shows the empty-data notice; initListView reverses both.
	 */
	public void nodata(String word){
		getView().findViewById(R.id.nodata_alert).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.shouzhiListView).setVisibility(View.GONE);
	}
	
	/**
	 * Each call builds a new ShouZhiMoneyAdapter over the current listRows and hides the
	 * empty-data notice.
	 */
	public void initListView(String word){
		swork = new ShouZhiMoneyAdapter(this);
		mylistview = (ListView)getView().findViewById(R.id.shouzhiListView);
		mylistview.setAdapter(swork);
		
		getView().findViewById(R.id.nodata_alert).setVisibility(View.GONE);
		getView().findViewById(R.id.shouzhiListView).setVisibility(View.VISIBLE);

		mylistview.setOnScrollListener(sh);
	}
	
	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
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
	public void onDetach() {	
		clearListMemory();
		clearChildMemory();
		super.onDetach();
	}



	
}
