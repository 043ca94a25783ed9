/*
 * Sends one request to a URL in the background behind a progress dialog and forwards the raw
 * response to a NetworkGetter when it parses as a JSON object. The request goes through
 * UrlPostConnectPdfUpload with the URL alone. The builder and message passed to the constructor
 * are kept, but only the message is used, as the dialog text.
 */
package usm.app.hrms.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.json.JSONTokener;

import usm.app.hrms.common.UrlPostConnectPdfUpload;

public class AsyncTaskServicePdfUpload extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    Context context;
    public static JSONObject obj1;
    String url;
    public static String serverRes;
    public static String res;
    private WeakReference<NetworkGetter> mCallBack;
    Uri.Builder builder;
    String message;

    public interface NetworkGetter {
        void getData(String data);
    }

    /**
     * The callback is held weakly, so the result is dropped if the caller has been collected
     * before the response arrives.
     */
    public AsyncTaskServicePdfUpload(NetworkGetter callback, Context context, String url, Uri.Builder builder, String mes) {
        this.context = context;
        this.url = url;
        this.builder = builder;
        this.message = mes;
        mCallBack = new WeakReference<NetworkGetter>(callback);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", message, true);
        // Outside touches cannot close the dialog; it is dismissed unconditionally when the task
        // completes.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected String doInBackground(String... params) {
        return UrlPostConnectPdfUpload.sendPost(context, url);
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        // Unlike AsyncTaskService, there is no check that the activity is still alive before
        // dismissing.
        progressDialog.dismiss();

        String result = UrlPostConnectPdfUpload.parseResponse(context, data);

        if (result != null) {
            try {
                Object json = new JSONTokener(result).nextValue();
                if (json instanceof JSONObject) {
                    NetworkGetter delegate = mCallBack.get();
                    if (delegate != null) {
                        // Receives the raw response, not the value returned by parseResponse.
                        // Non-object JSON or a parse error only logs, and the caller is not
                        // notified.
                        delegate.getData(data);
                    }
                } else {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                Log.e("exception ", "" + e);
                progressDialog.dismiss();
            }
        }
    }
}
