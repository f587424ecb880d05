/*
 * Writes verbose log lines under the tag "Gxss"; a null message logs as "null".
 */
package com.dalvirex.utils;

import android.util.Log;

public class LLog {

    public static void v(String msg) {
        Log.v("Gxss", "" + msg);
    }
}
