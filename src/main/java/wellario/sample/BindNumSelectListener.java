/*
 * Spinner listener that stores the chosen quantity as text in MyAdvAdd's selNum. Clearing the
 * selection changes nothing.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;

class BindNumSelectListener implements AdapterView.OnItemSelectedListener
{
	final MyAdvAdd advAdd;
	BindNumSelectListener(MyAdvAdd advAdd)
	{
		this.advAdd=advAdd;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// The items run from "1" to "300", so position 0 is quantity 1.
		advAdd.selNum=String.valueOf(position+1);
	}

	public void onNothingSelected(AdapterView<?> parent){}
}
