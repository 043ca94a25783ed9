/*
 * Displays a PDF, given by the "pdfUrl" extra, inside a WebView through the online docs viewer,
 * with the "policyName" extra as its title, and can save that PDF to public storage. setData
 * chooses whether the download button is visible, loads the viewer page and installs a
 * WebViewClient that keeps a progress dialog up and reloads empty renders. Tapping download checks
 * write-storage permission and then runs DownloadPolicyDoc, an AsyncTask that writes
 * policyName.pdf under Documents/HRMS/PolicyDocs and toasts the result. The static context field,
 * set in onCreate, is what that task uses for its dialog and toast. back() chooses the return
 * screen from policyName.
 */
package usm.app.hrms.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;

import usm.app.hrms.R;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.FileDownloader;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

public class PolicyDocDetailsActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so it holds the most recently created instance; DownloadPolicyDoc shows its dialog
     * and toast through it.
     */
    public static Context context;
    ImageView back;
    WebView webViewPdf;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public int WRITE_EXTERNAL_STORAGE = 101;
    LinearLayout linDownload;
    MontserratRegularTextView title;
    /**
     * Set in setData from the intent and also used as the downloaded file's name.
     */
    public  String policyName = "";
    /**
     * Reloads made so far for an empty render; onPageFinished gives up after three.
     */
    int reloads = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payslip_details);
        webViewPdf = (WebView) findViewById(R.id.webViewPdf);
        linDownload = (LinearLayout) findViewById(R.id.linDownload);
        webViewPdf = (WebView) findViewById(R.id.webViewPdf);
        back = (ImageView) findViewById(R.id.back);
        title = (MontserratRegularTextView) findViewById(R.id.title);
        // Must be assigned before any download starts, because DownloadPolicyDoc reads this field
        // rather than an outer reference.
        context = this;
        title.setText(getIntent().getStringExtra("policyName"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        // Runs after all views are found, since it sets linDownload's visibility and drives
        // webViewPdf.
        setData();

        // Download taps go to this activity's onClick, while the back arrow has its own listener
        // above.
        linDownload.setOnClickListener(this);

    }

    private void setData() {
        // Indeterminate dialog; it is dismissed only in the else branch of onPageFinished.
        final ProgressDialog pd = ProgressDialog.show(this, "", "Please wait, document is loading...", true);
        final String stringUrl = getIntent().getStringExtra("pdfUrl");
        // The policyName extra must be present: equals is called on it here and again in back().
        policyName = getIntent().getStringExtra("policyName");
        // "Expense Document" and "Documents" hide the download button; every other name shows it.
        if (policyName.equals("Expense Document")) {
            linDownload.setVisibility(View.GONE);
        } else {
            if (policyName.equals("Documents")) {
                linDownload.setVisibility(View.GONE);
            } else {
                linDownload.setVisibility(View.VISIBLE);
            }

        }
        setTitle("" + policyName);

        webViewPdf.getSettings().setJavaScriptEnabled(true);
        webViewPdf.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The pdfUrl is encoded as the viewer's url parameter, so its own query stays in it. The
        // viewer needs JavaScript, which is enabled just above.
        webViewPdf.loadUrl("https://docs.google.com/viewer?url=" + Uri.encode(stringUrl));
        webViewPdf.getSettings().setLoadWithOverviewMode(true);

        webViewPdf.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shows the dialog again if it was dismissed, for example when the viewer page
                // navigates or reloads.
                if (!pd.isShowing())
                    pd.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // currentUrl is only used for the log line below.
                String currentUrl = webViewPdf.getUrl();
                int contentHeight = view.getContentHeight();
                // An empty page means the viewer did not render the document yet, so reload it,
                // at most three times; then the dialog goes and the empty page stays.
                if (contentHeight == 0 && reloads++ < 3) {
                    if (!pd.isShowing())
                        pd.show();
                    // reloads is never reset, so the three tries cover the whole life of this
                    // activity, not each load; with reloads at 0, 1 and 2 the test passes, and a
                    // fourth empty page dismisses the dialog.
                    webViewPdf.loadUrl("https://docs.google.com/viewer?url=" + Uri.encode(stringUrl));
                } else {
                    pd.dismiss();
                }
                Log.v("PDF Complete Url", currentUrl);
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.linDownload:
                // Without a pdfUrl extra the tap does nothing.
                if (getIntent().getStringExtra("pdfUrl") != null) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // Each tap starts a new task, so repeated taps download the file again to
                        // the same path.
                        new DownloadPolicyDoc().execute(getIntent().getStringExtra("pdfUrl"));
                    } else {
                        // The result arrives in onRequestPermissionsResult under the request code
                        // 101.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
                    }
                }
                break;

            case R.id.back:
                finish();
                Utility.animActivityBack(PolicyDocDetailsActivity.this);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant starts nothing here; the next tap passes the check in onClick and downloads. A
        // denial or an empty result only shows a toast.
        if (requestCode == WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

            } else {
                CommonUtil.toastMethod(this, "Storage permission required.");
            }
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity before back() starts the next screen.
        super.onBackPressed();
        back();
    }

    /**
     * The return screen depends on policyName. "Expense Document" goes back to
     * ExpenseImagesActivity and forwards its expense extras and report range. "Documents" goes to
     * LeaveHistory, and anything else goes to MainActivity at position "10".
     */
    public void back() {
        finish();
        // Reads the extra again rather than the policyName field; both hold the same value once
        // setData has run.
        if (getIntent().getStringExtra("policyName").equals("Expense Document")) {
            Intent profileIntent = new Intent(PolicyDocDetailsActivity.this, ExpenseImagesActivity.class);
            profileIntent.putExtra("expense_item_id", getIntent().getStringExtra("expense_item_id"));
            profileIntent.putExtra("expense_frag", getIntent().getStringExtra("expense_frag"));
            profileIntent.putExtra("expenseId", getIntent().getStringExtra("expenseId"));
            profileIntent.putExtra("fromDate", getIntent().getStringExtra("fromDate"));
            profileIntent.putExtra("toDate", getIntent().getStringExtra("toDate"));
            startActivity(profileIntent);
        } else {
            if (getIntent().getStringExtra("policyName").equals("Documents")) {
                Intent profileIntent = new Intent(PolicyDocDetailsActivity.this, LeaveHistory.class);

                startActivity(profileIntent);
            } else {
                Intent profileIntent = new Intent(PolicyDocDetailsActivity.this, MainActivity.class);
                profileIntent.putExtra("position", "10");
                startActivity(profileIntent);
            }
        }
        Utility.animActivityBack(PolicyDocDetailsActivity.this);
    }

    //// PDF Download ///
    public class DownloadPolicyDoc extends AsyncTask<String, Void, Void> {

        File pdfFile;
        ProgressDialog progressDialog;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in order and
         * makes the background write visible on the main thread.
         */
        boolean downloaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the static context; a tap outside the dialog cannot close it while the file
            // downloads.
            progressDialog = ProgressDialog.show(context, "", "Please wait. document is downloading..", true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(String... strings) {
            // Only the first argument is used; onClick always passes exactly one URL.
            String fileUrl = strings[0];

            String subDirectory = "HRMS/PolicyDocs";
            // The target is the public Documents directory plus HRMS/PolicyDocs; mkdirs' result is
            // not checked, so a failure only shows up as a missing or empty file and the failure
            // toast.
            File dir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS) + File.separator + subDirectory);

            if (!dir.isDirectory()) {
                dir.mkdirs();
            }

            // The file name comes from policyName, so "Leave Policy" becomes "Leave Policy.pdf"
            // and a later download of the same policy targets the same path.
            File pdfFile = new File(dir, policyName + ".pdf");

            try {
                // createNewFile returns false for an existing file instead of failing; an
                // IOException is only printed, and the download is still attempted.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileDownloader.downloadFile(fileUrl, pdfFile);
            // FileDownloader reports nothing: a failed download leaves the file missing or empty.
            downloaded = pdfFile.length() > 0;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is closed before the toast reports success or failure.
            progressDialog.dismiss();
            CommonUtil.toastMethod(context, downloaded ? "PolicyDoc is downloaded by internal storage - Documents/HRMS/PolicyDocs"
                    : "PolicyDoc could not be downloaded. Please try again");

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
