/*
 * Uploads one file as a multipart POST in the background, showing a caller-supplied ProgressBar
 * while the request runs. The caller's NetworkGetter receives the raw response only when it parses
 * as a JSON object. File, form data and field name go straight to UrlPostMultiformData. The HTTP
 * method string decides whether any request is made at all.
 */
package usm.app.hrms.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.json.JSONTokener;

import usm.app.hrms.common.UrlPostMultiformData;
import usm.app.hrms.common.Urls;

public class AsyncTaskServiceMultiform extends AsyncTask<String, String, String> {

    ProgressBar loadingPb;
    Context context;
    public static JSONObject obj1;
    String url;
    public static String serverRes;
    public static String res;
    private WeakReference<NetworkGetter> mCallBack;
    File file;
    String fileName;
    String method;
    String fileData;
    String fileKeyName;
    String message;

    public interface NetworkGetter {
        void getData(String data);
    }

    /**
     * loadingPb must be non-null, because onPreExecute and onPostExecute both set its visibility
     * without a check.
     */
    public AsyncTaskServiceMultiform(NetworkGetter callback, Context context, String url, File file, String message, ProgressBar loadingPb, String method, String fileData, String fileKeyName) {
        this.context = context;
        this.url = url;
        this.file = file;
        this.message = message;
        this.loadingPb = loadingPb;
        mCallBack = new WeakReference<NetworkGetter>(callback);
        this.method = method;
        this.fileData = fileData;
        this.fileKeyName = fileKeyName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingPb.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(String... params) {
        String data1 = null;

        // Only a method equal to Urls.POST sends anything. A null, empty or other method leaves
        // data1 null, so onPostExecute gets null and no upload happens.
        if (method != null && !method.equals("")) {
            if (method.equals(Urls.POST)) {
                data1 = UrlPostMultiformData.sendPost(context, url, file, fileData, fileKeyName);
            }
        }

        return data1;
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        // The bar is hidden before parsing, so it disappears whether or not the callback runs.
        loadingPb.setVisibility(View.GONE);
        String result = UrlPostMultiformData.parseResponse(context, data);

        if (result != null) {
            try {
                Object json = new JSONTokener(result).nextValue();
                if (json instanceof JSONObject) {
                    NetworkGetter delegate = mCallBack.get();
                    if (delegate != null) {
                        // The callback receives the raw response string, not parseResponse's
                        // return value. It runs only when that value is a JSON object and the
                        // caller is still reachable.
                        delegate.getData(data);
                    }
                } else {
                    loadingPb.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e("exception ", "" + e);
                loadingPb.setVisibility(View.GONE);
            }
        }
    }
}
