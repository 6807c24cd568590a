/*
 * Runs the main screen of the online player: a navigation drawer swaps content fragments in one
 * container, and the dashboard is the root screen that clears the back stack. On creation it takes
 * one of two paths. Either it runs a license check and connects to the billing service, or, when
 * the session is not ready or the check already ran in this process, it starts the player
 * directly. The license callback chooses between a blocked message, an error, an update prompt or
 * normal startup. Billing results go into the static subscribed flag and the preference store, and
 * back presses unwind the drawer, dialog, player panel and fragment stack in that order before
 * exit is offered.
 */
package com.lantavel.gitadarshan.onlinemp3;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.music.player.asynctask.LicenseCheckTask;
import app.music.player.fragment.AlbumsFragment;
import app.music.player.fragment.AllSongsFragment;
import app.music.player.fragment.ArtistFragment;
import app.music.player.fragment.DashboardFragment;
import app.music.player.fragment.DownloadsFragment;
import app.music.player.fragment.FavouriteFragment;
import app.music.player.fragment.MyPlaylistFragment;
import app.music.player.fragment.PlaylistFragment;
import app.music.player.interfaces.LicenseCallback;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.navigation.NavigationView;
import com.lantavel.gitadarshan.R;
import com.lantavel.gitadarshan.utils.AppConfig;
import com.lantavel.gitadarshan.utils.PreferenceStore;
import com.lantavel.gitadarshan.utils.SessionManager;
import com.lantavel.gitadarshan.utils.StartupHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.List;

/**
 * Serves as the purchase listener passed to the billing builder and as the drawer's item listener,
 * registered in onCreate.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, EventListener, PurchasesUpdatedListener {

    /**
     * Static, so it outlives this activity instance. It starts true and is set false when the
     * license callback finishes, so a later onCreate in the same process takes the direct-start
     * branch instead of checking again.
     */
    public static boolean licenseChecked = true;
    /**
     * Static subscription state shared across the process; the billing setup writes it and mirrors
     * each write into the preference store.
     */
    public static boolean subscribed;
    BillingClient billingClient;
    private List purchases;
    /**
     * After a details response this holds the last entry of the list; the query asks for a single
     * subscription ID.
     */
    SkuDetails purchasedItem;
    /**
     * Starts as an empty list and is replaced by the result of queryPurchases, which can be null.
     */
    List<Purchase> subscriptionPurchases = new ArrayList();
    PreferenceStore preferenceStore;
    SessionManager sessionManager;
    FragmentManager fragmentManager;
    MenuItem profileMenuItem;
    MenuItem loginMenuItem;
    StartupHelper startupHelper;

    /**
     * Switches the login entry between its login and logout states and shows the profile entry
     * only when logged in. It does nothing until onCreate has looked up the menu items.
     */
    private void updateLoginMenu() {
        if (loginMenuItem != null) {
            if (AppConfig.isLogged) {
                profileMenuItem.setVisible(true);
                loginMenuItem.setTitle(getResources().getString(R.string.logout));
                loginMenuItem.setIcon(getResources().getDrawable(R.mipmap.logout));
            } else {
                profileMenuItem.setVisible(false);
                loginMenuItem.setTitle(getResources().getString(R.string.login));
                loginMenuItem.setIcon(getResources().getDrawable(R.mipmap.login));
            }
        }
    }

    /**
     * Confirmation dialog used by onBackPressed when exit confirmation is enabled; the positive
     * button finishes the activity and the negative one only dismisses the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder;
        // On Lollipop and newer the dialog uses the app's dialog theme; older versions use the
        // default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(getString(R.string.exit));
        builder.setMessage(getString(R.string.sure_exit));
        builder.setPositiveButton(getString(R.string.exit), (dialog, whichButton) ->
        {
            dialog.dismiss();
            finish();
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, whichButton) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Loads the root fragment and marks the home entry as checked in the drawer.
     */
    private void showDashboard() {
        replaceFragment(new DashboardFragment(), getResources().getString(R.string.dashboard), fragmentManager);
        navigationView.setCheckedItem(R.id.nav_home);
    }

    /**
     * Connects to the billing service with this activity as the purchase listener. Once connected,
     * it looks up the subscription details and reconciles existing subscription purchases into the
     * subscribed flag.
     */
    private void initBilling() {
        try {
            // onPurchasesUpdated writes through this store, which exists only after this method
            // has run.
            preferenceStore = new PreferenceStore(this);
            BillingClient.Builder billingBuilder = BillingClient.newBuilder(this);
            // Pending purchases are enabled, so onPurchasesUpdated can receive purchases that are
            // not yet in the PURCHASED state.
            billingBuilder.enablePendingPurchases();
            billingBuilder.setListener(this);
            billingClient = billingBuilder.build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult result) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        SkuDetailsParams.Builder subsBuilder = SkuDetailsParams.newBuilder();
                        subsBuilder.setSkusList(Arrays.asList(getString(R.string.suscribeID)));
                        subsBuilder.setType("subs");
                        SkuDetailsParams subsParams = subsBuilder.build();
                        // This call is asynchronous, so its result may arrive after the purchase
                        // query below has already run.
                        billingClient.querySkuDetailsAsync(subsParams, new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    purchases = list;
                                    for (Object p : list) {
                                        purchasedItem = (SkuDetails) p;
                                    }
                                }
                            }
                        });
                        // Synchronous query of the cached subscription purchases. A null list and
                        // an empty list both reset the flag to false, in the preference store as
                        // well.
                        subscriptionPurchases = billingClient.queryPurchases("subs").getPurchasesList();
                        if (subscriptionPurchases != null) {
                            if (subscriptionPurchases.size() > 0) {
                                // Each purchase is acknowledged and then sent to consume; the
                                // acknowledge result is ignored.
                                for (Purchase p : subscriptionPurchases) {
                                    AcknowledgePurchaseParams.Builder ackBuilder = AcknowledgePurchaseParams.newBuilder();
                                    ackBuilder.setPurchaseToken(p.getPurchaseToken());
                                    AcknowledgePurchaseParams ackParams = ackBuilder.build();
                                    AcknowledgePurchaseResponseListener ackListener = new AcknowledgePurchaseResponseListener() {
                                        @Override
                                        public void onAcknowledgePurchaseResponse(BillingResult result) {

                                        }
                                    };
                                    billingClient.acknowledgePurchase(ackParams, ackListener);

                                    ConsumeParams.Builder queryBuilder = ConsumeParams.newBuilder();
                                    queryBuilder.setPurchaseToken(p.getPurchaseToken());
                                    ConsumeParams queryParams = queryBuilder.build();

                                    // Only the ITEM_ALREADY_OWNED response marks the user
                                    // subscribed; any other code, OK included, leaves the flag
                                    // unchanged.
                                    ConsumeResponseListener purchaseStateListener = (billingResult, purchaseToken) -> {
                                        int bState = billingResult.getResponseCode();
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                            subscribed = true;
                                            preferenceStore.setSubscribed(subscribed);
                                        }
                                    };

                                    billingClient.consumeAsync(queryParams, purchaseStateListener);
                                }
                            } else {
                                subscribed = false;
                                preferenceStore.setSubscribed(subscribed);
                            }
                        } else {
                            subscribed = false;
                            preferenceStore.setSubscribed(subscribed);
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnection is only logged; this listener does not try to reconnect.
                    Log.e("client", "you are disconnected.");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the license check task, then sets up views and player right after launching it,
     * without waiting for its callback.
     */
    public void startLicenseCheck() {
        // Relaxes the current thread's StrictMode policy, so from here on no disk or network
        // access on this thread is flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll()
                .build();
        StrictMode.setThreadPolicy(policy);

        new LicenseCheckTask(this, new LicenseCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String status, String messageCode, String message) {
                // Cleared before any branch, so every outcome counts as checked for the rest of
                // this process.
                licenseChecked = false;
                // Code "-2" shows the blocked message, "-1" shows an unauthorized-access error,
                // and any other code continues to the version check.
                if (messageCode.equals("-1") || messageCode.equals("-2")) {
                    if (messageCode.equals("-2")) {
                        sessionManager.showBlockedMessage(message);
                    } else {
                        sessionManager.showErrorDialog(getString(R.string.error_unauth_access), message);
                    }
                } else {
                    // If the package lookup fails, the empty string is compared instead, and it
                    // differs from any non-empty latest code.
                    String versionCode = "";
                    try {
                        versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The codes are compared as strings. For example, installed 12 against a
                    // latest "13" differs and shows the update prompt when updates are enabled;
                    // equal strings, or updates turned off, run normal startup and reset the media
                    // controller.
                    if (AppConfig.isUpdateEnabled && !AppConfig.latestVersionCode.equals(versionCode)) {
                        sessionManager.showUpdate(AppConfig.updateInfo);
                    } else {
                        startupHelper.start();
                        mediaController.reset();
                    }
                }
            }
        }).execute();
        setupViews();
        setupPlayer();
    }

    /**
     * Clears the back stack, then either makes the dashboard the only content or stacks another
     * screen over the current one with a back-stack entry named after its title.
     */
    public void replaceFragment(Fragment fragment, String fragmentName, FragmentManager fragmentManager) {
        // Each popBackStack call queues one pop, so a pop is requested for every entry present
        // when this method is entered.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // The fragment name serves as the tag, the back-stack name and the toolbar title, so the
        // dashboard is recognized by its string alone.
        if (!fragmentName.equals(getString(R.string.dashboard))) {
            fragmentTransaction.hide(fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount()));
            fragmentTransaction.add(R.id.fragment, fragment, fragmentName);
            fragmentTransaction.addToBackStack(fragmentName);
        } else {
            fragmentTransaction.replace(R.id.fragment, fragment, fragmentName);
        }

        fragmentTransaction.commit();

        getSupportActionBar().setTitle(fragmentName);
        // Collapses the expanded player panel so the newly shown screen is visible.
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the context so its font handling applies to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every case, unknown IDs included, ends by closing the drawer and reporting the item as
        // handled.
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_home:
                replaceFragment(new DashboardFragment(), getString(R.string.dashboard), fragmentManager);
                break;
            case R.id.nav_music_library:
                Intent intent = new Intent(this, OfflineMusicActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_allsongs:
                replaceFragment(new AllSongsFragment(), getString(R.string.all_songs), fragmentManager);
                break;
            case R.id.nav_myplaylist:
                replaceFragment(new MyPlaylistFragment(), getString(R.string.myplaylist), fragmentManager);
                break;
            case R.id.nav_playlist:
                replaceFragment(new PlaylistFragment(), getString(R.string.playlist), fragmentManager);
                break;
            case R.id.nav_albums:
                replaceFragment(new AlbumsFragment(), getString(R.string.albums), fragmentManager);
                break;
            case R.id.nav_artist:
                replaceFragment(new ArtistFragment(), getString(R.string.artist), fragmentManager);
                break;
            case R.id.nav_favourite:
                replaceFragment(new FavouriteFragment(), getString(R.string.favourite), fragmentManager);
                break;
            case R.id.nav_downloads:
                // The downloads screen opens here only if storage permission is already granted;
                // otherwise the answer to the permission request opens it from
                // onRequestPermissionsResult.
                if (checkStoragePermission()) {
                    replaceFragment(new DownloadsFragment(), getString(R.string.downloads), fragmentManager);
                }
                break;
            case R.id.nav_settings:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_suggest:
                intent = new Intent(this, SuggestionActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_login:
                sessionManager.login();
                break;
            case R.id.nav_profile:
                intent = new Intent(this, ProfileActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public Boolean checkStoragePermission() {
        // On Marshmallow and newer, write-storage and phone-state permissions are requested
        // together under code 1; below that no request is made and false is returned.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        } else if (slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (fragmentManager.getBackStackEntryCount() != 0) {
            // The title comes from the tag of the fragment at position count minus one. Tags equal
            // to dashboard, home, categories or latest also re-check the home entry before the
            // pop.
            String fragmentTitle = fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount() - 1).getTag();
            if (fragmentTitle.equals(getString(R.string.dashboard)) ||
                    fragmentTitle.equals(getString(R.string.home)) ||
                    fragmentTitle.equals(getString(R.string.categories)) ||
                    fragmentTitle.equals(getString(R.string.latest))) {
                navigationView.setCheckedItem(R.id.nav_home);
            }
            getSupportActionBar().setTitle(fragmentTitle);
            super.onBackPressed();
        } else {
            // Exit either asks for confirmation or hands off to the exit activity, depending on
            // the session manager setting.
            if (sessionManager.isExitConfirmationEnabled(this)) {
                showExitDialog();
            } else {
                Intent intent = new Intent(this, ExitAppActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout is inflated into the frame of the base activity's layout, whose
        // navigation view is already in place after super.onCreate.
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.content_main, contentFrameLayout);
        Menu navMenu = navigationView.getMenu();
        loginMenuItem = navMenu.findItem(R.id.nav_login);
        profileMenuItem = navMenu.findItem(R.id.nav_profile);
        // The menu items must be found before this call, or it does nothing.
        updateLoginMenu();
        AppConfig.isAppOpen = true;
        sessionManager = new SessionManager(this);
        sessionManager.init(getWindow());
        fragmentManager = getSupportFragmentManager();
        navigationView.setNavigationItemSelectedListener(this);
        startupHelper = new StartupHelper(this, () -> {
        });
        // The dashboard is shown before either startup branch runs.
        showDashboard();

        // Both branches end with views and player set up. Only the license path delays
        // startupHelper.start until the check passes, and it resets the media controller instead
        // of initializing it.
        if (sessionManager.isReady() && licenseChecked) {
            startLicenseCheck();
            initBilling();
        } else {
            startupHelper.start();
            mediaController.initialize();
            setupViews();
            setupPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            AppConfig.isAppOpen = false;
            // Sends the service's stop action when a service instance exists and is not stopped,
            // so closing the main screen ends playback.
            if (PlayerService.instance != null && !PlayerService.instance.isStopped()) {
                Intent intent = new Intent(getApplicationContext(), PlayerService.class);
                intent.setAction("action.ACTION_STOP");
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            switch (requestCode) {
                // Code 1 matches the request made in checkStoragePermission; grantResults[0] is
                // the write-storage answer because that permission was requested first.
                case 1: {
                    // always check for result length
                    boolean permissionAllowed = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (permissionAllowed) {
                        replaceFragment(new DownloadsFragment(), getString(R.string.downloads), fragmentManager);
                    }
                    if (!permissionAllowed) {
                        Toast.makeText(this, getResources().getString(R.string.err_cannot_use_features), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so a login state changed in another activity
        // shows in the menu.
        updateLoginMenu();
        super.onResume();
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        try {
            int responseCode = result.getResponseCode();
            if (list != null && responseCode == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : list) {
                    // Grant entitlement to the user.
                    if (purchase != null) {
                        if (purchase.getSku().equals(getString(R.string.suscribeID))) {
                            // Pending purchases are skipped until they reach the PURCHASED state.
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                preferenceStore.setSubscribed(true);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
