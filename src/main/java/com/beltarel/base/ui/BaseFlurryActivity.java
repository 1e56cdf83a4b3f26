package com.beltarel.base.ui;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the detail and edit screens: an ActionBarSherlock fragment activity whose analytics
 * session is timed between onResume and onPause, as HomeActivity does.
 */
public abstract class BaseFlurryActivity extends SherlockFragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
