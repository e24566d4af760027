/*
 * A Scroller for the merchant images whose four-argument startScroll does nothing, so only calls
 * that pass an explicit duration move the content.
 */
package wellario.sample;

import android.content.Context;
import android.widget.Scroller;

class MerchantImagesScroller extends Scroller {
	final MyMerchantImages images;

	public MerchantImagesScroller(MyMerchantImages images,Context context) {
		super(context);
		this.images = images;
	}

	@Override
	public void startScroll(int arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, duration);
	}
}
