/*
 * A dialog in the given theme that shows only a progress spinner. showDialog replaces the dismiss
 * listener and shows the dialog unless it is already showing, so a second call only swaps the
 * listener.
 */
package com.dalvirex.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
    }

    public void showDialog(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        if (!isShowing()) {
            show();
        }
    }
}
