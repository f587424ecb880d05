/*
 * Runs a first-launch gallery in which a ViewPager pages through three full-height images. Tapping
 * an image moves to the next page, and tapping the last image, or starting a drag on it, stores
 * the install flag and opens the main screen. onPageSelected keeps currentIndex in step with the
 * pager so the tap handlers know which page is showing.
 */
package com.dalvirex.Gxss.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvirex.Gxss.MainActivity;
import com.dalvirex.Gxss.R;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.utils.LLog;
import com.dalvirex.utils.SharedDataUtil;
import com.dalvirex.utils.ViewPagerAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class InstallGalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	@ViewInject(R.id.viewpager_image)
	private ViewPager mViewpager;
	private ViewPagerAdapter mVpAdapter;
	private ArrayList<View> mVpViews;
	/**
	 * Last page reported by onPageSelected; it starts at 0, which matches the first page.
	 */
	private int currentIndex;

	private int[] imageSourceId = {
			R.drawable.start_up1,
			R.drawable.start_up2,
			R.drawable.start_up3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install_gallery);
		initViewPager();
	}

	private void toMain() {
		// The flag is stored before leaving, and finish keeps back from returning to the gallery.
		SharedDataUtil.setSharedStringData(this, "isInstall", "1");
		baseStartActivity(new Intent(this,MainActivity.class));
		finish();
	}

	/**
	 * 初始化viewpager
	 */
	private void initViewPager() {
		// 初始化mVpViews、mVpAdapter
		mVpViews = new ArrayList<View>();
		// The adapter takes the list while it is still empty; the images added in the loop still
		// show, because the pager gets the adapter only after the loop ends.
		mVpAdapter = new ViewPagerAdapter(mVpViews);

		// 初始化ViewPager的适配器和当前页面
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < imageSourceId.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setBackgroundResource(imageSourceId[i]);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With three images, a tap on page 2 (the last one) goes to the main screen,
					// and a tap on page 0 moves to page 1.
					if (currentIndex == imageSourceId.length - 1) {
						toMain();
					} else {
						mViewpager.setCurrentItem(currentIndex + 1);
					}
				}
			});
			mVpViews.add(iv);
		}
		mViewpager.setAdapter(mVpAdapter);
		mViewpager.setOnPageChangeListener(this);
		mViewpager.setCurrentItem(0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		LLog.v("--:" + state + " / " + imageSourceId.length);
		// A drag that starts on the last page leaves for the main screen, so swiping past the end
		// exits the gallery.
		if (state == ViewPager.SCROLL_STATE_DRAGGING && mViewpager.getCurrentItem() == imageSourceId.length - 1) {
			toMain();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
	}

}
