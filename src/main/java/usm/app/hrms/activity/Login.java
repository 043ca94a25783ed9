/*
 * Signs the user in. The employee ID and password, each stripped of spaces as typed, are sent as
 * query parameters to Urls.BaseUrl + Urls.loginUrl through AsyncTaskService, which hands the
 * response text back to getData. A "true" status sets the logged-in flag, stores profile fields
 * and permissions in AppSharedPreferences and moves on. A flag already set skips the form at
 * start-up. nextActivity picks CompanyList or ApprovalsCountInfo depending on whether the stored
 * permissions contain the viewCompanies string.
 */
package usm.app.hrms.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import usm.app.hrms.R;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Permissions;
import usm.app.hrms.utils.Utility;

public class Login extends AppCompatActivity implements View.OnClickListener, AsyncTaskService.NetworkGetter{
    EditText et_employee_id;
    /**
     * Public static, so other classes can reach the password box and the preferences without a
     * Login instance.
     */
    public static EditText et_password;
    RelativeLayout login;
    public static AppSharedPreferences mAppSharedPreferences;
    TextView forgotPassText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_employee_id = (EditText) findViewById(R.id.et_employee_id);
        et_password = (EditText) findViewById(R.id.et_password);
        forgotPassText = (TextView) findViewById(R.id.tv_forgot_password);
        login = (RelativeLayout) findViewById(R.id.rl_login);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        // Prefills the last stored employee ID and puts the cursor at its end.
        et_employee_id.setText(mAppSharedPreferences.getEmpID());
        et_employee_id.setSelection(et_employee_id.getText().toString().length());
        login.setOnClickListener(this);
        forgotPassText.setOnClickListener(this);
        // An existing session goes straight on; nextActivity finishes this screen, so the form is
        // never used.
        if (mAppSharedPreferences.getmLoggedIn()) {
            nextActivity();
        }

        et_employee_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the space character is removed, not tabs. setText calls this watcher again,
                // but the second pass finds no spaces and stops. Example: "EMP 12" becomes
                // "EMP12", with the cursor at the end and a toast.
                String replace = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(replace)) {
                    et_employee_id.setText(replace);
                    et_employee_id.setSelection(replace.length());

                    CommonUtil.toastMethod(Login.this, "No Spaces Allowed");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String replace = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(replace)) {
                    et_password.setText(replace);
                    et_password.setSelection(replace.length());

                    CommonUtil.toastMethod(Login.this, "No Spaces Allowed");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_login:
                // Because spaces are already stripped, trim() matters only for other whitespace;
                // an empty field shows the "enter ..." toast and sends nothing.
                if (et_employee_id.getText().toString().trim().equals("")) {
                    CommonUtil.toastMethod(Login.this, getResources().getString(R.string.enter) + getResources().getString(R.string.your_id_mobile));
                } else if (et_password.getText().toString().trim().equals("")) {
                    CommonUtil.toastMethod(Login.this, getResources().getString(R.string.enter) + getResources().getString(R.string.password));
                } else {
                    loginApi();
                }
                break;

            case R.id.tv_forgot_password:
                startActivity(new Intent(Login.this, ForgotPassword.class));
                Utility.animActivityForward(this);
                break;
        }
    }

    public void loginApi() {
        // When offline, only a toast is shown and no request is sent.
        if (!NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            CommonUtil.toastMethod(Login.this, getResources().getString(R.string.internetError));
        } else {
            String mUrl = (Urls.BaseUrl + Urls.loginUrl);
            // Uri.Builder percent-encodes both values into the query text handed to
            // AsyncTaskService.
            Uri.Builder mBuilder = new Uri.Builder()
                    .appendQueryParameter("employee_id", et_employee_id.getText().toString().trim())
                    .appendQueryParameter("password", et_password.getText().toString().trim());
            Log.e("url ", mUrl);
            // Passing this as the NetworkGetter is what routes the response to getData below.
            new AsyncTaskService(this, Login.this, mUrl, mBuilder, getResources().getString(R.string.please_wait)).execute();
        }
    }

    @Override
    public void getData(String data) {
        Log.e("response - ", data);
        if (data != null) {
            try {
                // nextValue tells an object from other JSON, so a reply that is an array or a bare
                // string is ignored without a toast.
                Object json = new JSONTokener(data).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject mObject = new JSONObject(data);
                    // getString turns a JSON boolean true into "true", so both true and "true"
                    // take the success branch.
                    String status = mObject.getString("status");
                    switch (status) {
                        case "true":
                            CommonUtil.toastMethod(Login.this, mObject.getString("message"));
                            // The flag is set before saveLoginInfo, whose own failures are only
                            // logged, so a reply missing "data" still counts as logged in.
                            mAppSharedPreferences.setmLoggedIn(true);
                            saveLoginInfo(mObject, mAppSharedPreferences);
                            nextActivity();
                            break;
                        default:
                            CommonUtil.toastMethod(Login.this, mObject.getString("message"));
                            break;
                    }
                }
            } catch (Exception e) {
                Log.e("exception ", "" + e);
            }
        }
    }

    /**
     * Static, and it takes the preferences as an argument, so it needs no Login instance. A
     * missing "data" object throws before any field is stored; the error is logged and nothing is
     * rethrown.
     */
    public static void saveLoginInfo(JSONObject mObject, AppSharedPreferences mAppSharedPreferences) {
        try {
            JSONObject userDetailsObject = mObject.getJSONObject("data");
            // optString gives "" for an absent key, so a missing field overwrites the stored one
            // with an empty string.
            mAppSharedPreferences.setName(userDetailsObject.optString("name"));
            mAppSharedPreferences.setUserID(userDetailsObject.optString("id"));
            mAppSharedPreferences.setCompanyID(userDetailsObject.optString("company_id"));
            mAppSharedPreferences.setEmpID(userDetailsObject.optString("employee_id"));
            mAppSharedPreferences.setEmail(userDetailsObject.optString("email"));
            mAppSharedPreferences.setMobile(userDetailsObject.optString("mobile"));
            mAppSharedPreferences.setDesignation(userDetailsObject.optString("designation"));
            mAppSharedPreferences.setImage(userDetailsObject.optString("profile_pic"));
            mAppSharedPreferences.setJoinDate(userDetailsObject.optString("joining_date"));
            // Without a "permissions" array the user has none; an earlier user's are not kept.
            JSONArray mJsonArray = mObject.optJSONArray("permissions");
            mAppSharedPreferences.setPermissions(mJsonArray != null ? mJsonArray.toString() : "[]");
        } catch (Exception e) {
            Log.e("exception ", "" + e.getMessage());
        }
    }

    public void nextActivity() {
        // The check runs against whatever saveLoginInfo last stored, so on a resumed session it
        // uses the previous login's permissions.
        if (Permissions.getPermissions(getApplicationContext()).contains(getResources().getString(R.string.viewCompanies))) {
            startActivity(new Intent(Login.this, CompanyList.class));
            finish();
            Utility.animActivityForward(this);
        } else {
            startActivity(new Intent(Login.this, ApprovalsCountInfo.class));
            finish();
            Utility.animActivityForward(this);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // After this activity finishes, a HOME intent brings up the launcher, leaving the app
        // instead of returning to an earlier screen.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();
    }
}
