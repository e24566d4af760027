/*
 * A holder with no logic. One class covers both coupon and order rows, so each layout sets only
 * its own subset of fields and the rest stay null. Binding code must check which kind of row it
 * has before touching a field.
 */
package wellario.myelement;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of a coupon or order row; set by the lists' initQuanHolder, kept as the row's tag.
 */
public class QuanHolder {
	public TextView nameText;
    public ImageView flagIcon;
    public ProgressBar loadingBar;
    public LinearLayout indentLayout;
    public ImageView expandIcon;
    public TextView labelText;
    public TextView tagText;
    public TextView detailText;
    public TextView countText;
    public ImageView thumbImage;
    public ImageView logoImage;
    public TextView hpdtNameText;
    public TextView priceText;
    public TextView distanceText;
    public View tagView;
    public LinearLayout itemLayout;
    public ImageView merImage;
    public ImageView locImage;
    public LinearLayout rightLayout;
    public TextView pdtPrice;
    public TextView merName;
    public TextView pdtName;
    public TextView ordState;
     
}
