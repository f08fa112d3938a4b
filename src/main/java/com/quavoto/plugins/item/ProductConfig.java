/*
 * Carries one platform's app id, which Module.getConfig looks up by platform.
 */
package com.quavoto.plugins.item;

/**
 * 平台配置
 */
public class ProductConfig {

    public String mAppId;

    public ProductConfig(String appId) {
        mAppId = appId;
    }
}
