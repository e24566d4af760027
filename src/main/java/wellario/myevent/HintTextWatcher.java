/*
 * Attach it to an input with addTextChangedListener. Only afterTextChanged acts; the other two
 * callbacks are required by TextWatcher and do nothing.
 */
package wellario.myevent;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the hint drawn over an input while the input is empty and hides it once text is entered.
 */
public class HintTextWatcher implements TextWatcher {
	TextView hint;

	public HintTextWatcher(TextView hint) {
		this.hint = hint;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// GONE rather than INVISIBLE, so the hint takes no space while text is present.
		hint.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
	}
}
