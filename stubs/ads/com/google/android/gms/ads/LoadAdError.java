// AdMob stand-in (not the real library), see RewardedAd.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
