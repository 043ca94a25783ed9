package usm.app.hrms.utils;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Fetches a URL with GET and reads the reply as a JSON object.
 */
public class JSONParser {

    /** Returns the parsed reply, or null on any network, status or JSON error. */
    public JSONObject getJSONFromUrl(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream()) {
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            Log.e("exception ", "" + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
