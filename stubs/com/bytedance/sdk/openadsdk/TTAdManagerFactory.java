/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: no network
 * and no real ads, only the members that TTModule calls.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {

    public static TTAdManager getInstance(Context context) {
        return TTAdSdk.getAdManager();
    }
}
