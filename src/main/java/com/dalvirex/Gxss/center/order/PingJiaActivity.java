/*
 * Collects a review for an order and posts it. The submit click requires the text to pass
 * Utils.isStrCanUse, then sends access_id, the order number from the intent, both star ratings and
 * the text. After success it shows a toast and closes the screen.
 */
package com.dalvirex.Gxss.center.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.dalvirex.Gxss.R;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reviews the order given as "orderSn": food and service stars and a text.
 */
public class PingJiaActivity extends BaseActivity {

    @ViewInject(R.id.rb_food)
    private RatingBar rb_food;
    @ViewInject(R.id.rb_service)
    private RatingBar rb_service;
    @ViewInject(R.id.et_content)
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingjia_activity);
        setTitleWithBack("评价");
    }

    @Event(value = R.id.tv_ok, type = View.OnClickListener.class)
    private void onSubmitClick(View view) {
        // Only the text is checked; the ratings are sent as they stand, including 0 when no star
        // was chosen.
        if (!Utils.isStrCanUse(et_content.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入评价内容");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        // getStringExtra returns null when the extra is missing, so the order number would then be
        // sent as null.
        map.put("orderSn", getIntent().getStringExtra("orderSn"));
        // getRating returns a float, for example 3.5 for three and a half stars, which goes into
        // the map boxed as a Float.
        map.put("foodStar", rb_food.getRating());
        map.put("serviceStar", rb_service.getRating());
        map.put("content", et_content.getText().toString().trim());
        // Called only after the text check has passed, just before the request is sent.
        onLoading();
        XHttpUtils.getInstance().doHttpPost(new BaseRequestParams(Utils.BaseUrl
                + "api/member/comment/saveComment", mcontext, map), new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                WinToast.toast(mcontext, "评价成功");
                finish();
            }
        });
    }
}
