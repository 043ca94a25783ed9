package usm.app.hrms.common;

import android.content.Context;

/**
 * GET counterpart of UrlPostConnect.sendPost, with the same result strings.
 */
public class UrlGetConnect {

    public static String sendPost(Context context, String url) {
        return UrlPostConnect.request(context, url, null, null);
    }
}
