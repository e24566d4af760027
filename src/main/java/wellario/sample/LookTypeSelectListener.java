package wellario.sample;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import wellario.db.MyDbSettings;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;

/**
 * Handles the look-type spinner.
 */
class LookTypeSelectListener implements AdapterView.OnItemSelectedListener
{
	final MyAdvAdd advAdd;
	
	LookTypeSelectListener(MyAdvAdd a)
	{
		advAdd=a;
	}

	/**
	 * Index 0 does nothing, so the reset below and the spinner's first layout keep lookType. After
	 * every choice the spinner goes back to 0 so the same option can fire again.
	 */
	public void onItemSelected(AdapterView<?> parentView, View selectedView,
			int position, long id) 
	{
		// lookType holds the spinner index as text, e.g. "3".
		if (position!=0) advAdd.lookType=String.valueOf(position);
		
		if (position==1) //全国
		{
			TextView text=(TextView)advAdd.myviews[1].findViewById(R.id.look_city_choice);
			text.setText("全国");
			// "[]" is an empty area list for the whole country.
			advAdd.lookAreaStr="[]";
		}
		else
		if (position==2) //自选
		{
			Alerts.getInstance().showTreeViewAlert(advAdd.parent,advAdd.toufangview);
		}
		else
		if (position==3) //周边
		{
			// A zero on either coordinate counts as no location fix.
			if (advAdd.parent.latitude!=0 && advAdd.parent.longitude!=0)
			{
				//显示地图上位置
				MyDbSettings.getInstance().setMapType("toumap");
				MyDbSettings.getInstance().setMapResultMethod("getTouAreaCode");
				advAdd.parent.showAddressMap("w");
			}
			else
			{
				MyToast.getInstance().myshow(advAdd.parent, "无法定位，请确认是否被第三方软件禁定位", 1);
			}
			
		}
		
		//重新恢复初始值
		if (position!=0) advAdd.lookTypeSpinner.setSelection(0);
	}

	public void onNothingSelected(AdapterView<?> arg0) 
	{
		
	}

}
