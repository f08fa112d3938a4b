/*
 * Posts a single local notification and schedules chains of them through AlarmManager. The
 * notification opens the activity named in the manifest meta-data "PlayMainActivity". Each almOn
 * overload reduces to the Context version, which waits delay[i] for the index i stored under
 * "MESSAGE_COUNT" and then starts NotificationIntentService with the whole arrays. That service
 * posts message i, saves i+1 and calls almOn again, so the saved index links one alarm to the
 * next. almOff cancels the pending alarm but leaves the stored index as it is.
 */
package jp.co.cymevan.localnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.widget.Toast;

import java.util.Locale;

public class localNotification {
    // 通知ID
    public static final int NOTIFICATION_ID = 1;
    private static final String NOMAL_TYPE = "type";

    /**
     * Uses the app's label as the title.
     */
    public static void localNotificationSet(Activity activity, String PushMessage) {
        localNotificationSet(activity, getAppName(activity), PushMessage);
    }

    public static void localNotificationSet(IntentService activity, String pushMessage_title, String PushMessage) {
        localNotificationSet(activity.getApplicationContext(), pushMessage_title, PushMessage);
    }

    public static void localNotificationSet(Activity activity, String pushMessage_title, String PushMessage) {
        localNotificationSet(activity.getApplicationContext(), pushMessage_title, PushMessage);
    }

    /**
     * Gives up without posting when the activity class can't be resolved from the manifest
     * meta-data.
     */
    public static void localNotificationSet(Context context, String pushMessage_title, String PushMessage) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo ai = null;
        Class<?> activityClass = null;
        try {
            ai = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String activityName = ai.metaData.getString("PlayMainActivity");
            //Activityの取得
            activityClass = Class.forName(activityName, false, context.getClassLoader());
        } catch (Exception e) {
            //Manifestのメタデータからアクティビティが取得できない場合は通知しない
            return;
        }
        int iconId = 0;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // The small icon comes from meta-data and falls back to the application icon when this
            // lookup throws.
            iconId = ai.metaData.getInt("jp.co.cymevan.localnotification.small_icon");
        } catch (Exception e) {
            iconId = ai.icon;
        }
        Bitmap bmpIco =
                BitmapFactory.decodeResource(context.getResources(), iconId);

        //通知タップ時にアクティビティを開くPendingIntent
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context,
                10, new Intent(context, activityClass), 0);

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //ビルダー
        Notification.Builder builder = null;
        // From Android O a notification must name an existing channel, so the channel is created
        // before building. The ID is the package name plus ".notification", which matches
        // createNotificationChanel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //AndroidO対応
            createNotificationChanel(context);
            builder = new Notification.Builder(context, getChanelid(context.getApplicationContext()))
                    .setSmallIcon(iconId)
                    .setContentTitle(pushMessage_title)
                    .setLargeIcon(bmpIco)
                    .setContentText(PushMessage);
            builder.setAutoCancel(true);
            builder.setContentIntent(contentPendingIntent);
            //noinspection ConstantConditions
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        } else {
            //Andoridバージョン(OREO以前)の場合
            builder = new Notification.Builder(context)
                    .setSmallIcon(iconId)
                    .setContentTitle(pushMessage_title)
                    .setLargeIcon(bmpIco)
                    .setContentText(PushMessage);
            builder.setAutoCancel(true);
            builder.setContentIntent(contentPendingIntent);
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    //Android Oの対応
    public static void createNotificationChanel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelID = getChanelid(context);
            String channelName = getChanelName();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            //通知の設定
            channel.setLightColor(Color.WHITE);
            //ロック画面での表示設定
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            //作成
            notificationManager.createNotificationChannel(channel);
        }
    }

    //Android Oの対応
    public static String getChanelid(Context context) {
        return context.getApplicationContext().getPackageName() + ".notification";
    }

    //Android Oの対応
    private static String getChanelName() {
        String locale = Locale.getDefault().getLanguage();
        String channelName = "";
        // Matches on the language code, so "ja" gives the Japanese name and any other language,
        // such as "en", gives "Notification".
        if (locale.indexOf("ja") != -1) {
            channelName = "通知";
        } else {
            channelName = "Notification";
        }
        return channelName;
    }

    /**
     * Wraps the single values into one-element arrays, which makes a one-shot alarm.
     */
    public static void almOn(Activity actvity, String pushMessage_title, String pushMessage_message, long delay) {
        String[] title = new String[1];
        String[] message = new String[1];
        long[] lDelay = new long[1];
        title[0] = pushMessage_title;
        message[0] = pushMessage_message;
        lDelay[0] = delay;
        almOn(actvity, title, message, lDelay);
    }

    public static void almOn(Activity actvity, String pushMessage_message, long delay) {
        String[] title = new String[1];
        String[] message = new String[1];
        long[] lDelay = new long[1];
        title[0] = getAppName(actvity);
        message[0] = pushMessage_message;
        lDelay[0] = delay;
        almOn(actvity, title, message, lDelay);
    }

    /**
     * Fills every title with the app label so the three arrays have equal lengths and pass the
     * check in almOn.
     */
    public static void almOn(Activity actvity, String[] pushMessage_message, long[] delay) {
        String AppName = getAppName(actvity);
        String[] pushMessage_title = new String[pushMessage_message.length];
        for (int i = 0; i < pushMessage_message.length; i++) {
            pushMessage_title[i] = AppName;
        }
        almOn(actvity, pushMessage_title, pushMessage_message, delay);
    }

    public static void almOn(Activity actvity, String[] pushMessage_title, String[] pushMessage_message, long[] delay) {
        // Alarms started from an Activity never repeat.
        almOn(actvity.getApplicationContext(), pushMessage_title, pushMessage_message, delay, false);
    }

    public static void almOn(IntentService intentService, String[] pushMessage_title, String[] pushMessage_message, long[] delay, boolean ALM_REPEAT) {
        almOn(intentService.getApplicationContext(), pushMessage_title, pushMessage_message, delay, ALM_REPEAT);
    }

    public static void almOn(Context context, String[] pushMessage_title, String[] pushMessage_message, long[] delay, boolean ALM_REPEAT) {
        // All three arrays must have the same length; with 3 messages and 2 delays, only a toast
        // is shown and nothing is scheduled.
        if (pushMessage_message.length == pushMessage_title.length && pushMessage_message.length == delay.length) {
            int iCnt = loadAlmCnt(context);
            // The stored index can be past the end, left by a finished non-repeating chain or a
            // longer earlier sequence. It is reset and saved so that the service later reads the
            // same index whose delay is used here.
            if (iCnt >= delay.length) {
                iCnt = 0;
                saveAlmCnt(context, iCnt);
            }
            // 現在時刻を基準に遅延を加算
            long currentTime = System.currentTimeMillis();
            AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // From M, setExactAndAllowWhileIdle also fires in Doze. From KitKat, plain set is
            // inexact, so setExact is used. Before KitKat, set is already exact.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, currentTime + delay[iCnt], getPendingAlm(context, pushMessage_title, pushMessage_message, delay,ALM_REPEAT));
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, currentTime + delay[iCnt], getPendingAlm(context, pushMessage_title, pushMessage_message, delay,ALM_REPEAT));
            }else {
                am.set(AlarmManager.RTC_WAKEUP, currentTime + delay[iCnt], getPendingAlm(context, pushMessage_title, pushMessage_message, delay,ALM_REPEAT));
            }
        } else {
            Toast.makeText(context, "notification title or message or delay error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Cancelling matches PendingIntents while ignoring extras, so a bare intent with the same
     * service and request code 0 finds the alarm scheduled with arrays.
     */
    public static void almOff(final Activity activity) {
        AlarmManager am = (AlarmManager) activity.getApplication().getSystemService(Context.ALARM_SERVICE);
        // サービス呼び出し用意
        PendingIntent pi = getPendingAlm(activity.getApplicationContext());
        // サービスの停止（アラームの停止）
        am.cancel(pi);
    }

    public static PendingIntent getPendingAlm(Context context, String[] pushMessage_title, String[] pushMessage_message, long[] delay, boolean ALM_REPEAT) {
        Intent PushData = new Intent(context, NotificationIntentService.class);//インテントの生成
        PushData.putExtra("ALM_TITLE", pushMessage_title);
        PushData.putExtra("ALM_MESSAGE", pushMessage_message);//Push値の格納
        PushData.putExtra("ALM_DELAY", delay);
        if(ALM_REPEAT) PushData.putExtra("ALM_REPEAT",true);
        // FLAG_UPDATE_CURRENT replaces the extras of the one PendingIntent with request code 0, so
        // each almOn call replaces any alarm already pending instead of adding another.
        return PendingIntent.getService(context, 0, PushData, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getPendingAlm(Context context) {
        Intent PushData = new Intent(context, NotificationIntentService.class);//インテントの生成
        return PendingIntent.getService(context, 0, PushData, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static int loadAlmCnt(Context context) {
        SharedPreferences data = context.getApplicationContext().getSharedPreferences("KEMCO_FCM",
                Context.MODE_PRIVATE);
        // Returns 0 until an index has been saved.
        return data.getInt("MESSAGE_COUNT", 0);
    }

    public static void saveAlmCnt(Context context, int iCnt) {
        SharedPreferences data = context.getApplicationContext().getSharedPreferences("KEMCO_FCM",
                Context.MODE_PRIVATE);
        saveAlmCnt(data, iCnt);
    }

    private static void saveAlmCnt(SharedPreferences data, int iCnt) {
        SharedPreferences.Editor edit = data.edit();
        edit.putInt("MESSAGE_COUNT", iCnt);
        // commit writes synchronously, so the index is stored before almOn reads it back in the
        // same run of the service.
        edit.commit();
    }

    /**
     * Returns an empty string when the label can't be read.
     */
    private static String getAppName(Activity activity){
       Context context = activity.getApplicationContext();
       PackageManager pm = context.getPackageManager();
       ApplicationInfo ai;
       String appName = "";
       try{
           ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
           appName = (String) ai.loadLabel(pm);
       }catch (Exception e){
       }
       return appName;
    }
}
