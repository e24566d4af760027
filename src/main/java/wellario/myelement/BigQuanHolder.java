/*
 * Public fields and no behavior. The adapter reads the holder back from a recycled row's tag and
 * rebinds these views without finding them again.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of a big coupon row; set by the fragments' initBigQuanHolder, kept as the row's tag.
 */
public class BigQuanHolder {
	public RelativeLayout topLayout;
	public ImageView quanImage;
	public RelativeLayout quanFrame;
	public TextView quanPrice;
	public ImageView imageView;
	public RelativeLayout bottomLayout;
	public TextView titleText;
}
