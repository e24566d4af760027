/*
 * Image helpers built around a two-pass loader. Each loader first reads only the image bounds to
 * pick a sample size, then decodes the reduced bitmap. It resizes that bitmap first to a fixed
 * limit and then to the requested size along width or height. scaleToWidth and scaleToHeight do
 * the proportional resizing for these loaders. Other helpers save a bitmap as PNG, test whether a
 * file decodes, run several animations as one set, round a float and match a regular expression.
 */
package wellario.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BitmapUtils {
    public static List items = new ArrayList();
    
    /**
     * Rounds half up to c decimal places. The BigDecimal holds the float's exact binary value, so
     * 2.675f, stored slightly below 2.675, becomes 2.67 when c is 2.
     */
    public static float roundFloat(float f,int c) {
        BigDecimal b = new BigDecimal(f);
        float f1 = b.setScale(c,BigDecimal.ROUND_HALF_UP).floatValue();
        return f1;
    }
    
    /**
     * Loads a drawable resource sized along direction. "width" caps the intermediate width at 480
     * and "height" caps the intermediate height at 800, and each cap is lowered to MAX_WIDTH when
     * that is smaller. Any other direction keeps both limits at 480 and takes the height path.
     */
    public static Bitmap loadScaledResource
            (Context context,int MAX_WIDTH,int resourceId,String direction) {
        int LIMIT_WIDTH = 480;
        int LIMIT_HEIGHT = 480;
        if (direction.equals("width")) {
            if (MAX_WIDTH < 480) {
                LIMIT_WIDTH = MAX_WIDTH;
            } else {
                LIMIT_WIDTH = 480;
            }
        } else if(direction.equals("height")) {
            if (MAX_WIDTH < 800) {
                LIMIT_HEIGHT = MAX_WIDTH;
            } else {
                LIMIT_HEIGHT = 800;
            }
        }
        Resources res = context.getResources();
        /* First decode with inJustDecodeBounds=true to check dimensions */
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res,resourceId,options);
        Bitmap bmp = null;
        /* Calculate inSampleSize */
        if (direction.equals("width")) {
            int pw = options.outWidth;
            // The sample size is the source-to-limit ratio rounded to the nearest integer. A
            // 2000-pixel-wide image with limit 480 gives about 4.17, so 4, which decodes roughly
            // 500 wide. A ratio below 0.5 rounds to 0 and falls back to 1.
            int scn = Math.round((float)pw/(float)LIMIT_WIDTH);
            int g = 1;
            if (scn > 0) {
                g = scn;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = g;
            bmp = BitmapFactory.decodeResource(res,resourceId,options);
            // If the sampled decode has no width, the resource is decoded again with default
            // options.
            if (bmp.getWidth() <= 0) {
                bmp = BitmapFactory.decodeResource(res,resourceId);
            }
            // The bitmap is resized twice: first to the limit, then to MAX_WIDTH. When MAX_WIDTH
            // is below 480 the limit already equals it, so the second call returns the same
            // bitmap.
            bmp = scaleToWidth(bmp,LIMIT_WIDTH);
            bmp = scaleToWidth(bmp,MAX_WIDTH);
        } else {
            int ph = options.outHeight;
            int scn = Math.round((float)ph/(float)LIMIT_HEIGHT);
            int g = 1;
            if (scn > 0) {
                g = scn;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = g;
            bmp = BitmapFactory.decodeResource(res,resourceId,options);
            if (bmp.getHeight() <= 0) {
                bmp = BitmapFactory.decodeResource(res,resourceId);
            }
            bmp = scaleToHeight(bmp,LIMIT_HEIGHT);
            bmp = scaleToHeight(bmp,MAX_WIDTH);
        }
        return bmp;
    }
    
    /**
     * Uses the same two-pass sizing and limits as loadScaledResource, but reads from a file path.
     * The rounded ratio goes straight into inSampleSize.
     */
    public static Bitmap loadScaledFile
            (Context context,int MAX_WIDTH,String pathname,String direction) {
        int LIMIT_WIDTH = 480;
        int LIMIT_HEIGHT = 480;
        if (direction.equals("width")) {
            if (MAX_WIDTH < 480) {
                LIMIT_WIDTH = MAX_WIDTH;
            } else {
                LIMIT_WIDTH = 480;
            }
        } else if(direction.equals("height")) {
            if (MAX_WIDTH < 800) {
                LIMIT_HEIGHT = MAX_WIDTH;
            } else {
                LIMIT_HEIGHT = 800;
            }
        }
        Resources res = context.getResources();
        /* First decode with inJustDecodeBounds=true to check dimensions */
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathname,options);
        Bitmap bmp = null;
        /* Calculate inSampleSize */
        if (direction.equals("width")) {
            int pw = options.outWidth;
            int scn = Math.round((float)pw/(float)LIMIT_WIDTH);
            options.inJustDecodeBounds = false;
            options.inSampleSize = scn;
            // This second decode, with inJustDecodeBounds off, returns the sampled pixels, which
            // are then brought to the limit and then to MAX_WIDTH.
            bmp = BitmapFactory.decodeFile(pathname,options);
            bmp = scaleToWidth(bmp,LIMIT_WIDTH);
            bmp = scaleToWidth(bmp,MAX_WIDTH);
        } else {
            int ph = options.outHeight;
            int scn = Math.round((float)ph/(float)LIMIT_HEIGHT);
            options.inJustDecodeBounds = false;
            options.inSampleSize = scn;
            bmp = BitmapFactory.decodeFile(pathname,options);
            bmp = scaleToHeight(bmp,LIMIT_HEIGHT);
            bmp = scaleToHeight(bmp,MAX_WIDTH);
        }
        return bmp;
    }
    
    /**
     * Resizes proportionally to width MAX_WIDTH with filtering. The new height is computed as
     * height*wn/width in integer math, so 1000x750 scaled to 700 gives 525. A bitmap already at
     * that width is returned as it is.
     */
    public static Bitmap scaleToWidth(Bitmap bitmap,int MAX_WIDTH) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap scaledBitmap = null;
        if (width != MAX_WIDTH) {
            int wn = MAX_WIDTH;
            int hn = height * wn/width;
            scaledBitmap = Bitmap.createScaledBitmap(bitmap,wn,hn,true);
        } else {
            scaledBitmap = bitmap;
        }
        return scaledBitmap;
    }
    
    /**
     * Writes bmp as PNG to pathname, replacing any existing file. c is the quality, which lossless
     * PNG ignores. A null bitmap writes nothing, and errors are printed rather than thrown.
     */
    public static void saveBitmap(Bitmap bmp,String pathname,int c) {
        BufferedOutputStream bos = null;
        try {
            if (bmp != null) {
                bos = new BufferedOutputStream(new FileOutputStream(pathname));
                bmp.compress(Bitmap.CompressFormat.PNG,c,bos);
                bos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) bos.close();
            } catch (Exception e) {}
        }
    }
    
    /**
     * Puts the animations into one AnimationSet and, because of the true argument, makes them
     * share the interpolator. The set is started on v after each addition, so the last start runs
     * all of them together.
     */
    public static void playAnimations
            (Interpolator interpolator,View v,Animation... anis) {
        AnimationSet set = new AnimationSet(true);
        for (int i = 0;i < anis.length;i++) {
            set.setInterpolator(interpolator);
            set.addAnimation(anis[i]);
            v.startAnimation(set);
        }
    }
    
    /**
     * Returns true only when the file decodes to a bitmap. The whole image is decoded just for
     * this test.
     */
    public static boolean isDecodable(String pathname) {
        Bitmap bmp = BitmapFactory.decodeFile(pathname);
        if (bmp != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Matches the whole string, not a part of it: "\\d+" accepts "123" but rejects "a123". The
     * pattern is compiled again on every call.
     */
    public static boolean matchesPattern(String val,String pattern) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(val);
        boolean b = m.matches();
        return b;
    }
    
    /**
     * Thumbnail version of loadScaledFile with smaller limits, 230 for width and 500 for height.
     * Each limit is still lowered to MAX_WIDTH when that is smaller.
     */
    public static Bitmap loadThumbnail
            (Context context,int MAX_WIDTH,String pathname,String direction) {
        int LIMIT_WIDTH = 230;
        int LIMIT_HEIGHT = 230;
        if (direction.equals("width")) {
            if (MAX_WIDTH < 230) {
                LIMIT_WIDTH = MAX_WIDTH;
            } else {
                LIMIT_WIDTH = 230;
            }
        } else if(direction.equals("height")) {
            if (MAX_WIDTH < 500) {
                LIMIT_HEIGHT = MAX_WIDTH;
            } else {
                LIMIT_HEIGHT = 500;
            }
        }
        Resources res = context.getResources();
        /* First decode with inJustDecodeBounds=true to check dimensions */
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathname,options);
        Bitmap bmp = null;
        /* Calculate inSampleSize */
        if (direction.equals("width")) {
            int pw = options.outWidth;
            int scn = Math.round((float)pw/(float)LIMIT_WIDTH);
            options.inJustDecodeBounds = false;
            options.inSampleSize = scn;
            bmp = BitmapFactory.decodeFile(pathname,options);
            bmp = scaleToWidth(bmp,LIMIT_WIDTH);
            bmp = scaleToWidth(bmp,MAX_WIDTH);
        } else {
            int ph = options.outHeight;
            int scn = Math.round((float)ph/(float)LIMIT_HEIGHT);
            options.inJustDecodeBounds = false;
            options.inSampleSize = scn;
            bmp = BitmapFactory.decodeFile(pathname,options);
            bmp = scaleToHeight(bmp,LIMIT_HEIGHT);
            bmp = scaleToHeight(bmp,MAX_WIDTH);
        }
        return bmp;
    }
    
    /**
     * Height counterpart of scaleToWidth. The new width is width*hn/height, so 600x800 scaled to
     * height 500 comes out 375 wide.
     */
    public static Bitmap scaleToHeight(Bitmap bitmap,int MAX_HEIGHT) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap scaledBitmap = null;
        if (height != MAX_HEIGHT) {
            int hn = MAX_HEIGHT;
            int wn = width * hn/height;
            scaledBitmap = Bitmap.createScaledBitmap(bitmap,wn,hn,true);
        } else {
            scaledBitmap = bitmap;
        }
        return scaledBitmap;
    }
    
    /**
     * Works like saveBitmap but leaves any file already at pathname untouched, so repeated calls
     * write it only once.
     */
    public static void saveBitmapIfAbsent(Bitmap bmp,String pathname,int c) {
        BufferedOutputStream bos = null;
        try {
            boolean skip = false;
            if (bmp != null) {
                File file = new File(pathname);
                if (file.exists()) {
                    skip = true;
                }
                if (!skip) {
                    bos = new BufferedOutputStream(new FileOutputStream(pathname));
                    bmp.compress(Bitmap.CompressFormat.PNG,c,bos);
                    bos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) bos.close();
            } catch (Exception e) {}
        }
    }
}
