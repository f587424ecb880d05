/*
 * Shows one shop with three tabs, each backed by its own fragment in a single container, and a
 * checkbox that posts a collect request for the shop. The shop id, name and distance come from the
 * starting intent; shopUid and distance are public so the tab fragments can read them from the
 * activity. onCreate picks up fragments the manager restored, shows the first tab, and then sends
 * the user to the login screen if no usable access_id is stored. Tab clicks restyle the headers
 * and call switchFragment, which keeps each fragment instance and only hides or shows it.
 */
package com.dalvirex.Gxss.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.OnlyResultStrBean;
import com.dalvirex.Gxss.login.LoginActivity;
import com.dalvirex.base.BaseFragmentActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.LLog;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ShopActivity extends BaseFragmentActivity implements View.OnClickListener{

	@ViewInject(R.id.top1)
	RelativeLayout top1;
	@ViewInject(R.id.top2)
	RelativeLayout top2;
	@ViewInject(R.id.top3)
	RelativeLayout top3;
	@ViewInject(R.id.tv_top1)
	TextView tv_top1;
	@ViewInject(R.id.tv_top2)
	TextView tv_top2;
	@ViewInject(R.id.tv_top3)
	TextView tv_top3;
	@ViewInject(R.id.line1)
	LinearLayout line1;
	@ViewInject(R.id.line2)
	LinearLayout line2;
	@ViewInject(R.id.line3)
	LinearLayout line3;
	/**
	 * These stay null until their tab is first opened (or onCreate finds them restored by tag);
	 * after that the same instance is only hidden and shown, never added again.
	 */
	ShopFragment1 jf1Fragment;
	ShopFragment2 jf2Fragment;
	ShopFragment3 jf3Fragment;
	private FragmentManager fm;
	/**
	 * ShopFragment2 reads this field in its onViewCreated, so it must be set in onCreate before
	 * the fragment views are created. getStringExtra replaces the "" default with null when the
	 * extra is absent.
	 */
	public String shopUid = "";
	private String shopName = "";
	public String distance = "";
	@ViewInject(R.id.ttv)
	TextView ttv;

	@ViewInject(R.id.cb_scang)
	CheckBox cb_scang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_activity);
		shopUid=getIntent().getStringExtra("shopUid");
		shopName = getIntent().getStringExtra("shopName");
		distance = getIntent().getStringExtra("distance");
		// The shop name goes both into the ttv view and into the title bar set by the base class.
		ttv.setText(shopName);
		setTitleWithBack(shopName);

		fm = getSupportFragmentManager();
		// After a recreation the manager has brought the tabs back; taken up again by tag, they are
		// shown and hidden below instead of a second first tab being added over them.
		jf1Fragment = (ShopFragment1) fm.findFragmentByTag("1");
		jf2Fragment = (ShopFragment2) fm.findFragmentByTag("2");
		jf3Fragment = (ShopFragment3) fm.findFragmentByTag("3");
		top1.setOnClickListener(this);
		top2.setOnClickListener(this);
		top3.setOnClickListener(this);
		// Only the fragment is switched here; onClick is not called, so the tab texts and
		// underlines keep the look the layout gives them.
		switchFragment(1);

		// This check runs after the first tab has been committed, so it does not stop that
		// fragment from being added. finish() only marks the activity to close, and the login
		// screen is started right after.
		if (!Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(this, "access_id"))){
			finish();
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//clear最上方的activity
			startActivity(intent);
		}


	}
	@Event(value = R.id.cb_scang, type = View.OnClickListener.class)
	private void onShouCangClick(View v){
		if (cb_scang.isChecked()){
			LLog.v("dsaaaaaaaaaaaaaa");
		}else{
			LLog.v("dsaaafffffffffffffffffaaaaa");
		}
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(this, "access_id"));
		paramsMap.put("shopUid", shopUid);


		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/collect/collectShop", this, paramsMap);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				// The reply is parsed into OnlyResultStrBean, and only its message is used.
				OnlyResultStrBean bean = Tools.getInstance().getGson().fromJson(result, OnlyResultStrBean.class);
				WinToast.toast(Utils.context,bean.getMsg());
			}
		});

	}
	
	/**
	 * Hides every tab fragment that exists, then shows or adds the requested one in the same
	 * transaction. Example: on the first call with index 2 while tab 1 exists, tab 1 is hidden and
	 * a new ShopFragment2 is added with tag "2". An index outside 1–3 leaves every tab hidden.
	 */
	public void switchFragment(int index) {
		FragmentTransaction ft = fm.beginTransaction();
		hideFragments(ft);
		switch (index) {
		case 1:
			if (jf1Fragment != null) {
				ft.show(jf1Fragment);
			} else {
				jf1Fragment = new ShopFragment1();
				// The tags "1", "2" and "3" must match the lookups in onCreate, or restored
				// fragments would not be found again.
				ft.add(R.id.fragment_contiainer, jf1Fragment, "1");
			}
			break;
		case 2:
			if (jf2Fragment != null) {
				ft.show(jf2Fragment);
			} else {
				jf2Fragment = new ShopFragment2();
				ft.add(R.id.fragment_contiainer, jf2Fragment, "2");
			}
			break;
		case 3:
			if (jf3Fragment != null) {
				ft.show(jf3Fragment);
			} else {
				jf3Fragment = new ShopFragment3();
				ft.add(R.id.fragment_contiainer, jf3Fragment, "3");
			}
			break;

		default:
			break;
		}
		// commit() schedules the transaction, and the fragment manager applies it later on the
		// main thread.
		ft.commit();
	}
	
	/**
	 * A null fragment is skipped because it was never added. The hides are queued before the show
	 * in switchFragment, so the requested tab ends up visible.
	 */
	public void hideFragments(FragmentTransaction ft) {
		
		if (jf1Fragment != null) {
			ft.hide(jf1Fragment);
		}
		if (jf2Fragment != null) {
			ft.hide(jf2Fragment);
		}
		if (jf3Fragment != null) {
			ft.hide(jf3Fragment);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Each case gives its own tab the highlight colour and underline and greys the other two.
		// The other underlines are set to INVISIBLE rather than GONE, so they keep their space and
		// the header does not shift.
		switch (v.getId()) {
		case R.id.top1:
			tv_top1.setTextColor(Color.parseColor("#32bd42"));
			tv_top2.setTextColor(Color.parseColor("#3F3F3F"));
			tv_top3.setTextColor(Color.parseColor("#3F3F3F"));
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.INVISIBLE);
			line3.setVisibility(View.INVISIBLE);
			switchFragment(1);
			break;
		case R.id.top2:
			tv_top2.setTextColor(Color.parseColor("#32bd42"));
			tv_top1.setTextColor(Color.parseColor("#3F3F3F"));
			tv_top3.setTextColor(Color.parseColor("#3F3F3F"));
			line2.setVisibility(View.VISIBLE);
			line1.setVisibility(View.INVISIBLE);
			line3.setVisibility(View.INVISIBLE);
			switchFragment(2);
			break;
		case R.id.top3:
			tv_top3.setTextColor(Color.parseColor("#32bd42"));
			tv_top1.setTextColor(Color.parseColor("#3F3F3F"));
			tv_top2.setTextColor(Color.parseColor("#3F3F3F"));
			line3.setVisibility(View.VISIBLE);
			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.INVISIBLE);
			switchFragment(3);
			break;
		default:
			break;
		}
	}
}
