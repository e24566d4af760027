/*
 * Shows the user's share earnings as five rows of three columns. onActivityCreated starts
 * getInitDuList, which posts the user id to /findDuData, stores the reply in the shared listRows
 * and posts setShouYiData through MessageBus. setShouYiData then writes each row's duData,
 * friendNum and coinsNum into matching TextViews.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mytask.MyRequestServerFragment;
import wellario.util.ServerException;

public class MyUserShareData extends MyFragmentBase{
	
	public String myname = "usersharedata";
	
	MyRequestServerFragment myr = null;

	
	/**
	 * These three arrays run in parallel and in reverse. Row 0 fills the views ending in 5, and
	 * row 4 fills those ending in 1.
	 */
	int duData[] = new int[]{R.id.dncount5, R.id.dncount4, R.id.dncount3, R.id.dncount2, R.id.dncount1};
	int friendData[] = new int[]{R.id.fncount5, R.id.fncount4, R.id.fncount3, R.id.fncount2, R.id.fncount1};
	int moneyData[] = new int[]{R.id.mncount5, R.id.mncount4, R.id.mncount3, R.id.mncount2, R.id.mncount1};
	
	public MyUserShareData(){
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_share_page, container, false);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Every new view loads again, so a reused instance refills its fields.
		myr = MySynTaskRequestFregment(parent, this, true, "正在加载商品列表", "getInitDuList", "w");
		
	}
	
	@Override
	public String getMyName() {
		return myname;
	}
	
	/**
	 * Runs as a background task. A ServerException shows its message, other failures the
	 * maintenance alert.
	 */
	public void getInitDuList(String word){
		try {
			HashMap paramsMap = RequestParams.getInstance().createParams();
			// String.valueOf turns a missing userId into the text "null" rather than null.
			paramsMap.put("userId", String.valueOf(MyDbSettings.getInstance().loginUser.get("userId")));
			parent.getSecCode(paramsMap);
			
			// Both clear calls run before the request, so they take effect even if it fails.
			clearListMemory();
			clearImgMemory();
			
			// listRows is shared with the list pages, so this replaces whatever they left there.
			MyDbSettings.getInstance().listRows = (List)parent.myRequestServerPost(paramsMap, "/findDuData", null, "1");
			
			// Posted only once listRows holds the new rows.
			MessageBus.getInstance().post(5, "setShouYiData", "w");
		} catch (ServerException e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert","0", e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5, "showEasyMessageAlert","0", "系统正在维护中，请稍后");
		}
	}
	
	/**
	 * Expects at least five rows in listRows. The loop count comes from friendData.
	 */
	public void setShouYiData(String word){
		for(int i = 0;i<friendData.length;i++){
			// A null value under any of the three keys throws from toString(), and nothing here
			// catches it.
			Map shouYiMap = (Map) MyDbSettings.getInstance().listRows.get(i);
			((TextView) getView().findViewById(duData[i])).setText(String.valueOf(shouYiMap.get("duData").toString()));
			((TextView) getView().findViewById(friendData[i])).setText(String.valueOf(shouYiMap.get("friendNum").toString()));
			((TextView) getView().findViewById(moneyData[i])).setText(String.valueOf(shouYiMap.get("coinsNum").toString()));
		}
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
