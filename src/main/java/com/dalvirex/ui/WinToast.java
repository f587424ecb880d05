/*
 * Shows a message as a short toast. makeText builds the toast without showing it, so callers can
 * adjust it first.
 */
package com.dalvirex.ui;

import android.content.Context;
import android.widget.Toast;

public class WinToast {

    public static void toast(Context context, String msg) {
        makeText(context, msg).show();
    }

    public static Toast makeText(Context context, String msg) {
        return Toast.makeText(context, msg, Toast.LENGTH_SHORT);
    }
}
