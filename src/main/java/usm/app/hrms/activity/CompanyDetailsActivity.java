/*
 * Shows the signed-in employee's employment and bank details from the profile JSON cached in
 * AppSharedPreferences, with no network call. onCreate binds the views and fills them through
 * getData. Back, from either the arrow or the system key, finishes the screen and opens
 * MainActivity with position "2".
 */
package usm.app.hrms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

public class CompanyDetailsActivity extends Activity {
    ImageView back;
    MontserratRegularTextView title,tv_date_of_join,tv_confirmation_date,tv_designation,
            tv_department,tv_reporting_manager,tv_shift_timing,tv_pf_number,tv_eisc_number,
            tv_employment_type,tv_work_location,tv_bank_acc_details;
    AppSharedPreferences mAppSharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_details);

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        tv_date_of_join = findViewById(R.id.tv_date_of_join);
        tv_confirmation_date = findViewById(R.id.tv_confirmation_date);
        tv_designation = findViewById(R.id.tv_designation);
        tv_department = findViewById(R.id.tv_department);
        tv_reporting_manager = findViewById(R.id.tv_reporting_manager);
        tv_shift_timing = findViewById(R.id.tv_shift_timing);
        tv_pf_number = findViewById(R.id.tv_pf_number);
        tv_eisc_number = findViewById(R.id.tv_eisc_number);
        tv_employment_type = findViewById(R.id.tv_employment_type);
        tv_work_location = findViewById(R.id.tv_work_location);
        tv_bank_acc_details = findViewById(R.id.tv_bank_acc_details);

        title.setText("Company Details");
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());

        getData();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

    }

    /**
     * Parses the stored profile string and reads its "joining" object. A missing key makes get
     * throw, and the catch only logs it. A value that is present but not an object, such as JSON
     * null or an array, gets the no-data toast instead.
     */
    public void getData() {
        try {
            JSONObject jObj = new JSONObject(mAppSharedPreferences.getProfileInfo());

            if (jObj.get("joining") instanceof JSONObject) {
                JSONObject JOBj = jObj.getJSONObject("joining");
                // optString yields the text "null" for a JSON null value, so each check turns that
                // into an empty field, and a missing key already yields an empty string.
                tv_date_of_join.setText(JOBj.optString("join_date").equals("null")? "" : JOBj.optString("join_date"));
                tv_confirmation_date.setText(JOBj.optString("confirm_date").equals("null")? "" : JOBj.optString("confirm_date"));
                tv_designation.setText(JOBj.optString("designation").equals("null")? "" : JOBj.optString("designation"));
                tv_department.setText(JOBj.optString("department").equals("null")? "" : JOBj.optString("department"));
                tv_reporting_manager.setText(JOBj.optString("reporting_manager1").equals("null")? "" : JOBj.optString("reporting_manager1"));
                tv_shift_timing.setText(JOBj.optString("shift_type").equals("null")? "" : JOBj.optString("shift_type"));
                tv_pf_number.setText(JOBj.optString("pf_no").equals("null")? "" : JOBj.optString("pf_no"));
                tv_eisc_number.setText(JOBj.optString("eisc_number").equals("null")? "" : JOBj.optString("eisc_number"));
                tv_employment_type.setText(JOBj.optString("employment_type").equals("null")? "" : JOBj.optString("employment_type"));
                tv_work_location.setText(JOBj.optString("work_location").equals("null")? "" : JOBj.optString("work_location"));
                // Account number, bank, IFSC code and branch go on separate lines. Empty parts
                // still leave their line breaks, so an account number alone of "1234" shows as
                // "1234" followed by three blank lines.
                tv_bank_acc_details.setText((JOBj.optString("account_no").equals("null")? "" : JOBj.optString("account_no")) + "\n" + (JOBj.optString("bank").equals("null")? "" : JOBj.optString("bank")) +
                        "\n" + (JOBj.optString("ifsc_code").equals("null")? "" : JOBj.optString("ifsc_code")) + "\n" + (JOBj.optString("bank_branch").equals("null")? "" : JOBj.optString("bank_branch")));
            } else
                CommonUtil.toastMethod(this, getResources().getString(R.string.noData));

        } catch (Exception e) {
            Log.e("exception ", e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }


    /**
     * Finishes this screen and starts MainActivity with the position extra "2", then plays the
     * back transition from Utility.
     */
    public void back() {
        this.finish();
        Intent intent_profile = new Intent(CompanyDetailsActivity.this, MainActivity.class);
        intent_profile.putExtra("position", "2");
        startActivity(intent_profile);
        Utility.animActivityBack(CompanyDetailsActivity.this);

    }
}
