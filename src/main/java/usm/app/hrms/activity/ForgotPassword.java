/*
 * Sends the trimmed text from the single input field as the "key" query parameter to the
 * forgot-password endpoint through AsyncTaskService. The response comes back in getData. When
 * status is "true", the returned id is stored as the user ID and a dialog asks for the returned
 * OTP. Entering a matching four-digit code opens ResetPassword and closes this screen, while
 * "resend" repeats the request.
 */
package usm.app.hrms.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mukesh.OtpView;

import org.json.JSONObject;
import org.json.JSONTokener;

import usm.app.hrms.R;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;

/**
 *
 * This activity is used to show forgot password
 */
public class ForgotPassword extends Activity implements View.OnClickListener, AsyncTaskService.NetworkGetter {
    EditText etMobile;
    ImageView back;
    LinearLayout lytSubmit;
    TextView title;
    AppSharedPreferences mAppSharedPreferences;
    /**
     * Reset to 0 before each request, and getData acts on success only while it is 0. Nothing in
     * this class sets another value.
     */
    int flag = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        etMobile = (EditText)findViewById(R.id.et_employee_id_mobile);
        lytSubmit = (LinearLayout)findViewById(R.id.ll_submit);
        back = (ImageView)findViewById(R.id.back);
        mAppSharedPreferences = AppSharedPreferences.getInstance(this.getApplicationContext());
        // The activity is the click listener for both views, and onClick tells them apart by view
        // id.
        lytSubmit.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                Utility.animActivityBack(this);
                break;
            case R.id.ll_submit:
                // A blank or whitespace-only entry is not sent. Instead, a toast built from the
                // "enter" and "email_id" strings is shown.
                if(etMobile.getText().toString().trim().equals("")){
                    CommonUtil.toastMethod(this,getResources().getString(R.string.enter)+" "+getResources().getString(R.string.email_id));
                }else {
                    forgotPasswordApi();
                }
                break;
        }
    }

    public void forgotPasswordApi(){
        // When offline, only a toast is shown and no request is made.
        if (NetworkStatus.getInstance(this.getApplicationContext()).isOnline()) {
            flag = 0;
            String url = Urls.BaseUrl + Urls.forgotPassUrl;
            final Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("key", etMobile.getText().toString().trim());
            // A builder with only a query part prints as "?key=…", so this log shows the full
            // request address.
            Log.e("url ", url + builder);
            // The activity is passed as the NetworkGetter whose getData(String) receives the
            // response text.
            AsyncTaskService nAsyncTaskService = new AsyncTaskService(this,
                    this, url, builder, this.getResources().getString(R.string.please_wait));

            nAsyncTaskService.execute();

        } else {
            CommonUtil.toastMethod(this,this.getResources().getString(R.string.internetError));
        }
    }

    @Override
    public void getData(String result) {
        // the response carries the OTP, so only its presence is logged
        Log.e("response - ", result != null ? "received" : "null");
        if (result != null) {
            try {
                // JSONTokener inspects the top-level value, so a response that is an array or a
                // bare string is silently ignored.
                Object json = new JSONTokener(result).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString turns a JSON boolean true into "true", so both a boolean and a
                    // string status pass this check.
                    if(jsonObject.getString("status").equals("true")){
                        if(flag == 0) {
                            CommonUtil.toastMethod(this, jsonObject.getString("message"));
                            // The id is saved before the dialog opens, so it is already in
                            // preferences when ResetPassword starts.
                            mAppSharedPreferences.setUserID(jsonObject.getString("id"));
                            showOtpDialog(jsonObject.getString("otp"));
                        }
                    }else CommonUtil.toastMethod(this,jsonObject.getString("message"));
                }

            } catch (Exception e) {
                // A missing "status", "message", "id" or "otp" key throws here, and the user sees
                // nothing.
                Log.e("exception ", "" + e);
            }
        }


    }

    /**
     * The code is checked on the device against the value returned by the server.
     */
    private void showOtpDialog(String otp) {

       final Dialog otpDialog = new Dialog(this);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.setContentView(R.layout.dialog_otp);

        final OtpView otp_view = (OtpView) otpDialog.findViewById(R.id.otp_view);

        LinearLayout llResendotp = (LinearLayout) otpDialog.findViewById(R.id.ll_resend_otp);
        llResendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending closes this dialog. A new success response then opens a fresh dialog
                // bound to the new OTP.
                otpDialog.dismiss();
                forgotPasswordApi();
            }

        });

        LinearLayout llCancel = (LinearLayout) otpDialog.findViewById(R.id.ll_cancel);
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpDialog.dismiss();
            }

        });
        LinearLayout llOk = (LinearLayout) otpDialog.findViewById(R.id.ll_submit);
        llOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exactly four digits are required before comparing. A shorter entry gets the
                // please_enter_otp toast, and four wrong digits get the wrongOtp toast.
                if (otp_view.getOTP().length() == 4) {
                    if (otp_view.getOTP().equals(otp)) {
                        otpDialog.dismiss();
                        startActivity(new Intent(ForgotPassword.this, ResetPassword.class));
                        // Finishing after starting ResetPassword keeps this screen out of the back
                        // stack.
                        ForgotPassword.this.finish();
                        Utility.animActivityForward(ForgotPassword.this);

                    }else {
                        CommonUtil.toastMethod(ForgotPassword.this,getResources().getString(R.string.wrongOtp)); }

                }else {
                    CommonUtil.toastMethod(ForgotPassword.this,getResources().getString(R.string.please_enter_otp)); }
            }
        });
        otpDialog.show();

    }


    @Override
    public void onBackPressed() {
        // Back closes this screen and plays the reverse transition from Utility.
        super.onBackPressed();
        finish();
        Utility.animActivityBack(this);
    }
}
