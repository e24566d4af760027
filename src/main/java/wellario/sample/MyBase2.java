/*
 * Base activity for the app's fragments. It measures the screen, keeps the image cache folders,
 * sends blocking POST requests to the backend, shows alerts, and loads images from disk or the
 * network. Requests and image downloads share seq, so every such call moves the host rotation of
 * both one step. Callers are expected to run initFragment before caching images and
 * getwindow_width before reading nowwidth, which stays 0 until then. The POST and image helpers
 * block, so they belong on worker threads, such as the tasks MySynTaskRequest starts on
 * LIMITED_TASK_EXECUTOR. Alert methods take String arguments so that ActionTouchListener can call
 * them by name.
 */
package wellario.sample;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wellario.mydialog.Alerts;
import wellario.myevent.ActionTouchListener;
import wellario.mytask.MyRequestServerTask;
import wellario.util.Base64Encoder;
import wellario.util.BitmapUtils;
import wellario.util.NetworkUtils;
import wellario.util.ServerException;

/**
 * Base of WXEntryActivity and WXShopActivity: screen size, the request to the backend and the
 * shared alert helpers.
 */
public class MyBase2 extends FragmentActivity {
	public Fragment myact2 = null;
	/**
	 * Shared by myRequestServerPost and every image loader. Each call increments it once before
	 * picking a host.
	 */
	public int seq = 0;
	/**
	 * Appended straight after webimgserver2, before the comma split. It needs a leading comma to
	 * add hosts; "" adds none.
	 */
	public String newappip = "";
	/**
	 * Joined to server_url the same way as newappip: ",host2" adds a second host, and "" keeps the
	 * list as it is.
	 */
	public String requestip = "";
	/**
	 * Both stay 0 until getwindow_width or getwindow_height has run.
	 */
	public int nowwidth = 0;
	public int nowheight = 0;
	public int[] shop_cls = { R.id.share_layout, R.id.shophome_layout,
			R.id.user_center_layout, R.id.car_layout };

	/**
	 * The pool is static, so all instances share at most seven running tasks; further tasks wait
	 * in the pool's queue.
	 */
	public static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);

	/**
	 * All three folders live under the external storage root, and initFragment creates them.
	 */
	public String filepath_logo = Environment.getExternalStorageDirectory()
			.getPath() + "/kantuzhuan/";
	public String filepath_img = Environment.getExternalStorageDirectory()
			.getPath() + "/kantuzhuan2/";
	public String filepath_png = Environment.getExternalStorageDirectory()
			.getPath() + "/mykantuzhuan/";

	/**
	 * Creates the three cache directories before any image is read or written there. The mkdirs
	 * result is not checked.
	 */
	public void initFragment() {
		File destDir = new File(filepath_logo);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		File destDir2 = new File(filepath_img);
		if (!destDir2.exists()) {
			destDir2.mkdirs();
		}
		File destDir3 = new File(filepath_png);
		if (!destDir3.exists()) {
			destDir3.mkdirs();
		}
	}

	/**
	 * Also caches the width in nowwidth, which callers such as MyEasyPdtInfo read directly.
	 */
	public int getwindow_width() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		nowwidth = dm.widthPixels;
		return nowwidth;
	}

	public int getwindow_height() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		nowheight = dm.heightPixels;
		return nowheight;
	}

	/**
	 * Rounds to the nearest pixel: 11 dp at density 1.5 gives 16.5 + 0.5 = 17.0, which the cast
	 * turns into 17.
	 */
	public int dip2px(float dpValue) {
		return (int) (dpValue * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * req[0] names a method declared by c's own class, the rest are its arguments.
	 */
	public MyRequestServerTask MySynTaskRequest(Context c, boolean loading, String ms, Object... req) {
		MyRequestServerTask asy = new MyRequestServerTask(c);
		asy.setShowLoading(loading);
		asy.setLoadingMessage(ms);
		// The shared pool lets up to seven requests run at once rather than one after another.
		asy.executeOnExecutor(LIMITED_TASK_EXECUTOR, req);
		return asy;
	}

	public void getSecCode(Map params) {
		// The code is the Base64 of the current time in milliseconds, written as decimal text. Two
		// calls in the same millisecond therefore get the same code.
		params.put("secCode", Base64Encoder.encode(String.valueOf(System.currentTimeMillis()).getBytes()));
	}

	/**
	 * Posts params to server_url + requestip (hosts split on "," and rotated by seq) + url: a form
	 * when filemap is null, multipart with the files under their keys otherwise. The reply goes to
	 * NetworkUtils.parseResponse with method.
	 */
	public Object myRequestServerPost(Map params, String url, Map filemap, String method) throws ServerException {
		String[] hosts = (getString(R.string.server_url) + requestip).split(",");
		// The counter is incremented before use. With two hosts and seq at 0, this call uses index
		// 1 % 2 = 1, the second host.
		seq++;
		String baseUrl = hosts[seq % hosts.length];
		String response;
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(baseUrl + url).openConnection();
			http.setDoOutput(true);
			http.setRequestMethod("POST");
			// Connecting may take 15 seconds and each read 30 seconds before an exception is
			// thrown.
			http.setConnectTimeout(15000);
			http.setReadTimeout(30000);
			// The whole body, including any file contents, is built in memory before anything is
			// sent.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (filemap == null) {
				http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				StringBuilder sb = new StringBuilder();
				Iterator it = params.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry e = (Map.Entry) it.next();
					// Keys and values are URL-encoded, and a null value is sent as the text
					// "null".
					if (sb.length() > 0) sb.append("&");
					sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append("=")
							.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				}
				body.write(sb.toString().getBytes("UTF-8"));
			} else {
				String boundary = "----wellario" + System.currentTimeMillis();
				http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				Iterator it = params.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry e = (Map.Entry) it.next();
					// In the multipart branch, form fields are written without encoding, each
					// closed by CRLF.
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
				}
				Iterator fit = filemap.entrySet().iterator();
				while (fit.hasNext()) {
					Map.Entry e = (Map.Entry) fit.next();
					// Every filemap value must be a File; otherwise the cast fails and the call
					// throws.
					File f = (File) e.getValue();
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + f.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(f);
					// Copies the file into the body in 30000-byte chunks.
					byte[] b = new byte[30000];
					int n;
					while ((n = in.read(b)) != -1) body.write(b, 0, n);
					in.close();
					body.write("\r\n".getBytes("UTF-8"));
				}
				// The final boundary, followed by "--", ends the multipart body.
				body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			}
			OutputStream out = http.getOutputStream();
			body.writeTo(out);
			out.close();
			// For HTTP error statuses getInputStream throws, so no reply body is read and the call
			// fails.
			InputStream in = http.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] b = new byte[30000];
			int n;
			while ((n = in.read(b)) != -1) reply.write(b, 0, n);
			in.close();
			http.disconnect();
			response = reply.toString("UTF-8");
		} catch (Exception e) {
			// Network and HTTP failures come out as RuntimeException, never as ServerException, so
			// callers need a general catch to handle them.
			throw new RuntimeException(e);
		}
		// Only parseResponse raises a ServerException, judging from the reply text and the method
		// code.
		return NetworkUtils.parseResponse(response, method);
	}

	/**
	 * The view under viewId must be a RelativeLayout, or the cast throws.
	 */
	public void setCommonCancelOpt(View target, String methodName, int viewId, String... args) {
		ActionTouchListener l = new ActionTouchListener(this);
		l.setAction(methodName, args);
		((RelativeLayout) target.findViewById(viewId)).setOnTouchListener(l);
	}

	/**
	 * The argument is ignored; it exists so that touch listeners can call this with "w".
	 */
	public void hideAlert(String s) {
		Alerts.getInstance().hideMyViewAlert();
	}

	/**
	 * Any alert already showing is removed first, so only one alert is visible at a time.
	 */
	public void showMessageAlert(View v, String anim) {
		hideAlert("w");
		Alerts.getInstance().showOnlyViewAlert(anim, this, v);
	}

	public void exit_app() {
		finish();
		// After the activity finishes, the whole process is ended, not just this screen.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void showEasyMessageAlert(String anim, String mes) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View localView = inflater.inflate(R.layout.alerteasymessage, null);
		TextView noTextview = (TextView) localView
				.findViewById(R.id.message_content);
		String str = mes;
		noTextview.setText(str);
		ActionTouchListener actionTouchListener1 = new ActionTouchListener(this);
		// Tapping the message area simply closes the alert.
		actionTouchListener1.setAction("hideAlert", "w");
		((RelativeLayout) localView.findViewById(R.id.lin_info))
				.setOnTouchListener(actionTouchListener1);

		showMessageAlert(localView, anim);
	}

	public void showEasyMessageAlert_method2(String anim, String mes,
			String new_method, String new_method2) {

		LayoutInflater inflater = LayoutInflater.from(this);
		View localView = inflater.inflate(R.layout.alerteasymessage, null);
		TextView noTextview = (TextView) localView
				.findViewById(R.id.message_content);
		String str = mes;
		noTextview.setText(str);
		ActionTouchListener actionTouchListener1 = new ActionTouchListener(this);
		// Here a tap runs new_method with new_method2 instead, and the alert stays open unless
		// that method hides it.
		actionTouchListener1.setAction(new_method, new_method2);
		((RelativeLayout) localView.findViewById(R.id.lin_info))
				.setOnTouchListener(actionTouchListener1);

		showMessageAlert(localView, anim);
	}

	/**
	 * Tapping the message runs new_method with new_method2 as its argument. The separate hide
	 * button always runs hideAlert.
	 */
	public void showMessageAlert(String anim, String mes, String new_method,
			String new_method2) {

		LayoutInflater inflater = LayoutInflater.from(this);
		View localView = inflater.inflate(R.layout.alertmessage, null);

		ActionTouchListener actionTouchListener1 = new ActionTouchListener(this);
		actionTouchListener1.setAction(new_method, new_method2);
		((RelativeLayout) localView.findViewById(R.id.lin_info))
				.setOnTouchListener(actionTouchListener1);

		TextView updateContent = (TextView) localView
				.findViewById(R.id.message_content);
		updateContent.setText(mes);

		setCommonCancelOpt(localView, "hideAlert", R.id.hide_button, "w");

		showMessageAlert(localView, anim);
	}

	/**
	 * Loads a cached image or downloads it once, scaled by width. imgname must contain a dot:
	 * "logo.png" is stored and read as "logo". Without a dot, substring(0, -1) throws.
	 */
	public Bitmap CheckAndDownloadDiskImage(Map theMap, String imgname,
			String requrl, String returnname, int modify_num) {
		Bitmap obBitmap = null;// 如果下面两个都没有，就不需要把obBitmap放入内存
		String filename = imgname.substring(0, imgname.lastIndexOf("."));
		// A cached file is used without any network call and leaves seq unchanged.
		if (BitmapUtils.isDecodable(filename)) {
			obBitmap = BitmapUtils.loadScaledFile(this, modify_num, filename,
					"width");
			// A returnname of null, "0", "" or "null" means return the bitmap without caching it
			// in theMap. The null test comes first so the equals calls never see null.
			if (returnname == null || returnname.equals("0")
					|| returnname.equals("") || returnname.equals("null")) {

			} else {

				theMap.put(returnname, obBitmap);
			}

		} else {
			// Both parts are split only on commas, so their boundary needs a comma from one side.
			// seq is incremented before use, so calls rotate through the hosts. With 3 entries and
			// seq at 4, this call uses index 5 % 3 = 2.
			String[] hosts = (getString(R.string.webimgserver2) + newappip).split(",");
			seq++;
			String baseUrl = hosts[seq % hosts.length];
			// Only one download attempt is made. If the file still cannot be decoded, null is
			// returned and theMap is left unchanged.
			NetworkUtils.downloadFile(baseUrl + requrl, filename);
			if (BitmapUtils.isDecodable(filename)) {
				obBitmap = BitmapUtils.loadScaledFile(this, modify_num,
						filename, "width");
				if (returnname == null || returnname.equals("0")
						|| returnname.equals("") || returnname.equals("null")) {

				} else {

					theMap.put(returnname, obBitmap);
				}
			}
		}

		// Returns null when neither the cached file nor the single download could be decoded.
		return obBitmap;
	}

	/**
	 * Unlike the other variants, filename is used exactly as given, with no extension stripped.
	 * The thumbnail is scaled by height.
	 */
	public Bitmap CheckAndDownloadDiskImage2_small(Map theMap, String filename,
			String requrl, String returnname, int modify_num) {
		Bitmap obBitmap = null;// 如果下面两个都没有，就不需要把obBitmap放入内存
		// The cache check uses filename exactly as passed, so callers must give the full stored
		// path.
		if (BitmapUtils.isDecodable(filename)) {
			obBitmap = BitmapUtils.loadThumbnail(this, modify_num, filename,
					"height");

			if (returnname == null || returnname.equals("0")
					|| returnname.equals("") || returnname.equals("null")) {

			} else {

				theMap.put(returnname, obBitmap);
			}

		} else {
			// Uses the same host rotation and single download attempt as
			// CheckAndDownloadDiskImage.
			String[] hosts = (getString(R.string.webimgserver2) + newappip).split(",");
			seq++;
			String baseUrl = hosts[seq % hosts.length];
			NetworkUtils.downloadFile(baseUrl + requrl, filename);
			if (BitmapUtils.isDecodable(filename)) {
				obBitmap = BitmapUtils.loadThumbnail(this, modify_num, filename,
						"height");

				if (returnname == null || returnname.equals("0")
						|| returnname.equals("") || returnname.equals("null")) {

				} else {

					theMap.put(returnname, obBitmap);
				}
			}
		}

		return obBitmap;
	}

	/**
	 * Same flow as CheckAndDownloadDiskImage, but it loads a thumbnail scaled by width.
	 */
	public Bitmap CheckAndDownloadDiskImage_small(Map theMap, String imgname,
			String requrl, String returnname, int modify_num) {
		Bitmap obBitmap = null;// 如果下面两个都没有，就不需要把obBitmap放入内存
		// As in CheckAndDownloadDiskImage, "a.png" is cached as "a", and a name without a dot
		// throws.
		String filename = imgname.substring(0, imgname.lastIndexOf("."));
		if (BitmapUtils.isDecodable(filename)) {
			obBitmap = BitmapUtils.loadThumbnail(this, modify_num, filename,
					"width");
			if (returnname == null || returnname.equals("0")
					|| returnname.equals("") || returnname.equals("null")) {

			} else {

				theMap.put(returnname, obBitmap);
			}

		} else {
			// Each download here also advances seq, which requests share.
			String[] hosts = (getString(R.string.webimgserver2) + newappip).split(",");
			seq++;
			String baseUrl = hosts[seq % hosts.length];
			NetworkUtils.downloadFile(baseUrl + requrl, filename);
			if (BitmapUtils.isDecodable(filename)) {
				obBitmap = BitmapUtils.loadThumbnail(this, modify_num,
						filename, "width");
				if (returnname == null || returnname.equals("0")
						|| returnname.equals("") || returnname.equals("null")) {

				} else {

					theMap.put(returnname, obBitmap);
				}
			}
		}

		return obBitmap;
	}

	/**
	 * requrl must be a complete URL here. No host from the rotating list is added, and imgname is
	 * used as the file path unchanged.
	 */
	public Bitmap CheckAndDownloadUrlImage(Map theMap, String imgname,
			String requrl, String returnname, int modify_num) {
		Bitmap obBitmap = null;// 如果下面两个都没有，就不需要把obBitmap放入内存
		if (BitmapUtils.isDecodable(imgname)) {
			obBitmap = BitmapUtils.loadScaledFile(this, modify_num, imgname,
					"width");
			if (returnname == null || returnname.equals("0")
					|| returnname.equals("") || returnname.equals("null")) {

			} else {

				theMap.put(returnname, obBitmap);
			}

		} else {
			// seq does not change here, since no host is chosen.
			NetworkUtils.downloadFile(requrl, imgname);
			if (BitmapUtils.isDecodable(imgname)) {
				obBitmap = BitmapUtils.loadScaledFile(this, modify_num, imgname,
						"width");
				if (returnname == null || returnname.equals("0")
						|| returnname.equals("") || returnname.equals("null")) {

				} else {

					theMap.put(returnname, obBitmap);
				}
			}
		}

		return obBitmap;
	}
}
