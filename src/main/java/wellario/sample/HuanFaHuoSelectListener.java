package wellario.sample;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class HuanFaHuoSelectListener implements AdapterView.OnItemSelectedListener
{
	final MyHuanFaHuo huanFaHuo;
	HuanFaHuoSelectListener(MyHuanFaHuo huanFaHuo)
	{
		this.huanFaHuo=huanFaHuo;
	}
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
	    // The spinner position indexes logisticsCompanies directly, so the spinner entries must be in the
	    // same order as that list. A missing fastId becomes the text "null".
	    Map<String,Object> wallet=wellario.db.MyDbSettings.getInstance().logisticsCompanies.get(position);
		huanFaHuo.fastId=String.valueOf(wallet.get("fastId"));
	}
	
	public void onNothingSelected(AdapterView<?> parent){}
}
