package com.dalvirex.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dalvirex.utils.Utils;

import java.util.List;

/**
 * The app's dialogs.
 */
public class WinDia {

    public interface OnCommonDiaClick {
        void onleftClick();

        void onRightClick();
    }

    public interface OnListDiaClick {
        void onItemClick(int pos);
    }

    /**
     * A dialog with up to two buttons (a button with no text is left out). With mustChoose the
     * back key and a touch outside don't close it, so one of the buttons has to be pressed.
     * The app's theme (Theme.Light) draws the positive button at the left, the negative at the right.
     */
    public static void showCommenDialog(Context context, String title, String msg, View view, String leftText,
            String rightText, final OnCommonDiaClick listener, boolean mustChoose) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setView(view)
                .setCancelable(!mustChoose);
        if (Utils.isStrCanUse(leftText)) {
            builder.setPositiveButton(leftText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onleftClick();
                }
            });
        }
        if (Utils.isStrCanUse(rightText)) {
            builder.setNegativeButton(rightText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onRightClick();
                }
            });
        }
        builder.show();
    }

    /**
     * A list of the items' names; a tap reports the item's position.
     */
    public static void showCommenDialog2(Context context, String title, List<DiaItem> list,
            final OnListDiaClick listener) {
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getDiaName();
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onItemClick(which);
                    }
                })
                .show();
    }
}
