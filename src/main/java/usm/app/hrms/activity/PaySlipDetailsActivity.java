/*
 * Shows one payslip, whose id and labels come from the starting intent. getPaySlip asks the
 * server, through AsyncTaskService, for the document address, and the service returns the reply to
 * getData. setData then shows that document through the Google Docs viewer in a WebView. The
 * download button saves the file as <month>_<year>.pdf under Documents/HRMS/Payslips. pdf_url
 * stays empty until getData succeeds, so download taps before that do nothing, and back opens
 * MainActivity at drawer position "7".
 */
package usm.app.hrms.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.FileDownloader;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

public class PaySlipDetailsActivity extends Activity implements View.OnClickListener, AsyncTaskService.NetworkGetter {
    WebView webViewPdf;
    LinearLayout linDownload;
    ImageView back;
    MontserratRegularTextView title;
    /**
     * Static, so DownloadPayslip's dialogs and toasts use the most recently created instance.
     */
    public static Context context;
    /**
     * payslipYear and payslipMonth are filled in getPaySlip and later name the downloaded file.
     */
    String pdf_url = "", payslipYear = "", payslipMonth = "", policyDoc = "";
    /**
     * Reloads made so far for an empty render; onPageFinished gives up after three.
     */
    int reloads = 0;

    /**
     * Request code for the storage permission prompt, matched again in onRequestPermissionsResult.
     */
    public int WRITE_EXTERNAL_STORAGE = 101;
    AppSharedPreferences mAppSharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payslip_details);

        webViewPdf = (WebView) findViewById(R.id.webViewPdf);
        linDownload = (LinearLayout) findViewById(R.id.linDownload);
        webViewPdf = (WebView) findViewById(R.id.webViewPdf);
        back = (ImageView)findViewById(R.id.back);
        title = (MontserratRegularTextView) findViewById(R.id.title);
        PaySlipDetailsActivity.context = PaySlipDetailsActivity.this;
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        title.setText(getIntent().getStringExtra("month_name"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        getPaySlip();
        linDownload.setOnClickListener(this);
    }

    private void getPaySlip(){
        // When the device is offline, only a toast appears; the extras are not read, so the month
        // and year stay "".
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            policyDoc = getIntent().getStringExtra("policyDoc");
            payslipYear =  getIntent().getStringExtra("year");
            payslipMonth =  getIntent().getStringExtra("month");
            String pay_slip_id =  getIntent().getStringExtra("id");
            String url = Urls.BaseUrl + Urls.payslipDocDetailsUrl;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("pay_slip_id", pay_slip_id);
            Log.e("url ",url+builder);
            AsyncTaskService asyncTaskService = new AsyncTaskService( this, this, url, builder, getResources().getString(R.string.please_wait));
            asyncTaskService.execute();
        } else {
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
        }

    }

    @Override
    public void getData(String response) {
        Log.e("response - ", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            if (status.equals("true")) {
                String data = jsonObject.getString("data");
                setData(data);

            } else {
                CommonUtil.toastMethod(this, jsonObject.getString("message"));
            }
        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
    }

    private void setData(final String url) {
        pdf_url = url;

        // Indeterminate dialog; onPageStarted and the blank-page retry show it again if it was
        // dismissed.
        final ProgressDialog pd = ProgressDialog.show(this, "", "Please wait, your payslip is loading...", true);
        webViewPdf.getSettings().setJavaScriptEnabled(true);
        webViewPdf.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The payslip url is encoded as the viewer's url parameter, so its own query stays in it.
        webViewPdf.loadUrl("https://docs.google.com/viewer?url=" + Uri.encode(url));
        webViewPdf.getSettings().setLoadWithOverviewMode(true);
        webViewPdf.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                if (pd.isShowing() == false) {
                    pd.show();
                }

            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {

                String pdfUrlCompleteUrl = webViewPdf.getUrl();

                // the viewer sometimes comes back blank, so load it again, at most three times;
                // then the dialog goes and the empty page stays
                if(view.getContentHeight() == 0 && reloads++ < 3){
                    if (pd.isShowing() == false) {
                        pd.show();
                    }
                    webViewPdf.loadUrl("https://docs.google.com/viewer?url=" + Uri.encode(url));
                }
                else{
                    pd.dismiss();
                }

                Log.v("PDF Complete Url", pdfUrlCompleteUrl);
            }
        });
    }

    @Override
    public void onClick(View view) {


        int id = view.getId();
        switch (id) {
            case R.id.back:
                finish();
                Utility.animActivityBack(this);
                break;
            case R.id.linDownload:


                // If permission is missing, it is requested first. A grant does not start the
                // download by itself; the next tap on the button does.
                if (!pdf_url.equals("")) {

                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
                    }else{
                        new DownloadPayslip().execute(pdf_url);
                    } }

                break;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == WRITE_EXTERNAL_STORAGE) {
            // A denial toasts a message. A grant does nothing further here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            } else {
                CommonUtil.toastMethod(this, "Storage permission required.");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and back() then opens MainActivity.
        super.onBackPressed();
        back();
    }

    public void back(){
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity parses "7" with Integer.valueOf to choose the drawer item to open.
        intent.putExtra("position", "7");
        startActivity(intent);
        Utility.animActivityBack(this);
    }

    public class DownloadPayslip extends AsyncTask<String, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(PaySlipDetailsActivity.context, "", "Please wait. payslip is downloading..", true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        Void doInBackground(String... urls) {
            String fileUrl = urls[0];
            // Files go to the public Documents directory under HRMS/Payslips; mkdirs creates the
            // missing folders on first use.
            File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "HRMS/Payslips");
            if (!direct.isDirectory()) {
                direct.mkdirs();
            }
            File file = new File(direct,   payslipMonth+"_"+payslipYear + ".pdf");
            FileDownloader.downloadFile(fileUrl, file);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // The toast appears once doInBackground returns, and its text does not depend on what
            // downloadFile did.
            CommonUtil.toastMethod(PaySlipDetailsActivity.context, "Payslip is downloaded by internal storage - Documents/HRMS/Payslips");

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
