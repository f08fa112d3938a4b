/*
 * Checks TTModule under Robolectric. setUp clears its singleton by reflection, builds a fresh
 * GameActivity and calls Module.init with a csj config, so each test starts the SDK exactly once.
 * Every listener result is appended to results as the text "load" or "play", the unit id, the
 * success flag and the message, separated by spaces. Tests compare those strings and count the
 * children of the activity's content frame. Banner and splash timing are driven by idling the main
 * looper.
 */
package com.quavoto.module.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.DisplayInfo;
import com.quavoto.plugins.item.ProductConfig;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;
import com.quavoto.plugins.module.products.Module;

import examples.TTModuleExample;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TTModuleTest {

    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private Module module;

    @Before
    public void setUp() throws Exception {
        // Each test is a fresh start of the game.
        Field instance = TTModule.class.getDeclaredField("_instance");
        // Clearing TTModule's private static _instance makes getInstance build a new module bound
        // to this test's activity, which starts the SDK again, instead of reusing the one from an
        // earlier test.
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(TTModuleExample.GameActivity.class).setup().get();
        // The app id 5001121 reappears in the expected SDK init log line in the first test.
        module = start(Collections.singletonMap(SProduct.csj, new ProductConfig("5001121")));
    }

    private Module start(Map<SProduct, ProductConfig> configs) {
        // Each call replaces the static listener, but every listener appends to the same results
        // field, so a later start, as in the last test, keeps adding to one list.
        Module.init(activity, configs, new Module.Listener() {
            @Override
            public void onLoadResult(ControlItem controlItem, boolean suc, String msg) {
                results.add("load " + controlItem.mUnitParam + " " + suc + " " + msg);
            }

            @Override
            public void onPlayResult(ControlItem controlItem, boolean suc, String msg) {
                results.add("play " + controlItem.mUnitParam + " " + suc + " " + msg);
            }
        });
        // The first test asserts that a second getInstance gives back this same object.
        return TTModule.getInstance();
    }

    /**
     * Builds new ControlItem objects on each call; because Module's maps are keyed by identity, an
     * item built separately is never treated as loaded, whatever its unit id.
     */
    private static List<ControlItem> items(SType type, String... units) {
        List<ControlItem> items = new ArrayList<>();
        for (String unit : units) {
            items.add(new ControlItem(type, unit));
        }
        return items;
    }

    private ViewGroup root() {
        return Module.getRootView(activity);
    }

    @Test
    public void startsTheSdkOnceAsCsj() {
        assertSame(module, TTModule.getInstance());
        // A single TTAdSdk log entry after two getInstance calls shows that the SDK init ran only
        // once.
        assertEquals(1, ShadowLog.getLogsForTag("TTAdSdk").size());
        assertEquals("init appId=5001121 appName=LocalNotification debug=false",
                ShadowLog.getLogsForTag("TTAdSdk").get(0).msg);
        assertEquals(SProduct.csj, module.getProduct());
        // All four ad types are expected to be supported.
        for (SType type : SType.values()) {
            assertTrue(module.hasType(type));
        }
    }

    @Test
    public void screenAdLoadsThenPlays() {
        List<ControlItem> items = items(SType.ScreenAd, "s1", "s2");
        assertTrue(module.loadScreenAd(items));
        assertTrue(module.isLoadReady(items.get(1)));
        assertTrue(module.playScreenAd(0, items.get(0)));
        // Loading reports each item in list order, s1 then s2, each with an empty message, before
        // the play of s1 adds its own success.
        assertEquals(Arrays.asList("load s1 true ", "load s2 true ", "play s1 true "), results);

        // s3 was never loaded, so its play is refused, and the listener gets a failure carrying
        // the module's screen-ad cache message.
        assertFalse(module.playScreenAd(0, new ControlItem(SType.ScreenAd, "s3")));
        assertEquals("play s3 false 插屏缓存错误", results.get(3));
    }

    @Test
    public void videoPlaysToItsEnd() {
        ControlItem item = items(SType.Video, "v1").get(0);
        // The test expects false before any load.
        assertFalse(module.isLoadReady(item));
        module.loadVideoAd(Collections.singletonList(item));
        assertTrue(module.isLoadReady(item));
        assertTrue(module.playVideoAd(0, item));
        assertEquals(Arrays.asList("load v1 true ", "play v1 true "), results);

        assertFalse(module.playVideoAd(0, new ControlItem(SType.Video, "v2")));
        assertEquals("play v2 false 视频缓存错误", results.get(2));
    }

    @Test
    public void bannerShowsOnceRenderedAndGoesOnDislike() {
        ControlItem item = items(SType.Banner, "b1").get(0);
        module.loadBannerAd(Collections.singletonList(item));
        // Right after loading, the play fails; the same play succeeds once the main looper is
        // idled. So the banner becomes playable only through work posted to the main thread.
        assertFalse(module.playBannerAd(0, new DisplayInfo(), item));
        assertEquals("play b1 false banner缓存错误", results.get(1));

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(module.playBannerAd(0, new DisplayInfo(), item));
        // The shown banner is expected to be the content frame's only child.
        View banner = root().getChildAt(0);
        assertEquals(1, root().getChildCount());
        // A long click is expected to take the banner off the screen.
        banner.performLongClick();
        assertEquals(0, root().getChildCount());
    }

    @Test
    public void openScreenShowsUntilItsCountdownOrSkip() {
        // One call loads and shows a splash: the load success is reported at once and its view is
        // added, but the play success comes only after three seconds of looper time.
        assertTrue(module.playOpenScreenAd(activity, new ControlItem(SType.OpenScreen, "o1")));
        assertEquals(1, root().getChildCount());
        assertEquals(Collections.singletonList("load o1 true "), results);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("play o1 true ", results.get(1));

        // results then reads load o1, play o1, load o2, so index 3 is o2's play. Clicking its view
        // is expected to report success without waiting for the countdown.
        module.playOpenScreenAd(activity, new ControlItem(SType.OpenScreen, "o2"));
        root().getChildAt(1).performClick();
        assertEquals("play o2 true ", results.get(3));
    }

    @Test
    public void helpersGiveTheAppLabelAndTheSdkManager() {
        // The app name is expected to be the application label.
        assertEquals("LocalNotification", TTModule.getAppName(activity));
        // getInstance with a context is expected to return the SDK's shared ad manager.
        assertSame(TTAdSdk.getAdManager(), TTModule.getInstance(activity));
    }

    @Test
    public void loadsRefuseEmptyListsMissingConfigsAndEmptyUnitIds() {
        // An empty list is refused outright and reports nothing to the listener; the one entry
        // asserted below comes from the video load.
        assertFalse(module.loadBannerAd(new ArrayList<>()));
        // With an empty unit id the load call is still accepted, but the SDK's refusal comes back
        // as a failed load result with its message, and the item stays not ready.
        ControlItem item = new ControlItem(SType.Video, "");
        assertTrue(module.loadVideoAd(Collections.singletonList(item)));
        // The two spaces hold the empty unit id between "load" and "false".
        assertEquals(Collections.singletonList("load  false code id is empty"), results);
        assertFalse(module.isLoadReady(item));

        // Re-init with no configs. The module from setUp stays in use, but its getConfig now gives
        // null, so the load is refused before any result is reported and results keeps one entry.
        start(Collections.emptyMap());
        assertFalse(module.loadScreenAd(items(SType.ScreenAd, "s1")));
        assertEquals(1, results.size());
    }
}
