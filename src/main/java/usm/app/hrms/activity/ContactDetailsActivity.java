/*
 * Fills a contact-details screen from the profile JSON already saved in shared preferences;
 * nothing is fetched here. Fields under the "contact" object fill one address block from keys
 * starting with p_, a second from keys starting with c_, and an emergency-contact block. If that
 * object is absent or unusable, the no-data view replaces the whole layout. The header back button
 * and the system back key both go through back(), which returns to MainActivity.
 */
package usm.app.hrms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

public class ContactDetailsActivity extends Activity {

    ImageView back;
    MontserratRegularTextView title;
    TextView noData;
    MontserratRegularTextView ptvAddress1,ptvAddress2,pCity,pDistrict,pPincode,pState,pCountry;
    MontserratRegularTextView ctvAddress1,ctvAddress2,cCity,cDistrict,cPincode,cState,cCountry;
    MontserratRegularTextView em_contactPerson,em_relationship,em_mobile,em_landline,em_address;
    AppSharedPreferences mAppSharedPreferences;
    LinearLayout lyt;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        noData = findViewById(R.id.noData);
        lyt = findViewById(R.id.lyt);
        ptvAddress1 = findViewById(R.id.tv_address_line1);
        ptvAddress2 = findViewById(R.id.tv_address_line2);
        pCity = findViewById(R.id.tv_city_town_village);
        pDistrict = findViewById(R.id.tv_district);
        pPincode = findViewById(R.id.tv_pin_code);
        pState = findViewById(R.id.tv_state);
        pCountry = findViewById(R.id.tv_country);

        ctvAddress1 = findViewById(R.id.tv_address_line11);
        ctvAddress2 = findViewById(R.id.tv_address_line21);
        cCity = findViewById(R.id.tv_city_town_village1);
        cDistrict = findViewById(R.id.tv_district1);
        cPincode = findViewById(R.id.tv_pin_code1);
        cState = findViewById(R.id.tv_state1);
        cCountry = findViewById(R.id.tv_country1);

        em_contactPerson = findViewById(R.id.tv_contact_person);
        em_relationship = findViewById(R.id.tv_relationship);
        em_mobile = findViewById(R.id.tv_mobile);
        em_landline = findViewById(R.id.tv_landline);
        em_address = findViewById(R.id.tv_emergency_address);

        title.setText("Contact Details");
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());

        // Runs after every view is bound and the preferences are obtained, since getData writes to
        // those views.
        getData();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              back();
            }
        });
    }

    /**
     * When "contact" is null, an array or a string, the no-data view is shown. A missing key or an
     * unreadable profile makes get() or the parse throw, and the catch shows the no-data view too.
     */
    public void getData(){
        try {
            JSONObject object = new JSONObject(mAppSharedPreferences.getProfileInfo());
            if (object.get("contact") instanceof JSONObject){
                lyt.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);

                JSONObject jsonObject = object.getJSONObject("contact");
                // optString returns the text "null" for a JSON null value and "" for a missing
                // key. The check maps "null" to an empty field, so {"p_city": null} shows a blank
                // rather than the word null. The same pattern repeats for every field below.
                ptvAddress1.setText(jsonObject.optString("p_address1").equals("null") ? "" : jsonObject.optString("p_address1"));
                ptvAddress2.setText(jsonObject.optString("p_address2").equals("null") ? "" : jsonObject.optString("p_address2"));
                pCity.setText(jsonObject.optString("p_city").equals("null") ? "" : jsonObject.optString("p_city"));
                pDistrict.setText(jsonObject.optString("p_district").equals("null") ? "" : jsonObject.optString("p_district"));
                pState.setText(jsonObject.optString("p_state").equals("null") ? "" : jsonObject.optString("p_state"));
                pCountry.setText(jsonObject.optString("p_country").equals("null") ? "" : jsonObject.optString("p_country"));
                pPincode.setText(jsonObject.optString("p_pincode").equals("null") ? "" : jsonObject.optString("p_pincode"));

                ctvAddress1.setText(jsonObject.optString("c_address1").equals("null") ? "" : jsonObject.optString("c_address1"));
                ctvAddress2.setText(jsonObject.optString("c_address2").equals("null") ? "" : jsonObject.optString("c_address2"));
                cCity.setText(jsonObject.optString("c_city").equals("null") ? "" : jsonObject.optString("c_city"));
                cDistrict.setText(jsonObject.optString("c_district").equals("null") ? "" : jsonObject.optString("c_district"));
                cState.setText(jsonObject.optString("c_state").equals("null") ? "" : jsonObject.optString("c_state"));
                cCountry.setText(jsonObject.optString("c_country").equals("null") ? "" : jsonObject.optString("c_country"));
                cPincode.setText(jsonObject.optString("c_pincode").equals("null") ? "" : jsonObject.optString("c_pincode"));

                // Emergency-contact fields are read from the same "contact" object as the
                // addresses, not from a separate one.
                em_contactPerson.setText(jsonObject.optString("emerg_contact_name").equals("null") ? "" : jsonObject.optString("emerg_contact_name"));
                em_relationship.setText(jsonObject.optString("emerg_relation").equals("null") ? "" : jsonObject.optString("emerg_relation"));
                em_mobile.setText(jsonObject.optString("emerg_phone").equals("null") ? "" : jsonObject.optString("emerg_phone"));
                em_landline.setText(jsonObject.optString("emerg_landline").equals("null") ? "" : jsonObject.optString("emerg_landline"));
                em_address.setText(jsonObject.optString("emerg_address").equals("null") ? "" : jsonObject.optString("emerg_address"));
            }else {
                noData.setVisibility(View.VISIBLE);
                lyt.setVisibility(View.GONE);
            }
        }catch (Exception e){
            noData.setVisibility(View.VISIBLE);
            lyt.setVisibility(View.GONE);
            Log.e("exception ",e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // In the default Activity behaviour, super.onBackPressed finishes this screen; back() then
        // also opens MainActivity, so the user returns there rather than to whatever was below.
        super.onBackPressed();
        back();
    }

    /**
     * Finishing first is fine, because the finish takes effect only after this method returns, so
     * the intent still starts.
     */
    public void back(){
        finish();
        Intent intent = new Intent(ContactDetailsActivity.this,MainActivity.class);
        // The position is passed as the string "2", not an int, so the receiver must read it as a
        // String extra.
        intent.putExtra("position","2");
        startActivity(intent);
        Utility.animActivityBack(ContactDetailsActivity.this);
    }
}
