/*
 * Shows the member's card screen. On creation it posts the stored access_id to the membership
 * level discount endpoint and appends one row per returned level under linear_level. The recharge
 * button opens InputQianbaoActivity. The rows appear only when the network callback runs, after
 * onCreate has returned.
 */
package com.dalvirex.Gxss.center.myvipcard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.LevelDiscountBean;
import com.dalvirex.Gxss.center.InputQianbaoActivity;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MyVipCardActivity extends BaseActivity {
    /**
     * Holds the level rows. It starts empty and is never cleared, so each call of
     * initLevalDiscount appends a complete extra set.
     */
    @ViewInject(R.id.linear_level)
    private LinearLayout linear_level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvipcard_activity);
        setTitleWithBack("我的会员卡");
        initLevalDiscount();
    }
    @Event(value = {R.id.btn_chongzhi},type = View.OnClickListener.class)
    private void onChongzhiClick(View view) {
        startActivity(new Intent(this, InputQianbaoActivity.class));
    }
    private void initLevalDiscount() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/trade/getMembershipLevalDiscount", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                Log.e("----leveldiscount-----", result);
                LevelDiscountBean bean = Tools.getInstance().getGson().fromJson(result, LevelDiscountBean.class);
                for (int i = 0; i < bean.getResult().size(); i++) {
                    // Each row is inflated with no parent, so the item's root layout attributes
                    // are dropped and addView supplies LinearLayout's default params.
                    LinearLayout activityview = (LinearLayout) LayoutInflater.from(mcontext).inflate(R.layout.activity_level_item, null);
                    TextView text = (TextView) activityview.findViewById(R.id.tv_descriptest);
                    TextView money = (TextView) activityview.findViewById(R.id.tv_level_money);
                    TextView discount = (TextView) activityview.findViewById(R.id.tv_levle_discount);
                    // Only membership type "1" gets the cumulative-recharge label. Every other
                    // value gets the single-recharge label.
                    if (bean.getResult().get(i).getMembershipType().equals("1")) {
                        text.setText("累计充值满");
                    } else {
                        text.setText("一次充值满");
                    }
                    money.setText(bean.getResult().get(i).getLimitAmount());
                    // Concatenating "" turns whatever getDiscount returns into text, so a value
                    // such as 9.5 shows as "9.5".
                    discount.setText(bean.getResult().get(i).getDiscount() + "");
                    linear_level.addView(activityview);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

}
