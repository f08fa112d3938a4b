/*
 * Keeps at most one banner view in the host activity's content frame. displayBanner first drops
 * the previous banner through clear, then adds the new view across the full width, pinned to the
 * bottom or the top, and remembers it in the static field. It needs Module.init to have run, since
 * it reaches the activity through Module.
 */
package com.quavoto.plugins.module;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.module.products.Module;

/**
 * The one banner on the host activity's screen.
 */
public class BannerUtil {

    private static View sBannerView = null;

    /**
     * Shows the view at the bottom of the host activity's screen, or at its top, in place of the
     * banner shown before.
     */
    public static void displayBanner(ControlItem controlItem, View view, boolean bottom) {
        clear();
        Module.getRootView(Module.getActivity()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                bottom ? Gravity.BOTTOM : Gravity.TOP));
        sBannerView = view;
    }

    public static void clear() {
        // The parent check lets clear run safely on a view that something else has already
        // detached, and on the first call, when nothing is shown.
        if (sBannerView != null && sBannerView.getParent() != null) {
            ((ViewGroup) sBannerView.getParent()).removeView(sBannerView);
        }
        sBannerView = null;
    }
}
