package com.quavoto.plugins.item;

/**
 * Where a banner is to be shown; handed to doPlayBannerAd.
 */
public class DisplayInfo {
}
