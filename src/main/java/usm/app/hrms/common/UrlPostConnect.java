package usm.app.hrms.common;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONObject;

import usm.app.hrms.utils.NetworkStatus;

/**
 * Form-encoded POST. The request and the fixed result strings live in request, which UrlGetConnect
 * and UrlPostConnectImagesUpload use as well.
 */
public class UrlPostConnect {

    /** Writes a request body onto the open connection. */
    interface Body {
        void write(OutputStream out) throws IOException;
    }

    /**
     * Posts the builder's encoded query as application/x-www-form-urlencoded. Returns the body or
     * one of the fixed strings that parseResponse turns into toasts; never null.
     */
    public static String sendPost(Context context, String url, Uri.Builder builder) {
        final String query = builder.build().getEncodedQuery();
        return request(context, url, "application/x-www-form-urlencoded",
                out -> out.write(query.getBytes("UTF-8")));
    }

    /** Same mapping as UrlPostConnectPdfUpload.parseResponse. The context must be an Activity. */
    public static String parseResponse(Context context, String response) {
        return UrlPostConnectPdfUpload.parseResponse(context, response);
    }

    /** Body on HTTP 200, otherwise null. */
    public static String postJSONObject(String strUrl, JSONObject jsonObject) {
        return UrlPostConnectPdfUpload.postJSONObject(strUrl, jsonObject);
    }

    /**
     * A GET when body is null, otherwise a POST of body with the given Content-Type. Returns the
     * response body, or "Network error" (offline), "Timeout", "404", "500", "File Not found" or
     * "IOExeption"; the strings must stay identical to those checked in parseResponse.
     */
    static String request(Context context, String urlString, String contentType, Body body) {
        if (!NetworkStatus.getInstance(context).isOnline()) {
            return "Network error";
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlString).openConnection();
            // 40 seconds each to connect and to read, as in postJSONObject.
            conn.setConnectTimeout(40000);
            conn.setReadTimeout(40000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream os = conn.getOutputStream();
                body.write(os);
                os.close();
            }
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                return "404";
            } else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                return "500";
            }
            // Other error statuses make getInputStream throw, which gives "IOExeption".
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            return builder.toString();
        } catch (SocketTimeoutException e) {
            return "Timeout";
        } catch (FileNotFoundException e) {
            return "File Not found";
        } catch (IOException e) {
            return "IOExeption";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
