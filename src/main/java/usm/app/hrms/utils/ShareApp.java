/*
 * Each public method builds an intent and hands it to share. share adds the app name and a store
 * link made from the package name, then aims the intent at one package when one is given. If
 * nothing in that package resolves the intent, the package is cleared and a chooser is shown. SMS
 * passes no package, so it always uses the chooser.
 */
package usm.app.hrms.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import usm.app.hrms.R;

/**
 * The drawer's share options: each hands the app's name and store link to one app, or to the
 * chooser when that app is not installed.
 */
public class ShareApp {

    public static void shareViaFacebook(Activity activity) {
        share(activity, new Intent(Intent.ACTION_SEND), "com.facebook.katana");
    }

    public static void shareViaTwitter(Activity activity) {
        share(activity, new Intent(Intent.ACTION_SEND), "com.twitter.android");
    }

    public static void inviteViaGmail(Activity activity) {
        share(activity, new Intent(Intent.ACTION_SEND), "com.google.android.gm");
    }

    public static void inviteViaSkype(Activity activity) {
        share(activity, new Intent(Intent.ACTION_SEND), "com.skype.raider");
    }

    public static void inviteViaWhatsApp(Activity activity) {
        share(activity, new Intent(Intent.ACTION_SEND), "com.whatsapp");
    }

    public static void inviteViaSMS(Activity activity) {
        // An empty smsto: Uri opens messaging apps with no recipient. No MIME type is set, because
        // share adds text/plain only for ACTION_SEND.
        share(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), null);
    }

    private static void share(Activity activity, Intent intent, String packageName) {
        String text = activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The same text also goes under sms_body, for messaging apps that read that key rather
        // than EXTRA_TEXT.
        intent.putExtra("sms_body", text);
        if (packageName != null) {
            intent.setPackage(packageName);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return;
            }
            // The package is cleared so the chooser lists every app that can take the send, not
            // just the missing one.
            intent.setPackage(null);
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.shareMenu)));
    }
}
