/*
 * Takes payment for one order, using orderSn, shopName and orderAmount from the launching Intent.
 * Two check boxes select the payment path. Submit either starts PayDemoActivity for a result, or
 * posts the order to the weixinPay endpoint and opens PayWxActivity with the returned prepay_id.
 * The screen closes when that result carries isSucess true or when a YGPAYRESULT broadcast carries
 * resulttype 0. The receiver is registered in onCreate and unregistered in onDestroy, so those two
 * calls must stay paired.
 */
package com.dalvirex.Gxss.center.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alipay.PayDemoActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.WxinPayBean;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;
import com.weixinpay.PayWxActivity;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ChoosPayTypeActivity extends BaseActivity {
    @ViewInject(R.id.cbzhifubao)
    private CheckBox cbzhifubao;
    @ViewInject(R.id.cbweixin)
    private CheckBox cbweixin;
    private String orderSn;
    @ViewInject(R.id.pertitle)
    private TextView pertitle;
    private String shopName;
    private String orderAmount;
    @ViewInject(R.id.tv_yjia)
    private TextView tv_yjia;
    @ViewInject(R.id.tv_zfujia)
    private TextView tv_zfujia;
    /**
     * Receives payment outcomes for as long as this screen exists.
     */
    BroadcastReceiver bcrpayresult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choospaytype_activity);
        setTitleWithBack("支付");
        orderSn = getIntent().getStringExtra("orderSn");
        shopName = getIntent().getStringExtra("shopName");
        orderAmount = getIntent().getStringExtra("orderAmount");
        Log.e("post", shopName + "-----lflffl2--------" + orderAmount);
        pertitle.setText(shopName);
        // Both price fields show the same amount with a ￥ prefix and no discount applied, e.g.
        // "25.00" appears as ￥25.00 in each.
        tv_yjia.setText("￥" + orderAmount);
        tv_zfujia.setText("￥" + orderAmount);
        // Unchecking either box checks the other, so after any user change exactly one box is
        // checked. The chain ends after one hop because setChecked notifies only on a real change.
        // For example, checking weixin unchecks zhifubao, whose listener then sets weixin to true,
        // which it already is.
        cbzhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbweixin.setChecked(false);
                } else {
                    cbweixin.setChecked(true);
                }
            }
        });
        cbweixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbzhifubao.setChecked(false);
                } else {
                    cbzhifubao.setChecked(true);
                }
            }
        });

        bcrpayresult = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing resulttype defaults to -1, so only an explicit 0 finishes the screen.
                // Any other value shows msg as a toast.
                int resuttype = intent.getIntExtra("resulttype", -1);
                String msg = intent.getStringExtra("msg");
                if (resuttype == 0) {
                    finish();
                } else {
                    WinToast.toast(mcontext, msg);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("YGPAYRESULT");
        registerReceiver(bcrpayresult, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bcrpayresult);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.submitzhifu})
    private void onSubmitzhifuClick(View view) {
        // Anything but zhifubao checked, including neither box, takes the server-side path.
        if (cbzhifubao.isChecked()) {
            Intent intent = new Intent();
            intent.setClass(mcontext, PayDemoActivity.class);
            intent.putExtra("orderSn", orderSn);
            intent.putExtra("oderZmoney", orderAmount);
            intent.putExtra("goodsDes", "高效速送外卖");
            // onActivityResult matches request code 2 to read the isSucess flag.
            startActivityForResult(intent, 2);
        } else {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            paramsMap.put("orderSn", orderSn);
            paramsMap.put("totalAmount", orderAmount);
            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/pay/weixinPay", mcontext,
                    paramsMap);
            onLoading();
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    onLoadComplete();
                    WxinPayBean bean = Tools.getInstance().getGson().fromJson(result, WxinPayBean.class);
                    Intent intent = new Intent();
                    intent.setClass(mcontext, PayWxActivity.class);
                    // Only the prepay_id nested under result.params is passed on. The activity is
                    // started without a request code, so onActivityResult never sees its outcome.
                    intent.putExtra("prepay_id", bean.getResult().getParams().getPrepay_id());
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2 is handled. A null Intent or isSucess false leaves the screen open for
        // another attempt.
        switch (requestCode) {
            case 2:

                if (data != null) {
                    boolean isSucess = data.getBooleanExtra("isSucess", false);
                    if (isSucess) {
                        finish();
                    }
                }
                break;

            default:
                break;
        }
    }
}
