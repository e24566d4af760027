/*
 * A view holder with no logic. Fields that are never set stay null, so code binding a row must
 * only touch the views that its layout provides.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of an order row; set by the order lists' initOrderHolder, kept as the row's tag.
 */
public class OrderHolder {
	public ImageView image;
	public ProgressBar progressBar;
	public TextView nameText;
	public TextView stateText;
	public TextView timeText;
	public TextView coinsText;
	public TextView numText;
	public RelativeLayout actionLayout;
	public TextView actionText;
	public TextView priceText;
	public ImageView pdtImage;
	public TextView pdtName;
	public TextView ordState;
	public TextView tradePrice;
	public TextView pdtNum;
	public RelativeLayout lookDataLayout;
	public TextView button;
	public TextView ordPrice;
	public TextView ordTime;
	public RelativeLayout lookWLLayout;
}
