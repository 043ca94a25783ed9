/*
 * Runs a GET or POST request in the background while a caller-supplied ProgressBar is visible,
 * then forwards the raw response to a weakly held NetworkGetter. The request is a POST when the
 * Uri.Builder is non-null and a GET when it is null. Any failure stays silent apart from a log
 * line.
 */
package usm.app.hrms.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.json.JSONTokener;

import usm.app.hrms.common.UrlGetConnect;
import usm.app.hrms.common.UrlPostConnect;

public class AsyncTaskServiceWithPb extends AsyncTask<String, String, String> {

    ProgressBar loadingPb;
    Context context;
    public static JSONObject obj1;
    String url;
    public static String serverRes;
    public static String res;
    private WeakReference<NetworkGetter> mCallBack;
    Uri.Builder builder;

    public interface NetworkGetter{
        void getData(String data);
    }

    /**
     * loadingPb must be non-null; both UI callbacks change its visibility without checking.
     */
    public AsyncTaskServiceWithPb(NetworkGetter callback, Context context, String url, Uri.Builder builder, ProgressBar loadingPb){
        this.context = context;
        this.url = url;
        this.builder = builder;
        this.loadingPb = loadingPb;
        mCallBack = new WeakReference<NetworkGetter>(callback);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingPb.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(String... params) {
        String data1;
        if(builder != null) {
            data1 = UrlPostConnect.sendPost(context, url, builder);
        }else {
            data1 = UrlGetConnect.sendPost(context, url);
        }
        return data1;
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        // The response is parsed before the bar is hidden, so the bar is always hidden whatever
        // the result.
        String result = UrlPostConnect.parseResponse(context,data);
        loadingPb.setVisibility(View.GONE);

        // A null parse result, a non-object JSON value or an exception skips the callback. The
        // caller gets no signal in those cases, only a log entry for exceptions.
        if(result != null) {
            try {
                Object json = new JSONTokener(result).nextValue();
                if (json instanceof JSONObject) {
                    NetworkGetter delegate = mCallBack.get();
                    if (delegate != null) {
                        // The raw response is delivered, not the parsed result.
                        delegate.getData(data);
                    }
                }
            } catch (Exception e) {
                Log.e("exception ",""+e);
            }
        }
    }
}
