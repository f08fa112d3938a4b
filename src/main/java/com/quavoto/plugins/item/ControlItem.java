/*
 * Pairs an ad type with a unit id; Module keys its per-item maps by the object itself, since no
 * equals or hashCode is defined.
 */
package com.quavoto.plugins.item;

import com.quavoto.plugins.module.SType;

/**
 * 广告位
 */
public class ControlItem {

    public SType mType;

    // 广告位id
    public String mUnitParam;

    public ControlItem(SType type, String unitParam) {
        mType = type;
        mUnitParam = unitParam;
    }
}
