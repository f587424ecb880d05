// Stands in for the Alipay payment screen: billing, so it always answers unpaid.
package com.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayDemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("isSucess", false));
        finish();
    }
}
