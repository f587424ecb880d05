/*
 * Builds a ViewPager in code with one ImageView per URL, loads each image through xUtils, and
 * makes a tap on any image finish the activity. The pager is set as the whole content view and
 * opens at the requested index, or at 0 when none is given.
 */
package com.dalvirex.dawan;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.utils.ViewPagerAdapter;

import org.xutils.x;

import java.util.ArrayList;

/**
 * Shows the images given as "imags" (full URLs), starting at "currentpage"; a tap closes it.
 */
public class ViewPagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        ArrayList<View> views = new ArrayList<View>();
        // getStringArrayExtra returns null when the extra is absent, so callers must supply
        // "imags".
        for (String url : getIntent().getStringArrayExtra("imags")) {
            ImageView iv = new ImageView(this);
            x.image().bind(iv, url);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            views.add(iv);
        }
        pager.setAdapter(new ViewPagerAdapter(views));
        // Set after the adapter so that the index refers to pages that already exist.
        pager.setCurrentItem(getIntent().getIntExtra("currentpage", 0));
        setContentView(pager);
    }
}
