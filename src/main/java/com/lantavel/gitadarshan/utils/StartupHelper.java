/*
 * Loads the saved user from preferences into AppConfig, then runs the callback on the calling
 * thread.
 */
package com.lantavel.gitadarshan.utils;

import android.app.Activity;
import android.content.SharedPreferences;

public class StartupHelper {

    private final Activity activity;
    private final Runnable callback;

    public StartupHelper(Activity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void start() {
        SharedPreferences prefs = new PreferenceStore(activity).prefs;
        AppConfig.userId = prefs.getString(PreferenceStore.USER_ID, "");
        AppConfig.userName = prefs.getString(PreferenceStore.USER_NAME, "");
        AppConfig.userEmail = prefs.getString(PreferenceStore.USER_EMAIL, "");
        // Logged in means a non-empty saved id; missing keys read as "", so a cleared store gives
        // false.
        AppConfig.isLogged = !AppConfig.userId.isEmpty();
        callback.run();
    }
}
