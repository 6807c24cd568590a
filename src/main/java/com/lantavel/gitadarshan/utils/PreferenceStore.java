package com.lantavel.gitadarshan.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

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

    public void setUser(String id, String name, String email) {
        prefs.edit().putString("user_id", id).putString("user_name", name).putString("user_email", email).apply();
    }
}
