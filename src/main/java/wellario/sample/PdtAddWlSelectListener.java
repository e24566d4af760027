/*
 * Records the chosen spinner position on kanPdtAdd.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;

class PdtAddWlSelectListener implements AdapterView.OnItemSelectedListener
{
	final MyKanPdtAdd kanPdtAdd;
	PdtAddWlSelectListener(MyKanPdtAdd kanPdtAdd)
	{
		this.kanPdtAdd=kanPdtAdd;
	}
	
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// wlAdd holds the index as text, such as "2" for the third entry, not the entry's label.
		kanPdtAdd.wlAdd=String.valueOf(position);
	}
	
	public void onNothingSelected(AdapterView<?> parent){}
}
