/*
 * Shows the static about screen: it inflates the about_activity layout and sets a back-enabled
 * title, and has no other logic.
 */
package com.dalvirex.Gxss.Setting;

import android.os.Bundle;

import com.dalvirex.Gxss.R;
import com.dalvirex.base.BaseActivity;

public class AboutAcitvity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        setTitleWithBack("关于我们");
    }
}
