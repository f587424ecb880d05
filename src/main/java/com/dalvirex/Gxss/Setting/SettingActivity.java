/*
 * Hosts the settings menu: four rows open the password, phone-binding, feedback and about screens,
 * and the submit button logs out. The masked phone label is refreshed in onResume, so it shows a
 * number just bound in BangDingShouJiActivity when the user returns. Logout blanks the stored
 * session keys, broadcasts HOMEBACK and brings MainActivity to the front.
 */
package com.dalvirex.Gxss.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.utils.SharePreferenceUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SettingActivity extends BaseActivity {


    @ViewInject(R.id.setting_phone)
    public TextView setting_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        setTitleWithBack("设置");
    }

    @Override
    protected void onResume() {
        super.onResume();
        String phonestr = SharePreferenceUtil.getSharedStringData(mcontext, "phone");
        // Masks the middle four digits. For "13812345678", 11 minus the 8 characters from index 3
        // keeps "138", and adding "****" and substring(7) "5678" gives "138****5678". A number of
        // any other length leaves the label unchanged.
        if (phonestr.length()==11){
            setting_phone.setText(phonestr.substring(0, phonestr.length() - phonestr.substring(3).length()) + "****" + phonestr.substring(7));
        }

    }

    @Event(type = View.OnClickListener.class, value = {R.id.setting1, R.id.setting2, R.id.setting3, R.id.setting4})
    private void onSettingItemClick(View v) {
        switch (v.getId()) {
            case R.id.setting1:
                startActivity(new Intent(SettingActivity.this, ChangePwdActivity.class));
                break;
            case R.id.setting2:
                startActivity(new Intent(SettingActivity.this, BangDingShouJiActivity.class));
                break;

            case R.id.setting3:
                startActivity(new Intent(SettingActivity.this, YiJianFanKuiActivity.class));
                break;
            case R.id.setting4:
                startActivity(new Intent(SettingActivity.this, AboutAcitvity.class));
                break;
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_submit})
    private void onSubmitClick(View v) {
        // Each session value is overwritten with an empty string, including phone, so after logout
        // onResume's 11-character check skips masking.
        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "access_token", "");
        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "password", "");
        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "shopname", "");
        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "shopimage", "");
        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "access_id", "");
        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "phone", "");
        Intent intent = new Intent();
        intent.setAction("HOMEBACK");
        mcontext.sendBroadcast(intent);
        Intent intent2 = new Intent();
        intent2.setClass(mcontext, MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP closes every activity above it, this
        // one included, so Back does not return to settings after logout.
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent2);
    }
}
