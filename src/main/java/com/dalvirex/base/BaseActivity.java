/*
 * Base for the app's activities. On creation it records itself in Utils.context, which onResume
 * refreshes, so request callbacks can reach the screen in front. It also registers a receiver that
 * finishes it on a HOMEBACK broadcast unless canHomefinish was cleared. The setContentView
 * override must run before views or image options are used: it injects views, reads the stored
 * user_type and access_id, picks up the pull-to-refresh list and builds both ImageOptions. Two
 * loading indicators exist side by side: the LoadingDialog behind onLoading and onLoadComplete,
 * which BaseRequestCallBack dismisses, and a ProgressDialog behind changeDialogState.
 */
package com.dalvirex.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvirex.Gxss.R;
import com.dalvirex.utils.LoadingDialog;
import com.dalvirex.utils.SharedDataUtil;
import com.dalvirex.utils.Utils;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BaseActivity extends Activity {

    private BaseApplication baseApplication;
    private ImageView iv_common_main;
    protected Activity mcontext;
    protected BroadcastReceiver bcrHomeBack;
    private PopupWindow popWindow;
    public LayoutInflater mInflater;
    private AlertDialog progressDialog;
    public PullToRefreshListView listView;
    public View nodataView;
    public String user_type = "";
    public String access_id = "";
    LoadingDialog dialog;

    /**
     * Cleared by screens that must outlive a HOMEBACK broadcast; the receiver reads it when the
     * broadcast arrives, so a change takes effect at once.
     */
    private boolean canHomefinish = true;
    public boolean isCanHomefinish() {
        return canHomefinish;
    }

    public void setCanHomefinish(boolean canHomefinish) {
        this.canHomefinish = canHomefinish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Set here and again in onResume so Utils.context follows the screen most recently created
        // or shown; BaseRequestCallBack uses it to find the list and dialog to close.
        Utils.context = this;
        mcontext = this;
        // Each live BaseActivity registers its own receiver, so one HOMEBACK broadcast finishes
        // every such activity whose canHomefinish is true.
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

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after super.setContentView so the layout's views exist when xUtils binds
        // them.
        x.view().inject(this);
        mInflater = LayoutInflater.from(this);
        // Reread on every setContentView call, so values stored earlier, for example at login,
        // reach the next screen that sets a layout.
        user_type = SharedDataUtil.getSharedStringData(this, "user_type");
        access_id = SharedDataUtil.getSharedStringData(this, "access_id");
        // listView stays null for layouts without R.id.listView; BaseRequestCallBack checks for
        // null before ending a refresh.
        if (findViewById(R.id.listView) != null) {
            listView = (PullToRefreshListView) findViewById(R.id.listView);
        }

        // 120x120 dp with 5 dp corners, center-cropped; the launcher icon shows while loading and
        // on failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setAutoRotate(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();
        // 240x120 dp with square corners, stretched by FIT_XY to fill the whole box.
        imageOptions2 = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(240), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(0))
                .setAutoRotate(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();
    }

    /**
     * Both stay null until setContentView has run.
     */
    public ImageOptions imageOptions;
    public ImageOptions imageOptions2;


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

    public void baseStartActivity(Intent intent) {
        // setFlags replaces any flags already on the intent; SINGLE_TOP reuses the target if it is
        // already on top instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 清除视图栈
     * @param intent
     */
    public void baseStartActivityWithClearStack(Intent intent) {
        // CLEAR_TOP finishes the activities above an existing instance of the target, and finish
        // then closes this one as well; earlier flags on the intent are overwritten.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void onLoading(DialogInterface.OnDismissListener listener) {
        // The dialog is created once and reused by later calls; each call passes its own dismiss
        // listener to showDialog.
        if (dialog == null) {
            dialog = new LoadingDialog(this, R.style.selectorDialog);
        }
        dialog.showDialog(listener);
    }

    public void onLoading() {
        if (dialog == null) {
            dialog = new LoadingDialog(this, R.style.selectorDialog);
        }
        dialog.showDialog(null);
    }

    public void onLoadComplete() {
        // Does nothing if onLoading was never called or the dialog is already hidden, so callbacks
        // can call it repeatedly.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A null or empty msg keeps the previous text: changeDialogState("Saving", true), then (null,
     * false), then ("", true) shows "Saving" again. Repeated true calls do not show it twice,
     * because show is skipped while the dialog is visible.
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


    /**
     * 获取单利的实例
     *
     * @return
     */
    public BaseApplication getBaseApplication() {
        // Throws ClassCastException if the application object is not a BaseApplication.
        return (BaseApplication) getApplication();
    }

    public Context getDefineContext() {
        return this;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Points Utils.context back at this screen after returning from another activity, so
        // callbacks that complete now act here.
        Utils.context = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bcrHomeBack);
    }
}
