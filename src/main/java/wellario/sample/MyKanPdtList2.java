/*
 * Loads one page of a shop's bound products from /findBindKanProduct and shows it in a pull-down
 * list, with rows held in MyDbSettings listRows. The request runs through
 * MySynTaskRequestFregment, and the result comes back by MessageBus, either to initListView or to
 * nodata. The scroll listener and updatemylistviewContent lead to showPdtContent, which binds only
 * the visible rows through setPdtItemContent. Rows of type "1" load their picture through
 * findDiskOrNetImg and showbitmap1, and rows of type "2" show a bundled icon and a price. Touching
 * a row's image copies that row into a detail fragment and shows it.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.db.RequestParams;
import wellario.myelement.PdtItemHolder;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mytask.MyRequestServerFragment;
import wellario.sample.pull.PullDownView;
import wellario.sample.pull.PullDownView.OnPullDownListener;
import wellario.util.BitmapUtils;
import wellario.util.ServerException;

/**
 * Shows the rows returned by /findBindKanProduct. The rows live in the shared MyDbSettings
 * listRows, and a list position is used directly as an index into it. Many methods here are
 * called by their name as a string, through MySynTaskRequestFregment, MessageBus and the touch and
 * scroll listeners, so renaming one means updating every string that names it.
 */
public class MyKanPdtList2 extends MyFragmentBase implements
		OnPullDownListener {
	/**
	 * Returned by getMyName, which is passed to showNextFragment when a detail screen is opened
	 * from this list.
	 */
	public String myname = "kanpdtlist2";
	/**
	 * Sent as the hpdtState request parameter, and replaced by whatever value
	 * getInitBindKanPdtList receives.
	 */
	public String hpdtState = "3";
	/**
	 * Sent as the "page" parameter, and used by updatemylistviewContent to choose where to scroll.
	 */
	int page = 1;
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private PullDownView mysuperlistview;
	private ArrayAdapter mAdapter;
	private ListView mylistview;
	/**
	 * Holds what the first MySynTaskRequestFregment call returned. A non-null value tells
	 * onActivityCreated that the first load was already started.
	 */
	MyRequestServerFragment myr = null;

	/**
	 * Calls showviewdata by name with the item index and the first visible index as strings.
	 */
	private ListScrollListener scrollListener;
	/**
	 * Built again on every initListView call, with this fragment passed in.
	 */
	private PdtOverListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must contain mysuperlistview, nodata, mysinglebar and no_addinfo_btn, because
		// initListView and nodata look up each of them by id.
		return inflater.inflate(R.layout.my_superlistview_layout, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The first time, this starts the request. When the view is rebuilt with myr already set,
		// the rows already held in listRows are shown again without asking the server.
		if (myr == null) {
			// Runs getInitBindKanPdtList by name, with the current hpdtState as its only argument.
			myr = MySynTaskRequestFregment(parent, this, true,
					"正在读取数据，请稍后", "getInitBindKanPdtList", hpdtState);
		} else {
			initListView("w");
		}
	}

	@Override
	public void onDetach() {
		// List and child memory are cleared before super.onDetach, while this fragment is still
		// attached.
		clearListMemory();
		this.clearChildMemory();
		super.onDetach();
	}

	/**
	 * Reports back only through MessageBus posts with code 5, which name initListView, nodata or
	 * showEasyMessageAlert. It does not change any view itself.
	 */
	public void getInitBindKanPdtList(String hpdtState) {
		try {
			this.hpdtState = hpdtState;
			HashMap<String, String> params = RequestParams.getInstance()
					.createParams();

			params.put("page", String.valueOf(page));
			params.put("shId", MyDbSettings.getInstance().attrMap.get("shId"));
			params.put("hpdtState", hpdtState);
			// The page size comes from listPageSize, and updatemylistviewContent uses the same value
			// to work out scroll positions, so the two must stay in step.
			params.put("pageNum",
					String.valueOf(MyDbSettings.getInstance().listPageSize));

			// The params map reaches parent.getSecCode only after every request field is set, and
			// before the post.
			parent.getSecCode(params);
			// Old rows and cached images are cleared before listRows is replaced by the new
			// response.
			this.clearListMemory();
			this.clearImgMemory();
			// If the post returns null, the size() call below throws NullPointerException. The
			// general catch then shows the fixed maintenance message.
			MyDbSettings.getInstance().listRows = (List<Map<String, Object>>) parent
					.myRequestServerPost(params, "/findBindKanProduct", null,
							"1");

			// An empty result goes to nodata, which hides the list and shows the add button.
			if (MyDbSettings.getInstance().listRows.size() > 0) {
				MessageBus.getInstance().post(5, "initListView", "w");
			} else {
				MessageBus.getInstance().post(5, "nodata", "w");
			}
		} catch (ServerException e) {
			// A ServerException shows the server's own errorMessage, while any other exception
			// shows a fixed text.
			MessageBus.getInstance().post(5,
					"showEasyMessageAlert", "0", e.errorMessage);
		} catch (Exception e) {
			MessageBus.getInstance().post(5,
					"showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	/**
	 * Does the opposite of nodata(): it shows mysuperlistview and hides the nodata view and the
	 * fragment-level progress bar.
	 */
	public void initListView(String w) {
		adapter = new PdtOverListAdapter(this);

		mysuperlistview = (PullDownView) getView().findViewById(
				R.id.mysuperlistview);
		// This fragment receives onRefresh and onMore from the pull view.
		mysuperlistview.setOnPullDownListener(this);
		mylistview = mysuperlistview.getListView();
		mylistview.setAdapter(adapter);
		mylistview.setDivider(null);
		getView().findViewById(R.id.nodata).setVisibility(View.GONE);
		getView().findViewById(R.id.mysinglebar).setVisibility(View.GONE);
		getView().findViewById(R.id.mysuperlistview)
				.setVisibility(View.VISIBLE);

		scrollListener = new ListScrollListener(this, "showviewdata");
		mylistview.setOnScrollListener(scrollListener);
		mysuperlistview.enableAutoFetchMore(true, 1);
		// Tells the pull view that loading is done, once the adapter and listeners are attached.
		mysuperlistview.notifyDidLoad();
	}

	@Override
	public void onRefresh() {
		// Runs doingOnRefresh by name. That method only calls notifyDidRefresh, so the pull
		// indicator closes without listRows being fetched again.
		MySynTaskRequestFregment(parent, this, false, null, "doingOnRefresh",
				"w");
	}

	public void doingOnRefresh(String w) {
		mysuperlistview.notifyDidRefresh();
	}

	@Override
	public void onMore() {

	}

	/**
	 * Shown when the response has no rows. It hides the list and the progress bar and sets up the
	 * add button.
	 */
	public void nodata(String w) {
		getView().findViewById(R.id.nodata).setVisibility(View.VISIBLE);
		// Touching no_addinfo_btn calls new_add_pdt with "w".
		ButtonTouchListener nodata = new ButtonTouchListener(this, listjiao7);
		nodata.setAction("new_add_pdt", "w");
		getView().findViewById(R.id.no_addinfo_btn).setOnTouchListener(nodata);
		getView().findViewById(R.id.mysinglebar).setVisibility(View.GONE);
		getView().findViewById(R.id.mysuperlistview).setVisibility(View.GONE);
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	public void updatemylistviewContent(String w) {
		try {
			// Page 1 starts at the top. Any later page jumps to (page - 1) * listPageSize + 1, so
			// page 3 with listPageSize 10 selects row 21.
			if (page <= 1) {
				mylistview.setSelection(0);
			} else {
				mylistview
						.setSelection((page - 1)
								* MyDbSettings.getInstance().listPageSize
								+ 1);
				// notifyDidMore is called only for pages after the first.
				mysuperlistview.notifyDidMore();
			}
			// Fills the visible rows after the selection has moved.
			showPdtContent();
		} catch (Exception e) {
		}

	}

	public void showviewdata(String itemIndex, String firstIndex) {
		// Uses the same cache-key format, hpdtId plus "_hpdt", that findDiskOrNetImg and
		// setPdtItemContent use.
		this.clearRangData(itemIndex, firstIndex, "hpdtId", "_hpdt");
	}

	/**
	 * Turns a list position into a child index by subtracting the first visible position. For
	 * example, position 12 with first visible 10 gives child 2. If the row has scrolled off
	 * screen, the lookup fails and the exception is swallowed. The bitmap is applied only while
	 * the progress bar is still visible, and a missing bitmap shows the error_message drawable.
	 */
	public void showbitmap1(String cachekey, String stridx) {
		try {
			View f = mylistview
					.getChildAt(Integer.parseInt(stridx) - mylistview
							.getFirstVisiblePosition());
			PdtItemHolder holder = (PdtItemHolder) f.getTag();
			Bitmap mybitmap = (Bitmap) mmm.get(cachekey);

			ProgressBar pb = holder.progressBar;
			ImageView imageView = holder.imageView;

			if (mybitmap != null) {
				if (pb.getVisibility() == View.VISIBLE) {
					pb.setVisibility(View.GONE);
					imageView.setImageBitmap(mybitmap);
					imageView.setVisibility(View.VISIBLE);
				}
			} else {
				pb.setVisibility(View.GONE);
				imageView.setImageResource(R.drawable.error_message);
				imageView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Works like showbitmap1, but also sets the MATRIX scale type before showing the bitmap.
	 */
	public void showbitmap2(String cachekey, String stridx) {
		try {
			View f = mylistview
					.getChildAt(Integer.parseInt(stridx) - mylistview
							.getFirstVisiblePosition());
			PdtItemHolder holder = (PdtItemHolder) f.getTag();
			Bitmap mybitmap = (Bitmap) mmm.get(cachekey);

			ProgressBar pb = holder.progressBar;
			ImageView imageView = holder.imageView;

			if (mybitmap != null) {
				if (pb.getVisibility() == View.VISIBLE) {
					pb.setVisibility(View.GONE);
					imageView.setScaleType(ImageView.ScaleType.MATRIX);
					imageView.setImageBitmap(mybitmap);
					imageView.setVisibility(View.VISIBLE);
				}
			} else {
				pb.setVisibility(View.GONE);
				imageView.setImageResource(R.drawable.error_message);
				imageView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the image under parent.filepath_png, using the text after the last "/" of hpdtBgImg
	 * as the file name. For example, "x/y/a.png" becomes "a.png". Type "1" and type "2" rows use
	 * different download calls and post showbitmap1 or showbitmap2 with code 30. If the download
	 * throws, nothing is posted and the row keeps its spinner. Rows of any other type load
	 * nothing.
	 */
	public void findDiskOrNetImg(String stridx) {
		int stid = Integer.parseInt(stridx);
		Map<String, Object> mydata = MyDbSettings.getInstance().listRows
				.get(stid);
		// This check only guards null entries. An index outside listRows throws from get before
		// this point.
		if (mydata != null) {
			String cachekey = String.valueOf(mydata.get("hpdtId"));
			String myicon = String.valueOf(mydata.get("hpdtBgImg"));
			String myfilename = myicon.substring(myicon.lastIndexOf("/") + 1);
			if (mydata.get("hpdtType").equals("1")) {
				try {
					parent.CheckAndDownloadDiskImage_small(
							mmm, parent.filepath_png + myfilename,
							(String) (mydata.get("hpdtBgImg")), cachekey
									+ "_hpdt", parent.dip2px(90));

					MessageBus.getInstance().post(30, "showbitmap1",
							cachekey + "_hpdt", stridx);
				} catch (Exception e) {
				}
			} else if (mydata.get("hpdtType").equals("2")) {
				try {
					parent.CheckAndDownloadDiskImage2_small(
							mmm, parent.filepath_png + myfilename,
							(String) (mydata.get("hpdtBgImg")), cachekey
									+ "_hpdt", parent.dip2px(90));

					MessageBus.getInstance().post(30, "showbitmap2",
							cachekey + "_hpdt", stridx);
				} catch (Exception e) {
				}
			}
		}
	}

	public void showPdtContent() {
		try {
			int first = mylistview.getFirstVisiblePosition();
			int last = mylistview.getLastVisiblePosition();
			int size = MyDbSettings.getInstance().listRows.size();
			// A position of -1 means nothing is laid out yet, and an empty listRows means nothing
			// to bind.
			if (last >= 0 && first >= 0 && size > 0) {
				// Only the rows currently on screen are filled in.
				for (int i = first; i <= last; i++) {
					if (i < size) {
						// Get the item's view.
						View item = mylistview.getChildAt(i - first);

						if (item != null) {
							PdtItemHolder holder = (PdtItemHolder) item.getTag();
							setPdtItemContent(holder, i);
						}
					} else {
						// Visible positions past the end of listRows are skipped.
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Binds one visible row from listRows at the given position. The image, progress bar, price
	 * and touch action are all chosen by hpdtType.
	 */
	public void setPdtItemContent(PdtItemHolder holder, int position) {

		String stridx = String.valueOf(position);

		Map<String, Object> mydata = MyDbSettings.getInstance().listRows
				.get(position);

		if (mydata != null) {
			String cachekey = (String) mydata.get("hpdtId");

			if (mydata.get("hpdtType").equals("1")) {
				// On a cache hit, the bitmap is shown at once and the spinner is hidden.
				if (mmm.containsKey(cachekey + "_hpdt")) {
					holder.imageView.setVisibility(View.VISIBLE);
					holder.imageView.setImageBitmap((Bitmap) mmm.get(cachekey
							+ "_hpdt"));
					holder.progressBar.setVisibility(View.GONE);
				} else {
					// On a cache miss, findDiskOrNetImg is run by name with this position, and the
					// spinner shows until showbitmap1 answers.
					MySynTaskRequestFregment(parent, this, false, null,
							"findDiskOrNetImg", String.valueOf(position));
					holder.imageView.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
				}
				holder.priceView.setVisibility(View.GONE);
			} else if (mydata.get("hpdtType").equals("2")) {
				holder.imageView.setScaleType(ImageView.ScaleType.MATRIX);
				holder.imageView
						.setImageBitmap(BitmapUtils.loadScaledResource(parent,
								parent.dip2px(90),
								R.drawable.erweimaico_border, "height"));
				holder.imageView.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				// The price string is parsed as a float and cut to a whole number, so "12.8" gives
				// 12 and shows as "12元".
				Integer tmp = new Float((String) (mydata.get("hpdtPrice")))
						.intValue();
				holder.priceView.setText(tmp.toString() + "元");
				holder.priceView.setVisibility(View.VISIBLE);
			}
			// A new listener is set on every bind, so the touch always carries the row's current
			// position string.
			ActionTouchListener mybtn = new ActionTouchListener(this);
			if (mydata.get("hpdtType").equals("1")) {
				mybtn.setAction("lookMyPdt", stridx);
			} else if (mydata.get("hpdtType").equals("2")) {
				mybtn.setAction("lookMyQuanData", stridx);
			}
			holder.imageView.setOnTouchListener(mybtn);
			holder.nameView.setText((String) (mydata.get("hpdtName")));// 商品名称

			// Both counts are shown as they arrive from the server, between fixed labels.
			holder.bindNumView.setText("已绑定" + (String) (mydata.get("bindNum")) + "个");
			holder.havePdtNumView.setText("已兑换" + (String) (mydata.get("havePdtNum")) + "个");
		}
	}

	/**
	 * The item's progressBar is looked up inside the item view, even though the fragment layout
	 * uses the same mysinglebar id.
	 */
	public void initPdtOverHolder(PdtItemHolder holder, View view) {
		holder.imageView = (ImageView) view.findViewById(R.id.pdtover_item_img);
		holder.progressBar = (ProgressBar) view.findViewById(R.id.mysinglebar);
		holder.titleView = (TextView) view.findViewById(R.id.pdtover_item_title);
		holder.nameView = (TextView) view.findViewById(R.id.pdtover_item_name);
		holder.havePdtNumView = (TextView) view.findViewById(R.id.pdtover_item_have_num);
		holder.bindNumView = (TextView) view.findViewById(R.id.pdtover_item_bind_num);
		holder.priceView = (TextView) view.findViewById(R.id.pdtover_item_price);
	}

	public void new_add_pdt(String arg) {
		// 添加商品信息
		parent.getSupportFragmentManager().popBackStack("pdtindex",
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// The add screen is chosen from attrMap's hpdtType, not from any row. For any other value,
		// the back stack is popped and no new screen is shown.
		if (MyDbSettings.getInstance().attrMap.get("hpdtType").equals("1")) {
			parent.myact = new MyKanPdtAdd();
			parent.showNextFragment("pdtindex");
		} else if (MyDbSettings.getInstance().attrMap.get("hpdtType")
				.equals("2")) {
			parent.myact = new MyKanQuanAdd();
			parent.showNextFragment("pdtindex");
		}
	}

	/**
	 * Copies the row's fields into a new MyUserPdtInfo before showing it. listIndex lets that
	 * screen point back to the same row in listRows.
	 */
	public void lookMyPdt(String str) {
		parent.myact = new MyUserPdtInfo();
		Map<String, Object> mydata = MyDbSettings.getInstance().listRows
				.get(Integer.parseInt(str));
		((MyUserPdtInfo) parent.myact).apId = (String) mydata.get("apId");
		((MyUserPdtInfo) parent.myact).hpdtId = (String) mydata.get("hpdtId");
		((MyUserPdtInfo) parent.myact).hpdtName = (String) mydata
				.get("hpdtName");
		((MyUserPdtInfo) parent.myact).hpdtPrice = (String) mydata
				.get("hpdtPrice");
		((MyUserPdtInfo) parent.myact).hpdtBgImg = (String) mydata
				.get("hpdtBgImg");
		((MyUserPdtInfo) parent.myact).hpdtImgs = (String) mydata
				.get("hpdtImgs");
		((MyUserPdtInfo) parent.myact).bindNum = (String) mydata.get("bindNum");
		((MyUserPdtInfo) parent.myact).bindCoins = (String) mydata
				.get("bindCoins");
		((MyUserPdtInfo) parent.myact).hpdtCoins = (String) mydata
				.get("hpdtCoins");
		((MyUserPdtInfo) parent.myact).canPdtNum = (String) mydata
				.get("canPdtNum");
		((MyUserPdtInfo) parent.myact).showPdtNum = (String) mydata
				.get("showPdtNum");
		((MyUserPdtInfo) parent.myact).havePdtNum = (String) mydata
				.get("havePdtNum");
		((MyUserPdtInfo) parent.myact).hpdtMemo = (String) mydata
				.get("hpdtMemo");
		((MyUserPdtInfo) parent.myact).shouchang_hpdt = (String) mydata
				.get("shouchang_hpdt");
		((MyUserPdtInfo) parent.myact).userPerNum = (String) mydata
				.get("userPerNum");

		((MyUserPdtInfo) parent.myact).wlPrice = (String) mydata.get("wlPrice");
		((MyUserPdtInfo) parent.myact).wlAdd = (String) mydata.get("wlAdd");

		((MyUserPdtInfo) parent.myact).listIndex = str;
		((MyUserPdtInfo) parent.myact).is_collect = "1";
		((MyUserPdtInfo) parent.myact).is_duihuan = "1";
		((MyUserPdtInfo) parent.myact).familyStr = mydata.get("familys")
				.toString();
		// myact must be fully filled before this call, because showNextFragment shows whatever
		// myact holds at that moment.
		parent.showNextFragment(this.getMyName());

	}

	/**
	 * Copies the same row fields as lookMyPdt, apart from wlPrice and wlAdd, into a new
	 * MyUserQuanInfo. listIndex points back into listRows.
	 */
	public void lookMyQuanData(String str) {
		Map<String, Object> mydata = MyDbSettings.getInstance().listRows
				.get(Integer.parseInt(str));
		parent.myact = new MyUserQuanInfo();
		((MyUserQuanInfo) parent.myact).apId = (String) mydata.get("apId");
		((MyUserQuanInfo) parent.myact).hpdtId = (String) mydata.get("hpdtId");
		((MyUserQuanInfo) parent.myact).hpdtName = (String) mydata
				.get("hpdtName");
		((MyUserQuanInfo) parent.myact).hpdtPrice = (String) mydata
				.get("hpdtPrice");
		((MyUserQuanInfo) parent.myact).hpdtBgImg = (String) mydata
				.get("hpdtBgImg");
		((MyUserQuanInfo) parent.myact).hpdtImgs = (String) mydata
				.get("hpdtImgs");
		((MyUserQuanInfo) parent.myact).bindNum = (String) mydata.get("bindNum");
		((MyUserQuanInfo) parent.myact).bindCoins = (String) mydata
				.get("bindCoins");
		((MyUserQuanInfo) parent.myact).hpdtCoins = (String) mydata
				.get("hpdtCoins");
		((MyUserQuanInfo) parent.myact).canPdtNum = (String) mydata
				.get("canPdtNum");
		((MyUserQuanInfo) parent.myact).showPdtNum = (String) mydata
				.get("showPdtNum");
		((MyUserQuanInfo) parent.myact).havePdtNum = (String) mydata
				.get("havePdtNum");
		((MyUserQuanInfo) parent.myact).hpdtMemo = (String) mydata
				.get("hpdtMemo");
		((MyUserQuanInfo) parent.myact).shouchang_hpdt = (String) mydata
				.get("shouchang_hpdt");
		((MyUserQuanInfo) parent.myact).userPerNum = (String) mydata
				.get("userPerNum");

		((MyUserQuanInfo) parent.myact).listIndex = str;
		((MyUserQuanInfo) parent.myact).is_collect = "1";
		((MyUserQuanInfo) parent.myact).is_duihuan = "1";
		((MyUserQuanInfo) parent.myact).familyStr = mydata.get("familys")
				.toString();
		// The detail screen opens with this fragment's name, after all of its fields are set.
		parent.showNextFragment(this.getMyName());
	}

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}
