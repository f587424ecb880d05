/*
 * Static helpers for the app: string and list checks, two-place rounding, reads of the stored
 * position, device id and manifest meta-data, and a box blur. BaseUrl, BaseImgUrl and context are
 * shared mutable statics. BaseImgUrl is built from BaseUrl once, when the class loads, so
 * reassigning BaseUrl later leaves it unchanged and it has to be set on its own.
 */
package com.dalvirex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;

import java.math.BigDecimal;
import java.util.List;

public class Utils {

    /** The server; a setting, pointed at this machine. */
    public static String BaseUrl = System.getProperty("gxss.baseUrl", "http://127.0.0.1:8080/");
    /** Where the server serves images. */
    public static String BaseImgUrl = BaseUrl + "upload/";
    /** The screen that request callbacks act on. */
    public static Context context;
    public static boolean isProduction = false;

    public static boolean isStrCanUse(String str) {
        return str != null && !"".equals(str) && !"null".equals(str);
    }

    public static boolean isListCanUse(List list) {
        return list != null && list.size() > 0;
    }

    public static double get2Dec(double value) {
        // new BigDecimal(double) takes the exact binary value, so 2.675, stored as 2.67499…,
        // rounds half-up to 2.67, not 2.68.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String getLat(Context context) {
        return SharePreferenceUtil.getSharedStringData(context, "latitude");
    }

    public static String getLon(Context context) {
        return SharePreferenceUtil.getSharedStringData(context, "lontitude");
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMetaValue(Context context, String metaKey) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Without GET_META_DATA, metaData is not filled. Null comes back when there is no
            // bundle, when the key is absent, or when the package lookup fails.
            return ai.metaData == null ? null : ai.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A copy of the bitmap, blurred by a box of the given radius across and then down.
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        // Works on a mutable ARGB_8888 copy, so the caller's bitmap is untouched and every pixel
        // is one packed int.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        blur(pix, w, h, 1, w, radius);
        blur(pix, h, w, w, 1, radius);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blur(int[] pix, int len, int lines, int step, int lineStep, int radius) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                // The line is copied first, so every average reads unblurred values rather than
                // ones this pass has already written.
                line[i] = pix[base + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clamped to the line, so n counts only real samples: with radius 2,
                // pixel 0 averages pixels 0 to 2. A negative radius leaves n at 0, and the
                // division throws.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                    a += line[k] >>> 24;
                    r += (line[k] >> 16) & 0xff;
                    g += (line[k] >> 8) & 0xff;
                    b += line[k] & 0xff;
                }
                pix[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
