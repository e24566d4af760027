/*
 * Data only. A recycled row reuses these references, and any field that the row's layout lacks
 * stays null.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of a collection row (ad, product or shop); set by MyUserCollection, kept as the row's tag.
 */
public class CollectionHolder {
	public ImageView image;
	public ProgressBar progress;
	public TextView title;
	public TextView time;
	public TextView price;
	public RelativeLayout container;
}
