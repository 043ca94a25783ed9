/*
 * Reads the device's Android id, model, OS release, manufacturer, brand and the app's version name
 * into public static fields. Any class can read these once getDeviceDetails has run on some
 * instance.
 */
package usm.app.hrms.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * Device and app facts sent with the FCM registration. getDeviceDetails fills the static fields.
 */
public class DeviceDetails {

    public static String AndroidUniqueID;
    public static String deviceModel;
    public static String softwareVersion;
    public static String deviceManufacturer;
    public static String deviceBrand;
    public static String appVersion;

    public void getDeviceDetails(Context context) {
        AndroidUniqueID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceModel = Build.MODEL;
        softwareVersion = Build.VERSION.RELEASE;
        deviceManufacturer = Build.MANUFACTURER;
        deviceBrand = Build.BRAND;
        // If the package lookup fails, appVersion keeps its earlier value, null before any
        // successful call, while the other five fields are still filled.
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("exception ", "" + e);
        }
    }
}
