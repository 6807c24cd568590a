/*
 * Offers two ways past the trial: a Google Play Billing subscription or a rewarded AdMob video
 * that grants extra trial time. onCreate connects the BillingClient only when a network is
 * available and loads one rewarded ad. The trial button shows that ad, and the buy button launches
 * the billing flow for the SkuDetails that the connection callback fills in. After setup, the list
 * of existing subscriptions sets the static subscribed flag, the PreferenceStore flag and the
 * saved purchase time. New purchases reach onPurchasesUpdated, which hands each to handlePurchase
 * to record the same state.
 */
package com.lantavel.gitadarshan.onlinemp3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lantavel.gitadarshan.R;
import com.lantavel.gitadarshan.utils.PreferenceStore;
import com.lantavel.gitadarshan.utils.SessionManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IAPPurchaseActivity extends AppCompatActivity implements PurchasesUpdatedListener
{
    Button trialButton, buyButton;
    /**
     * Null means no ad is ready: not yet loaded, failed to load, or already shown and dismissed.
     * This class loads only once, so after one viewing the trial button falls back to the
     * unavailable text.
     */
    private RewardedAd rewardedAd;
    Toolbar toolbar;
    /**
     * Replaced wholesale by the SKU query result; productDetails ends up holding the last entry of
     * that list.
     */
    private List<SkuDetails> productDetailsList = new ArrayList<SkuDetails>();
    SkuDetails productDetails;
    /**
     * Overwritten by queryPurchases once billing setup succeeds.
     */
    List<Purchase> purchases = new ArrayList<>();
    BillingClient billingClient;
    PreferenceStore prefs;
    SessionManager uiHelper;

    /**
     * Static, so the value outlives this activity; it stays at its default of false until a
     * billing setup succeeds and sets it.
     */
    public static boolean subscribed;

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_iap);
        uiHelper = new SessionManager(this);
        uiHelper.setupWindow(getWindow());
        uiHelper.configureWindow(getWindow());
        toolbar = findViewById(R.id.toolbar_pro);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = new PreferenceStore(IAPPurchaseActivity.this);
        buyButton = findViewById(R.id.btnpro);
        trialButton = findViewById(R.id.btnTrial);
        if (uiHelper.isNetworkAvailable())
        {
            // Without a network, billingClient and productDetails both stay null, so the buy
            // button only shows the not-found toast.
            startBillingConnection();
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; the callbacks below only store the ad and change the trial
        // button text, so a tap before loading finishes takes the unavailable branch.
        RewardedAd.load(this, getString(R.string.admob_rewards), adRequest, new RewardedAdLoadCallback()
        {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                rewardedAd = null;
                trialButton.setText("No reward available now try after some times or purchase subscribe");
            }

            @Override
            public void onAdLoaded(RewardedAd ad)
            {
                rewardedAd = ad;
                trialButton.setText("Get Reward Video For 10 Minutes More");
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback()
                {

                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        // Clearing the reference after dismissal makes the next tap take the else
                        // branch instead of showing a spent ad.
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError)
                    {

                    }

                    @Override
                    public void onAdShowedFullScreenContent()
                    {

                    }
                });
            }
        });

        trialButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (rewardedAd != null)
                {
                    Activity activityContext = IAPPurchaseActivity.this;
                    rewardedAd.show(activityContext, new OnUserEarnedRewardListener()
                    {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem)
                        {
                            rewardItem.getAmount();
                            rewardItem.getType();
                            // The reward flag is persisted through SessionManager. Disabling the
                            // button prevents a second claim from this screen, and the dialog then
                            // closes the activity.
                            uiHelper.setRewardEarned(IAPPurchaseActivity.this, true);
                            trialButton.setEnabled(false);
                            showCongratulationsDialog();
                        }
                    });
                } else
                {
                    trialButton.setText("No reward available now try after some times or purchase subscribe");

                }
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // productDetails is filled asynchronously by the SKU query, so a tap before that
                // query returns, or after it found nothing, gets the toast.
                if (productDetails != null)
                {
                    billingClient.launchBillingFlow(IAPPurchaseActivity.this, BillingFlowParams.newBuilder().setSkuDetails(productDetails).build());
                } else
                {
                    Toast.makeText(IAPPurchaseActivity.this, "IAP Product not found, Try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        // Only an OK result with a non-null list is processed; cancellations and error codes are
        // ignored with no message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
        {
            for (Purchase purchase : purchases)
            {
                handlePurchase(purchase);
            }
        }
    }

    private void handlePurchase(Purchase purchase)
    {
        // Purchases of any other SKU are ignored. Within the subscription, only PURCHASED is
        // handled, so a pending purchase changes nothing until it completes.
        if (purchase.getSku().equals(getString(R.string.suscribeID)))
        {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
            {
                AcknowledgePurchaseParams.Builder acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken());
                acknowledgePurchaseParams.build();

                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener()
                {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult)
                    {
                    }
                };

                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener listener = (billingResult, purchaseToken) ->
                {
                    billingResult.getResponseCode();
                    billingResult.getResponseCode();
                };
                // The consume call is asynchronous; the toast and the preference writes below run
                // at once without waiting for its result.
                billingClient.consumeAsync(consumeParams, listener);
                Toast.makeText(IAPPurchaseActivity.this, "Purchase Done, enjoy your product ", Toast.LENGTH_SHORT).show();
                prefs.setSubscribed(true);
                // getPurchaseTime is in milliseconds since the epoch, the same unit saved during
                // setup.
                savePurchaseTime(purchase.getPurchaseTime());
            }
        }
    }

    //*** Google IAP Billing  Client setup
    private void startBillingConnection()
    {
        // Pending purchases must be enabled before build, and registering this activity as
        // listener routes purchase results to onPurchasesUpdated.
        BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(this);
        billingClientBuilder.enablePendingPurchases();
        billingClientBuilder.setListener(IAPPurchaseActivity.this);
        billingClient = billingClientBuilder.build();


        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                // On any non-OK setup result nothing is queried, so productDetails and the
                // subscribed flags keep their current values.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    // Asks for exactly one product, the subscription ID from resources, as type
                    // "subs".
                    SkuDetailsParams queryProductDetailsParams =
                            SkuDetailsParams.newBuilder()
                                    .setSkusList(Arrays.asList(new String[]{getString(R.string.suscribeID)}))
                                    .setType("subs")
                                    .build();


                    billingClient.querySkuDetailsAsync(queryProductDetailsParams,
                            new SkuDetailsResponseListener()
                            {
                                @Override
                                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<SkuDetails> skuDetailsList)
                                {
                                    // 0 is the value of BillingResponseCode.OK.
                                    if (billingResult.getResponseCode() == 0)
                                    {
                                        productDetailsList = skuDetailsList;
                                        SkuDetails productDetails1;
                                        // Each pass overwrites productDetails, so it keeps the
                                        // last element. With the single SKU requested, that is its
                                        // details; an empty list leaves productDetails unchanged.
                                        for (Object o : skuDetailsList)
                                        {
                                            productDetails1 = (SkuDetails) o;
                                            productDetails = productDetails1;
                                        }
                                    }
                                }
                            }
                    );
                    // queryPurchases returns at once from the client's cache, so this runs without
                    // waiting for the SKU query above.
                    purchases = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                    if (purchases != null)
                    {
                        // Any non-empty list counts as subscribed, and the time comes from the
                        // first entry. With two entries, only the first one's purchase time is
                        // saved.
                        if (purchases.size() > 0)
                        {
                            subscribed = true;
                            prefs.setSubscribed(true);
                            savePurchaseTime(purchases.get(0).getPurchaseTime());
                        } else
                        {
                            subscribed = false;
                            prefs.setSubscribed(false);
                        }
                    } else
                    {
                        subscribed = false;
                        prefs.setSubscribed(false);
                    }

                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                // A disconnect is only logged, and no reconnect is attempted here, so billing
                // stays down until the activity is created again.
                Log.e("client", "you are disconnected.");
            }
        });
    }

    private void savePurchaseTime(long time)
    {
        // Both handlePurchase and the setup callback store the time through this method.
        prefs.setPurchaseTime(time);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {//handle home button of toolbar
        if (item.getItemId() == android.R.id.home)
        {
            // finish closes this screen directly instead of going through the back-press handling.
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    private void showCongratulationsDialog()
    {
        AlertDialog.Builder builder;
        // The custom dialog theme is applied only from Lollipop on; older versions use the default
        // dialog style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
        } else
        {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Congratulations");
        builder.setMessage("Congratulations 10 minutes more trial time added on your account");
        builder.setPositiveButton("Back", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Dismissing and then finishing returns the user to the previous screen once the
                // reward is granted.
                dialog.dismiss();
                IAPPurchaseActivity.this.finish();

            }
        });

        builder.show();
    }
}
