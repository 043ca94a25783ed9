/*
 * Builds and posts one tray notification per call under a fixed id, so each new message replaces
 * the one shown before it. A big picture fetched from a URL replaces the big-text style when it
 * loads. On Android O and later the channel is created before posting, and the default
 * notification sound plays after. The static helpers check whether the app's package runs in a
 * foreground process and cancel all of the app's notifications.
 */
package usm.app.hrms.fcm;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import usm.app.hrms.R;

/**
 * Shows push messages in the notification tray, optionally with a big picture, and tells whether
 * the app is in the foreground.
 */
public class NotificationUtils {

    /**
     * Channel the builder posts to; it must match the channel created in showNotificationMessage
     * on Android O and later.
     */
    private static final String CHANNEL_ID = "hrms_notifications";
    private static final int NOTIFICATION_ID = 100;

    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    /**
     * A null, empty or unloadable imageUrl gives a plain text notification. The download runs on
     * the calling thread, which for FCM is a background one.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // With request code 0 and FLAG_CANCEL_CURRENT, a pending intent left from an earlier
        // message is cancelled and rebuilt with this intent's extras. FLAG_IMMUTABLE stops the
        // system from filling it in.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists only updates its name, so repeating this
            // on every message is allowed.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.home)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        // The bitmap stays null for a null or empty URL or a failed download, and the big-text
        // style set above then remains.
        Bitmap bitmap = imageUrl == null || imageUrl.isEmpty() ? null : getBitmapFromURL(imageUrl);
        if (bitmap != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
        playNotificationSound();
    }

    /**
     * Any failure, such as a bad URL or a connection error, is logged and gives null. decodeStream
     * also returns null for data that is not an image.
     */
    private Bitmap getBitmapFromURL(String imageUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            Log.e("exception ", "" + e);
            return null;
        }
    }

    /**
     * A failure here, such as having no default notification sound, is logged and swallowed, and
     * the notification already posted stays.
     */
    public void playNotificationSound() {
        try {
            Ringtone ringtone = RingtoneManager.getRingtone(mContext,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            ringtone.play();
        } catch (Exception e) {
            Log.e("exception ", "" + e);
        }
    }

    /** True unless one of the app's processes runs with foreground importance. */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null; then nothing matches and the app counts as in
        // the background.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                // Example: if the app's process is listed with IMPORTANCE_FOREGROUND and its
                // pkgList holds the app's package name, the method returns false at the first
                // match.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && processInfo.pkgList != null) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Cancels every notification this app posted, not only the one under NOTIFICATION_ID.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
