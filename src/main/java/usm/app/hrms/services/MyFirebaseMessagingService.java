/*
 * Receives Firebase Cloud Messaging pushes and turns them into in-app broadcasts, sounds, or tray
 * notifications, and records refreshed FCM tokens. Onmessage handling runs in two independent
 * parts: a notification part goes to handleNotification, and a non-empty data map is parsed into
 * JSON for handleDataMessage. The two show helpers hand a MainActivity intent to
 * NotificationUtils. The static preferences field is assigned in handleDataMessage and reused for
 * the logout-style message types, so preference changes go through the shared AppSharedPreferences
 * singleton.
 */
package usm.app.hrms.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import usm.app.hrms.activity.MainActivity;
import usm.app.hrms.fcm.NotificationUtils;
import usm.app.hrms.utils.AppSharedPreferences;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Reassigned to a new NotificationUtils on every tray notification, so it only ever holds the
     * helper from the most recent show call.
     */
    private NotificationUtils notificationUtils;
    /**
     * Static and assigned from getInstance, so it points at the same process-wide singleton that
     * the rest of the app reads.
     */
    public static AppSharedPreferences mAppSharedPreferences;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage == null)
            return;

        // A message can carry both a notification part and a data map; both checks run, so one
        // push may trigger both paths.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification().getBody());
        }

        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The data map's string form is parsed; any parse or handling failure is only
                // logged and no notification is shown.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * A new token is kept where MainActivity reads it ("ah_firebase"/"regId" and the app's own
     * FCM id) and MainActivity is told, so it sends the token to the server with device-details.
     */
    @Override
    public void onNewToken(String token) {
        getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit().putString("regId", token).apply();
        AppSharedPreferences.getInstance(getApplicationContext()).setFcmRegId(token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    /**
     * Only acts while the app is in the foreground: it broadcasts "pushNotification" with the body
     * text to local receivers and plays a sound. In the background this method does nothing.
     */
    private void handleNotification(String message) {
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        }
    }

    /**
     * The JSON must hold a nested "data" object with title, message, is_background, timestamp and
     * a "payload" object. A missing required key throws JSONException, which is logged, and no
     * notification is shown. "image" is optional: optString yields an empty string when it is
     * absent.
     */
    private void handleDataMessage(JSONObject json) {
        Log.e(TAG, "push json: " + json.toString());
        try {
            JSONObject data = json.getJSONObject("data");

            String title = data.getString("title");
            String message = data.getString("message");
            boolean isBackground = data.getBoolean("is_background");
            String imageUrl = data.optString("image");
            String timestamp = data.getString("timestamp");
            JSONObject payload = data.getJSONObject("payload");

            Log.e(TAG, "title: " + title);
            Log.e(TAG, "message: " + message);
            Log.e(TAG, "isBackground: " + isBackground);
            Log.e(TAG, "payload: " + payload.toString());
            Log.e(TAG, "imageUrl: " + imageUrl);
            Log.e(TAG, "timestamp: " + timestamp);
            mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());

                    // A notification_type of "1" or "2" marks the user logged out and blanks the
                    // stored FCM id, and no notification is shown. optString gives "" for a
                    // missing type, so such payloads fall through to the display branches.
                    if (payload.optString("notification_type").equals("1") || payload.optString("notification_type").equals("2")) {
                        mAppSharedPreferences.setmLoggedIn(false);
                        mAppSharedPreferences.setFcmRegId("");
                    }
            else if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {

                // app is in foreground, show the notification
                Intent pushNotification = new Intent(getApplicationContext(), MainActivity.class);
                // Both branches put the same extras on the MainActivity intent: position "0" and
                // the message text.
                pushNotification.putExtra("position", "0");
                pushNotification.putExtra("message", message);

                // An empty or missing image URL chooses the plain notification; any non-empty
                // value chooses the big-image variant.
                if (TextUtils.isEmpty(imageUrl))
                    showNotificationMessage(getApplicationContext(), title, message, timestamp,
                            pushNotification);
                else
                    showNotificationMessageWithBigImage(getApplicationContext(), title, message,
                            timestamp, pushNotification, imageUrl);

            } else {
                // app is in background, show the notification in notification tray
                Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
                resultIntent.putExtra("position", "0");
                resultIntent.putExtra("message", message);

                // check for image attachment
                if (TextUtils.isEmpty(imageUrl))
                    showNotificationMessage(getApplicationContext(), title, message, timestamp, resultIntent);
                else
                    showNotificationMessageWithBigImage(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * NEW_TASK is needed to launch an activity from a service context. CLEAR_TASK clears the
     * existing task, so tapping the notification opens a fresh MainActivity.
     */
    private void showNotificationMessage(Context context, String title, String message,
                                         String timeStamp, Intent intent) {

        notificationUtils = new NotificationUtils(context);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    private void showNotificationMessageWithBigImage(Context context, String title, String message,
                                                     String timeStamp, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }

}
