/*
 * Draws a list of SortModel rows, each a vertical pair of a gray letter header and a name. Rows
 * are built in code once and then reused through convertView. getView decides whether the header
 * shows by mapping the row to its section char and back to the first position holding that char.
 * The list should already be sorted so that each letter's names sit together, or later runs of a
 * letter lose their header.
 */
package com.dalvirex.Gxss.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalvirex.utils.SortModel;

import java.util.List;

/**
 * Names grouped by letter; the first name of each letter carries the letter above it. A section is
 * a letter's char.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    private final Context mContext;
    private final List<SortModel> list;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            // This is 10dp in pixels. For example, density 2.0 gives pad 20, so the header gets
            // 5px top and bottom padding and the name gets 20px on every side.
            int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            TextView letter = new TextView(mContext);
            letter.setBackgroundColor(Color.LTGRAY);
            letter.setTextColor(Color.DKGRAY);
            letter.setPadding(pad, pad / 4, pad, pad / 4);
            TextView name = new TextView(mContext);
            name.setTextColor(Color.BLACK);
            name.setPadding(pad, pad, pad, pad);
            row.addView(letter);
            row.addView(name);
        }
        SortModel model = list.get(position);
        // Children are found by index, in the order they were added: 0 is the letter header and 1
        // is the name.
        TextView letter = (TextView) row.getChildAt(0);
        letter.setText(model.getSortLetters());
        // Example: for letters A, A, B the sections are 65, 65, 66. Positions 0 and 2 map back to
        // themselves and show the header; position 1 maps to 0 and hides it. Each call scans from
        // the start, so one row can cost up to n comparisons.
        letter.setVisibility(position == getPositionForSection(getSectionForPosition(position)) ? View.VISIBLE : View.GONE);
        ((TextView) row.getChildAt(1)).setText(model.getName());
        return row;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the first char's code, so 'A' gives 65. Sort letters must be non-empty,
        // because charAt(0) throws on an empty string.
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        // Returned when no entry starts with the given char.
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
