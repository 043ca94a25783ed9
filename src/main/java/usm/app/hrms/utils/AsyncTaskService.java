/*
 * Runs one HTTP request off the UI thread behind a blocking progress dialog and hands the raw
 * response to a caller's NetworkGetter. It sends a POST when a Uri.Builder is given and a GET
 * otherwise. The callback fires only if the parsed response is a JSON object and the caller has
 * not been garbage collected.
 */
package usm.app.hrms.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.json.JSONTokener;

import usm.app.hrms.common.UrlGetConnect;
import usm.app.hrms.common.UrlPostConnect;

public class AsyncTaskService extends AsyncTask<String, String, String> {

    ProgressDialog progressDialog;
    Context context;
    public static JSONObject obj1;
    String url;
    public static String serverRes;
    public static String res;
    /**
     * Held weakly so a pending task does not keep a closed screen alive; if the screen is
     * collected, the result is dropped.
     */
    private WeakReference<NetworkGetter> mCallBack;
    Uri.Builder builder;
    String message;

    public interface NetworkGetter {
        void getData(String data);
    }

    public AsyncTaskService(NetworkGetter callback, Context context, String url, Uri.Builder builder, String mes) {
        this.context = context;
        this.url = url;
        this.builder = builder;
        this.message = mes;
        mCallBack = new WeakReference<NetworkGetter>(callback);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The context must be an Activity: any other Context makes this cast throw
        // ClassCastException before the dialog is shown.
        Activity activity = (Activity) context;
        // The dialog cannot be dismissed by touch or the back key; it closes only in
        // onPostExecute.
        progressDialog = ProgressDialog.show(context, "", message, true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    @Override
    protected String doInBackground(String... params) {
        String data1;
        if (builder != null) {
            data1 = UrlPostConnect.sendPost(context, url, builder);
        } else {
            data1 = UrlGetConnect.sendPost(context, url);
        }

        return data1;
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        // Dismissing the dialog is skipped when the activity is finishing, because its window may
        // already be gone.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                progressDialog.dismiss();
            }
        }

        String result = UrlPostConnect.parseResponse(context, data);

        if (result != null) {
            try {
                Object json = new JSONTokener(result).nextValue();
                if (json instanceof JSONObject) {
                    NetworkGetter delegate = mCallBack.get();
                    if (delegate != null) {
                        // Passes the unparsed response string, not the parseResponse result, to
                        // the callback. A JSON array or a parse failure skips the callback
                        // entirely.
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
