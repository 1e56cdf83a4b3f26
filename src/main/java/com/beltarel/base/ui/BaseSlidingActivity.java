/*
 * Builds a sliding-menu activity. onCreate registers it with AppExitUtil, sets the behind view to
 * the menu_frame layout, puts a new BaseLeftMenuFragment into that frame and configures the menu's
 * shadow, fade, offset, touch mode and open/close listeners.
 */
package com.beltarel.base.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.beltarel.base.R;
import com.beltarel.base.util.device.AppExitUtil;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 侧滑Activity
 */
public class BaseSlidingActivity extends SlidingFragmentActivity {

	protected Fragment leftMenuFragment;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppExitUtil.getInstance().addActivity(this);

		/**
		 * set the Behind View
		 */
		this.setBehindContentView(R.layout.menu_frame);
		// 去掉背景
		getWindow().setBackgroundDrawable(null);

		// A new menu fragment replaces the frame's content on every onCreate, recreation included.
		leftMenuFragment = new BaseLeftMenuFragment();
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.menu_frame, leftMenuFragment);
		t.commit();

		/**
		 * 配置SlidingMenu
		 */
		SlidingMenu sm = this.getSlidingMenu();
		sm.setShadowWidth(0);

		sm.setFadeEnabled(false);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);

		//动画打开/关闭透明度
		sm.setFadeDegree(0.35f);
		//模式
		sm.setTouchModeAbove(1);

		sm.setOnOpenedListener(new SlidingMenuOpenedListener(this));
		
		sm.setOnClosedListener(new SlidingMenuClosedListener(this));
	}
}
