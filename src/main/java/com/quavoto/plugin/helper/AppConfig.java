/*
 * Holds one global debug flag in a static field that any code may read or set.
 */
package com.quavoto.plugin.helper;

public class AppConfig {

    // 调试模式
    public static boolean isDebugModel = false;
}
