/*
 * Fragment-hosting screens get the same back-button title, HOMEBACK finishing and ProgressDialog
 * helpers as BaseActivity, and permission results are forwarded to the fragment held in
 * permitFragment. The HOMEBACK receiver is registered in setContentView, so a layout must be set
 * before onDestroy unregisters it. Utils.context is never set here, so BaseRequestCallBack's
 * dialog and list handling does not act on these screens.
 */
package com.dalvirex.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvirex.Gxss.R;

import org.xutils.x;

public class BaseFragmentActivity extends FragmentActivity {
    protected BroadcastReceiver bcrHomeBack;
    private AlertDialog progressDialog;

    private boolean canHomefinish = true;
    public boolean isCanHomefinish() {
        return canHomefinish;
    }

    public void setCanHomefinish(boolean canHomefinish) {
        this.canHomefinish = canHomefinish;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        x.view().inject(this);
        // Registered when the layout is set rather than in onCreate; a HOMEBACK broadcast finishes
        // this screen whenever canHomefinish is true.
        bcrHomeBack = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(canHomefinish){
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("HOMEBACK");
        registerReceiver(bcrHomeBack, filter);
    }

    public void setTitleWithBack(String title) {
        if (findViewById(R.id.tv_common_title) != null) {
            TextView titleTv = (TextView) findViewById(R.id.tv_common_title);
            titleTv.setText(title);
        }
        if (findViewById(R.id.iv_common_back) != null) {
            ImageView backIv = (ImageView) findViewById(R.id.iv_common_back);
            backIv.setVisibility(View.VISIBLE);
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /** The fragment whose requestPermit waits for the answer below. */
    BaseFragment permitFragment;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first so FragmentActivity's normal handling is kept; permitFragment then
        // receives the same arguments, whatever the requestCode.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permitFragment != null) {
            permitFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on setContentView having registered bcrHomeBack earlier.
        unregisterReceiver(bcrHomeBack);
    }

    /**
     * 加载完成
     */
    public void onLoadComplete() {
        // Passing null leaves the last message set and only dismisses the dialog.
        changeDialogState(null, false);
    }

    /**
     * 加载中
     *
     * @param msg
     */
    public void onLoading(String msg) {
        changeDialogState(msg, true);
    }

    /**
     * 加载中
     */
    public void onLoading() {
        // Default text used when none is given; it stays set for later calls that pass null.
        changeDialogState("加载中...", true);
    }

    /**
     * The dialog is built once and reused; a null or empty msg keeps the old text, and show is
     * skipped if the dialog is already visible.
     */
    protected void changeDialogState(String msg, boolean state) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (msg != null && !"".equals(msg)) {
            progressDialog.setMessage(msg);
        }
        if (state && !progressDialog.isShowing()) {
            progressDialog.show();
        } else if (!state) {
            progressDialog.dismiss();
        }
    }

}
