/*
 * Hosts the main screen, a sliding left menu over one content frame whose fragment is swapped by
 * showFragment or switchFragment. onCreate registers the activity with AppExitUtil, sets up the
 * menu and layout, shows the dashboard, then starts HomeStartPushTask on a new thread, an update
 * check and a patch check. The currentFragment field records what the frame shows, so asking again
 * for the same class only closes the menu. Back and the home button act on the menu, and each
 * touch event is passed to every entry of touchListeners before normal dispatch.
 */
package com.beltarel.base.ui;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.beltarel.base.R;
import com.beltarel.base.patch.PatchManager;
import com.beltarel.base.ui.contacts.ContactFragment;
import com.beltarel.base.ui.dashboard.DashBoardFragment;
import com.beltarel.base.ui.deals.DealFragment;
import com.beltarel.base.ui.leads.LeadFragment;
import com.beltarel.base.ui.task.TasksFragment;
import com.beltarel.base.util.device.AppExitUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 首页控制面板
 */
public class HomeActivity extends BaseSlidingActivity implements SearchView.OnQueryTextListener, HomeNavigationCallback {


    /**
     * This is the fragment last put into base_frame_left. It is null until the first showFragment
     * call, which onCreate makes through showDashboard.
     */
    private Fragment currentFragment;
    /**
     * Set to this activity in onCreate, and only read there to get the PatchManager instance.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with AppExitUtil, whose exit() is what LogoutConfirmListener
        // calls on logout.
        AppExitUtil.getInstance().addActivity(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSlidingMenu().setMode(0);
        getSlidingMenu().setTouchModeAbove(1);
        // The layout must contain base_frame_left, the container that showFragment replaces, so it
        // is set before showDashboard runs.
        setContentView(R.layout.base_frame_left);

        showDashboard();
        // HomeStartPushTask runs on a plain new thread, off the UI thread, and keeps a reference
        // to this activity.
        new Thread(new HomeStartPushTask(this)).start();

        // 自动检查
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        // Because setUpdateOnlyWifi(false) was called just above, this check may use any network,
        // not only Wi-Fi.
        UmengUpdateAgent.update(this);

        context = this;
        // 补丁更新
        PatchManager.getInstance(context).checkForUpdate();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so the agent is told each time this screen
        // comes to the front and leaves it.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示首页
     */
    public void showDashboard() {
        showFragment(DashBoardFragment.class);
    }

    /**
     * Has the public (View) signature that a layout's android:onClick attribute needs, and simply
     * calls toggle() on the sliding menu.
     */
    public void OnBackButtonClicked(View sender) {
        toggle();
    }

    /**
     * 显示菜单
     */
    @Override
    public void showLeftMenu() {
        getSlidingMenu().showMenu();

    }

    /**
     * 切换至界面
     *
     * @param clazz
     */
    @SuppressLint("NewApi")
    public void showFragment(Class clazz) {
        // Asking for the page already shown only calls showContent() and returns, so that page keeps its
        // state. Any other class gets a new instance. Classes are compared by name.
        Fragment fragment = null;
        if (currentFragment != null) {
            if (currentFragment.getClass().getName().equals(clazz.getName())) {
                if (clazz.equals(DashBoardFragment.class)
                        || clazz.equals(ContactFragment.class)
                        || clazz.equals(DealFragment.class)) {
                } else if (clazz.equals(TasksFragment.class)) {
                }
                getSlidingMenu().showContent();
                return;
            }
        }
        if (fragment == null) {
            try {
                // These four list pages are built with explicit constructor arguments (the flag
                // true, and 0 for contacts) rather than by reflection.
                if (clazz.equals(ContactFragment.class)) {
                    fragment = new ContactFragment(0, true);
                } else if (clazz.equals(LeadFragment.class)) {
                    fragment = new LeadFragment(true, null);
                } else if (clazz.equals(DealFragment.class)) {
                    fragment = new DealFragment(true, null);
                } else if (clazz.equals(TasksFragment.class)) {
                    fragment = new TasksFragment(true);
                } else {
                    // Any other class needs an accessible no-argument constructor. If newInstance
                    // throws, the exception is only logged and fragment stays null.
                    fragment = (Fragment) clazz.newInstance();
                }
            } catch (InstantiationException e) {
                Log.e("HomeActivity", "" + e);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                Log.e("HomeActivity", "" + e);
                e.printStackTrace();
            }
        }

        // 动态切换fragment界面
        currentFragment = fragment;
        // replace removes whatever fragment the frame held, and commit() only queues the
        // transaction, so it runs after this method returns.
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.base_frame_left, fragment).commit();
        // Closes the menu so the newly placed page is visible.
        getSlidingMenu().showContent();

    }

    /**
     * Puts an already built fragment into the frame. Unlike showFragment, it replaces the frame
     * even when target is the fragment already shown, and it calls showContent on both paths.
     */
    public void switchFragment(Fragment target) {
        if (target != currentFragment) {
            currentFragment = target;
        } else {
            getSlidingMenu().showContent();
        }
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.base_frame_left, target).commit();
        getSlidingMenu().showContent();
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back finishes the activity only when the menu is not showing; otherwise the superclass handles
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && !getSlidingMenu().isMenuShowing()) {
            finish();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * 监听软件顶部按钮
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens the menu only while the menu is hidden; when the menu is already showing, the
        // item falls through to the superclass.
        if (item.getItemId() == android.R.id.home && !getSlidingMenu().isMenuShowing()) {
            showLeftMenu();
        } else if (item.getItemId() == R.id.menu_settings) {
            SettingsActivity.launch(this);
        } else
            return super.onOptionsItemSelected(item);
        // Handled items return true; only items that match neither branch reach the superclass.
        return true;
    }

    /**
     * @see com.actionbarsherlock.widget.SearchView.OnQueryTextListener#onQueryTextSubmit(java.lang.String)
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false tells the SearchView that this listener did not handle the submit.
        return false;
    }

    /**
     * @see com.actionbarsherlock.widget.SearchView.OnQueryTextListener#onQueryTextChange(java.lang.String)
     */
    @Override
    public boolean onQueryTextChange(String paramString) {
        // Text changes are ignored; returning false leaves them to the SearchView.
        return false;
    }

    /**
     * 创建Search
     */
    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        // The settings item is added in code with order 12, alongside the items inflated from
        // R.menu.search into the same menu.
        paramMenu.add(Menu.NONE, R.id.menu_settings, 12, R.string.settings);
        getSupportMenuInflater().inflate(R.menu.search, paramMenu);
        SearchManager sm = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = paramMenu.findItem(R.id.menu_search);
        SearchView mSearchView = (SearchView) searchItem.getActionView();
        // Ties the search box to this activity's searchable configuration, obtained from the
        // SearchManager by component name.
        mSearchView.setSearchableInfo(sm.getSearchableInfo(getComponentName()));
        mSearchView.setQueryHint(getString(R.string.search_hint));
        mSearchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(paramMenu);
    }

    /**
     * A raw list whose entries are cast to TouchInterceptor in dispatchTouchEvent, so any object
     * of another type placed in it would throw ClassCastException there; the capacity of 10 is
     * only an initial size.
     */
    private ArrayList touchListeners = new ArrayList(10);

    /*
     * 将触摸事件分发给已注册的监听器
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each listener sees the event first, and super.dispatchTouchEvent runs after the loop
        // whatever the listeners do.
        Iterator iterator = this.touchListeners.iterator();
        while (iterator.hasNext()) {
            TouchInterceptor listener = (TouchInterceptor) iterator.next();
            listener.onInterceptTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

}
