// AdMob stand-in, see RewardedAd.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
