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
        AppConfig.userId = prefs.getString("user_id", "");
        AppConfig.userName = prefs.getString("user_name", "");
        AppConfig.userEmail = prefs.getString("user_email", "");
        AppConfig.isLogged = !AppConfig.userId.isEmpty();
        callback.run();
    }
}
