/*
 * Merchant advertising index screen. Its buttons open the add screen or an advert list filtered by
 * state, and two tabs switch between this screen and the product index. Each button gets an
 * ActionTouchListener naming a method of this fragment plus its string arguments. Adding and
 * editing require the stored shLev to be zero or more; otherwise an alert offers gotoRenZhen. A
 * tab switch removes everything from the "merchantindex" back stack entry onward and shows a new
 * index fragment in its place.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wellario.db.MyDbSettings;
import wellario.myevent.ActionTouchListener;

public class MyAdvIndex extends MyFragmentBase {
	public String myname="advindex";
	/**
	 * Marks which tab layout this is: "1" lets toPdtLayout switch away, and "0" lets toAdvLayout
	 * do so.
	 */
	public String sellayout="1";//0,1
	
	
	public MyAdvIndex(){	
		// Required empty public constructor
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		super.onCreateView(inflater, container, savedInstanceState);	
		return inflater.inflate(R.layout.merchant_adv_index, container,false);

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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initAdvIndexLayout();
	}

	public void initAdvIndexLayout(){
		ActionTouchListener action=new ActionTouchListener(this);
		action.setAction("to_add_adv", "w");
		getView().findViewById(R.id.advindex_add_adv).setOnTouchListener(action);

		action=new ActionTouchListener(this);
		// The two arguments become listAdvState and advState in to_edit_adv; they match except on
		// the state3 button, which lists state 3 but passes advState 2.
		action.setAction("to_edit_adv", "0","0");
		getView().findViewById(R.id.advindex_edit_state0).setOnTouchListener(action);

		action=new ActionTouchListener(this);
		action.setAction("to_edit_adv", "1", "1");
		getView().findViewById(R.id.advindex_edit_state1).setOnTouchListener(action);
		
		action=new ActionTouchListener(this);
		action.setAction("to_edit_adv", "8", "8");
		getView().findViewById(R.id.advindex_edit_state8).setOnTouchListener(action);

		action=new ActionTouchListener(this);
		action.setAction("to_edit_adv", "2", "2");
		getView().findViewById(R.id.advindex_edit_state2).setOnTouchListener(action);
		
		action=new ActionTouchListener(this);
		action.setAction("to_edit_adv", "3","2");
		getView().findViewById(R.id.advindex_edit_state3).setOnTouchListener(action);

		action=new ActionTouchListener(this);
		action.setAction("toPdtLayout", "w");
		getView().findViewById(R.id.advindex_tab_pdt).setOnTouchListener(action);

		action=new ActionTouchListener(this);
		action.setAction("toAdvLayout", "w");
		getView().findViewById(R.id.advindex_tab_adv).setOnTouchListener(action);

	}

	public void toPdtLayout(String s){
		
		if(sellayout.equals("1")){
			FragmentManager m=parent.getSupportFragmentManager();
			// Popping inclusively removes the "merchantindex" entry and every entry above it; the
			// product index is then stored in parent.myact and shown under the same name.
			m.popBackStack("merchantindex",FragmentManager.POP_BACK_STACK_INCLUSIVE);

			parent.myact=new MyPdtIndex();
			parent.showNextFragment0("merchantindex");
		}
		
	}

	public void toAdvLayout(String s){
		if(sellayout.equals("0")){
			FragmentManager m=parent.getSupportFragmentManager();
			m.popBackStack("merchantindex",FragmentManager.POP_BACK_STACK_INCLUSIVE);
			parent.myact=new MyAdvIndex();
			parent.showNextFragment0("merchantindex");
		}
		
	}


	public void to_add_adv(String s){
		// shLev must parse as an integer; a non-numeric or missing value throws here instead of
		// showing the alert.
		if(Integer.parseInt(MyDbSettings.getInstance().attrMap.get("shLev").toString())>=0){
			parent.myact=new MyAdvAdd();
			parent.showNextFragment3(getMyName());
		}else{
			parent.showMessageAlert("0", "亲你未通过商家认证，是否现在去认证", "gotoRenZhen",getMyName());
		}

	}

	public void to_edit_adv(String listAdvState,String advState){
		if(Integer.parseInt(MyDbSettings.getInstance().attrMap.get("shLev").toString())>=0){
			// The list fragment is created and both state fields are set before showNextFragment
			// runs, so the values are in place when it is shown.
			parent.myact=new MyAdvList();
			((MyAdvList)parent.myact).listAdvState=listAdvState;
			((MyAdvList)parent.myact).advState=advState;
			parent.showNextFragment(getMyName());
		}else{
			parent.showMessageAlert("0", "亲你未通过商家认证，是否现在去认证", "gotoRenZhen",getMyName());
		}

	}
	@Override
	public String showBottomMenu() {
		return "1";
	}

	@Override
	public String getMyName() {
		return myname;
	}

}
