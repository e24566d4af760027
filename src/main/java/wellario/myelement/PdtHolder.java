/*
 * Holds no behavior, only the views a product row binds. A recycled row is rebound through its tag
 * without another findViewById, and fields its layout does not set stay null.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of a product row of the product list; set by MyKanPdtList, kept as the row's tag.
 */
public class PdtHolder {
	public ImageView imageView;
	public ProgressBar progressBar;
	public TextView nameText;
	public TextView priceText;
	public TextView priceLabel;
	public TextView timeText;
	public RelativeLayout actionLayout;
	public TextView actionText;
	public RelativeLayout editLayout;
	public RelativeLayout bindLayout;
	public TextView bindText;
	public LinearLayout backmsgLayout;
	public TextView backmsgText;
}
