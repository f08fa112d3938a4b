/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: no network
 * and no real ads, only the members that TTModule calls.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
