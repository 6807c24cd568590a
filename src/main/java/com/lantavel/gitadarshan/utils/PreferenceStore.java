/*
 * Wraps the private "app" shared preferences; each setter writes its keys in one asynchronous
 * apply.
 */
package com.lantavel.gitadarshan.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public static final String USER_ID = "user_id", USER_NAME = "user_name", USER_EMAIL = "user_email";

    /**
     * Public so callers can read or edit keys beyond these setters, such as reward_earned and
     * exit_confirmation.
     */
    public final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public void setSubscribed(boolean subscribed) {
        prefs.edit().putBoolean("subscribed", subscribed).apply();
    }

    public void setPurchaseTime(long time) {
        prefs.edit().putLong("purchase_time", time).apply();
    }

    /**
     * Passing null removes a key, which is how SessionManager.login clears the stored user.
     */
    public void setUser(String id, String name, String email) {
        prefs.edit().putString(USER_ID, id).putString(USER_NAME, name).putString(USER_EMAIL, email).apply();
    }
}
