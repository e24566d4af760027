/*
 * Fills seven text views from the shared attrMap, pairing textids and textkeys index by index. It
 * then runs findFamilyLogo in the background through MySynTaskRequestFregment. findFamilyLogo gets
 * the logo through CheckAndDownloadDiskImage and passes it to showlogo on the UI thread with a
 * UiTask.
 */
package wellario.sample.shFamily;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import wellario.db.MyDbSettings;
import wellario.mytask.UiTask;
import wellario.myevent.ActionTouchListener;
import wellario.sample.MyFragmentBase;
import wellario.sample.R;

/**
 * Preview of the user's own shop as /findShFamily loaded it into attrMap.
 */
public class MyFamilyInfo extends MyFragmentBase {
	public String myname = "familyinfo";
	/**
	 * Must stay the same length and order as textkeys: entry i shows key i, so family_wx shows
	 * "wxAccount".
	 */
	int[] textids = { R.id.family_name, R.id.family_cls, R.id.family_phone, R.id.family_wx,
			R.id.family_brxuan, R.id.family_address, R.id.family_desc };
	String[] textkeys = { "name", "clsName", "phone", "wxAccount", "brXuan", "address", "description" };

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_family_info, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActionTouchListener back = new ActionTouchListener(this);
		back.setAction("backFamily", "w");
		getView().findViewById(R.id.family_back_btn).setOnTouchListener(back);
		for (int i = 0; i < textids.length; i++) {
			((TextView) getView().findViewById(textids[i])).setText(String.valueOf(MyDbSettings.getInstance().attrMap.get(textkeys[i])));
		}
		MySynTaskRequestFregment(parent, this, false, null, "findFamilyLogo", "w");
	}

	public void findFamilyLogo(String s) {
		String imgPath = String.valueOf(MyDbSettings.getInstance().attrMap.get("shLogo"));
		// "0", an empty path, or "null" from a missing key all mean there is no logo, so the view
		// keeps what the layout gives it.
		if (imgPath.equals("0") || imgPath.equals("") || imgPath.equals("null")) {
			return;
		}
		try {
			// The cache file takes the name after the last "/", so "/up/a.png" is stored as
			// filepath_png + "a.png"; any failure is swallowed and no logo is shown.
			Bitmap logo = parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png + imgPath.substring(imgPath.lastIndexOf("/") + 1),
					imgPath, "0", parent.dip2px(64.0F));
			parent.runOnUiThread(new UiTask(this, "showlogo", logo));
		} catch (Exception e) {
		}
	}

	public void showlogo(Bitmap logo) {
		if (logo != null) {
			((ImageView) getView().findViewById(R.id.family_logo)).setImageBitmap(logo);
		}
	}

	public void backFamily(String s) {
		parent.onBackPressed();
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}
}
