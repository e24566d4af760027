/*
 * Pure data, with public fields and no behavior. A row is bound by reading the holder back from
 * the view's tag, and any field the row's layout lacks stays null.
 */
package wellario.myelement;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of a product row with a left and a right product, and of the shop's single product item;
 * set by the fragments' initPdt2Holder, kept as the row's tag.
 */
public class Pdt2Holder {
	/**
	 * Each left field has a right twin, one set per product in the row, so binding code can fill
	 * both sides with the same steps.
	 */
	public LinearLayout leftLayout;
	public LinearLayout rightLayout;
	/**
	 * Typed as View, so only generic View calls such as visibility apply without a cast.
	 */
	public View rightItem;
	public RelativeLayout leftFrame;
	public RelativeLayout leftImageFrame;
	public RelativeLayout rightFrame;
	public RelativeLayout rightImageFrame;
	public ImageView leftImage;
	public ImageView leftBitmap;
	public ImageView rightImage;
	public ImageView rightBitmap;
	public ProgressBar leftProgress;
	public ProgressBar leftLoading;
	public ProgressBar rightProgress;
	public ProgressBar rightLoading;
	public TextView leftName;
	public TextView leftPrice;
	public TextView leftSales;
	public TextView leftYuanPrice;
	public TextView rightName;
	public TextView rightPrice;
	public TextView rightSales;
	public TextView rightYuanPrice;
	public ImageView leftHint;
	public ImageView leftBadge;
	public ImageView leftBindFlag;
	public ImageView leftExtraView;
	public ImageView rightHint;
	public ImageView rightBadge;
	public ImageView rightBindFlag;
	public ImageView rightExtraView;
	/**
	 * The fields without a left or right prefix are the single product item's views.
	 */
	public LinearLayout rootLayout;
	public RelativeLayout imageLayout;
	public ImageView imageView;
	public ProgressBar imageLoading;
	public TextView nameText;
	public TextView priceText;
	public ImageView imageBadge;
	public TextView stockText;
	public TextView memoText;
	public LinearLayout actionLayout;
	public RelativeLayout actionBox;
	public ImageView actionIcon;
	public ProgressBar actionLoading;
	public TextView actionText;
	public TextView actionSubText;
	public ImageView actionBadge;
	public TextView extraText;
	public TextView extraSubText;
}
