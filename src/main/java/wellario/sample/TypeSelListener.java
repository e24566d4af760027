/*
 * Copies the chosen spinner position into MyAdvAdd.xuan_type as text; clearing the selection keeps
 * the last value.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;

class TypeSelListener implements AdapterView.OnItemSelectedListener
{
	final MyAdvAdd advAdd;
	TypeSelListener(MyAdvAdd advAdd)
	{
		this.advAdd=advAdd;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// "0" promotes goods, "1" the brand.
		advAdd.xuan_type=String.valueOf(position);
	}

	public void onNothingSelected(AdapterView<?> parent){}
}
