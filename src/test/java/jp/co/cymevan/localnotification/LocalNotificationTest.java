/*
 * Checks the plugin's localNotification class and NotificationIntentService under Robolectric,
 * using the host activity and meta-data from LocalNotificationExample. Tests read the notification
 * posted under id 1, the alarms held by the shadow AlarmManager and the intents saved in their
 * PendingIntents. They run the service by hand through deliver, standing for an alarm falling due.
 * A counter kept by saveAlmCnt and loadAlmCnt picks which message of a sequence comes next.
 */
package jp.co.cymevan.localnotification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import examples.LocalNotificationExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    /**
     * Equal-length arrays: index i gives a message's title, its text and its delay in ms.
     */
    private static final String[] TITLES = {"t0", "t1", "t2"};
    private static final String[] MESSAGES = {"m0", "m1", "m2"};
    private static final long[] DELAYS = {1000, 2000, 3000};

    private Activity activity;
    private AlarmManager alarmManager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LocalNotificationExample.HostActivity.class).setup().get();
        // Must follow building the activity, because it writes into the package info of the
        // activity's package.
        LocalNotificationExample.declareMetaData(activity);
        alarmManager = activity.getSystemService(AlarmManager.class);
    }

    private Notification posted() {
        // Null when nothing has been posted under id 1.
        return shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
    }

    private ScheduledAlarm onlyAlarm() {
        // Asserts that exactly one alarm exists, then peeks, which leaves the alarm scheduled for
        // later checks.
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        return shadowOf(alarmManager).peekNextScheduledAlarm();
    }

    private void deliver(Intent intent) {
        // Runs the service's handler synchronously, as if the alarm's PendingIntent had fired.
        Robolectric.buildIntentService(NotificationIntentService.class, intent).create().handleIntent();
    }

    @Test
    public void notificationOpensPlayMainActivity() {
        localNotification.localNotificationSet(activity, "hello");
        Notification n = posted();
        assertEquals("jp.co.cymevan.localnotification.notification", n.getChannelId());
        // With only a message, the title falls back to the app label.
        assertEquals("LocalNotification", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hello", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LocalNotificationExample.HostActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // The two-argument form sets the title explicitly.
        localNotification.localNotificationSet(activity, "title", "text");
        assertEquals("title", posted().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void noPlayMainActivityPostsNothing() {
        // Clearing all meta-data leaves the plugin no PlayMainActivity to open, and it is expected
        // to post nothing rather than fail.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = null;
        localNotification.localNotificationSet(activity, "hello");
        assertNull(posted());
    }

    @Test
    public void almOnSchedulesTheStoredIndexDelay() {
        // A counter of 1 selects the second entry, so the alarm is due after DELAYS[1] = 2000 ms.
        localNotification.saveAlmCnt(activity, 1);
        long before = System.currentTimeMillis();
        localNotification.almOn(activity, TITLES, MESSAGES, DELAYS);
        ScheduledAlarm alarm = onlyAlarm();
        // The trigger must fall between 2000 ms after the time taken before the call and 2000 ms
        // after now, which brackets the moment of scheduling.
        assertTrue(alarm.triggerAtTime >= before + 2000 && alarm.triggerAtTime <= System.currentTimeMillis() + 2000);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationIntentService.class.getName(), intent.getComponent().getClassName());
        // The intent carries the whole arrays, so the service can schedule the rest of the
        // sequence by itself.
        assertArrayEquals(MESSAGES, intent.getStringArrayExtra("ALM_MESSAGE"));
        assertArrayEquals(DELAYS, intent.getLongArrayExtra("ALM_DELAY"));

        // A single message goes under the app name.
        localNotification.almOn(activity, "only", 5000);
        // onlyAlarm also shows that the new almOn replaced the earlier alarm rather than adding a
        // second one.
        assertArrayEquals(new String[] {"LocalNotification"}, shadowOf(onlyAlarm().operation).getSavedIntent()
                .getStringArrayExtra("ALM_TITLE"));
    }

    @Test
    public void almOnRefusesUnequalArrays() {
        // One delay for three messages is refused with a toast, and nothing is scheduled.
        localNotification.almOn(activity, TITLES, MESSAGES, new long[] {1000});
        assertEquals("notification title or message or delay error", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void serviceShowsEachMessageAndStopsAfterTheLast() {
        localNotification.almOn(activity, TITLES, MESSAGES, DELAYS);
        // The first delivery shows m0 and advances the counter to 1.
        deliver(shadowOf(onlyAlarm().operation).getSavedIntent());
        assertEquals("m0", posted().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, localNotification.loadAlmCnt(activity));
        long before = System.currentTimeMillis();
        // The second delivery shows t1 and schedules index 2, whose delay is 3000 ms, so its
        // trigger is at least before + 3000.
        deliver(shadowOf(onlyAlarm().operation).getSavedIntent());
        assertEquals("t1", posted().extras.getString(Notification.EXTRA_TITLE));
        // The next alarm waits the delay of the message it will show.
        assertTrue(onlyAlarm().triggerAtTime >= before + 3000);

        // The last alarm fires and leaves the schedule.
        deliver(shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getSavedIntent());
        assertEquals("m2", posted().extras.getString(Notification.EXTRA_TEXT));
        // Started from an Activity, the sequence does not repeat.
        assertEquals(3, localNotification.loadAlmCnt(activity));
        // Nothing is left because getNextScheduledAlarm removed the delivered alarm and the
        // service scheduled none after the last message.
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void serviceIgnoresAnEmptyFirstMessageAndWarnsWithoutMessages() {
        localNotification.almOn(activity, TITLES, new String[] {"", "m1", "m2"}, DELAYS);
        Intent intent = shadowOf(onlyAlarm().operation).getSavedIntent();
        // Cancelling first and then delivering the saved intent by hand isolates the service: for
        // an empty first message it posts nothing and schedules nothing further.
        localNotification.almOff(activity);
        deliver(intent);
        assertNull(posted());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());

        // An intent with no extras at all makes the service warn with a toast.
        deliver(new Intent(activity, NotificationIntentService.class));
        assertEquals("message not data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void almOffCancelsTheAlarm() {
        localNotification.almOn(activity, TITLES, MESSAGES, DELAYS);
        localNotification.almOff(activity);
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void strRemoveLeadDropsTheFirstEntry() {
        // strRemoveLead gives the entries after index 0, in order: three in, two out.
        assertArrayEquals(new String[] {"b", "c"}, new NotificationIntentService().strRemoveLead(new String[] {"a", "b", "c"}));
    }
}
