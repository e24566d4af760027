/*
 * Static guide page that shows two sample images scaled to the screen width and the licence
 * instruction text, with a back control that returns to the previous page.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import wellario.db.MyDbSettings;
import wellario.myevent.ActionTouchListener;
import wellario.util.BitmapUtils;

/**
 * Guide page showing sample licence images and the text held in licenceFormatText.
 */
public class MyLicenceFormat extends MyFragmentBase {
	
	
	public String myname = "mylicenceformat";

	@Override
	public String showBottomMenu() {
		return "0";
	}

	@Override
	public String getMyName() {
		return myname;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.rz_licence_format, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		

		// The top image is scaled to the full screen width. The view's height is then set to the
		// bitmap's height, so the view matches the scaled image.
		Bitmap bm = BitmapUtils.loadScaledResource(parent, parent.nowwidth, R.drawable.rz_licence_top, "width");
		ImageView imageView = (ImageView)getView().findViewById(R.id.rz_lf_iv_top);
		
		ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
		ll.height  = bm.getHeight();
		
		imageView.setImageBitmap(bm);
		

		// The bottom image is scaled to the screen width minus 160dp, so it is narrower than the
		// top one, and its view takes its height the same way.
		Bitmap bm2 = BitmapUtils.loadScaledResource(parent, parent.nowwidth-parent.dip2px(160), R.drawable.rz_licence_bottom, "width");
		ImageView imageView2 = (ImageView)getView().findViewById(R.id.rz_lf_iv_bottom);
		
		ViewGroup.MarginLayoutParams ll2 = (ViewGroup.MarginLayoutParams) imageView2.getLayoutParams();
		ll2.height  = bm2.getHeight();
		
		imageView2.setImageBitmap(bm2);

		
		
		// This turns the two characters backslash and n into real line breaks. Writing the result
		// back makes later calls leave the text unchanged. licenceFormatText must not be null.
		MyDbSettings.getInstance().licenceFormatText = MyDbSettings.getInstance().licenceFormatText.replace("\\n", "\n");
		((TextView)getView().findViewById(R.id.tv_password)).setText(MyDbSettings.getInstance().licenceFormatText);
		
		// Tapping the back text calls rz_back by name.
		ActionTouchListener bl = new ActionTouchListener(this);		
		bl.setAction("rz_back", "w");
		
		getView().findViewById(R.id.rz_tv_back).setOnTouchListener(bl);
	}
	
	public void rz_back(String page){
		parent.onBackPressed();
	}

}
