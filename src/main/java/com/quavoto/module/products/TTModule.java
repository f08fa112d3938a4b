/*
 * Connects the ad SDK to the plugin's Module base class, so the plugin can load and show reward
 * videos, interstitial express ads, banners and splash ads. The single instance initializes the
 * SDK once, in its constructor, using a config built from getConfig(). The doLoad methods pass
 * each ControlItem to loadAd, which clears the item's cached object and picks a create method by
 * the item's type. That method's SDK callbacks report onUnitLoadResult and store the loaded ad or
 * view with setVdView. The doPlay methods later read that object with getAdView, cast it back to
 * the type its loader stored, and show it; play results come back through onAdPlaySuc and
 * onAdPlayFail.
 */
package com.quavoto.module.products;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.Tools;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.DisplayInfo;
import com.quavoto.plugins.item.ProductConfig;
import com.quavoto.plugins.module.BannerUtil;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;
import com.quavoto.plugins.module.products.Module;

import java.util.List;

/**
 * 头条模块
 */
public class TTModule extends Module {

    /**
     * Set on the first getInstance() call and returned by every later one.
     */
    private static TTModule _instance = null;

    /**
     * Becomes true the first time a downloading interstitial reports active progress, and nothing
     * in the shown code sets it back to false.
     */
    private boolean mHasShowInterDownloadActive = false;

    private boolean mHasShowBannerDownloadActive = false;

    /**
     * Returns the base Module type, and the first call runs the private constructor, so the SDK is
     * initialized on whichever call comes first.
     */
    public static Module getInstance() {
        if (_instance == null) {
            _instance = new TTModule();
        }
        return _instance;
    }

    /**
     * Runs at most once, through getInstance(). buildConfig dereferences getConfig(), so the
     * product config must exist before the first getInstance() call or mAppId access throws.
     */
    private TTModule() {
        // 仅用于初始化
        TTAdSdk.init(getActivity(), buildConfig(getActivity()));
    }

    /**
     * Builds the SDK setup from the product's app id, the package label as app name,
     * AppConfig.isDebugModel as the debug switch, and single-process mode.
     */
    private TTAdConfig buildConfig(Context context) {
        ProductConfig productConfig = getConfig();
        return new TTAdConfig
                .Builder()
                .appId(productConfig.mAppId)
                .useTextureView(true)
                .appName(getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(AppConfig.isDebugModel)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build();
    }

    /**
     * Looks up this package's label resource and resolves it to a string. Any failure is printed
     * and null is returned, including a label given as a literal string, since labelRes is then 0
     * and getString throws.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overload with a Context parameter that returns the SDK's own manager from its factory, not
     * this module.
     */
    public static TTAdManager getInstance(Context context) {
        return TTAdManagerFactory.getInstance(context);
    }

    @Override
    public SProduct getProduct() {
        return SProduct.csj;
    }

    @Override
    public boolean isLoadReady(ControlItem controlItem) {
        // Delegates readiness for this item to the base class's getAdStatus.
        return getAdStatus(controlItem);
    }

    @Override
    public boolean hasType(SType sType) {
        // OpenScreen answers true here, but loadAd has no case for it; splash ads go through
        // doPlayOpenScreenAd instead.
        switch (sType) {
            case Banner:
            case ScreenAd:
            case Video:
            case OpenScreen: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Requests a reward video for the item's unit id, sized to the full screen. The ad object is
     * stored with setVdView as soon as it arrives so doPlayVideoAd can cast it back. The item is
     * reported loaded only on onRewardVideoCached.
     */
    private void createVideoAd(final ControlItem controlItem) {
        DisplayMetrics dm = Tools.getScreenSize();
        // Orientation is 2 when the screen is wider than it is tall and 1 otherwise, so 1920x1080
        // gives 2 and 1080x1920 gives 1.
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(controlItem.mUnitParam)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(dm.widthPixels, dm.heightPixels)
                //设置激励奖励
                .setRewardName("")
                .setRewardAmount(0)
                //用于标注一次激励广告请求
                .setUserID("")
                //设置视频方向
                .setOrientation(dm.widthPixels > dm.heightPixels ? 2 : 1)
                .build();
        TTAdSdk.getAdManager().createAdNative(getActivity()).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                println(code + "_" + message);
                // Reports the failure with the SDK message; the error code is only logged.
                onUnitLoadResult(controlItem, false, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                println("onRewardVideoAdLoad");

                setVdView(controlItem, ttRewardVideoAd);
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // Records that the video reached its end, which onAdClose uses to choose
                    // between success and failure.
                    boolean playOver = false;

                    // Set by a skip, which already reports the failed play, so the close that
                    // follows reports nothing more.
                    boolean skipped = false;

                    @Override
                    public void onAdShow() {
                        println("onAdShow");
                        // Both flags reset on each show so state from an earlier show does not
                        // carry over.
                        playOver = false;
                        skipped = false;
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        println("onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        println("onAdClose");
                        // Worked cases: complete then close gives one success; skip then close
                        // gives only the failure already sent by onSkippedVideo; close with
                        // neither gives a failure here.
                        if (playOver) {
                            onAdPlaySuc(controlItem);
                        } else if (!skipped) {
                            onAdPlayFail(controlItem, "");
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        println("onVideoComplete");
                        playOver = true;
                    }

                    @Override
                    public void onVideoError() {
                        println("onVideoError");
                        // Reports a failed play at once, independent of the close handling.
                        onAdPlayFail(controlItem, "");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Reward verification is only logged; success is decided by playOver when
                        // the ad closes.
                        println("onRewardVerify");
                    }

                    @Override
                    public void onSkippedVideo() {
                        skipped = true;
                        onAdPlayFail(controlItem, "");
                    }
                });
                //设置下载监听
                ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    // Every callback in this download listener only logs progress and has no
                    // effect on load or play results.
                    @Override
                    public void onIdle() {
                        println("onIdle");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        println("onDownloadActive:" + totalBytes + ", " + currBytes + ", " + fileName + ", " + appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        println("onDownloadPaused:" + totalBytes + ", " + currBytes + ", " + fileName + ", " + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        println("onDownloadFailed:" + totalBytes + ", " + currBytes + ", " + fileName + ", " + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        println("onDownloadFinished:" + totalBytes + ", " + fileName + ", " + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        println("onInstalled:" + fileName + ", " + appName);
                    }
                });

            }

            @Override
            public void onRewardVideoCached() {
                println("onRewardVideoCached");
                // Marks the item loaded only once the video is cached; onRewardVideoAdLoad alone
                // does not report a load.
                onUnitLoadResult(controlItem, true, "");
            }
        });
    }

    //创建全屏广告请求类型参数AdSlot
    private void createScreenAd(final ControlItem controlItem) {
        // Express size is 70% of the screen in dp: a 1080x1920 screen at density 3 is 360x640 dp,
        // and 0.7 of that truncates to 252x448.
        DisplayMetrics dm = Tools.getScreenSize();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(controlItem.mUnitParam)
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1
                .setExpressViewAcceptedSize(
                        (int) (dm.widthPixels / dm.density * 0.7F),
                        (int) (dm.heightPixels / dm.density * 0.7F)
                )
                .setImageAcceptedSize(dm.widthPixels, dm.heightPixels)
                .build();
        TTAdSdk.getAdManager().createAdNative(getActivity()).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                println("onError: " + message);
                onUnitLoadResult(controlItem, false, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list reports a failed load for this item.
                if (ads == null || ads.size() == 0) {
                    onUnitLoadResult(controlItem, false, "");
                    return;
                }
                // Only the first ad is used, in line with setAdCount(1).
                TTNativeExpressAd mTTAdInter = ads.get(0);
                interBindAdListener(mTTAdInter, controlItem);
                // interStartTime is one field for all interstitial loads. A newer load resets it,
                // so the logged render time counts from the latest render() call.
                interStartTime = System.currentTimeMillis();
                mTTAdInter.render();
                // Success is reported right after render() is called, before any render callback;
                // a later render failure arrives as onAdPlayFail from interBindAdListener.
                onUnitLoadResult(controlItem, true, "");

                // Caches the express ad object itself, not a view, which is the type
                // doPlayScreenAd casts getAdView back to.
                setVdView(controlItem, mTTAdInter);
            }
        });
    }

    /**
     * Start time of the latest interstitial render, read only for the elapsed times logged in
     * interBindAdListener.
     */
    private long interStartTime = 0;

    /**
     * Wires interstitial callbacks: a show counts as a successful play, a render failure as a
     * failed play, and a render success is only logged. A download listener is added only when the
     * ad's interaction type is 4.
     */
    private void interBindAdListener(TTNativeExpressAd mTTAdInter, final ControlItem controlItem) {
        mTTAdInter.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {
                onAdPlaySuc(controlItem);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - interStartTime));
                onAdPlayFail(controlItem, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - interStartTime));
            }
        });
        // 仅下载类广告需要下载监听
        if (mTTAdInter.getInteractionType() != 4) {
            return;
        }
        mTTAdInter.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowInterDownloadActive) {
                    mHasShowInterDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });

    }

    /**
     * Requests one banner whose express width is the screen width in dp; for example, 1080 px at
     * density 2.75 is 392.7, truncated to 392.
     */
    private void createBannerAd(final ControlItem controlItem) {
        DisplayMetrics dm = Tools.getScreenSize();
        //创建banner的参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(controlItem.mUnitParam)
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1
                .setExpressViewAcceptedSize((int) (dm.widthPixels / dm.density), 0)
                .setImageAcceptedSize(dm.widthPixels, 257)
                .build();
        TTAdSdk.getAdManager().createAdNative(getActivity()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                println("onError:" + code + "," + message);
                onUnitLoadResult(controlItem, false, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list reports a failed load for this item.
                if (ads == null || ads.size() == 0) {
                    onUnitLoadResult(controlItem, false, "");
                    return;
                }
                TTNativeExpressAd mTTAd = ads.get(0);
                bindAdListener(mTTAd, controlItem);
                // Uses its own start field, so banner timings and interstitial timings never
                // overwrite each other.
                bannerStartTime = System.currentTimeMillis();
                mTTAd.render();
                // Reported loaded before rendering finishes. The stored view stays null from
                // loadAd until onRenderSuccess, and doPlayBannerAd treats a null getAdView result
                // as a failed play.
                onUnitLoadResult(controlItem, true, "");
            }

        });
    }

    /**
     * Banner callbacks: only a successful render stores the rendered View for the item. Show,
     * click and render failure report no play result, and the dislike handler is attached last.
     */
    private void bindAdListener(TTNativeExpressAd ad, ControlItem controlItem) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - bannerStartTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - bannerStartTime));
                //返回view的宽高 单位 dp
                if (controlItem != null) {
                    setVdView(controlItem, view);
                }
            }
        });
        bindDislike(ad, false);
    }

    /**
     * Start time of the latest banner render, used only in the logged elapsed times.
     */
    private long bannerStartTime = 0;

    /**
     * Choosing any dislike reason clears the shown banner through BannerUtil.clear(); cancelling
     * leaves it in place.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                BannerUtil.clear();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void loadAd(ControlItem controlItem) {
        // Clearing first means a pending or failed new load leaves null in the cache instead of
        // the previous ad. Types without a case here, OpenScreen included, start no load.
        setVdView(controlItem, null);
        switch (controlItem.mType) {
            case ScreenAd: {
                createScreenAd(controlItem);
                break;
            }
            case Video: {
                createVideoAd(controlItem);
                break;
            }
            case Banner: {
                createBannerAd(controlItem);
                break;
            }
        }
    }

    /**
     * Returns false for a null or empty list or a missing product config. Otherwise it starts a
     * load for each item and returns true before any load completes; results arrive through the
     * callbacks.
     */
    @Override
    protected boolean doLoadScreenAd(List<ControlItem> controlItems) {
        if (controlItems == null || controlItems.isEmpty()) {
            return false;
        }
        ProductConfig config = getConfig();
        if (config == null) {
            return false;
        }

        for (int i = 0; i < controlItems.size(); i++) {
            final ControlItem controlItem = controlItems.get(i);
            loadAd(controlItem);
        }
        return true;
    }

    /**
     * Expects the TTNativeExpressAd cached by createScreenAd. A null cache reports a failure and
     * returns false, and the real play outcome comes later from interBindAdListener.
     */
    @Override
    protected boolean doPlayScreenAd(final int index, final ControlItem controlItem) {
        final TTNativeExpressAd ad = (TTNativeExpressAd) getAdView(controlItem);
        if (ad == null) {
            onAdPlayFail(controlItem, "插屏缓存错误");
            return false;
        }
        ad.showInteractionExpressAd(getActivity());
        return true;
    }

    /**
     * Same flow as doLoadScreenAd; loadAd chooses the request by each item's own type, not by
     * which doLoad method was called.
     */
    @Override
    protected boolean doLoadVideoAd(List<ControlItem> controlItems) {
        if (controlItems == null || controlItems.isEmpty()) {
            return false;
        }

        ProductConfig config = getConfig();
        if (config == null) {
            return false;
        }

        for (int i = 0; i < controlItems.size(); i++) {
            final ControlItem controlItem = controlItems.get(i);
            loadAd(controlItem);
        }
        return true;
    }

    /**
     * Casts the cache to the reward video stored in onRewardVideoAdLoad; the play outcome arrives
     * later through its interaction listener.
     */
    @Override
    protected boolean doPlayVideoAd(final int index, final ControlItem controlItem) {
        final TTRewardVideoAd ad = (TTRewardVideoAd) getAdView(controlItem);
        if (ad == null) {
            onAdPlayFail(controlItem, "视频缓存错误");
            return false;
        }

        ad.showRewardVideoAd(getActivity());
        return true;
    }

    /**
     * Same checks and loop as the other doLoad methods; banner items end in createBannerAd through
     * loadAd.
     */
    @Override
    protected boolean doLoadBannerAd(List<ControlItem> controlItems) {
        if (controlItems == null || controlItems.isEmpty()) {
            return false;
        }

        ProductConfig config = getConfig();
        if (config == null) {
            return false;
        }

        for (int i = 0; i < controlItems.size(); i++) {
            final ControlItem controlItem = controlItems.get(i);
            loadAd(controlItem);
        }
        return true;
    }

    /**
     * Shows the rendered banner view through BannerUtil. A null view, as before onRenderSuccess,
     * reports a failed play and returns false.
     */
    @Override
    protected boolean doPlayBannerAd(final int index, DisplayInfo displayInfo, final ControlItem controlItem) {
        final View view = (View) getAdView(controlItem);
        if (view == null) {
            onAdPlayFail(controlItem, "banner缓存错误");
            return false;
        }

        BannerUtil.displayBanner(controlItem, view, true);
        return true;
    }

    /**
     * Loads and shows a splash in one step, passing 2000 as the timeout argument to loadSplashAd.
     * Errors and timeouts both report a failed load. On success the view is stored, attached to
     * the given activity's root view, and reported loaded. Returns true at once, since the outcome
     * is known only in the callbacks.
     */
    @Override
    protected boolean doPlayOpenScreenAd(final Activity activity, final ControlItem controlItem) {
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(controlItem.mUnitParam)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        TTAdSdk.getAdManager().createAdNative(getActivity()).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                println("onError:" + message);
                onUnitLoadResult(controlItem, false, message);
            }

            @Override
            public void onTimeout() {
                println("onError: timeout");
                onUnitLoadResult(controlItem, false, "timeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                println("onSplashAdLoad");
                // A null ad counts as a failed load with the reason no-ad.
                if (ad == null) {
                    onUnitLoadResult(controlItem, false, "no-ad");
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                setVdView(controlItem, view);
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        println("onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        println("onAdShow");

                    }

                    // Skipping the splash and letting it run out both count as a successful play;
                    // clicks and shows are only logged.
                    @Override
                    public void onAdSkip() {
                        println("onAdSkip");
                        onAdPlaySuc(controlItem);
                    }

                    @Override
                    public void onAdTimeOver() {
                        println("onAdTimeOver");
                        onAdPlaySuc(controlItem);
                    }
                });
                //把SplashView添加到ViewGroup中
                getRootView(activity).addView(view);
                // The load is reported only after the splash view is attached to the root view.
                onUnitLoadResult(controlItem, true, "");
            }
        }, 2000);
        return true;
    }
}
