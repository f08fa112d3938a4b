/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: no network
 * and no real ads, only the members that TTModule calls.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Context mContext;

    private final AdSlot mAdSlot;

    private ExpressAdInteractionListener mListener;

    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    private View mView;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        mContext = context;
        mAdSlot = adSlot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    // 2: the ad opens a page; no ad here downloads an app.
    public int getInteractionType() {
        return 2;
    }

    /**
     * Ignored here, unlike the SDK, which reports download progress to this listener for download
     * ads.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeCallback = callback;
    }

    /**
     * Renders later on the main looper: a plain view, reported at the slot's express size. A long
     * click on it is a dislike.
     */
    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            mView = new View(mContext);
            if (mDislikeCallback != null) {
                mView.setOnLongClickListener(v -> {
                    mDislikeCallback.onSelected(0, "dislike");
                    return true;
                });
            }
            mListener.onRenderSuccess(mView, mAdSlot.mExpressWidth, mAdSlot.mExpressHeight);
        });
    }

    /**
     * Only reports the show, with the rendered view, which is null before render's post has run;
     * nothing is displayed and the activity is unused.
     */
    public void showInteractionExpressAd(Activity activity) {
        mListener.onAdShow(mView, getInteractionType());
    }
}
