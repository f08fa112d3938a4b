/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: no network
 * and no real ads, only the members that TTModule calls.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    String mCodeId;

    int mAdCount = 1;

    float mExpressWidth;

    float mExpressHeight;

    String mRewardName;

    int mRewardAmount;

    public static class Builder {

        private final AdSlot mAdSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mAdSlot.mCodeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            mAdSlot.mAdCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mAdSlot.mExpressWidth = width;
            mAdSlot.mExpressHeight = height;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            mAdSlot.mRewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            mAdSlot.mRewardAmount = rewardAmount;
            return this;
        }

        // The stand-in's ads are plain views: these settings change nothing.
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return mAdSlot;
        }
    }
}
