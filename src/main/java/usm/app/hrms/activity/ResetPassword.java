/*
 * Lets a signed-in user choose a new password. Both fields strip spaces as they are typed. A
 * submit click checks that the fields are filled, equal and at least six characters after
 * trimming, and only then sends the stored user ID and both values to the reset endpoint. The
 * reply comes back through getData. On success it clears the stored logged-in flag and opens the
 * login screen; on failure it toasts the server's message.
 */
package usm.app.hrms.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import usm.app.hrms.R;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;

public class ResetPassword extends Activity implements View.OnClickListener, AsyncTaskService.NetworkGetter {

    TextView tvSubmit;
    AppSharedPreferences mAppSharedPreferences;
    /**
     * callAPI reads the trimmed text straight from these fields, so it sends exactly the values
     * that onClick has just checked.
     */
    EditText confirmPassword,newPassword;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        confirmPassword = findViewById(R.id.ed_confirm_password);
        newPassword = findViewById(R.id.ed_new_password);
        tvSubmit = findViewById(R.id.tv_submit);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        tvSubmit.setOnClickListener(this);
        confirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes every space and writes back only if something changed. The write-back
                // fires this watcher again, but by then the text has no spaces, so the check stops
                // and there is no loop. For example, typing "ab c" leaves "abc" with the cursor at
                // 3.
                String s1 = s.toString().replaceAll(" ","");
                if (! s.toString().equals(s1)){
                    confirmPassword.setText(s1);
                    confirmPassword.setSelection(s1.length());
                    CommonUtil.toastMethod(ResetPassword.this,"No Spaces Allowed");

                }
            }
        });
        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same space stripping for the new password field: pasting " pass word " leaves
                // "password" and shows one toast.
                String s1 = s.toString().replaceAll(" ","");
                if (! s.toString().equals(s1)){
                    newPassword.setText(s1);
                    newPassword.setSelection(s1.length());
                    CommonUtil.toastMethod(ResetPassword.this,"No Spaces Allowed");

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // The checks run in a fixed order and only the first failing one is toasted: empty
                // new password, empty confirmation, mismatch, then length. Because the values are
                // trimmed, "   " counts as empty.
                if (!(newPassword.getText().toString().trim().equals(""))) {
                    if (!(confirmPassword.getText().toString().trim().equals(""))) {
                        if (newPassword.getText().toString().trim().equals(confirmPassword.getText().toString().trim())) {
                            // After the equality check both lengths are the same, so this is one
                            // test. "abc12" (5 characters) is rejected and "abc123" (6) goes
                            // through.
                            if (newPassword.getText().toString().trim().length() >= 6 && confirmPassword.getText().toString().trim().length() >= 6) {
                                callAPI();
                            } else {
                                CommonUtil.toastMethod(this, "New password and Confirm password should be minimum 6 characters");
                            }
                        } else {
                            CommonUtil.toastMethod(this, "New password and confirm password does not match");
                        }
                    } else {
                        CommonUtil.toastMethod(this, "Please enter confirm password");
                    }
                } else {
                    CommonUtil.toastMethod(this, "Please enter new password");
                }
                break;
        }
    }

    private void callAPI() {
        // When offline, nothing is sent and only the internet-error toast is shown.
        if(NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            String url = Urls.BaseUrl+ Urls.resetPassUrl;
            // The parameters go to the task as their own argument rather than being joined onto
            // the URL.
            Uri.Builder parameters = new Uri.Builder()
                    .appendQueryParameter("id",mAppSharedPreferences.getUserID())
                    .appendQueryParameter("new_password",newPassword.getText().toString().trim())
                    .appendQueryParameter("new_password_confirmation",confirmPassword.getText().toString().trim());

            Log.e("url ",url);
            // The activity is both the context and the NetworkGetter, so the reply arrives in
            // getData. The string resource is the waiting text handed to the task.
            new AsyncTaskService(this, this, url, parameters,getResources().getString(R.string.please_wait)).execute();

        }else
            CommonUtil.toastMethod(this,getResources().getString(R.string.internetError));    }

    @Override
    public void getData(final String response){
        Log.e("response - ", response);
        try {
            // Reads only the first JSON value, so a reply that is an array or a bare value skips
            // every branch and shows nothing.
            Object json = new JSONTokener(response).nextValue();

            if (json instanceof JSONObject) {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("true")) {
                    CommonUtil.toastMethod(ResetPassword.this,jsonObject.getString("message"));
                    // With the flag cleared, the next start at Splash goes straight to Login
                    // instead of requesting the user's status.
                    mAppSharedPreferences.setmLoggedIn(false);
                    startActivity(new Intent(ResetPassword.this, Login.class));
                    finish();
                    Utility.animActivityBack(ResetPassword.this);

                }
                else{
                    JSONArray jsonArray;
                    String errors = null;
                    if(jsonObject.has("errors")) {
                        jsonArray = jsonObject.getJSONArray("errors");
                        // Only the last element survives the loop. For errors ["a","b"] the toast
                        // is the message followed directly by "b", and earlier entries reach only
                        // the log. A non-string element fails the cast and lands in the catch.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            errors = (String) jsonArray.get(i);
                            Log.e("errors", errors);
                        }
                        // The trim drops the newline that was just appended, along with any spaces
                        // at the ends.
                        CommonUtil.toastMethod(ResetPassword.this, (jsonObject.getString("message") + errors + "\n").trim());
                    }
                    else{

                        CommonUtil.toastMethod(ResetPassword.this, jsonObject.getString("message"));
                    }
                }
            }
        }
        catch (Exception e){
            // A parse failure, missing key or failed cast is only logged; the user sees no message
            // and stays on this screen.
            Log.e("Exception ", ""+e.getMessage());
        }
    }
}
