/*
 * Checks a typed recharge amount and posts it with the member's access id to the recharge
 * endpoint. On success it passes three things to the pay-type chooser: the returned order number,
 * a fixed shop name and the same amount text. It then closes itself.
 */
package com.dalvirex.Gxss.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.ChongzhiBean;
import com.dalvirex.Gxss.center.order.ChoosPayTypeActivity;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class InputQianbaoActivity extends BaseActivity {

    @ViewInject(R.id.et_money)
    private EditText et_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        setTitleWithBack("充值");
    }


    @Event(value = R.id.btn_submit, type = View.OnClickListener.class)
    private void onsubmitClick(View view){
        // Rejects empty input and anything that is not digits with an optional dot and decimals,
        // or a dot followed by digits; "12", "12." and ".5" pass, while "-3" and "1,5" fail.
        if(!Utils.isStrCanUse(et_money.getText().toString().trim()) || !et_money.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+")){
            WinToast.toast(mcontext,"请输入正确金额");
            return;
        }
        // The pattern still lets zero through, so "0" or "0.00" parse to 0.0 and are turned away
        // here.
        if(!(Double.valueOf(et_money.getText().toString().trim()) > 0)){
            WinToast.toast(mcontext,"请输入正确金额");
            return;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("access_id", access_id);
        // The trimmed text is sent as typed, not the parsed number, so "12." goes out with its
        // trailing dot.
        paramsMap.put("amount", et_money.getText().toString().trim());
        final BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/trade/recharge", mcontext, paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                ChongzhiBean bean=Tools.getInstance().getGson().fromJson(result, ChongzhiBean.class);
                Intent intent = new Intent(mcontext, ChoosPayTypeActivity.class);
                intent.putExtra("orderSn",bean.getResult().getOrderSn());
                intent.putExtra("shopName",""+"充值");
                intent.putExtra("orderAmount", et_money.getText().toString().trim());
                startActivity(intent);
                // Finishing removes this screen from the back stack, so leaving the chooser does
                // not come back to the amount form.
                finish();
            }
        });
    }
}
