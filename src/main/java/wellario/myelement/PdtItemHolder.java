/*
 * Public fields only. The adapter rebinds a reused row through these references instead of
 * searching the view tree again.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of a product row of the exchange list; set by MyKanPdtList2, kept as the row's tag.
 */
public class PdtItemHolder {
	public ImageView imageView;
	public ProgressBar progressBar;
	public TextView nameView;
	public TextView titleView;
	public TextView priceView;
	public TextView bindNumView;
	public TextView havePdtNumView;
}
