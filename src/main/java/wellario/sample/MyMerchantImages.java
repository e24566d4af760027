/*
 * Pager of merchant images: each usable URL in merimgs gets a page with a loading indicator, a
 * download is scheduled for that page, and the bitmap is placed into the page on the UI thread.
 * The page index travels as a string from initIndexLayout through findTopNetImg to showTopImg,
 * which looks the view up in pageViews. The pager uses its own adapter, page-change listener and a
 * MerchantImagesScroller swapped in by reflection, all given this fragment.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import wellario.mytask.UiTask;
import wellario.myevent.ActionTouchListener;

public class MyMerchantImages extends MyFragmentBase {

    public String myname = "merchantimags";

    @Override
    public String getMyName() {
        return myname;
    }

    private ViewPager viewPager;
    List<View> pageViews;
    MerchantImagesScroller scroller;

    /**
     * Eight slots, with "0" meaning empty; it must be filled before onActivityCreated, which reads
     * it.
     */
    public String[] merimgs = new String[]{"0","0","0","0","0","0","0","0"};

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.my_merchantimages, container, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        initIndexLayout("q");

        ActionTouchListener backListener = new ActionTouchListener(this);
        backListener.setAction("image_back", "w");
        getView().findViewById(R.id.merchantimages_back).setOnTouchListener(backListener);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void image_back(String arg) {
        parent.onBackPressed();
    }

    public void initIndexLayout(String arg) {

        pageViews = new ArrayList();
        for (int j=0;j<merimgs.length;j++){
            // Skips null, "0", "" and "null"; e.g. {"a/p1.png","0","b/p2.png",...} gives two
            // pages, and p2 is scheduled with index "1" because the index is pageViews.size() - 1
            // after the add.
            if (merimgs[j]!=null && merimgs[j].equals("0")==false && merimgs[j].equals("")==false && merimgs[j].equals("null")==false) {
                View view = LayoutInflater.from(parent).inflate(R.layout.aa_merchantimages, null);
                // Each page starts with the long image hidden and the loading view shown until
                // showTopImg fills it.
                view.findViewById(R.id.aa_longimages).setVisibility(View.GONE);
                view.findViewById(R.id.merchantimages_loading).setVisibility(View.VISIBLE);
                pageViews.add(view);

                this.MySynTaskRequestFregment(parent, this, false, null, "findTopNetImg", String.valueOf(pageViews.size() - 1), merimgs[j]);
            }
        }
        // initPage runs right after scheduling, so the adapter sees the full pageViews list while
        // downloads may still be running.
        initPage("w");
    }
    public void initPage(String arg) {
        viewPager = (ViewPager) getView().findViewById(R.id.merchantimages_vp);
        viewPager.setAdapter(new MerchantImagesPagerAdapter(this));
        viewPager.setOnPageChangeListener(new PageChangeListener(this));

        // replace the ViewPager's private scroller to control paging
        try {
            Field mField;
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            scroller = new MerchantImagesScroller(this, viewPager.getContext());
            // If reflection fails, the catch keeps the ViewPager's default scroller and scroller
            // stays null.
            mField.set(viewPager, scroller);
        }catch (Exception e){

        }
    }

    @Override
    public String showBottomMenu() {
        return "0";
    }

    public void showTopImg(String index,Bitmap bm){
        try {
            View clickView = pageViews.get(Integer.parseInt(index));
            // A null bitmap changes nothing, so the loading view stays visible.
            if(bm!=null){
                // Bitmaps shorter than the screen height less 35dp go to the short view; e.g.
                // nowheight 1920 and dip2px returning 105 gives a 1815 px limit, so a 1200 px
                // bitmap is shown short and a 2000 px one in the long view with aa_wrongimage
                // visible.
                if(bm.getHeight()<(parent.nowheight-parent.dip2px(35.0F))){
                    clickView.findViewById(R.id.aa_wrongimage).setVisibility(View.GONE);
                    final ImageView showimg = (ImageView) clickView.findViewById(R.id.aa_shortimages);
                    showimg.setImageBitmap(bm);
                    showimg.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) showimg.getLayoutParams();
                    mp.height = bm.getHeight();
                }else{
                    clickView.findViewById(R.id.aa_wrongimage).setVisibility(View.VISIBLE);
                    clickView.findViewById(R.id.aa_shortimages).setVisibility(View.GONE);
                    final ImageView showimg = (ImageView) clickView.findViewById(R.id.aa_longimages);
                    showimg.setImageBitmap(bm);
                    showimg.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) showimg.getLayoutParams();
                    mp.height = bm.getHeight();
                }
                clickView.findViewById(R.id.merchantimages_loading).setVisibility(View.GONE);
            }
        }catch (Exception e){

        }
    }

    public void findTopNetImg(String index,String url){
        try {
            // Parsing checks the index first: a non-numeric index throws and the download is
            // skipped.
            Integer.parseInt(index);
            // The cache file name is the text after the last "/", e.g. "b/p2.png" gives "p2.png",
            // kept under parent.filepath_png.
            String mname = url.substring(url.lastIndexOf("/") + 1);

            Bitmap b = parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png + mname, url, null, parent.nowwidth);
            Thread.sleep(20);
            // Views may only be changed on the UI thread, so the bitmap is handed to showTopImg
            // through runOnUiThread.
            parent.runOnUiThread(new UiTask(this, "showTopImg", index, b));
        }catch (Exception e){

        }
    }
}
