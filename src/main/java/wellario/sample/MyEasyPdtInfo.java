/*
 * Builds a scrolling preview of a product from public fields that a caller sets. initListView puts
 * a text header first in pdtview, then adds one placeholder row per picture and starts
 * findMiddleImg for it on a worker, passing that row's index in pdtview. findMiddleImg loads the
 * picture through parent's disk cache and hands the bitmap to showBIgImage on the UI thread.
 * showBIgImage then fills the row that the index points to.
 */
package wellario.sample;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wellario.mytask.UiTask;
import wellario.myevent.ActionTouchListener;

/**
 * A merchant's preview of its own product: the texts on top, then one row per picture.
 */
public class MyEasyPdtInfo extends MyFragmentBase {
	public String myname = "easypdtinfo";
	public String apId;
	public String hpdtId;
	public String hpdtName;
	public String hpdtPrice;
	public String hpdtBgImg;
	public String hpdtImgs;
	public String hpdtCoins;
	public String hpdtMemo;
	public String backState = "0";
	public String listindex = "0";
	public String userPerNum;
	public String hpdtCls;
	public String clsName;
	public String currentaction;
	public String wlPrice = "0";
	public String wlAdd = "0";
	List<View> pdtview = new ArrayList<View>();

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pdt_user_info, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActionTouchListener back = new ActionTouchListener(this);
		back.setAction("backEasyPdt", "w");
		getView().findViewById(R.id.easy_back_btn).setOnTouchListener(back);
		initListView("w");
	}

	public void initListView(String s) {
		// Cleared so that a second call does not keep the rows of the first.
		pdtview.clear();
		View top = LayoutInflater.from(parent).inflate(R.layout.pdt_user_info_top, null);
		((TextView) top.findViewById(R.id.easy_name)).setText(hpdtName);
		((TextView) top.findViewById(R.id.easy_price)).setText("价格：" + hpdtPrice);
		((TextView) top.findViewById(R.id.easy_coins)).setText("兑换金币：" + hpdtCoins);
		((TextView) top.findViewById(R.id.easy_memo)).setText(hpdtMemo);
		pdtview.add(top);
		// The background picture comes first, then the six picture slots; "0" marks an empty slot.
		String[] imgs = (hpdtBgImg + "," + hpdtImgs).split(",");
		for (int i = 0; i < imgs.length; i++) {
			// Skipped entries add no row, so the indexes stay dense: "a.jpg,0,b.jpg" gives rows 1
			// and 2.
			if (imgs[i].equals("0") || imgs[i].equals("") || imgs[i].equals("null")) {
				continue;
			}
			View row = LayoutInflater.from(parent).inflate(R.layout.fragment_bigimg, null);
			pdtview.add(row);
			// The index is taken after the row is added, so it is that row's position in pdtview.
			MySynTaskRequestFregment(parent, this, false, null, "findMiddleImg", String.valueOf(pdtview.size() - 1), imgs[i]);
		}
		((ListView) getView().findViewById(R.id.easy_list)).setAdapter(new ProductInfoAdapter(this));
	}

	public void findMiddleImg(String indexStr, String hpdtImg) {
		// Any failure in this block is dropped, and that row keeps its loading view.
		try {
			// Keeps the part after the last "/": "p/a.jpg" gives "a.jpg", which the loader caches
			// as filepath_png + "a".
			String fileName = hpdtImg.substring(hpdtImg.lastIndexOf("/") + 1);
			// The bitmap is cached in mmm under hpdtId_index_easy and scaled to the screen width
			// minus 36 dp. nowwidth is read as stored, so it is 0 unless getwindow_width ran
			// earlier.
			Bitmap bitmap = parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png + fileName, hpdtImg,
					hpdtId + "_" + indexStr + "_easy", parent.nowwidth - parent.dip2px(36.0F));
			parent.runOnUiThread(new UiTask(this, "showBIgImage", pdtview.get(Integer.parseInt(indexStr)), bitmap));
		} catch (Exception e) {
		}
	}

	public void showBIgImage(View newview, Bitmap bitmap) {
		ImageView imgView = (ImageView) newview.findViewById(R.id.loadimg);
		// A null bitmap hides the image, and the loading view is hidden in both cases.
		if (bitmap != null) {
			imgView.setImageBitmap(bitmap);
			imgView.setVisibility(View.VISIBLE);
		} else {
			imgView.setVisibility(View.GONE);
		}
		newview.findViewById(R.id.loadView).setVisibility(View.GONE);
	}

	public void backEasyPdt(String s) {
		parent.onBackPressed();
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}
}
