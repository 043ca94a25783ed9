/*
 * Shows the signed-in employee's personal details, read from the profile JSON text cached in
 * AppSharedPreferences. onCreate finds every label, parses that text and, when its "personal"
 * entry is a JSON object, fills each label from one key. If "personal" holds anything else, a
 * no-data toast is shown instead. Any parsing error is only logged, which leaves the labels as the
 * layout defines them. The on-screen back arrow and the system back key both go through back(),
 * which reopens MainActivity with the position extra "2".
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

public class PersonalDetailsActivity extends Activity {

    ImageView back;
    /**
     * Each label is written once in onCreate from a single key; relationTypeHint is the caption
     * shown above the father_name value.
     */
    MontserratRegularTextView tvEmployeeId, tvEmployeeName, tvEmployeeFatherName, tvEmployeeMaritalStatus,
            tvEmployeePersonalEmail, tvEmployeeMobile, tvEmployeeDob, tvEmployeePassport, tvEmployeePan,
            tvEmployeeAadhar, tvEmployeeBloodGroup, tvEmployeeReligion, tvEmployeeGender, tvEmployeeCompanyEmail,
            tvEmployeeOfficeMobile, tvEmployeeSSNNo, tvEmployeeNationality, tvEmployeeTechnicalSkills, title, relationTypeHint;

    /**
     * Singleton from getInstance; its getProfileInfo string is the only data source for this
     * screen.
     */
    AppSharedPreferences mAppSharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details);
        // Every cast assumes the layout uses MontserratRegularTextView for these ids; a different
        // view type throws ClassCastException here, outside the try.
        tvEmployeeId = (MontserratRegularTextView) findViewById(R.id.tv_employee_id);

        tvEmployeeName = (MontserratRegularTextView) findViewById(R.id.tv_employee_name);
        tvEmployeeFatherName = (MontserratRegularTextView) findViewById(R.id.tv_employee_father_name);
        relationTypeHint = (MontserratRegularTextView) findViewById(R.id.relationTypeHint);
        tvEmployeeMaritalStatus = (MontserratRegularTextView) findViewById(R.id.tv_employee_marital_status);
        tvEmployeePersonalEmail = (MontserratRegularTextView) findViewById(R.id.tv_employee_personal_email);
        tvEmployeeMobile = (MontserratRegularTextView) findViewById(R.id.tv_employee_mobile);
        tvEmployeeDob = (MontserratRegularTextView) findViewById(R.id.tv_employee_dob);
        tvEmployeePassport = (MontserratRegularTextView) findViewById(R.id.tv_employee_passport);
        tvEmployeePan = (MontserratRegularTextView) findViewById(R.id.tv_employee_pan);
        tvEmployeeAadhar = (MontserratRegularTextView) findViewById(R.id.tv_employee_aadhar);
        tvEmployeeBloodGroup = (MontserratRegularTextView) findViewById(R.id.tv_employee_blood_group);
        tvEmployeeReligion = (MontserratRegularTextView) findViewById(R.id.tv_employee_religion);
        tvEmployeeGender = (MontserratRegularTextView) findViewById(R.id.tv_employee_gender);
        tvEmployeeCompanyEmail = (MontserratRegularTextView) findViewById(R.id.tv_employee_company_email);
        tvEmployeeOfficeMobile = (MontserratRegularTextView) findViewById(R.id.tv_employee_company_land);
        tvEmployeeSSNNo = (MontserratRegularTextView) findViewById(R.id.tv_employee_ssn_no);
        tvEmployeeNationality = (MontserratRegularTextView) findViewById(R.id.tv_employee_nationality);
        tvEmployeeTechnicalSkills = (MontserratRegularTextView) findViewById(R.id.tv_employee_technical_skills);

        back = (ImageView) findViewById(R.id.back);
        title = (MontserratRegularTextView) findViewById(R.id.title);
        title.setText("Personal Details");
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        try {
            // If the cached profile is not valid JSON, the constructor throws and the catch below
            // leaves every label unset.
            JSONObject userobject = new JSONObject(mAppSharedPreferences.getProfileInfo());
            // get throws when "personal" is absent, so a missing key is logged rather than
            // toasted; only a present non-object value, such as JSON null or a string, reaches the
            // toast branch.
            if (userobject.get("personal") instanceof JSONObject) {

                // employee_id is read from the top-level profile object, not from the "personal"
                // object.
                tvEmployeeId.setText(userobject.optString("employee_id"));
                JSONObject personalInfobject = userobject.getJSONObject("personal");
                tvEmployeeName.setText(personalInfobject.optString("name"));
               // The caption is built from relation_type, so "Father" gives "Father Name"; a
               // missing key gives "" and the caption becomes " Name".
               relationTypeHint.setText(personalInfobject.optString("relation_type")+" Name");
                // optString turns a JSON null into the text "null", so the comparison blanks it; a
                // missing key already yields "". Fields read without this check, such as name,
                // gender, phone and dob, show the word null as it stands.
                tvEmployeeFatherName.setText(personalInfobject.optString("father_name").equals("null")?"":personalInfobject.optString("father_name"));
                tvEmployeeGender.setText(personalInfobject.optString("gender"));
                tvEmployeeMaritalStatus.setText(personalInfobject.optString("marital_status").equals("null")?"":personalInfobject.optString("marital_status"));
                tvEmployeePersonalEmail.setText(personalInfobject.optString("personal_email").equals("null")?"":personalInfobject.optString("personal_email"));
                tvEmployeeMobile.setText(personalInfobject.optString("phone"));
                tvEmployeeDob.setText(personalInfobject.optString("dob"));
                tvEmployeePassport.setText(personalInfobject.optString("passport").equals("null")?"":personalInfobject.optString("passport"));
                tvEmployeePan.setText(personalInfobject.optString("pancard").equals("null")?"":personalInfobject.optString("pancard"));
                tvEmployeeAadhar.setText(personalInfobject.optString("aadhar_no").equals("null")?"":personalInfobject.optString("aadhar_no"));
                tvEmployeeBloodGroup.setText(personalInfobject.optString("blood_group").equals("null")?"":personalInfobject.optString("blood_group"));
                tvEmployeeReligion.setText(personalInfobject.optString("religion").equals("null")?"":personalInfobject.optString("religion"));
                tvEmployeeCompanyEmail.setText(personalInfobject.optString("email").equals("null")?"":personalInfobject.optString("email"));
                // Office phone and landline are joined with "/", and each null becomes "NA"; phone
                // "9876" with a null landline gives "9876/NA", while a missing phone key gives
                // "/NA".
                tvEmployeeOfficeMobile.setText((personalInfobject.optString("office_phone").equals("null")?"NA":personalInfobject.optString("office_phone")) +
                        "/" + (personalInfobject.optString("office_landline").equals("null")?"NA":personalInfobject.optString("office_landline")));
                tvEmployeeSSNNo.setText(personalInfobject.optString("ssn_number").equals("null")?"":personalInfobject.optString("ssn_number"));
                tvEmployeeNationality.setText(personalInfobject.optString("nationality").equals("null")?"":personalInfobject.optString("nationality"));
                tvEmployeeTechnicalSkills.setText(personalInfobject.optString("tech_skills").equals("null")?"":personalInfobject.optString("tech_skills"));
            } else {
                CommonUtil.toastMethod(PersonalDetailsActivity.this, getResources().getString(R.string.noData));
            }
        } catch (Exception ex) {
            Log.e("exception ", ex.getMessage());
        }
        // The listener is attached after the try, so the back arrow still works when parsing
        // failed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }



    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first; back() then starts MainActivity and
        // plays the back animation.
        super.onBackPressed();
        back();
    }

    /**
     * Finishes this screen, then opens MainActivity with the string extra "position" set to "2",
     * and applies the back transition from Utility.
     */
    public void back() {
        finish();
        Intent profileIntent = new Intent(PersonalDetailsActivity.this, MainActivity.class);
        profileIntent.putExtra("position", "2");
        startActivity(profileIntent);
        Utility.animActivityBack(PersonalDetailsActivity.this);
    }
}
