// Stands in for the WeChat payment screen: billing, so it always answers unpaid.
package com.weixinpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayWxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendBroadcast(new Intent("YGPAYRESULT").putExtra("resulttype", -1).putExtra("msg", "支付失败"));
        finish();
    }
}
