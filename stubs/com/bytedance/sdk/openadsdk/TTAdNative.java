/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: no network
 * and no real ads, only the members that TTModule calls.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    // The error code of a refused load, or 0 when it can be made.
    private static int refusal(AdSlot adSlot) {
        if (TTAdSdk.sConfig == null || TextUtils.isEmpty(TTAdSdk.sConfig.mAppId)) {
            return 1;
        }
        return TextUtils.isEmpty(adSlot.mCodeId) ? 2 : 0;
    }

    private static String message(int code) {
        return code == 1 ? "app id is empty" : "code id is empty";
    }

    /**
     * Unlike the real SDK, which fetches the ad over the network and calls back later, this stub
     * calls the listener at once on the caller's thread, before the load call returns.
     */
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        int code = refusal(adSlot);
        if (code != 0) {
            listener.onError(code, message(code));
            return;
        }
        listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
        listener.onRewardVideoCached();
    }

    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadBannerExpressAd(adSlot, listener);
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        int code = refusal(adSlot);
        if (code != 0) {
            listener.onError(code, message(code));
            return;
        }
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < adSlot.mAdCount; i++) {
            ads.add(new TTNativeExpressAd(mContext, adSlot));
        }
        listener.onNativeExpressAdLoad(ads);
    }

    // The stand-in answers at once, so the timeout never passes.
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        int code = refusal(adSlot);
        if (code != 0) {
            listener.onError(code, message(code));
            return;
        }
        listener.onSplashAdLoad(new TTSplashAd(mContext));
    }
}
