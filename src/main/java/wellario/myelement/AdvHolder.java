/*
 * A plain view holder with no logic. The views are looked up once when a row is inflated, so a
 * recycled row is rebound through these fields without repeated findViewById calls.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of an ad row; set by MyAdvList, kept as the row's tag.
 */
public class AdvHolder {
	public ImageView image;
	public ProgressBar loading;
	public TextView contentText;
	public TextView timeText;
	public TextView detailText;
	public RelativeLayout delLayout;
	public RelativeLayout otherLayout;
	public LinearLayout tipLayout;
	public TextView tipText;
}
