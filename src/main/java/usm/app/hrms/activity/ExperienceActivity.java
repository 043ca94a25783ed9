/*
 * Shows the user's past jobs from the profile JSON stored in AppSharedPreferences, with no network
 * call. onCreate binds the views and calls getData, which turns the experience array into
 * ExperienceBean items for ExperienceAdapter, or shows the no-data view when the array is empty.
 * Each row shows company, designation and location, formats the join and leaving dates through
 * CommonUtil, and expands a detail section when tapped. back returns to MainActivity with the
 * string position 2.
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
import usm.app.hrms.bean.ExperienceBean;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

public class ExperienceActivity extends Activity {

    RecyclerView recyclerView;
    ExperienceAdapter nAdapter;
    ImageView back;
    List<ExperienceBean> mList;
    AppSharedPreferences mAppSharedPreferences;
    TextView noData;
    MontserratRegularTextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_details);
        recyclerView = findViewById(R.id.rv_experience_details);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        noData = findViewById(R.id.noData);
        title.setText("Experience");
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
     * Reads the stored profile string. A missing or malformed profile, or one without an
     * experience array, ends in the catch, which leaves both views as the layout set them.
     */
    public void getData(){
        try{
            JSONObject jsonObject1  = new JSONObject(mAppSharedPreferences.getProfileInfo());
            JSONArray jsonArray = jsonObject1.getJSONArray("experience");
            if(jsonArray.length() == 0){
                noData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            else{
                noData.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                mList = new ArrayList<>();
                // optString gives an empty string for a missing key, so absent fields show as
                // blank instead of failing the parse.
                for(int i = 0 ; i<jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ExperienceBean bean = new ExperienceBean();
                    bean.setName(jsonObject.optString("company"));
                    bean.setDesignation(jsonObject.optString("designation"));
                    bean.setJoinDate(jsonObject.optString("join_date"));
                    bean.setReleaveDate(jsonObject.optString("left_date"));
                    bean.setLocation(jsonObject.optString("location"));
                    mList.add(bean);
                }
                // One column, so the grid acts as a vertical list.
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                nAdapter = new ExperienceAdapter(mList);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                // Dividers are drawn between rows. The
                // decoration is added once because getData runs only from onCreate.
                DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
                // The custom drawable replaces the decoration's default divider.
                mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.horizontal_divider));
                recyclerView.addItemDecoration(mDividerItemDecoration);
                recyclerView.setAdapter(nAdapter);
            }
        }catch (Exception e){
            Log.e("exception ",e.getMessage());
        }
    }

    public class ExperienceAdapter extends RecyclerView.Adapter<ExperienceAdapter.MyViewHolder> {
        /**
         * Holds the list it was given, not a copy; getData builds a new list on each run.
         */
        public List<ExperienceBean> settingsList;

        public ExperienceAdapter(List<ExperienceBean> authList) {
            this.settingsList = authList;
        }

        /**
         * lyt1 is the tappable header, lyt2 the collapsible details, and arrow shows which of the
         * two states a row is in.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView company, tv_designation,tv_location,tv_join_date,tv_left_date;
            ImageView arrow;
            LinearLayout lyt2;
            RelativeLayout lyt1;

            public MyViewHolder(View view) {
                super(view);
                company = view.findViewById(R.id.company);
                tv_designation = view.findViewById(R.id.tv_designation);
                tv_location = view.findViewById(R.id.tv_location);
                tv_join_date = view.findViewById(R.id.tv_join_date);
                tv_left_date = view.findViewById(R.id.tv_left_date);
                lyt2 = view.findViewById(R.id.lyt2);
                lyt1 = view.findViewById(R.id.lyt1);
                arrow = view.findViewById(R.id.arrow);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contact_experience_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            ExperienceBean settings = settingsList.get(position);
            holder.company.setText(settings.getName());
            holder.tv_designation.setText(settings.getDesignation());
            holder.tv_location.setText(settings.getLocation());
            // Both dates are formatted through CommonUtil.changeDateFormate1 at bind time; the
            // beans keep the raw strings from the profile.
            holder.tv_join_date.setText(CommonUtil.changeDateFormate1(settings.getJoinDate()));
            holder.tv_left_date.setText(CommonUtil.changeDateFormate1(settings.getReleaveDate()));
            // Every bind starts the detail section collapsed, with its arrow, so a recycled row
            // never shows another row's expanded state. Scrolling an expanded row away collapses it.
            holder.lyt2.setVisibility(View.GONE);
            holder.arrow.setRotation(0);
            // Each bind sets a new listener that replaces the one left from the row's previous
            // item; it only touches this holder's views.
            holder.lyt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the details and turns the arrow 180 degrees to point the other way.
                    if (holder.lyt2.getVisibility() == View.GONE){
                        holder.lyt2.setVisibility(View.VISIBLE);
                        holder.arrow.setRotation(180);
                    }
                    else{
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

    /**
     * super.onBackPressed finishes the activity before back starts MainActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * Finishes this screen and opens MainActivity with position 2 as a string extra;
     * animActivityBack runs after the new activity is started.
     */
    public void back(){
        finish();
        Intent intent = new Intent(ExperienceActivity.this, MainActivity.class);
        intent.putExtra("position","2");
        startActivity(intent);
        Utility.animActivityBack(this);
    }
}
