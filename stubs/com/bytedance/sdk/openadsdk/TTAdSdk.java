/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: no network
 * and no real ads, only the members that TTModule calls.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {

    static TTAdConfig sConfig = null;

    private static final TTAdManager sAdManager = new TTAdManager();

    /**
     * Only stores and logs the config; the real SDK init sets the SDK up here.
     */
    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
        Log.i("TTAdSdk", "init appId=" + config.mAppId + " appName=" + config.mAppName + " debug=" + config.mDebug);
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
