package com.beltarel.base.util.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltarel.base.entity.User;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * The signed-in user's session and sync state, kept in one SharedPreferences file. init must run
 * first (BaseApplication.onCreate). clearUser forgets the user (logout, user switch); clearAll wipes
 * the whole file (the account was removed). The device id outlives both.
 */
public class AppPreferences {
    private static final String PREFS_NAME = "app_preferences";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_EMAIL = "user_email";
    private static final String KEY_USER_PASSWD = "user_passwd";
    private static final String KEY_USER_CREATE_TIME = "user_create_time";
    private static final String KEY_SYNC_TIME = "sync_time";
    private static final String KEY_CONTACT_SYNC = "contact_sync";
    private static final String KEY_CONTACT_SYNC_TIME = "contact_sync_time";
    private static final String KEY_ACCOUNT_DELETE_DATA = "account_delete_data";

    private static SharedPreferences preferences;

    /**
     * Sent as client_id on login; made once per installation.
     */
    public static String deviceId;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
    }

    public static String getToken() {
        return preferences.getString(KEY_TOKEN, "");
    }

    public static void setToken(String token) {
        preferences.edit().putString(KEY_TOKEN, token).commit();
    }

    public static int getUserId() {
        return preferences.getInt(KEY_USER_ID, 0);
    }

    public static void setUserId(int userId) {
        preferences.edit().putInt(KEY_USER_ID, userId).commit();
    }

    public static String getUserName() {
        return preferences.getString(KEY_USER_NAME, "");
    }

    public static void setUserName(String userName) {
        preferences.edit().putString(KEY_USER_NAME, userName).commit();
    }

    public static String getUserEmail() {
        return preferences.getString(KEY_USER_EMAIL, "");
    }

    public static void setUserEmail(String email) {
        preferences.edit().putString(KEY_USER_EMAIL, email).commit();
    }

    public static String getUserPasswd() {
        return preferences.getString(KEY_USER_PASSWD, "");
    }

    public static void setUserPasswd(String passwd) {
        preferences.edit().putString(KEY_USER_PASSWD, passwd).commit();
    }

    public static void setUserCreateTime(long createTime) {
        preferences.edit().putLong(KEY_USER_CREATE_TIME, createTime).commit();
    }

    /**
     * The stored user, or null when nobody is signed in (user id 0).
     */
    public static User getUser() {
        int userId = getUserId();
        if (userId == 0) {
            return null;
        }
        User user = new User();
        user.setId(userId);
        user.setName(getUserName());
        user.setEmail(getUserEmail());
        user.setCreate_time(preferences.getLong(KEY_USER_CREATE_TIME, 0));
        return user;
    }

    /**
     * Last finished sync; 1977-01-01T01:01 (local time) until the first one.
     */
    public static Long getSyncTime() {
        return preferences.getLong(KEY_SYNC_TIME, new DateTime(1977, 1, 1, 1, 1).getMillis());
    }

    public static void setSyncTime(long syncTime) {
        preferences.edit().putLong(KEY_SYNC_TIME, syncTime).commit();
    }

    public static boolean isContactSync() {
        return preferences.getBoolean(KEY_CONTACT_SYNC, false);
    }

    /**
     * Also records when the contact import was answered; false forgets that time.
     */
    public static void setContactSync(boolean contactSync) {
        preferences.edit().putBoolean(KEY_CONTACT_SYNC, contactSync)
                .putLong(KEY_CONTACT_SYNC_TIME, contactSync ? System.currentTimeMillis() : 0).commit();
    }

    public static long getContactSyncTime() {
        return preferences.getLong(KEY_CONTACT_SYNC_TIME, 0);
    }

    public static void setAccountDeleteData(boolean deleteData) {
        preferences.edit().putBoolean(KEY_ACCOUNT_DELETE_DATA, deleteData).commit();
    }

    /**
     * Forgets the signed-in user: session, credentials, sync times and the contact-import answer.
     */
    public static void clearUser() {
        preferences.edit().remove(KEY_TOKEN).remove(KEY_USER_ID).remove(KEY_USER_NAME)
                .remove(KEY_USER_EMAIL).remove(KEY_USER_PASSWD).remove(KEY_USER_CREATE_TIME)
                .remove(KEY_SYNC_TIME).remove(KEY_CONTACT_SYNC).remove(KEY_CONTACT_SYNC_TIME).commit();
    }

    /**
     * Wipes every key of the file except the device id.
     */
    public static void clearAll() {
        preferences.edit().clear().putString(KEY_DEVICE_ID, deviceId).commit();
    }
}
