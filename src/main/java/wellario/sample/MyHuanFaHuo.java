/*
 * Shipping form for one order: the caller sets listindex and h_ordCode, and initWLSpinner fills a
 * spinner with logistics company names and wires the confirm and cancel buttons. readyFaHuo checks
 * the inputs, builds the request parameters and calls MySynTaskRequestFregment with the action
 * doingFaHuo. doingFaHuo posts to /realFaHuo, marks the cached order row as state "3" and posts
 * fahuosuccess on the MessageBus. fahuosuccess shows a toast and pops back past the order list.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.util.ServerException;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.mydialog.MyToast;
import wellario.myevent.ActionTouchListener;

public class MyHuanFaHuo extends MyFragmentBase {
	public String myname = "huanfahuo";
	/**
	 * Index of the order in MyDbSettings.listRows. It must be numeric, because it is parsed with
	 * Integer.parseInt.
	 */
	public String listindex = "0";
	public String h_ordCode;
	public String wlUser;
	public String wlSn;
	/**
	 * Sent as wlType; no code in this class assigns it, so it holds whatever the spinner listener
	 * or a caller stores.
	 */
	public String fastId;
	private Spinner wl;

	public void backFaHuo(String fvx) {
		parent.onBackPressed();
	}

	public void doingFaHuo(String fvx) {
		try {
			// Uses the parameters that readyFaHuo prepared through RequestParams and
			// parent.getSecCode, so readyFaHuo has to run first.
			HashMap xrparams = RequestParams.getInstance().getParams();

			// If the post throws, the steps below are skipped and the cached order keeps its old
			// state.
			parent.myRequestServerPost(xrparams, "/realFaHuo", null, "0");

			// Sets state "3" on the row in place; MyHuanOrderInfo labels that state 已发货 and hides
			// its ship button for it.
			Map tmpparam = (Map) MyDbSettings.getInstance().listRows.get(Integer.parseInt(listindex));
			tmpparam.put("h_ordState", "3");
			MyDbSettings.getInstance().listRows.set(Integer.parseInt(listindex), tmpparam);
			// Success handling is requested by name through the MessageBus instead of calling
			// fahuosuccess directly.
			MessageBus.getInstance().post(5, "fahuosuccess", "w");
		} catch (ServerException e) {
			// A ServerException shows its own message; any other exception, including a
			// non-numeric listindex, shows the generic notice below.
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0",e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0","系统正在维护中，请稍后");
		}
	}
	
	public void fahuosuccess(String fvx){
		MyToast.getInstance().myshow(parent, "发货成功", Toast.LENGTH_LONG);
		// POP_BACK_STACK_INCLUSIVE also removes the huanorderlist entry itself, so the screen
		// below the order list comes back.
		parent.getSupportFragmentManager().popBackStack("huanorderlist", FragmentManager.POP_BACK_STACK_INCLUSIVE );
	}

	@Override
	public String getMyName() {
		return myname;
	}

	public void initWLSpinner(){
		
		// Sized from the list and filled in order, so spinner position i matches
		// logisticsCompanies index i; String.valueOf turns a missing fastName into "null".
		String[] wlcontent = new String[MyDbSettings.getInstance().logisticsCompanies.size()];
		for(int i=0;i<MyDbSettings.getInstance().logisticsCompanies.size();i++){
			wlcontent[i] = String.valueOf(((Map)MyDbSettings.getInstance().logisticsCompanies.get(i)).get("fastName"));		
		}
		
		wl = (Spinner) getView().findViewById(R.id.fahuo_wl_spinner);
		ArrayAdapter<String> tmpaa = new ArrayAdapter<String>(parent, R.layout.my_spinner,
				wlcontent);
		tmpaa.setDropDownViewResource(R.layout.my_spinner_dropdown);
		wl.setAdapter(tmpaa);
		// The listener is attached before setSelection(0), so the preselected first entry goes
		// through the same listener as a user's choice.
		wl.setOnItemSelectedListener(new HuanFaHuoSelectListener(this));
		// With an empty logisticsCompanies list the spinner has no item to select.
		wl.setSelection(0);
		
		ActionTouchListener readyFaHuoListen = new ActionTouchListener(this);
		readyFaHuoListen.setAction("readyFaHuo","w");
		getView().findViewById(R.id.faHuoCheckBtn).setOnTouchListener(readyFaHuoListen);
		
		ActionTouchListener backFaHuoListen = new ActionTouchListener(this);
		backFaHuoListen.setAction("backFaHuo","w");
		getView().findViewById(R.id.faHuoCancelBtn).setOnTouchListener(backFaHuoListen);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initWLSpinner();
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
		return inflater.inflate(R.layout.activity_hua_huo_order_list, container,
				false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void readyFaHuo(String fvx) {
		// Both inputs are read as raw text; an entry made only of spaces passes the empty check.
		wlUser = ((EditText)getView().findViewById(R.id.faHuoUserInput)).getText().toString();
		wlSn = ((EditText)getView().findViewById(R.id.faHuoSnInput)).getText().toString();

		if (wlUser.equals("") || wlSn.equals("")) {
			MyToast.getInstance().myshow(parent, "请将信息填写完整", Toast.LENGTH_LONG);
			return;
		}

		// createParams starts the parameter map, which is filled with the order code, carrier id
		// and the entered name and number, then passed to parent.getSecCode before the task
		// starts.
		Map xrparams = RequestParams.getInstance().createParams();
		xrparams.put("h_ordCode", h_ordCode);
		xrparams.put("wlType", fastId);
		xrparams.put("wlUser", wlUser);
		xrparams.put("wlSn", wlSn);

		parent.getSecCode(xrparams);
		// Shows the loading alert; the trailing "doingFaHuo" and "w" are the action name and its
		// argument for the task.
		MySynTaskRequestFregment(parent,this,true,"正在登陆中","doingFaHuo","w");
	}

	public void realToFaHuo(String fvx) {

	}

	@Override
	public String showBottomMenu() {
		return "0";
	}

}
