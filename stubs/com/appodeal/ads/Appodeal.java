// Stand-in for the ad SDK's Appodeal: records setup and callbacks; no network, nothing ever loads, show does nothing.
package com.appodeal.ads;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int REWARDED_VIDEO = 2;

    private static final Set<String> sDisabledNetworks = ConcurrentHashMap.newKeySet();
    private static volatile String sAppKey;
    private static volatile int sAdTypes;
    private static volatile InterstitialCallbacks sInterstitialCallbacks;
    private static volatile RewardedVideoCallbacks sRewardedVideoCallbacks;

    private Appodeal() {
    }

    public static void disableNetwork(Activity pActivity, String pNetwork) {
        // Only the name is kept; the real SDK leaves that ad network out.
        sDisabledNetworks.add(pNetwork);
    }

    public static void initialize(Activity pActivity, String pAppKey, int pAdTypes) {
        sAppKey = pAppKey;
        sAdTypes = pAdTypes;
    }

    public static boolean isLoaded(int pAdTypes) {
        return false;
    }

    public static void show(Activity pActivity, int pAdTypes) {
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks pCallbacks) {
        sInterstitialCallbacks = pCallbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks pCallbacks) {
        sRewardedVideoCallbacks = pCallbacks;
    }
}
