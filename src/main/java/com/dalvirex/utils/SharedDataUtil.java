package com.dalvirex.utils;

import android.content.Context;

/**
 * The same store as SharePreferenceUtil, so a value written through one reads through the other.
 */
public class SharedDataUtil {

    public static String getSharedStringData(Context context, String key) {
        return SharePreferenceUtil.getSharedStringData(context, key);
    }

    public static void setSharedStringData(Context context, String key, String value) {
        SharePreferenceUtil.setSharedStringData(context, key, value);
    }
}
