/*
 * Gives the display metrics of the activity that Module.init stored; before init that activity is
 * null and the call throws.
 */
package com.quavoto.plugin.helper;

import android.util.DisplayMetrics;

import com.quavoto.plugins.module.products.Module;

public class Tools {

    /**
     * The metrics of the host activity's screen.
     */
    public static DisplayMetrics getScreenSize() {
        return Module.getActivity().getResources().getDisplayMetrics();
    }
}
