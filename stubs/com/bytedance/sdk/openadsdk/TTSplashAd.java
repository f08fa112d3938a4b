/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: no network
 * and no real ads, only the members that TTModule calls.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private static final long COUNTDOWN_MS = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AdInteractionListener mListener;

    private final Runnable mTimeOver = () -> mListener.onAdTimeOver();

    private final View mView;

    /**
     * Once the view is on screen the countdown starts; a click on it skips the rest.
     */
    TTSplashAd(Context context) {
        mView = new View(context);
        // onAdShow fires with type 2 on every attach, so attaching the view again restarts the
        // countdown.
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                mListener.onAdShow(view, 2);
                mHandler.postDelayed(mTimeOver, COUNTDOWN_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                mHandler.removeCallbacks(mTimeOver);
            }
        });
        // A click reports onAdSkip, never onAdClicked.
        mView.setOnClickListener(view -> {
            mHandler.removeCallbacks(mTimeOver);
            mListener.onAdSkip();
        });
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }
}
