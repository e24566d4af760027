/*
 * Holds the three text views that one row binds.
 */
package wellario.myelement;

import android.widget.TextView;

/**
 * Views of an income or spending row.
 */
public class ItemHolder {
	public TextView timeText;
	public TextView moneyText;
	public TextView memoText;
}
