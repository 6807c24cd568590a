/*
 * Robolectric tests that drive whole screens against one shared StubServer and check toasts,
 * dialogs, started activities and services, and stored preferences. resetApp runs before each
 * test: it reuses the server, sets its licence code to "-1", points AppConfig.serverUrl at it and
 * makes AsyncTask work run inline, then clears static state that outlives a test. The static
 * helpers at the end start activities, idle the main looper and read the latest toast or dialog;
 * most assertions follow an idle so posted results are seen.
 */
package com.lantavel.gitadarshan.onlinemp3;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.lantavel.gitadarshan.R;
import com.lantavel.gitadarshan.utils.AppConfig;
import com.lantavel.gitadarshan.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    static StubServer server;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same "app" file that PreferenceStore uses, so the tests read what the screens store.
     */
    final SharedPreferences prefs = app.getSharedPreferences("app", 0);
    /**
     * Purchase time 1234 is what the subscription tests expect to find stored.
     */
    final Purchase purchase = new Purchase("pro_subscription", "token", 1234L);

    @Before
    public void resetApp() throws Exception {
        // Created on first use and kept in the static field, so later tests reuse it.
        server = server == null ? new StubServer(0) : server;
        server.licenceCode = "-1";
        AppConfig.serverUrl = server.url();
        // Background work now runs on the calling thread, so a request finishes inside
        // performClick; its onPostExecute is still posted, which is why results need idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Static fields outlive a single test, so the licence flag, the player instance, the
        // purchase list and the staged reward are reset here.
        MainActivity.licenseChecked = false;
        PlayerService.instance = null;
        BillingClient.purchases.clear();
        RewardedAd.reward = null;
    }

    /**
     * Walks the reset screen through an empty email, a known address, an unknown one, an
     * unreachable server and no network.
     */
    @Test
    public void forgotPassword() {
        ForgotPasswordActivity screen = start(ForgotPasswordActivity.class);
        screen.sendButton.performClick();
        assertEquals("Enter your email", toast());
        screen.emailInput.setText("arjun@example.com");
        screen.sendButton.performClick();
        // The dialog is still showing because the reply is only delivered once toast() idles the
        // looper.
        assertTrue(screen.progressDialog.isShowing());
        assertEquals("Reset link sent to arjun@example.com", toast());
        assertFalse(screen.progressDialog.isShowing());
        screen.emailInput.setText("nobody@example.com");
        screen.sendButton.performClick();
        assertEquals("Server error, try again", toast());
        // Nothing is expected to listen on port 1, so the request fails inside the task and the
        // screen must show the same error as a rejected address.
        AppConfig.serverUrl = "http://localhost:1/api";
        screen.sendButton.performClick();
        assertEquals("Server error, try again", toast());
        // With no active network the screen must refuse before sending.
        offline();
        screen.sendButton.performClick();
        assertEquals("No internet connection", toast());
    }

    /**
     * With the server's licence code at "-1" the main screen shows a blocking dialog whose button
     * finishes it; after switching the code to "-2" the title becomes Blocked.
     */
    @Test
    public void refusedLicenceStays() {
        MainActivity.licenseChecked = true;
        MainActivity main = start(MainActivity.class);
        assertEquals("Unauthorized access: Not licensed", dialog());
        // Not cancelable: back cannot close it, only the button.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        clickDialog();
        // The button runs finishAffinity, which marks the main screen finishing.
        assertTrue(main.isFinishing());
        server.licenceCode = "-2";
        MainActivity.licenseChecked = true;
        start(MainActivity.class);
        assertEquals("Blocked: Not licensed", dialog());
    }

    /**
     * A user is stored before start; each content section must retitle the action bar with its
     * menu title and fill the list, while the last four items only launch another screen.
     */
    @Test
    public void dashboardAtStartThenDrawerOpensSectionsAndScreens() {
        new PreferenceStore(app).setUser("1", "Arjun Sharma", "arjun@example.com");
        MainActivity main = start(MainActivity.class);
        assertEquals("Dashboard", main.getSupportActionBar().getTitle());
        assertEquals(R.id.nav_home, main.navigationView.getCheckedItem().getItemId());
        assertEquals("Arjuna Vishada Yoga", list(main).getItemAtPosition(0));
        for (int item : new int[]{R.id.nav_allsongs, R.id.nav_myplaylist, R.id.nav_playlist, R.id.nav_albums, R.id.nav_artist, R.id.nav_favourite}) {
            select(main, item);
            assertEquals(main.navigationView.getMenu().findItem(item).getTitle(), main.getSupportActionBar().getTitle());
            assertNotEquals(0, list(main).getCount());
        }
        int[] items = {R.id.nav_music_library, R.id.nav_settings, R.id.nav_suggest, R.id.nav_profile};
        Class<?>[] screens = {OfflineMusicActivity.class, SettingActivity.class, SuggestionActivity.class, ProfileActivity.class};
        // items and screens are paired by index, and nextActivity consumes one launch per item in
        // that order.
        for (int i = 0; i < 4; i++) {
            select(main, items[i]);
            assertEquals(screens[i].getName(), nextActivity());
        }
    }

    /**
     * Downloads first asks for storage; a denial toasts, and a grant lists a file created in the
     * Music folder.
     */
    @Test
    public void downloadsNeedStorageAndLibraryFilesPlay() throws Exception {
        MainActivity main = start(MainActivity.class);
        select(main, R.id.nav_downloads);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED.
        main.onRequestPermissionsResult(1, new String[0], new int[]{-1});
        assertEquals("Downloads need storage permission", toast());
        // Created before the grant so the local scan, which runs when the fragment builds its
        // view, finds it.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "om.mp3").createNewFile();
        main.onRequestPermissionsResult(1, new String[0], new int[]{0});
        idle();
        assertEquals("om.mp3", list(main).getItemAtPosition(0));
        OfflineMusicActivity library = start(OfflineMusicActivity.class);
        // play clicks row 0 of the library's own list and runs the service; isPlaying shows the
        // shadow player prepared and started the file.
        assertTrue(play((ListView) library.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()).get().isPlaying());
    }

    @Test
    public void backAndExit() {
        MainActivity main = start(MainActivity.class);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // 8388611 is Gravity.START, the side the drawer opens from.
        drawer.openDrawer(8388611);
        // Back is checked in order: it first closes the drawer, then dismisses activeDialog, then
        // returns from a section to Dashboard, then asks to exit.
        main.onBackPressed();
        assertFalse(drawer.isDrawerOpen(8388611));
        main.activeDialog = new AlertDialog.Builder(main).show();
        main.onBackPressed();
        assertFalse(main.activeDialog.isShowing());
        select(main, R.id.nav_albums);
        main.onBackPressed();
        idle();
        assertEquals("Dashboard", main.getSupportActionBar().getTitle());
        main.onBackPressed();
        assertEquals("Exit: Do you want to exit?", dialog());
        // The switch starts checked because the flag defaults to true, so one click stores false
        // and the next back exits without asking.
        start(SettingActivity.class).exitConfirmation.performClick();
        main.onBackPressed();
        assertEquals(ExitAppActivity.class.getName(), nextActivity());
    }

    @Test
    public void songPlaysPausesAndStopsWithTheApp() {
        // A main screen created and destroyed with nothing played must start no service.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertNull(shadowOf(app).getNextStartedService());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        select(main.get(), R.id.nav_allsongs);
        ServiceController<PlayerService> player = play(list(main.get()));
        assertEquals("Arjuna Vishada Yoga", ((TextView) main.get().findViewById(R.id.player_title)).getText());
        View toggle = main.get().findViewById(R.id.player_toggle);
        // The first click pauses the running player and the second resumes it, both through
        // MediaController.toggle.
        toggle.performClick();
        assertFalse(player.get().isPlaying());
        toggle.performClick();
        assertTrue(player.get().isPlaying());
        main.destroy();
        // The service start made while the main screen was destroyed is replayed into the service,
        // which must then report stopped.
        player.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(player.get().isStopped());
    }

    /**
     * Covers the empty-form check, the forgot-password link, a wrong and a right password, the
     * stored profile and logging out again.
     */
    @Test
    public void loginLogoutProfileAndForgotPassword() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Menu menu = main.get().navigationView.getMenu();
        LoginActivity login = login(main.get(), "");
        assertEquals("Enter email and password", toast());
        login.forgotPassword.performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), nextActivity());
        // A wrong password leaves the screen open; the right one stores the user and finishes it.
        assertFalse(login(main.get(), "krishna").isFinishing());
        assertEquals("Wrong email or password", toast());
        assertTrue(login(main.get(), "krishna123").isFinishing());
        // The menu is checked only after a pause and resume of the main screen.
        main.pause().resume();
        assertTrue(menu.findItem(R.id.nav_profile).isVisible());
        assertEquals("Arjun Sharma\narjun@example.com", start(ProfileActivity.class).profile.getText().toString());
        // Selecting the login item while logged in logs out, as the later Login title and hidden
        // profile item confirm.
        select(main.get(), R.id.nav_login);
        assertEquals(LoginActivity.class.getName(), nextActivity());
        main.pause().resume();
        assertEquals("Login", menu.findItem(R.id.nav_login).getTitle());
        assertFalse(menu.findItem(R.id.nav_profile).isVisible());
    }

    /**
     * An empty field gives the prompt toast; sent text must appear in the server's recorded
     * suggestions.
     */
    @Test
    public void suggestionReachesTheServer() {
        SuggestionActivity screen = start(SuggestionActivity.class);
        screen.send.performClick();
        assertEquals("Write your suggestion", toast());
        screen.suggestion.setText("More chapters");
        screen.send.performClick();
        assertEquals("Thanks for your suggestion", toast());
        assertTrue(server.suggestions.contains("More chapters"));
    }

    /**
     * Buying with nothing purchased stores nothing; once the purchase list holds the test
     * purchase, buying stores subscribed and its time, and reopening restores the static flag.
     */
    @Test
    public void buyKeepsAPurchaseAndOpeningRestoresIt() {
        IAPPurchaseActivity screen = openPro();
        assertFalse(IAPPurchaseActivity.subscribed);
        screen.buyButton.performClick();
        assertFalse(prefs.getBoolean("subscribed", false));
        BillingClient.purchases.add(purchase);
        screen.buyButton.performClick();
        assertEquals("Purchase Done, enjoy your product ", toast());
        assertTrue(prefs.getBoolean("subscribed", false));
        assertEquals(1234L, prefs.getLong("purchase_time", 0));
        openPro();
        assertTrue(IAPPurchaseActivity.subscribed);
        // Offline, the product cannot be found and the buy button toasts so.
        offline();
        openPro().buyButton.performClick();
        assertEquals("IAP Product not found, Try again", toast());
    }

    /**
     * Without a staged reward the trial button says so; with a 10-minute reward, earning it
     * disables the button, stores reward_earned, and the dialog's button closes the screen.
     */
    @Test
    public void rewardAddsTrialTime() {
        assertTrue(openPro().trialButton.getText().toString().startsWith("No reward available"));
        RewardedAd.reward = new RewardItem() {
            public int getAmount() { return 10; }

            public String getType() { return "minutes"; }
        };
        IAPPurchaseActivity screen = openPro();
        screen.trialButton.performClick();
        assertFalse(screen.trialButton.isEnabled());
        assertTrue(prefs.getBoolean("reward_earned", false));
        clickDialog();
        assertTrue(screen.isFinishing());
    }

    /**
     * A purchase made through the main screen's billing flow is stored; after the preferences are
     * wiped, a new main screen must restore subscribed from the purchase list.
     */
    @Test
    public void mainScreenRestoresAndKeepsTheSubscription() {
        MainActivity.licenseChecked = true;
        MainActivity main = start(MainActivity.class);
        assertFalse(prefs.getBoolean("subscribed", true));
        BillingClient.purchases.add(purchase);
        main.billingClient.launchBillingFlow(main, BillingFlowParams.newBuilder().setSkuDetails(main.purchasedItem).build());
        assertTrue(prefs.getBoolean("subscribed", false));
        prefs.edit().clear().commit();
        MainActivity.licenseChecked = true;
        start(MainActivity.class);
        assertTrue(prefs.getBoolean("subscribed", false));
    }

    /**
     * Runs the full create, start and resume setup, then idles once so posted request results are
     * applied.
     */
    static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs every task queued on the paused main looper, including AsyncTask results and toasts.
     */
    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Idles first so queued replies can toast, then resets so the next call cannot return this
     * one.
     */
    static String toast() {
        idle();
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /**
     * Formats the latest dialog as "Title: message", the form the tests compare against.
     */
    static String dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText() + ": " + ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    static void clickDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Requires the fragment in R.id.fragment to have a ListView as its root view, as
     * ListingFragment returns.
     */
    static ListView list(MainActivity main) {
        return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
    }

    /**
     * Calls the navigation handler directly instead of tapping the drawer, then idles so its
     * request results land.
     */
    static void select(MainActivity main, int item) {
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(item));
        idle();
    }

    /**
     * Consumes the next started intent, so successive calls check launches in order.
     */
    String nextActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * With no active network info, SessionManager.isNetworkAvailable returns false.
     */
    void offline() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Clicks row 0, registers 60000 ms of media with no preparation delay for the started intent's
     * data so the shadow player can prepare it, then builds the service from that same intent with
     * start id 1.
     */
    ServiceController<PlayerService> play(ListView list) {
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(app).getNextStartedService();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getDataString()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
        idle();
        return service;
    }

    /**
     * Reaches the purchase screen through the settings button, then builds it from the intent that
     * click started.
     */
    IAPPurchaseActivity openPro() {
        start(SettingActivity.class).pro.performClick();
        return Robolectric.buildActivity(IAPPurchaseActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Opens the login screen from the drawer and submits a fixed email with the given password,
     * idling so the reply is handled.
     */
    LoginActivity login(MainActivity main, String password) {
        select(main, R.id.nav_login);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        login.email.setText("arjun@example.com");
        login.password.setText(password);
        login.login.performClick();
        idle();
        return login;
    }
}
