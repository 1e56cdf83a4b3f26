/*
 * Settings screen built from R.xml.settings, together with static getters that read the same
 * default SharedPreferences from anywhere in the app. onCreate loads the XML and bindPreferences
 * attaches click handling and summaries, then onPreferenceClick routes each click by key to a
 * dialog, email, sharing or a log line. Logout goes through LogoutConfirmListener, which sets
 * loggedOut and calls runCacheClear. onDestroy then uses loggedOut and the sync condition to
 * decide whether to reschedule, cancel or leave the background update alarm.
 */
package com.beltarel.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.beltarel.base.BaseApplication;
import com.beltarel.base.R;
import com.beltarel.base.ui.widget.LoadingDialog;
import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.ContactIntents;
import com.beltarel.base.util.device.AlarmManagerUtil;
import com.beltarel.base.util.device.AppPreferences;
import com.beltarel.base.util.device.NetworkUtils;

public class SettingsActivity extends SherlockPreferenceActivity implements Preference.OnPreferenceClickListener{
    
    
    /**
     * Created lazily by getPreferences from BaseApplication.instance, so the static getters work
     * without an activity; once created, it is shared by every caller.
     */
    private static SharedPreferences preferences = null;

    /**
     * Created and shown by runCacheClear each time a cache clear starts.
     */
    LoadingDialog progressDialog = null;
    /**
     * LogoutConfirmListener sets this to true, and onDestroy then leaves the update alarm alone.
     */
    boolean loggedOut = false;

    /**
     * A static starter, so callers such as HomeActivity's settings item need only a Context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 同步数据
     */
    public static final String KEY_SYNC_TIME = "sync_time";

    /**
     * The value is stored as a string and parsed by getSyncCondition.
     */
    public static final String KEY_SYNC_CONDITION = "sync_condition";


    public static final String KEY_CALL_LOGGING_ENABLE = "call_logging";
    
    public static final String KEY_CALL_OVERLAY_ENABLE = "call_overlay";
    /**
     * Holds a string that getCallOverlayPosition parses as an int.
     */
    public static final String KEY_CALL_OVERLAY_POSITION = "call_overlay_position";
    public static final String KEY_CONTACT_INTEGRATION_ENABLE = "enable_contact_integration";

    private static SharedPreferences getPreferences() {
        if (preferences == null)
            preferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance);
        return preferences;
    }


    /**
     * 获取同步设置
     */
    static public int getSyncTime() {
        // Preference values are stored as strings, so the number is parsed. A missing key reads
        // "5", and text that fails to parse keeps 5 with the exception only printed, so "15" gives
        // 15 and "abc" gives 5.
        int syncTime = 5;
        try {
            syncTime = Integer.parseInt(getPreferences().getString(KEY_SYNC_TIME,
                    "5"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return syncTime;
    }

    /**
     * "1"时在wifi环境下进行更新 "2"时在任何可用网络下进行更新 "0"为不自动更新
     */
    public static int getSyncCondition() {
        // Uses the same parse pattern as getSyncTime: a missing key reads "1", and text that fails
        // to parse keeps 1. The raw string is logged before parsing.
        int addSyncCondition = 1;

        try {
            String str = getPreferences().getString(
                    KEY_SYNC_CONDITION, "1");
            ConsoleLogger.logString("SettingsActivity", str);
            addSyncCondition = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addSyncCondition;
    }


    /**
     * 获取通话记录
     * @return 是否开通
     */

    public static boolean isCallLoggingEnabled() {
        // Returns true when the user has never changed this option.
        return getPreferences().getBoolean(KEY_CALL_LOGGING_ENABLE, true);
    }
    
    /**
     * 清除所有设置
     * @return 是否提交成功
     */
    public static boolean clearPreferences()
    {

        // Removes every key in the default preferences, sync and call settings included, then
        // commits synchronously and returns commit's success flag.
        return getPreferences().edit().clear().commit();
    }
  
    /**
     * 获取通话悬浮
     * @return 是否开通
     */

    public static boolean isCallOverlayEnabled() {
        return getPreferences().getBoolean(KEY_CALL_OVERLAY_ENABLE, true);
    }

    /**
     * 获取通话悬浮位置
     * @return 位置
     */

    public static int getCallOverlayPosition() {
        int position = 0;
        try {
            // The two fallbacks differ: a missing key reads "1" and gives 1, but a stored value
            // that fails to parse, such as "x", leaves position at 0.
            position = Integer.parseInt(getPreferences().getString(KEY_CALL_OVERLAY_POSITION, "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    public static boolean isContactIntegrationEnabled() {
        // Returns true when the option has never been set.
        return getPreferences().getBoolean(KEY_CONTACT_INTEGRATION_ENABLE, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before bindPreferences, which looks up preferences declared in this XML by key.
        addPreferencesFromResource(R.xml.settings);
        setTitle(R.string.setting_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Any exception while binding is only printed, including the null-pointer failure when
        // findPreference finds no such key, so the screen still opens with whatever bindings
        // succeeded.
        try {
            bindPreferences();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void bindPreferences() throws PackageManager.NameNotFoundException {
        
        findPreference("clear_cached_documents").setOnPreferenceClickListener(this);
        
        PackageManager manager = getPackageManager();
        // With flags 0 this returns basic package info, whose versionName becomes the summary of
        // the version row.
        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
        findPreference("version").setSummary(info.versionName);
        
        findPreference("fux").setOnPreferenceClickListener(this);
        findPreference("feedback").setOnPreferenceClickListener(this);
        findPreference("share").setOnPreferenceClickListener(this);
        findPreference("logout").setOnPreferenceClickListener(this);
        // The account row shows the email stored in AppPreferences.
        findPreference("user").setSummary(AppPreferences.getUserEmail());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, and any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }else 
            return super.onOptionsItemSelected(item);
        
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // These keys must match the preferences given this listener in bindPreferences. An unknown
        // key returns false, leaving the click to default preference handling.
        if (key.equals("logout")) {
            showLogoutDialog();
        }else if(key.equals("clear_cached_documents")){
            showClearCacheDialog();
        }else if(key.equals("fux")){
            // The "fux" row only writes a log line.
            ConsoleLogger.logString("SettingsActivity","walkThrough");
        }else if(key.equals("feedback")){
            ContactIntents.sendEmailWithSubject("feedback@mail.example",this,
                    getString(R.string.send_feedback_email_title));
        }else if(key.equals("share")){
            
            ContactIntents.shareApp(this);
        }else {
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Acts only when the user did not log out and AlarmManagerUtil.updateScheduled is true.
        // Condition 1 reschedules only if NetworkUtils.hasWifiMacAddress returns true, 2 always
        // reschedules and 0 cancels, so condition 1 with that check false, or any other value,
        // leaves the alarm unchanged.
        if (!loggedOut
                && AlarmManagerUtil.updateScheduled) {
            if (1 == getSyncCondition()
                    && NetworkUtils.hasWifiMacAddress(this))

                AlarmManagerUtil
                        .scheduleUpdate(BaseApplication.instance);
            else if (2 == getSyncCondition()) {
                AlarmManagerUtil
                        .scheduleUpdate(BaseApplication.instance);
            } else if (getSyncCondition() == 0)
                AlarmManagerUtil
                        .cancelUpdate(BaseApplication.instance);
        }
        super.onDestroy();
    }


    private void showClearCacheDialog() {
        // The positive button hands off to ClearCacheClickListener, while the negative button has
        // no listener and just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_clear_cached_files_title)
                .setMessage(R.string.dialog_clear_cached_files_message)
                .setPositiveButton(R.string.dialog_clear_cached_files_positive,
                        new ClearCacheClickListener(this))
                .setNegativeButton(R.string.dialog_clear_cached_files_negative,null).create().show();
    }


    /*
     * 清空缓存
     */
    final void runCacheClear() {
        // Called by LogoutConfirmListener, and builds a new LoadingDialog on every call before
        // handing this activity to ClearCacheTask.
        progressDialog = new LoadingDialog(this);
        progressDialog.show();
        // Making the dialog non-cancelable keeps Back from closing it while the task runs.
        progressDialog.setCancelable(false);
        new ClearCacheTask(this).execute();
    }
    

   

    /**
     * 退出程序对话框
     */
    private void showLogoutDialog() {
        // Confirming runs LogoutConfirmListener, while the negative button only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_remove_account_title)
                .setMessage(R.string.dialog_remove_account_message)
                .setPositiveButton(R.string.dialog_remove_account_positive,
                        new LogoutConfirmListener(this))
                        .setNegativeButton(
                                R.string.dialog_remove_account_negative, null).create().show();
    }



}
