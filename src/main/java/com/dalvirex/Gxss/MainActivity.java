/*
 * Hosts four bottom-tab fragments in R.id.main_linear and swaps them when a button in
 * radio_group_main is checked. onCreate sets the layout and registers the update check only in
 * production. It then calls initView, which stores the FragmentManager, attaches this listener and
 * runs initFragment. initFragment creates the fragments, shows fragment1 and starts Baidu push.
 * BaseApplication.setCurrentFragment records the open tab as 1 to 4.
 */
package com.dalvirex.Gxss;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.dalvirex.base.BaseApplication;
import com.dalvirex.base.BaseFragmentActivity;
import com.dalvirex.utils.ChangeFragmentHelper;
import com.dalvirex.utils.Utils;
import com.pgyersdk.update.PgyUpdateManager;

import org.xutils.view.annotation.ViewInject;

/**
 * 
 * @Description:首页,主页面
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
	@ViewInject(R.id.radio_group_main)
	private RadioGroup radio_group_main ;
	private Fragment1 fragment1;
	private Fragment2 fragment2;
	private Fragment3 fragment3;
	private Fragment4 fragment4;
	private FragmentManager manager;
	private Fragment currentFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.main_activity);
    	setCanHomefinish(false);
		if(Utils.isProduction ){
        	PgyUpdateManager.register(this);
        }
        initView() ;
        
    }
	
	/**
	 * @Description:初始化Fragment
	 */
	private void initFragment() {
		fragment1 = new Fragment1() ;
		fragment2 = new Fragment2() ;
		fragment3 = new Fragment3() ;
		fragment4 = new Fragment4();
		
		BaseApplication.setCurrentFragment(1) ;
		switchFragment(fragment1) ;
		
		/**
		 * 启动百度消息推送(0: 以 api_key 登录)
		 */
		PushManager.startWork(getApplicationContext(),
				0,Utils.getMetaValue(getApplicationContext(), "api_key"));	
		
	}
	
	/**
	 * On the first call the fragment is added and the previous one is hidden; on later calls the
	 * fragments are only hidden and shown, so their views stay alive.
	 */
	private void switchFragment(Fragment targetFragment) { 
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction(); 
        if (!targetFragment.isAdded()) { 
            if (null != currentFragment) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.main_linear, targetFragment).commit(); 
        }else {
            transaction.hide(currentFragment).show(targetFragment).commit(); 
        } 
        currentFragment = targetFragment; 
    } 
	
	/**
	 * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup,
	 *      int)
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId ) {
		Fragment fragment = null ;
		ChangeFragmentHelper helper = new ChangeFragmentHelper() ;
		switch (checkedId ) {
		case R.id.radio0:
			fragment = fragment1 ;
			BaseApplication.setCurrentFragment(1) ;
			break;
		case R.id.radio1:
			BaseApplication.setCurrentFragment(2) ;
			fragment = fragment2 ;
			break;
		case R.id.radio2:
			BaseApplication.setCurrentFragment(3) ;
			fragment = fragment3 ;
			break;
		case R.id.radio3:
			// This tab builds a new Fragment4 on each selection instead of reusing the fragment4
			// field.
			fragment = new Fragment4() ;
			BaseApplication.setCurrentFragment(4) ; 
			break;
		}
		// Tab switches go through ChangeFragmentHelper; switchFragment is used only for the first
		// screen.
		helper.setTargetFragment(fragment) ;
		ChangeFragmentHelper.changeFragment(helper,manager, R.id.main_linear) ;
	}
	
	
	
	private void initView() {
		// The manager must be set before initFragment, because onCheckedChanged passes it to
		// ChangeFragmentHelper.
		manager = getSupportFragmentManager() ;
		radio_group_main.setOnCheckedChangeListener(this) ;
		initFragment() ;
	}
	
	private long mExitTime;
	/**
	 * 物理按键点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first Back press always toasts; a second press within
			// 2000 ms, for example 1500 ms later, exits.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// The home screen is brought to the front before System.exit(0) ends the process.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				startActivity(intent);
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
