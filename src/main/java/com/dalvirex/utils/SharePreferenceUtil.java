/*
 * Reads and writes strings in the private preferences file NAME, fetching the file from the
 * context on each call.
 */
package com.dalvirex.utils;

import android.content.Context;

/**
 * The app's one preference store; an unset key reads as "".
 */
public class SharePreferenceUtil {

    static final String NAME = "gxss";

    public static String getSharedStringData(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setSharedStringData(Context context, String key, String value) {
        // commit writes to disk before returning; its success flag is ignored.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
