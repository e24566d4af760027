/*
 * Copies the chosen address from MyUserDuiHuan.addresslist into its adUserName, adPhone and
 * adAddress fields, then mirrors them into the three address TextViews.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;

import java.util.Map;

class UserAddressSelectListener implements OnItemSelectedListener {
    final MyUserDuiHuan duiHuan;
    
    
    UserAddressSelectListener(MyUserDuiHuan duiHuan)
    {
    	this.duiHuan=duiHuan;
    }
    
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes addresslist directly, so the spinner's items must follow addresslist
		// order. A missing userName, userPhone or realAddress throws on toString.
		Map<String,Object> item=duiHuan.addresslist.get(position);
		
		duiHuan.adUserName=item.get("userName").toString();
		duiHuan.adPhone=item.get("userPhone").toString();
		duiHuan.adAddress=item.get("realAddress").toString();
		
		((TextView)duiHuan.getView().findViewById(R.id.address_name)).setText(duiHuan.adUserName);

		((TextView)duiHuan.getView().findViewById(R.id.address_phone)).setText(duiHuan.adPhone);

		((TextView)duiHuan.getView().findViewById(R.id.address_detail)).setText(duiHuan.adAddress);
		
	}

	/**
	 * When the selection is cleared, the last copied address stays in the fields and views.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
