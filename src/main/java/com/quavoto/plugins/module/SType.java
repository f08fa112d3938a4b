/*
 * Lists the ad kinds; a module's hasType tells which of them it supports.
 */
package com.quavoto.plugins.module;

/**
 * 广告类型
 */
public enum SType {
    Banner, ScreenAd, Video, OpenScreen
}
