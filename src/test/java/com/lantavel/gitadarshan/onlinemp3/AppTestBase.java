package com.lantavel.gitadarshan.onlinemp3;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.lantavel.gitadarshan.R;
import com.lantavel.gitadarshan.utils.AppConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stub server once, points the app at it, runs its requests at once, and resets what the app keeps in statics. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static StubServer server;
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetApp() throws Exception {
        if (server == null) {
            server = new StubServer(0);
        }
        server.licenceCode = "-1";
        AppConfig.serverUrl = server.url();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity.licenseChecked = false;
        MediaController.title = null;
        PlayerService.instance = null;
        BillingClient.purchases.clear();
        RewardedAd.reward = null;
    }

    static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The title and message of the dialog on top. */
    static String dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText() + ": " + ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    static ListView list(MainActivity main) {
        return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
    }

    void select(MainActivity main, int item) {
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(item));
        idle();
    }

    Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("app", 0);
    }

    void offline() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }
}
