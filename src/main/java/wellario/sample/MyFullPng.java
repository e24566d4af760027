/*
 * Shows one licence image full screen, chosen by index: "0", "1" and "2" read the yinye_licence,
 * sw_licence and ruzhu_office URLs from MyDbSettings.attrMap. initLayout runs from
 * onActivityCreated once the view exists. It loads the bitmap through the host's disk or download
 * call, or takes one already held by the live mylicence fragment, and sets it on gag_png_img. A
 * touch on the back button calls onBackPressed on the host.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import wellario.db.MyDbSettings;
import wellario.myevent.ActionTouchListener;

public class MyFullPng extends MyFragmentBase {
	public String myname = "myfullpng";
	/**
	 * Must be set before onActivityCreated; any value other than "0", "1" or "2" leaves the image
	 * empty.
	 */
	public String index = "0";

	public void doBack(String fvx){
		parent.onBackPressed();
	}
	
	@Override
	public String getMyName() {
		return myname;
	}
	
	public void initLayout(String fvx) {
		String licurl = "";
		String nowlicname = "";
		Bitmap fullbittmp = null;
		if (index.equals("0")) {
			licurl = MyDbSettings.getInstance().attrMap.get("yinye_licence").toString();
			// The file name is the text after the last slash: ".../lic/a1.png" gives "a1.png",
			// read or stored at parent.filepath_png + "a1.png"; with no slash, lastIndexOf returns
			// -1 and the whole URL is used.
			nowlicname = licurl.substring(licurl.lastIndexOf("/") + 1);
			// Any failure, including a missing mylicence fragment, is caught and ignored, leaving
			// fullbittmp null.
			try {
				// When the name is "0", nothing is downloaded and the bitmap comes from the
				// mylicence fragment's sourcemap under yinyeimg.
				if(nowlicname!=null&&!nowlicname.equals("0")){
					// The cache keys "source0", "source1" and "source2" differ per branch, so the
					// three images get separate entries in mmm; parent.nowwidth is passed as the
					// width.
					fullbittmp = parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png + nowlicname,
								licurl, "source0", parent.nowwidth);
				}else{
					fullbittmp = (Bitmap) ((MyLicence)MyDbSettings.getInstance().liveFragments.get("mylicence")).sourcemap.get("yinyeimg");
				}
			} catch (Exception e) {
			}
		} else if (index.equals("1")) {
			licurl = MyDbSettings.getInstance().attrMap.get("sw_licence").toString();
			nowlicname = licurl.substring(licurl.lastIndexOf("/") + 1);
			try {
				if(nowlicname!=null&&!nowlicname.equals("0")){
					fullbittmp = parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png + nowlicname,
								licurl, "source1", parent.nowwidth);
				}else{
					fullbittmp = (Bitmap) ((MyLicence)MyDbSettings.getInstance().liveFragments.get("mylicence")).sourcemap.get("swimg");
				}
			} catch (Exception e) {
			}
		}else if (index.equals("2")) {
			licurl = MyDbSettings.getInstance().attrMap.get("ruzhu_office").toString();
			nowlicname = licurl.substring(licurl.lastIndexOf("/") + 1);
			try {
				if(nowlicname!=null&&!nowlicname.equals("0")){
					fullbittmp = parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png + nowlicname,
								licurl, "source2", parent.nowwidth);
				}else{
					fullbittmp = (Bitmap) ((MyLicence)MyDbSettings.getInstance().liveFragments.get("mylicence")).sourcemap.get("ruzhuimg");
				}
			} catch (Exception e) {
			}
		}
		((ImageView)getView().findViewById(R.id.gag_png_img)).setImageBitmap(fullbittmp);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
//		返回
		ActionTouchListener doBackListen = new ActionTouchListener(this);
		doBackListen.setAction("doBack", "w");
		getView().findViewById(R.id.gag_png_img_btn1).setOnTouchListener(doBackListen);
		// getView() is non-null here because onCreateView has already returned the inflated
		// layout.
		initLayout("w");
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
		// The result of super is discarded; the view returned is always activity_fast_show.
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(
				R.layout.activity_fast_show, container, false);
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}
}
