/*
 * Stores the zero-based index of the selected spinner item as text in advAdd.come_sel, so the
 * third item gives "2".
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;

class ComeSelListener implements AdapterView.OnItemSelectedListener
{
	final MyAdvAdd advAdd;
	ComeSelListener(MyAdvAdd advAdd)
	{
		this.advAdd=advAdd;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		advAdd.come_sel=String.valueOf(position);
	}

	public void onNothingSelected(AdapterView<?> parent){}
}
