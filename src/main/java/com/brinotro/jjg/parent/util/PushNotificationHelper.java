/*
 * Shows and clears the app's status-bar notifications and starts the push client. Connection
 * status and received pushes share one notification id, so each new notification replaces the
 * previous one, and cancelNotification removes whichever is showing. Action and extra names are
 * prefixed with the package name. The badge formats and the notification manager are read from
 * JJGApp.appContext when the class loads, so that context must exist first. registerPushReceiver
 * installs PushNotificationCallback, whose broadcasts are matched by filters from
 * createPushFilter.
 */
package com.brinotro.jjg.parent.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.DefaultDao;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.entity.PushNotification;
import com.brinotro.jjg.parent.ui.RootActivity;
import com.brinotro.jjg.parent.ui.activity.NotificationCenterActivity;
import com.brinotro.kpush.KPushManager;

public final class PushNotificationHelper {

    public static final String       ACTION_PUSH_NOTIFICATION                = DeviceUtil.getPackageName()
                                                                                     + ".action.push_notification";

    public static final String       EXTRA_PUSH_NOTIFICATION                 = DeviceUtil.getPackageName()
                                                                                     + ".extra.push_notification";
    public static final String       EXTRA_PUSH_NOTIFICATION_CANCEL_IMMEDIATELY = DeviceUtil.getPackageName()
                                                                                     + ".extra.push_notification_cancel_immediately";

    private static final String      badgeSingleFormat                       = JJGApp.appContext
                                                                                     .getString(R.string.notification_badge_single);
    private static final String      badgePluralFormat                       = JJGApp.appContext
                                                                                     .getString(R.string.notification_badge_plural);

    private static final int         NOTIFICATION_ID                         = R.id.push_notification_view;

    private static NotificationManager notificationManager                   = (NotificationManager) JJGApp.appContext
                                                                                     .getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Time of the last notification that played sound; the starting value of 0 lets the first push
     * play it.
     */
    private static long              lastSoundTime                           = 0;

    /**
     * 显示链接状态栏通知
     */
    public static void showStatusNotification(int status) {
        // Status values 1 to 4 each pick a title; any other value returns without posting or
        // cancelling anything.
        int title_id;
        switch (status) {
            case 1:
                title_id = R.string.notification_kpush_started;
                break;
            case 2:
                title_id = R.string.notification_kpush_ready;
                break;
            case 3:
                title_id = R.string.notification_kpush_failed;
                break;
            case 4:
                title_id = R.string.notification_kpush_stopped;
                break;
            default:
                return;
        }
        String title = JJGApp.appContext.getResources().getString(title_id);
        Notification n = new Notification(R.drawable.status_icon, title, System.currentTimeMillis());
        // Status 1 is posted as ongoing and not clearable. For the other statuses, the current
        // notification is cancelled, the new one is posted and then cancelled again, so nothing
        // stays in the tray.
        if (status == 1) {
            n.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        } else {
            notificationManager.cancel(NOTIFICATION_ID);
        }
        Intent i = new Intent();
        PendingIntent pi = PendingIntent.getActivity(JJGApp.appContext, 0, i, 0);
        n.setLatestEventInfo(JJGApp.appContext, JJGApp.appContext.getString(R.string.app_name), title, pi);
        notificationManager.notify(NOTIFICATION_ID, n);
        if (status != 1) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * 显示推送通知
     */
    public static void showPushNotification(PushNotification notification) {
        // A null notification is ignored; otherwise the notification is posted and then saved
        // through DefaultDao.
        if (notification == null) {
            return;
        }

        String title = notification.alert;

        Context context = JJGApp.appContext;
        Intent activityIntent = new Intent(JJGApp.appContext, NotificationCenterActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Intent rootIntent = new Intent(JJGApp.appContext, RootActivity.class);
        // Tapping opens RootActivity, which gets the NotificationCenterActivity intent as an
        // extra, along with a notify flag and the receiver number.
        rootIntent.putExtra("com.brinotro.jjg.parent.activity", activityIntent);
        rootIntent.putExtra("com.brinotro.jjg.parent.notify", true);
        rootIntent.putExtra("com.brinotro.jjgdev.push_receiver_num", notification.receiverNum);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so its extras are
        // replaced by those of the latest push.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, rootIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        long when = System.currentTimeMillis();
        Notification mNotification = new Notification(R.drawable.status_icon, title, when);
        // play the sound at most once every five seconds
        if (when - lastSoundTime > 5000) {
            mNotification.defaults = Notification.DEFAULT_SOUND;
            lastSoundTime = when;
        }

        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotification.contentIntent = pendingIntent;

        // A badge of 1 or less uses the single format, so 0 and 1 both do; a badge of 3 uses the
        // plural format with 3.
        String badgeTitle = notification.badge <= 1 ? String.format(badgeSingleFormat, notification.badge) : String
                .format(badgePluralFormat, notification.badge);

        mNotification.setLatestEventInfo(JJGApp.appContext, badgeTitle, title, pendingIntent);
        notificationManager.notify(NOTIFICATION_ID, mNotification);

        DefaultDao.save(notification);
    }

    /**
     * 主动取消推送通知
     */
    public static void cancelNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * 链接推送服务器
     */
    public static void registerPushReceiver() {
        KPushManager pushManager = KPushManager.getInstance();

        // Without a current account the push client is not started. Each call with an account sets
        // a new consumer before starting.
        if (AccountDao.getCurrentAccount() != null) {
            pushManager.setConsumer(new PushNotificationCallback());
            pushManager.start();
        }
    }

    /**
     * 创建推送广播的注册过滤器
     */
    public static IntentFilter createPushFilter(final int priority) {
        IntentFilter intentFilter = new IntentFilter(PushNotificationHelper.ACTION_PUSH_NOTIFICATION);
        // The priority places this receiver among the others for the ordered broadcast sent by
        // PushNotificationCallback.
        intentFilter.setPriority(priority);
        return intentFilter;
    }
}
