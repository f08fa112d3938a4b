/*
 * Base for one ad platform. The static init stores the host activity, the per-platform configs and
 * the result listener, and every module shares them. Each public load or play call hands straight
 * to the subclass's abstract do method. Subclasses report outcomes through onUnitLoadResult,
 * onAdPlaySuc and onAdPlayFail, which forward to the listener. They also keep each item's ad
 * object and last load status in instance maps keyed by ControlItem identity. init must run first:
 * until then the listener is null and any result report throws.
 */
package com.quavoto.plugins.module.products;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.DisplayInfo;
import com.quavoto.plugins.item.ProductConfig;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告平台模块: the host reaches each platform's steps through the public load and play calls.
 */
public abstract class Module {

    /**
     * The host's receiver of every load and play result.
     */
    public interface Listener {
        void onLoadResult(ControlItem controlItem, boolean suc, String msg);

        void onPlayResult(ControlItem controlItem, boolean suc, String msg);
    }

    private static Activity sActivity = null;

    /**
     * init replaces this with the caller's own map, without copying it; getConfig gives null for a
     * platform the map lacks.
     */
    private static Map<SProduct, ProductConfig> sConfigs = new HashMap<>();

    private static Listener sListener = null;

    // 每个广告位的广告对象与加载状态
    private final Map<ControlItem, Object> mAdViews = new HashMap<>();

    /**
     * Holds the last load outcome of each item; an item that was never reported reads as false in
     * getAdStatus.
     */
    private final Map<ControlItem, Boolean> mAdStatus = new HashMap<>();

    /**
     * The host calls this once, before any module's getInstance.
     */
    public static void init(Activity activity, Map<SProduct, ProductConfig> configs, Listener listener) {
        // Calling init again replaces all three statics for every module at once; TTModuleTest
        // does this to run an existing module without configs.
        sActivity = activity;
        sConfigs = configs;
        sListener = listener;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    /**
     * Returns the activity's content frame, the parent that BannerUtil adds banners to and that
     * the tests count children of.
     */
    public static ViewGroup getRootView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Null when init's map holds no entry for this module's product.
     */
    public ProductConfig getConfig() {
        return sConfigs.get(getProduct());
    }

    public abstract SProduct getProduct();

    public abstract boolean isLoadReady(ControlItem controlItem);

    public abstract boolean hasType(SType sType);

    protected abstract void loadAd(ControlItem controlItem);

    protected abstract boolean doLoadScreenAd(List<ControlItem> controlItems);

    protected abstract boolean doPlayScreenAd(int index, ControlItem controlItem);

    protected abstract boolean doLoadVideoAd(List<ControlItem> controlItems);

    protected abstract boolean doPlayVideoAd(int index, ControlItem controlItem);

    protected abstract boolean doLoadBannerAd(List<ControlItem> controlItems);

    protected abstract boolean doPlayBannerAd(int index, DisplayInfo displayInfo, ControlItem controlItem);

    protected abstract boolean doPlayOpenScreenAd(Activity activity, ControlItem controlItem);

    /**
     * Each public entry point only delegates, so the boolean is exactly what the subclass's do
     * method returns.
     */
    public boolean loadScreenAd(List<ControlItem> controlItems) {
        return doLoadScreenAd(controlItems);
    }

    public boolean playScreenAd(int index, ControlItem controlItem) {
        return doPlayScreenAd(index, controlItem);
    }

    public boolean loadVideoAd(List<ControlItem> controlItems) {
        return doLoadVideoAd(controlItems);
    }

    public boolean playVideoAd(int index, ControlItem controlItem) {
        return doPlayVideoAd(index, controlItem);
    }

    public boolean loadBannerAd(List<ControlItem> controlItems) {
        return doLoadBannerAd(controlItems);
    }

    public boolean playBannerAd(int index, DisplayInfo displayInfo, ControlItem controlItem) {
        return doPlayBannerAd(index, displayInfo, controlItem);
    }

    public boolean playOpenScreenAd(Activity activity, ControlItem controlItem) {
        return doPlayOpenScreenAd(activity, controlItem);
    }

    /**
     * Logs under the product's enum name as the tag, for example csj.
     */
    protected void println(String msg) {
        Log.d(getProduct().name(), msg);
    }

    /**
     * The status is stored before the listener is told, so getAdStatus already gives the new
     * outcome inside the callback. A failed load overwrites an earlier success for the same item.
     */
    protected void onUnitLoadResult(ControlItem controlItem, boolean suc, String msg) {
        mAdStatus.put(controlItem, suc);
        sListener.onLoadResult(controlItem, suc, msg);
    }

    /**
     * Boolean.TRUE.equals turns a missing entry, where get gives null, into false instead of
     * throwing on unboxing.
     */
    protected boolean getAdStatus(ControlItem controlItem) {
        return Boolean.TRUE.equals(mAdStatus.get(controlItem));
    }

    /**
     * A successful play always carries an empty message.
     */
    protected void onAdPlaySuc(ControlItem controlItem) {
        sListener.onPlayResult(controlItem, true, "");
    }

    protected void onAdPlayFail(ControlItem controlItem, String msg) {
        sListener.onPlayResult(controlItem, false, msg);
    }

    // null clears the item's ad
    protected void setVdView(ControlItem controlItem, Object view) {
        // Stores any platform object; getAdView gives it back uncast, so the caller must cast it
        // to the type it stored.
        mAdViews.put(controlItem, view);
    }

    protected Object getAdView(ControlItem controlItem) {
        return mAdViews.get(controlItem);
    }
}
