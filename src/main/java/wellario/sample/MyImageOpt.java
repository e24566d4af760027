/*
 * A screen that readies one picked image for the fragment that asked for it. onActivityCreated
 * runs setupCamaraImage through MySynTaskRequestFregment. That step shrinks the file at
 * findfilename to a width of at most 500 and saves it to getPhotoPath(), which rotating, the crop
 * result and confirming all then work on. After the first save, setBtnEvent wires the crop, rotate
 * and confirm buttons, and each image step posts "show_myimage" to redraw from that path.
 * Confirming picks the receiving fragment from liveFragments by getPhotoTarget() and goes back,
 * and onDetach deletes the parent's camera and crop files.
 */
package wellario.sample;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import wellario.bus.MessageBus;
import wellario.db.MyDbSettings;
import wellario.mydialog.Alerts;
import wellario.myevent.ActionTouchListener;
import wellario.myevent.ButtonTouchListener;
import wellario.util.BitmapUtils;

/**
 * Prepares one image stored at the getPhotoPath() path. It loads, crops, rotates and confirms
 * that image. getPhotoTarget() selects which registered fragment receives it.
 */
public class MyImageOpt extends MyFragmentBase {
	
	public String myname = "imageopt"; 
	
	/**
	 * Any value other than "0" leaves cropping to the crop button instead of opening the cropper
	 * as soon as the buttons are wired.
	 */
	public String typeaction = "0";//0:载入后自动进入裁剪
	
	/**
	 * Path of the source image, read only by setupCamaraImage; onActivityCreated starts that step,
	 * so the path is set before this screen is created.
	 */
	private String findfilename;
	
	/**
	 * Asks the system cropper for a 1:1 crop, with a square output of nowwidth by nowwidth. The
	 * result is written to parent.cropFile instead of being returned in the intent, and the request
	 * code is 300.
	 */
	private void startCutZoom() {  
		   // The cropper is given the already processed file at getPhotoPath(), not findfilename.
		   Uri uri = Uri.fromFile(new File(MyDbSettings.getInstance().getPhotoPath()));
		   Intent intent = new Intent("com.android.camera.action.CROP");
		   intent.setDataAndType(uri, "image/*");
		   intent.putExtra("crop", "true");  
		   intent.putExtra("aspectX", 1);   
		   intent.putExtra("aspectY", 1);   
		   intent.putExtra("outputX", parent.nowwidth);
		   intent.putExtra("outputY", parent.nowwidth);
		   intent.putExtra("scale", true);
		   intent.putExtra("scaleUpIfNeeded", true);
		   intent.putExtra("output", Uri.fromFile(parent.cropFile));
		   intent.putExtra("return-data", false);
		   intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		   intent.putExtra("noFaceDetection", true);
		   parent.gotoactivity(intent,null,300);
	}
	
	public void do_getimg_cut(String s){
		startCutZoom();
	}	
	
	/**
	 * Each branch returns only after notifying the target fragment; a photo target matching none
	 * of the branches does nothing, and any exception is only printed.
	 */
	public void do_getimg_ok(String s){
		try
    	{
			if(MyDbSettings.getInstance().getPhotoTarget().equals("merlogo")){
				int w = parent.nowwidth;
				// The two shop targets require a square image. It is loaded scaled to nowwidth,
				// and a width and height within 5 px count as 1:1, so 720x722 passes and 720x540
				// shows the alert and stays on this screen.
				Bitmap savedImage = BitmapUtils.loadScaledFile(parent, w, MyDbSettings.getInstance().getPhotoPath(), "width");
				if(Math.abs(savedImage.getWidth() - savedImage.getHeight()) < 5){
					((MyMerchantReg)MyDbSettings.getInstance().liveFragments.get("merchantreg")).setMerLogo();
					savedImage.recycle();
					parent.onBackPressed();
				}
				else{
					parent.showEasyMessageAlert("1", "店铺图片宽高比例需要1:1，请裁剪成1:1");
				}
			}
			else if(MyDbSettings.getInstance().getPhotoTarget().equals("merimgs")){
				int w = parent.nowwidth;
				Bitmap savedImage = BitmapUtils.loadScaledFile(parent, w, MyDbSettings.getInstance().getPhotoPath(), "width");
				if(Math.abs(savedImage.getWidth() - savedImage.getHeight()) < 5){
					((MyMerchantReg)MyDbSettings.getInstance().liveFragments.get("merchantreg")).setMerImgs();
					savedImage.recycle();
					parent.onBackPressed();
				}
				else{
					parent.showEasyMessageAlert("1", "店铺图片宽高比例需要1:1，请裁剪成1:1");
				}
			}
			else if(MyDbSettings.getInstance().getPhotoTarget().equals("userlogo")){
				((MyUserInfo)MyDbSettings.getInstance().liveFragments.get("userinfo")).setUserLogo();
				parent.onBackPressed();
			}
			else if(MyDbSettings.getInstance().getPhotoTarget().equals("kanpdtimgs")){
				((MyKanPdtAdd)MyDbSettings.getInstance().liveFragments.get("kanpdtadd")).setKanPdtImgs();
				parent.onBackPressed();
			}
			else if(MyDbSettings.getInstance().getPhotoTarget().equals("advimgs")){
				((MyAdvAdd)MyDbSettings.getInstance().liveFragments.get("advadd")).setAdvImgs();
				parent.onBackPressed();
			}
			else if(MyDbSettings.getInstance().getPhotoTarget().equals("licence_0")){
				((MyLicence)MyDbSettings.getInstance().liveFragments.get("mylicence")).setLicenceImgs("0");
				parent.onBackPressed();
			}
			else if(MyDbSettings.getInstance().getPhotoTarget().equals("licence_1")){
				((MyLicence)MyDbSettings.getInstance().liveFragments.get("mylicence")).setLicenceImgs("1");
				parent.onBackPressed();
			}
			else if(MyDbSettings.getInstance().getPhotoTarget().equals("licence_2")){
				((MyLicence)MyDbSettings.getInstance().liveFragments.get("mylicence")).setLicenceImgs("2");
				parent.onBackPressed();
			}
		} 
    	catch(Exception e)
        {
       	  e.printStackTrace();
        } 
	}
	
	public void do_getimg_zhuan(String s){
		// The startholddata layer stays visible until show_myimage or showErr hides it.
		getView().findViewById(R.id.startholddata).setVisibility(View.VISIBLE);
		MySynTaskRequestFregment(parent,this,false,null,"setupZhuanBitmap","w");
	}
	
	public String getFindfilename() {
		return findfilename;
	}

	@Override
	public String getMyName() {
		return myname;
	}
	
	@Override
	public void hideAlert(String s) {
		   super.hideAlert(s);
	}
	

    /**
     * Rotates by 90 degrees about the centre; createBitmap returns a new bitmap with width and
     * height swapped, e.g. 500x300 becomes 300x500.
     */
    public Bitmap myZhuanOpt(Bitmap bm)
    {
      Bitmap bitmap = bm;
      Matrix m = new Matrix();
      m.setRotate(90f, bitmap.getWidth()/2, bitmap.getHeight()/2);
      bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
      return bitmap;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Alerts.getInstance().hideImgsView();
		// Runs with false and no loading text; this screen's own startholddata layer is what
		// setupCamaraImage's results hide.
		MySynTaskRequestFregment(parent,this,false,null,"setupCamaraImage","w");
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

		return inflater.inflate(R.layout.myimageopt, container, false);
	} 
	
	/**
	 * Deletes the parent's cameraFile and cropFile whenever this screen detaches, so every way of
	 * leaving discards both files.
	 */
	@Override
	   public void onDetach() {
	      super.onDetach();
	      if(parent.cameraFile != null)
	        {
	    	  parent.cameraFile.delete();
	        }
	      if(parent.cropFile != null)
	        {
	        parent.cropFile.delete();
	        }
	}
	
	public void setBtnEvent(){
		// All three buttons share btnjiao and call their action by name. This runs only after
		// setupCamaraImage has saved the image, so the buttons never act on a missing file.
		ButtonTouchListener buttonListener2 = new ButtonTouchListener(this,btnjiao);
		buttonListener2.setAction("do_getimg_ok","w");
		getView().findViewById(R.id.btnokimg).setOnTouchListener(buttonListener2);
		
		ButtonTouchListener buttonListener22 = new ButtonTouchListener(this,btnjiao);
		buttonListener22.setAction("do_getimg_zhuan","w");
		getView().findViewById(R.id.btnzhuan).setOnTouchListener(buttonListener22);
		
		ButtonTouchListener buttonListener = new ButtonTouchListener(this,btnjiao);
		buttonListener.setAction("do_getimg_cut","w");
		getView().findViewById(R.id.btncutimg).setOnTouchListener(buttonListener);
		
		if(typeaction.equals("0")){
			do_getimg_cut("w");
		}
	}
	
	public void setFindfilename(String findfilename) {
		this.findfilename = findfilename;
	}
	
	public void setupCamaraImage(String s){
		try
        {
			BitmapFactory.Options opts = new BitmapFactory.Options();
	    	opts.inPreferredConfig = Bitmap.Config.RGB_565;
	    	opts.inPurgeable=true;
	    	opts.inInputShareable=true;
            opts.inJustDecodeBounds=true;
			// Bounds-only pass, which reads outWidth without decoding any pixels.
			BitmapFactory.decodeFile(findfilename,opts);
	        // Example: 3000 wide gives 6, 1200 gives round(2.4) = 2, and 200 gives 0, which is
	        // raised to 1. If the bounds cannot be read, outWidth is -1 and the size becomes 1;
	        // the real decode then returns null and getWidth throws into the showErr catch.
	        int sampleSize = Math.round(opts.outWidth / 500.0f);
	        if (sampleSize >=1)
	        	opts.inSampleSize = sampleSize; 
	        else
	        	opts.inSampleSize = 1; 
	        opts.inJustDecodeBounds=false; 
	        Bitmap bitmap =  BitmapFactory.decodeFile(findfilename,opts);
	        // A decoded width of 500 or more is scaled to exactly 500. A narrower image is scaled
	        // to nowwidth only when the screen is under 500 wide, which can enlarge it, e.g. 300
	        // to 480; otherwise it keeps its size.
	        if(bitmap.getWidth() >= 500){
	        	bitmap = BitmapUtils.scaleToWidth(bitmap,500);
	        }
	        else if(parent.nowwidth < 500){
	        	bitmap = BitmapUtils.scaleToWidth(bitmap,parent.nowwidth);
	        }
	        // Overwrites the photo path, which the cropper, rotation and confirm steps all read
	        // afterwards.
	        BitmapUtils.saveBitmap(bitmap,MyDbSettings.getInstance().getPhotoPath(),85);
	        bitmap.recycle();
	        MessageBus.getInstance().post(50,"show_myimage","w");
	        setBtnEvent();
        } 
        catch(Exception e)
        {
    	  MessageBus.getInstance().post(10,"showErr","w");
        }
	}
	
	/**
	 * Same sizing as setupCamaraImage, but it reads the cropper output at parent.cropFileName and
	 * does not rewire the buttons.
	 */
	public void setupCutImage(String s){
		try
        {
			BitmapFactory.Options opts = new BitmapFactory.Options();
	    	opts.inPreferredConfig = Bitmap.Config.RGB_565;
	    	opts.inPurgeable=true;
	    	opts.inInputShareable=true;
            opts.inJustDecodeBounds=true;
			BitmapFactory.decodeFile(parent.cropFileName,opts);
	        int sampleSize = Math.round(opts.outWidth / 500.0f);
	        // Uses > 1 where setupCamaraImage uses >= 1, but a value of 1 reaches the else branch
	        // and still sets 1, so both give the same sample size.
	        if (sampleSize > 1)
	        	opts.inSampleSize = sampleSize; 
	        else
	        	opts.inSampleSize = 1; 
	        opts.inJustDecodeBounds=false; 
	        Bitmap bitmap = BitmapFactory.decodeFile(parent.cropFileName, opts);
	        if(bitmap.getWidth() >= 500){
	        	bitmap = BitmapUtils.scaleToWidth(bitmap,500);
	        }
	        else if(parent.nowwidth < 500){
	        	bitmap = BitmapUtils.scaleToWidth(bitmap,parent.nowwidth);
	        }
	        BitmapUtils.saveBitmap(bitmap,MyDbSettings.getInstance().getPhotoPath(),85);
	        bitmap.recycle();
	        MessageBus.getInstance().post(40,"show_myimage","w");
        } 
        catch(Exception e)
        {
    	  MessageBus.getInstance().post(10,"showErr","w");
        }
	}

	
	public void setupZhuanBitmap(String s){
		// Decodes the full saved file without downsampling and overwrites it at quality 100, so
		// each press turns the stored image a further 90 degrees.
		Bitmap bitmap = BitmapFactory.decodeFile(MyDbSettings.getInstance().getPhotoPath());
		bitmap = myZhuanOpt(bitmap);
		BitmapUtils.saveBitmap(bitmap,MyDbSettings.getInstance().getPhotoPath(),100);
		bitmap.recycle();
        MessageBus.getInstance().post(15,"show_myimage","w");
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}

	public void showErr(String msg){
		// The message argument is ignored; this only removes the progress layer after a failed
		// load.
		getView().findViewById(R.id.startholddata).setVisibility(View.GONE);
	}
	
	public void showErrorMessageAlert(String cancelbtnhide,String message) {
	   LayoutInflater inflater = LayoutInflater.from(parent);
	   View myview = inflater.inflate(R.layout.dialog_message_alert, null);
	   ((TextView)myview.findViewById(R.id.tvalertmsg)).setText(message);
	   
	   ActionTouchListener btnlistenerall = new ActionTouchListener(this);
	   // A touch anywhere on the alertall area calls hideAlert, which here only defers to the base
	   // class.
	   btnlistenerall.setAction("hideAlert","w");
	   ((RelativeLayout)myview.findViewById(R.id.alertall)).setOnTouchListener(btnlistenerall);
	      
	   ((TextView)myview.findViewById(R.id.tvalertmsg)).setText(message);
	   super.showMessageAlert(myview, cancelbtnhide);
	}
	
	public void show_myimage(String s){
	      ((ImageView)getView().findViewById(R.id.showimg)).setImageBitmap(BitmapUtils.loadScaledFile(parent, parent.nowwidth, MyDbSettings.getInstance().getPhotoPath(), "width"));
	      getView().findViewById(R.id.startholddata).setVisibility(View.GONE);
	}
	
}
