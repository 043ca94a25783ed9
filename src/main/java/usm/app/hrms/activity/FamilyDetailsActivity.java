/*
 * Reads the profile JSON saved in AppSharedPreferences and shows its "family" entries as a
 * one-column list. getData turns each array element into a FamilyBean and hands the list to the
 * inner adapter. If the array is empty, the noData text is shown in place of the list. Each row
 * starts collapsed, and tapping its header toggles a details section and flips an arrow. The
 * toolbar back icon and the system back key both go through back(), which closes this screen and
 * opens MainActivity with position "2".
 */
package usm.app.hrms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.bean.FamilyBean;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

/**
 *
 * This activity is used to show family details
 */
public class FamilyDetailsActivity extends Activity {
    /**
     * View references are filled in onCreate before getData runs, because getData switches the
     * visibility of noData and recyclerView.
     */
    RecyclerView recyclerView;
    ImageView back;
    MontserratRegularTextView title ;
    AppSharedPreferences mAppSharedPreferences;
    FamilyDetailsAdapter nAdapter;
    /**
     * Built only when the "family" array has at least one element, so it stays null for an empty
     * array.
     */
    List<FamilyBean> mList;
    TextView noData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_details);
        recyclerView = (RecyclerView) findViewById(R.id.rv_family_details);
        back = (ImageView) findViewById(R.id.back);
        title = (MontserratRegularTextView) findViewById(R.id.title);
        noData = (MontserratRegularTextView)findViewById(R.id.noData);
        title.setText("Family Details");
        // Must be assigned before getData, which reads the stored profile string through it.
        mAppSharedPreferences = AppSharedPreferences.getInstance(this.getApplicationContext());
        getData();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

    }

    public void getData(){
        try {
            // A profile string that will not parse, or a missing "family" key, throws into the
            // catch below. Then only a log line is written and both views keep the visibility they
            // had from the layout.
            JSONObject jsonObject = new JSONObject(mAppSharedPreferences.getProfileInfo());
            JSONArray array = jsonObject.getJSONArray("family");

            if(array.length()==0){
                noData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }else{
                noData.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                mList = new ArrayList<FamilyBean>();
                for (int i = 0; i<array.length();i++){
                    // optString gives "" for a missing key and the text "null" for a JSON null,
                    // which is why onBindViewHolder checks the phone against "null".
                    JSONObject object = array.getJSONObject(i);
                    FamilyBean bean = new FamilyBean();
                    bean.setName(object.optString("name"));
                    bean.setPhone(object.optString("phone"));
                    bean.setRelation(object.optString("relation"));
                    bean.setRelationship(object.optString("relationship"));
                    bean.setInsurance(object.optString("insurance_covered"));
                    bean.setDob(object.optString("dob"));
                    mList.add(bean);
                }

                // A span count of 1 puts one item in each row, so the grid behaves as a plain
                // vertical list.
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this.getApplicationContext(), 1);
                recyclerView.setLayoutManager(mLayoutManager);
                nAdapter = new FamilyDetailsAdapter(mList);
                recyclerView.setItemAnimator(new DefaultItemAnimator());

                // A VERTICAL divider decoration draws a line between stacked items, using the
                // horizontal_divider drawable in place of the default.
                DividerItemDecoration itemDecorator = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
                itemDecorator.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.horizontal_divider));
                recyclerView.addItemDecoration(itemDecorator);

                recyclerView.setAdapter(nAdapter);

            }
        }catch (Exception e){
            // Only logs. The screen is left as it was, with no toast or retry.
            Log.e("exception ", e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /*
     *
     * this method is used to go back to the main screen
     * */
    public void back(){
        // The extra is the string "2", not an int, under the key "position".
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("position","2");
        startActivity(intent);
        Utility.animActivityBack(this);
    }

    /**
     * Binds the FamilyBean list to rows inflated from contact_family_adapter. It keeps the list
     * reference it is given and does not copy it.
     */
    public class FamilyDetailsAdapter extends RecyclerView.Adapter<FamilyDetailsAdapter.MyViewHolder> {

        public List<FamilyBean> settingsList;

        /**
         * lyt1 is the tappable header, lyt2 is the collapsible detail block, and arrow shows
         * whether that block is open.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_insurence,tv_number,tv_dob,relationName,relationship;
            LinearLayout lyt2;
            RelativeLayout lyt1;
            ImageView arrow;


            public MyViewHolder(View view) {
                super(view);
                relationship = (TextView)view.findViewById(R.id.relationship);
                relationName = (TextView)view.findViewById(R.id.relationName);
                tv_dob = (TextView)view.findViewById(R.id.tv_dob);
                tv_number = (TextView)view.findViewById(R.id.tv_number);
                tv_insurence = (TextView)view.findViewById(R.id.tv_insurence);
                lyt2 = (LinearLayout) view.findViewById(R.id.lyt2);
                lyt1 = (RelativeLayout) view.findViewById(R.id.lyt1);
                arrow = (ImageView) view.findViewById(R.id.arrow);
            }
        }


        public FamilyDetailsAdapter(List<FamilyBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contact_family_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final FamilyBean bean = settingsList.get(position);

            // The relationship label gets a " : " suffix so the name that follows reads as its
            // value. For example, "Father" shows as "Father : ".
            holder.relationship.setText(bean.getRelationship()+" : ");
            holder.relationName.setText(bean.getName());
            holder.tv_dob.setText(bean.getDob());
            // A phone stored as JSON null arrives as the text "null" and is shown as empty.
            String phone = bean.getPhone().equals("null")?"":bean.getPhone();
            holder.tv_number.setText(phone);
            // Only the exact string "1" shows "Yes". "0", "" or any other value shows "No".
            String insurance_covered = bean.getInsurance().equals("1") ?"Yes":"No";
            holder.tv_insurence.setText(insurance_covered);

            // Holders are recycled, so every bind resets the row to collapsed. Open or closed
            // state is not stored per item, so a row scrolled away and back always returns
            // collapsed.
            holder.lyt2.setVisibility(View.GONE);
            holder.arrow.setRotation(0);
            // The listener is replaced on each bind. It toggles on the current visibility: GONE
            // becomes VISIBLE with the arrow at 180°, and anything else becomes GONE with the
            // arrow at 0°.
            holder.lyt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder.lyt2.getVisibility() == View.GONE){
                        holder.lyt2.setVisibility(View.VISIBLE);
                        holder.arrow.setRotation(180);
                    }else {
                        holder.lyt2.setVisibility(View.GONE);
                        holder.arrow.setRotation(0);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }

}
