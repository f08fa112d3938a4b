/*
 * Walks the local-notification plugin under Robolectric. declareMetaData writes the application
 * meta-data that the plugin reads; LocalNotificationTest reuses it. run posts an immediate
 * notification, then schedules a three-message sequence. It delivers each due alarm by hand to
 * NotificationIntentService and prints what was posted each time. Finally it schedules a single
 * message and cancels it with almOff, printing the alarm count at each step.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import jp.co.cymevan.localnotification.NotificationIntentService;
import jp.co.cymevan.localnotification.R;
import jp.co.cymevan.localnotification.localNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * A game's activity that shows a notification, schedules three messages, lets each alarm fall due,
 * then schedules one more and cancels it. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationExample {

    /** The game's activity, which the PlayMainActivity meta-data names. */
    public static class HostActivity extends Activity {
    }

    /** The meta-data that the host app's manifest declares. */
    public static void declareMetaData(Context context) {
        // Writing into the package manager's stored application info makes the plugin see these
        // entries as if the manifest declared them.
        Bundle metaData = new Bundle();
        // The plugin opens this class when the notification is tapped; LocalNotificationTest
        // checks that the content intent targets it.
        metaData.putString("PlayMainActivity", HostActivity.class.getName());
        // The resource id of the notification's small icon.
        metaData.putInt("jp.co.cymevan.localnotification.small_icon", R.mipmap.ic_launcher);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    @Test
    public void run() {
        // declareMetaData needs the built activity's package, so it comes after setup.
        Activity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        declareMetaData(activity);
        AlarmManager alarmManager = activity.getSystemService(AlarmManager.class);

        // Posts at once under notification id 1, the id that printPosted reads.
        localNotification.localNotificationSet(activity, "Your stamina is full");
        printPosted(activity);

        // Titles, messages and delays must have equal lengths; delays are in milliseconds, so
        // 60000 is one minute after scheduling.
        localNotification.almOn(activity, new String[] {"Day 1", "Day 2", "Day 3"},
                new String[] {"Come back!", "A gift awaits", "We miss you"}, new long[] {60000, 120000, 180000});
        for (int i = 0; i < 3; i++) {
            // getNextScheduledAlarm removes the alarm from the shadow's list, so each pass sees
            // only the alarm that the previous delivery scheduled.
            ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
            // The trigger time minus now gives the remaining wait, just under the message's delay.
            System.out.println("scheduled: in " + (alarm.triggerAtTime - System.currentTimeMillis()) + " ms");
            // The alarm falls due: Android starts the service with the alarm's intent.
            Robolectric.buildIntentService(NotificationIntentService.class,
                    shadowOf(alarm.operation).getSavedIntent()).create().handleIntent();
            printPosted(activity);
        }

        // LocalNotificationTest expects no alarm to be left here, since the sequence was started
        // from an Activity.
        System.out.println("after the last: " + shadowOf(alarmManager).getScheduledAlarms().size() + " alarm(s)");

        // A single message with a delay of one day, 86400000 ms.
        localNotification.almOn(activity, "See you tomorrow", 86400000);
        System.out.println("scheduled again: " + shadowOf(alarmManager).getScheduledAlarms().size() + " alarm(s)");
        localNotification.almOff(activity);
        System.out.println("after almOff: " + shadowOf(alarmManager).getScheduledAlarms().size() + " alarm(s)");
    }

    private static void printPosted(Context context) {
        // Id 1 is the id the plugin posts under; getNotification gives null if nothing was posted.
        Notification n = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1);
        System.out.println("posted on " + n.getChannelId() + ": " + n.extras.getString(Notification.EXTRA_TITLE)
                + " / " + n.extras.getString(Notification.EXTRA_TEXT) + ", tap opens "
                + shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName());
    }
}
