/*
 * Reports whether the device currently has a usable network through one shared instance.
 * getInstance stores the application context in a static field, and isOnline uses it to query
 * ConnectivityManager. The result is true only when an active network exists, is available and is
 * connected. If the query throws, the previous value of connected is returned.
 */
package usm.app.hrms.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkStatus {
    /**
     * Created eagerly, so every caller gets this same object and shares its connected field.
     */
    private static NetworkStatus instance = new NetworkStatus();
    static Context context;
    ConnectivityManager cm;
    boolean connected;

    NetworkInfo wifi;
    NetworkInfo mobileData;

    public static NetworkStatus  getInstance(Context ctx) {
        // Keeps the application context rather than the caller's context, and replaces it on every
        // call.
        NetworkStatus.context = ctx.getApplicationContext();
        return instance;
    }

    public boolean isOnline() {
        try {
            cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cm.getActiveNetworkInfo();

            // A null result means no default network, which counts as offline.
            if (info != null) {
                if (info.isAvailable()) {
                    if (info.isConnected()) {
                        connected = true;
                    } else {
                        connected = false;
                    }
                } else {
                    connected = false;
                }
            } else {
                connected = false;
            }
            return connected;
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        // Reached only after an exception; returns the last stored result, which is false if no
        // check has succeeded yet.
        return connected;
    }
}
