/*
 * Wraps a ListView in a focusable PopupWindow that has the given width and the content's height.
 * Names come from addItems, which appends, or from initListItem, which replaces the list with each
 * PopItem's name. Every change notifies the adapter. Row clicks go to the listener given to
 * setOnItemClickListener, and setSelectpos colours the marked row.
 */
package com.dalvirex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A drop-down list of names; the selected one is marked.
 */
public class PopMenu {

    private final ArrayList<String> items = new ArrayList<String>();
    private final ArrayAdapter<String> adapter;
    private final ListView listView;
    private final PopupWindow popupWindow;
    /**
     * -1 matches no position, so no row is highlighted until setSelectpos is called.
     */
    private int selectpos = -1;

    public PopMenu(Context context, int width) {
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Rows are recycled, so the colour is set on every bind; otherwise a reused row
                // could keep the highlight.
                view.setTextColor(position == selectpos ? Color.rgb(0xE6, 0x4A, 0x19) : Color.DKGRAY);
                return view;
            }
        };
        listView = new ListView(context);
        listView.setAdapter(adapter);
        // The final true makes the popup focusable, so it takes key events such as back.
        popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Together with the background drawable, this lets a touch outside the popup dismiss it.
        popupWindow.setOutsideTouchable(true);
    }

    public void addItems(String[] names) {
        items.addAll(Arrays.asList(names));
        adapter.notifyDataSetChanged();
    }

    public void initListItem(ArrayList<PopItem> list) {
        items.clear();
        for (PopItem item : list) {
            items.add(item.name);
        }
        adapter.notifyDataSetChanged();
    }

    public void setSelectpos(int selectpos) {
        this.selectpos = selectpos;
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShow() {
        return popupWindow.isShowing();
    }
}
