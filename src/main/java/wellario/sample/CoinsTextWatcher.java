/*
 * Converts an amount typed into a field into coins, shows the result in a second view and stores
 * it as text on kanPdtAdd.
 */
package wellario.sample;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * 一元钱多少币
 */
class CoinsTextWatcher implements TextWatcher
{
	final MyKanPdtAdd kanPdtAdd;
	private View coinsView;
	/**
	 * 一元钱多少币
	 */
    public CoinsTextWatcher(MyKanPdtAdd kanPdtAdd,View view) 
    {
    	this.kanPdtAdd=kanPdtAdd;
    	coinsView=view;
    }
    public void afterTextChanged(Editable editable) 
    {
    	try 
    	{
			// Fractions are truncated, so 2.7 gives 2; text that is not a number throws and lands
			// in the catch.
			int pdtNum=(new Float(Float.parseFloat(editable.toString()))).intValue();
			int coinsValue=(new Float((String)wellario.db.MyDbSettings.getInstance().systemParams.get(
					"yuan_to_coins"
					))).intValue();
			// With 3 typed and a yuan_to_coins rate of 10, coinsValue becomes 30.
			coinsValue=(pdtNum*coinsValue);
			kanPdtAdd.hpdtCoins=String.valueOf(coinsValue);
			((TextView)coinsView).setText(kanPdtAdd.hpdtCoins);
		} 
    	catch (Exception e) 
    	{
			((TextView)coinsView).setText("");
			// Any failure, including a missing rate, blanks the coins view and clears what was
			// typed.
			editable.clear();
		}
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
