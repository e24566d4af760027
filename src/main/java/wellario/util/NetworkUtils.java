/*
 * Helpers for server replies and downloads. parseResponse and parseRespBody read fastjson
 * envelopes according to their errcode. invokeMethodByName calls a method chosen by name through
 * reflection. downloadFile saves a URL to a path and keeps the file only if it decodes as an
 * image. parseResponse also stores the reply's page number in CoinsIndex.page.
 */
package wellario.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import wellario.sample.CoinsIndex;

public class NetworkUtils {
    
    /**
     * An errcode above 100 is thrown as ServerException carrying errmsg. Otherwise method picks
     * how o2o is read: "0" as one map, "1" as a list of maps, and "2" as a list while also storing
     * the p field in CoinsIndex.page. "3" or any other value returns null.
     */
    @SuppressWarnings({"rawtypes","unchecked"})
    public static Object parseResponse(String response,String method)
            throws ServerException {
        Object obj = null;
        Map m = JSON.parseObject(response);
        int code = (Integer)m.get("errcode");
        if (code > 100) {
            String msg = String.valueOf(m.get("errmsg"));
            throw new ServerException((Integer)m.get("errcode"),msg);
        }
        if (method.equals("0")) {
            obj = JSON.parseObject(String.valueOf(m.get("o2o")),Map.class);
        } else if (method.equals("1")) {
            obj = JSON.parseArray(String.valueOf(m.get("o2o")),Map.class);
        } else if (method.equals("2")) {
            CoinsIndex.page = (Integer)m.get("p");
            obj = JSON.parseArray(String.valueOf(m.get("o2o")),Map.class);
        } else if (method.equals("3")) {
            
        }
        return obj;
    }
    
    /**
     * Invokes only the first method whose name matches, so overloads cannot be told apart. Null
     * args calls it with no arguments. When nothing matches it returns null, the same result a
     * void method gives.
     */
    public static Object invokeMethodByName
            (Method[] methods,Object o,String name,Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        Object rdata = null;
        for (int i = 0;i < methods.length;i++) {
            Method m = methods[i];
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                if (args == null) {
                    rdata = m.invoke(o);
                } else {
                    rdata = m.invoke(o,args);
                }
                break;
            }
        }
        return rdata;
    }
    
    /**
     * Only errcode 100 yields the parsed respBody map. Any other code returns null, including a
     * missing one, which String.valueOf turns into "null".
     */
    @SuppressWarnings({"rawtypes","unchecked"})
    public static Map parseRespBody(String respBodyContent) {
        Map rdata = null;
        Map respBodyMap = JSON.parseObject(respBodyContent,Map.class);
        String errcode = String.valueOf(respBodyMap.get("errcode"));
        if (errcode.equals("100")) {
            rdata = JSON.parseObject(String.valueOf(respBodyMap.get("respBody")),Map.class);
        }
        return rdata;
    }
    
    // Downloads to the given path and deletes the file if it is not a decodable image
    public static void downloadFile(String uri,String pathname) {
        HttpURLConnection http = null;
        FileOutputStream fout = null;
        try {
            URL conn = new URL(uri);
            http = (HttpURLConnection)conn.openConnection();
            http.setDoInput(true);
            http.connect();
            InputStream input = http.getInputStream();
            BufferedInputStream in = new BufferedInputStream(input);
            fout = new FileOutputStream(pathname);
            BufferedOutputStream out = new BufferedOutputStream(fout);
            // Copies in 30000-byte chunks until read returns -1.
            byte[] b = new byte[30000];
            int byteread = 0;
            while (true) {
                byteread = in.read(b);
                if (byteread == -1) {
                    break;
                } else {
                    out.write(b,0,byteread);
                }
            }
            out.flush();
            out.close();
            fout.flush();
            fout.close();
            input.close();
            in.close();
            // Decoding happens after the streams close, so the whole file is on disk. On any
            // exception the partly written file is deleted, so callers find no file to decode.
            Bitmap bmp = BitmapFactory.decodeFile(pathname);
            if (null == bmp) {
                File file = new File(pathname);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            // If a failure comes after the file stream was opened, the partial file is closed and
            // deleted. A failure before that point leaves any existing file at pathname in place.
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception ce) {}
                new File(pathname).delete();
            }
        } finally {
            // Disconnects in finally so the connection is released whether or not the copy
            // succeeded.
            if (http != null) http.disconnect();
        }
    }
}
