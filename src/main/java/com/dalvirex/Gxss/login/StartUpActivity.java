/*
 * Shows a splash layout that fades from 30% to full opacity over two seconds and saves the device
 * id into shared data. It then reads the stored "isInstall" flag and, after a two-second delay,
 * opens either the main screen or the install gallery, closing itself.
 */
package com.dalvirex.Gxss.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.utils.SharedDataUtil;
import com.dalvirex.utils.Utils;

public class StartUpActivity extends BaseActivity {

	private String isInstall;
	private String device_id;
	private LinearLayout layout;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
	 * thread, so the delayed Runnable runs on the UI thread; onDestroy clears its queue.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_up);
		device_id = Utils.getDeviceId(this);
		SharedDataUtil.setSharedStringData(this, "device_id", device_id);
		// Read once here; only the exact string "1" leads to the main screen, while null or any
		// other value leads to the install gallery.
		isInstall = SharedDataUtil.getSharedStringData(this, "isInstall");
		layout = (LinearLayout) findViewById(R.id.ll_splash);
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2000);
		layout.startAnimation(aa);
		noUpdate();
	}

	/**
	 * 处理没有更新状态.
	 */
	public void noUpdate() {
		// The 2000 ms delay equals the fade duration above, so the next screen opens as the fade
		// ends.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				if ("1".equals(isInstall)) {
					intent.setClass(StartUpActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//clear最上方的activity
					startActivity(intent);
					// finish() removes the splash from the back stack, so Back on the next screen
					// does not return here.
					finish();
				}
				else {
					intent.setClass(StartUpActivity.this, InstallGalleryActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//clear最上方的activity
					startActivity(intent);
					finish();
				}
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash (Back) before the delay ends cancels the pending start of the next screen.
		handler.removeCallbacksAndMessages(null);
	}


	private void login(String phoneNumber, String loginPwd) {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//clear最上方的activity
		startActivity(intent);
		finish();

	}


}
