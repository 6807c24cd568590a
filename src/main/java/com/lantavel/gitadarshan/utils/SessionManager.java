/*
 * Helper bound to one activity, plus static helpers used app-wide. buildRequest encodes every
 * request body as method, page and the non-empty named fields joined by &, taking each field name
 * by position from FIELDS. The instance methods act on the bound activity, covering connectivity,
 * window styling, blocking and update dialogs, a vertical form that replaces the content view, and
 * the logout-then-login path; the static ones read and write flags in PreferenceStore's "app"
 * preferences.
 */
package com.lantavel.gitadarshan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.lantavel.gitadarshan.R;
import com.lantavel.gitadarshan.onlinemp3.LoginActivity;

public class SessionManager {

    public static final String EXIT_CONFIRMATION = "exit_confirmation";
    /**
     * Names matched by position to buildRequest's varargs, so reordering them changes what every
     * existing call sends.
     */
    private static final String[] FIELDS = {"id", "user_id", "song_id", "album_id", "artist_id", "playlist_id",
            "cat_id", "search", "package", "email", "password", "name", "message", "phone", "type"};

    private final Activity activity;

    public SessionManager(Activity activity) {
        this.activity = activity;
    }

    /** The fifteen strings go by FIELDS; the file after them is never sent. */
    public static String buildRequest(String method, int page, String... fields) {
        // method and page are always present and not encoded; buildRequest("login", 0, ...) starts
        // as "method=login&page=0".
        StringBuilder request = new StringBuilder("method=" + method + "&page=" + page);
        // Only the first FIELDS.length arguments are read: fewer makes indexing throw, a null
        // among them makes isEmpty throw, and extras are ignored.
        for (int i = 0; i < FIELDS.length; i++) {
            // Empty values are left out entirely; others are percent-encoded, so "a b" is sent as
            // "a%20b".
            if (!fields[i].isEmpty()) {
                request.append('&').append(FIELDS[i]).append('=').append(Uri.encode(fields[i]));
            }
        }
        return request.toString();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network and one that is not connected both count as unavailable.
        return info != null && info.isConnected();
    }

    public boolean isReady() {
        // Readiness currently means connectivity alone.
        return isNetworkAvailable();
    }

    public void setupWindow(Window window) {
        window.setStatusBarColor(activity.getResources().getColor(R.color.primary));
    }

    public void configureWindow(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Sets the status bar colour, then makes the window resize for the soft keyboard.
     */
    public void init(Window window) {
        setupWindow(window);
        configureWindow(window);
    }

    public Drawable createButtonBackground(int colour) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(colour);
        return background;
    }

    public void showErrorDialog(String title, String message) {
        // Not cancelable, so back cannot dismiss it and its only button finishes every activity of
        // the task's affinity.
        new AlertDialog.Builder(activity, R.style.ThemeDialog).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.exit, (dialog, which) -> activity.finishAffinity()).show();
    }

    public void showBlockedMessage(String message) {
        showErrorDialog(activity.getString(R.string.blocked), message);
    }

    public void showUpdate(String info) {
        new AlertDialog.Builder(activity, R.style.ThemeDialog).setTitle(R.string.update).setMessage(info)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void setRewardEarned(Context context, boolean earned) {
        new PreferenceStore(context).prefs.edit().putBoolean("reward_earned", earned).apply();
    }

    public static boolean isExitConfirmationEnabled(Context context) {
        return new PreferenceStore(context).prefs.getBoolean(EXIT_CONFIRMATION, true);
    }

    public void setForm(View... views) {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, not density-independent units.
        form.setPadding(48, 48, 48, 48);
        for (View view : views) {
            form.addView(view);
        }
        // Replaces the activity's whole content view with the form, dropping any earlier layout.
        activity.setContentView(form);
    }

    /**
     * When logged in, the stored user is removed and reloaded through StartupHelper, leaving
     * AppConfig with empty user fields and isLogged false; the login screen opens either way.
     */
    public void login() {
        if (AppConfig.isLogged) {
            new PreferenceStore(activity).setUser(null, null, null);
            new StartupHelper(activity, () -> {
            }).start();
        }
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
