/*
 * Converts a typed price into coins for MyKanQuanAdd. After every edit, the product is stored in
 * hpdtCoins and shown in targetView.
 */
package wellario.sample;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import wellario.db.MyDbSettings;

class PriceTextWatcher implements TextWatcher {
	final MyKanQuanAdd add;
	private View targetView;

	public PriceTextWatcher(MyKanQuanAdd add,View targetView) {
		this.add = add;
		this.targetView=targetView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			// whole yuan times the configured coin rate
			Float result= Float.parseFloat(s.toString());
			// Both factors are truncated to int before multiplying: typing 2.9 with a
			// yuan_to_coins of 10 gives 2 * 10 = 20.
			int c = Float.valueOf(result).intValue() * new Float(String
					.valueOf(MyDbSettings.getInstance().systemParams
							.get("yuan_to_coins"))).intValue();
			
			add.hpdtCoins = String.valueOf(c);
			((TextView)targetView).setText(add.hpdtCoins);
		} catch (Exception e) {
			((TextView)targetView).setText("");
			// An unparsable entry, including a missing yuan_to_coins that becomes the text "null",
			// empties the display and wipes the field. In that case hpdtCoins keeps its previous
			// value.
			s.clear();
		}
	}
}
