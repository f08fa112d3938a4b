/*
 * Runs every ad type through TTModule under Robolectric, printing each listener result and the
 * number of views in the activity's content frame. For each SType it builds two items named after
 * the type and loads them with the matching call; open-screen ads have no load call, because their
 * play loads them. After the banner load it idles the main looper so the banners can play, then
 * plays both items in order. It ends with the user dismissing the ads: a long click on the banner,
 * a click on the second splash, and three seconds for the first splash.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.quavoto.module.products.TTModule;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.DisplayInfo;
import com.quavoto.plugins.item.ProductConfig;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;
import com.quavoto.plugins.module.products.Module;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * A game's activity that sets up the framework, starts TTModule, and loads and plays two ads of
 * each type. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class TTModuleExample {

    /** The game's activity. */
    public static class GameActivity extends Activity {
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // init must come before getInstance; csj is the only product given a config.
        Module.init(activity, Collections.singletonMap(SProduct.csj, new ProductConfig("5001121")), new Module.Listener() {
            @Override
            public void onLoadResult(ControlItem controlItem, boolean suc, String msg) {
                System.out.println("  load " + controlItem.mUnitParam + ": " + (suc ? "success" : "failed " + msg));
            }

            @Override
            public void onPlayResult(ControlItem controlItem, boolean suc, String msg) {
                System.out.println("  play " + controlItem.mUnitParam + ": " + (suc ? "success" : "failed " + msg));
            }
        });
        Module module = TTModule.getInstance();
        // The SDK's init writes one TTAdSdk log line, read here to show the app id and name it
        // received.
        System.out.println("SDK: " + ShadowLog.getLogsForTag("TTAdSdk").get(0).msg);

        for (SType type : SType.values()) {
            System.out.println(type + ":");
            // An enum prints its name, so the unit ids read, for example, Banner-1 and Banner-2.
            List<ControlItem> items = Arrays.asList(new ControlItem(type, type + "-1"), new ControlItem(type, type + "-2"));
            if (type == SType.ScreenAd) {
                module.loadScreenAd(items);
            } else if (type == SType.Video) {
                module.loadVideoAd(items);
            } else if (type == SType.Banner) {
                module.loadBannerAd(items);
                // Banners become playable only after work posted to the main looper has run;
                // without this idle each play fails, as TTModuleTest shows.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // i passes each item's position in the list loaded above.
            for (int i = 0; i < items.size(); i++) {
                ControlItem item = items.get(i);
                if (type == SType.ScreenAd) {
                    module.playScreenAd(i, item);
                } else if (type == SType.Video) {
                    module.playVideoAd(i, item);
                } else if (type == SType.Banner) {
                    module.playBannerAd(i, new DisplayInfo(), item);
                } else {
                    // OpenScreen has no load step: the play itself loads and shows the ad.
                    module.playOpenScreenAd(activity, item);
                }
                printScreen(activity);
            }
        }

        System.out.println("the user dislikes the banner, skips the second splash, the first runs out:");
        ViewGroup root = Module.getRootView(activity);
        root.getChildAt(0).performLongClick();
        // The long click removed the banner at child 0, so the later children shift down one place
        // and index 1 now names the second splash, as the printed line says.
        root.getChildAt(1).performClick();
        // Three seconds of looper time let the first splash's countdown finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        printScreen(activity);
    }

    private static void printScreen(Activity activity) {
        System.out.println("  on screen: " + Module.getRootView(activity).getChildCount() + " view(s)");
    }
}
