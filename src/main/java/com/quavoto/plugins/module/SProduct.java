/*
 * Lists the ad platforms; a value serves as the key of the config map given to Module.init.
 */
package com.quavoto.plugins.module;

/**
 * 广告平台
 */
public enum SProduct {
    csj
}
