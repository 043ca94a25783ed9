/*
 * Lists the employee's qualifications from the "qualifications" array in the profile JSON cached
 * in AppSharedPreferences, as rows that expand and collapse. getData turns each array element into
 * a QualificationBean and hands the list to QualificationAdapter; an empty array shows the no-data
 * label instead. Each bound row starts collapsed, and tapping its header toggles the details
 * section and turns the arrow. The on-screen back arrow and the system back key both go through
 * back(), which reopens MainActivity with position "2".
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
import usm.app.hrms.bean.QualificationBean;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

public class QualificationActivity extends Activity {

    /**
     * Built only when the array has items; otherwise it stays null and no adapter is created.
     */
    List<QualificationBean> mList;
    RecyclerView recyclerView;
    QualificationAdapter nAdapter;
    ImageView back;
    /**
     * Declared as TextView, but onCreate casts the view to MontserratRegularTextView, so the
     * layout must use that type.
     */
    TextView noData;
    MontserratRegularTextView title;
    AppSharedPreferences mAppSharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualification_details);
        recyclerView = (RecyclerView) findViewById(R.id.rv_qualification_details);
        back = (ImageView) findViewById(R.id.back);
        title = (MontserratRegularTextView) findViewById(R.id.title);
        noData = (MontserratRegularTextView) findViewById(R.id.noData);
        title.setText("Qualification");
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        // Any exception is caught inside getData, so the back listener below is attached even when
        // loading fails.
        getData();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

    public void getData() {
        try {
            JSONObject userobject = new JSONObject(mAppSharedPreferences.getProfileInfo());
            // getJSONArray throws when the key is missing or is not an array; the catch then
            // leaves both views with the visibility set in the layout.
            JSONArray qualificationArray = userobject.getJSONArray("qualifications");
            // An empty array shows the label and hides the list; any other length hides the label
            // and fills the list.
            if (qualificationArray.length() == 0) {
                noData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noData.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                mList = new ArrayList<>();
                for (int i = 0; i < qualificationArray.length(); i++) {
                    // getJSONObject throws if an element is not an object, which abandons the
                    // whole load before the adapter is set.
                    JSONObject qualificationObj = qualificationArray.getJSONObject(i);
                    QualificationBean mBean = new QualificationBean();
                    // optString yields "" for a missing key, but a JSON null is shown as the text
                    // "null", because nothing here checks for it.
                    mBean.setName(qualificationObj.optString("qualification"));
                    mBean.setYearPassing(qualificationObj.optString("year_passed"));
                    mBean.setSchoolName(qualificationObj.optString("college"));
                    mBean.setBoardName(qualificationObj.optString("university"));
                    mBean.setGrade(qualificationObj.optString("grade"));
                    mList.add(mBean);
                }
                // A grid with one column lays the rows out as a plain vertical list.
                GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                recyclerView.setLayoutManager(mLayoutManager);
                nAdapter = new QualificationAdapter(mList);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                        DividerItemDecoration.VERTICAL);
                dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.horizontal_divider));
                // A decoration is added on every call; getData is called once, from onCreate, so
                // only one divider set exists.
                recyclerView.addItemDecoration(dividerItemDecoration);
                recyclerView.setAdapter(nAdapter);
            }
        } catch (Exception ex) {
            Log.e("exception ", ex.getMessage());
        }
    }


    public class QualificationAdapter extends RecyclerView.Adapter<QualificationAdapter.MyViewHolder> {

        /**
         * Keeps the list passed in by reference rather than a copy; getItemCount and
         * onBindViewHolder read it directly.
         */
        public List<QualificationBean> settingsList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView qualification;
            TextView tv_college;
            TextView tv_board;
            TextView tv_year_passing;
            TextView tv_grade;
            LinearLayout lyt2;
            RelativeLayout lyt1;
            ImageView arrow;

            public MyViewHolder(View view) {
                super(view);
                qualification = (TextView) view.findViewById(R.id.qualification);
                tv_college = (TextView) view.findViewById(R.id.tv_college);
                tv_board = (TextView) view.findViewById(R.id.tv_board);
                tv_year_passing = (TextView) view.findViewById(R.id.tv_year_passing);
                tv_grade = (TextView) view.findViewById(R.id.tv_grade);
                lyt2 = (LinearLayout) view.findViewById(R.id.lyt2);
                lyt1 = (RelativeLayout) view.findViewById(R.id.lyt1);
                arrow = (ImageView) view.findViewById(R.id.arrow);
            }
        }

        public QualificationAdapter(List<QualificationBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public QualificationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches the row view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_qualification_adapter, parent, false);
            return new QualificationAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final QualificationAdapter.MyViewHolder holder, int position) {

            final QualificationBean details = settingsList.get(position);
            holder.qualification.setText(details.getName());
            holder.tv_college.setText(details.getSchoolName());
            holder.tv_board.setText(details.getBoardName());
            holder.tv_year_passing.setText(details.getYearPassing());
            holder.tv_grade.setText(details.getGrade());

            // Holders are recycled, so each bind resets the row to collapsed; expansion is not
            // stored per item, so a row scrolled away and back shows collapsed again.
            holder.lyt2.setVisibility(View.GONE);
            holder.arrow.setRotation(0);
            // Tapping the header expands or collapses the details
            holder.lyt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current state is read from the details view's visibility; the arrow is
                    // turned 180 degrees while the row is open and 0 while it is closed.
                    if (holder.lyt2.getVisibility() == View.GONE) {
                        holder.lyt2.setVisibility(View.VISIBLE);
                        holder.arrow.setRotation(180);
                    } else {
                        holder.lyt2.setVisibility(View.GONE);
                        holder.arrow.setRotation(0);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // settingsList is never null here, because the adapter is only created with the list
            // built in getData.
            return settingsList.size();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, then back() opens MainActivity.
        super.onBackPressed();
        back();
    }

    /**
     * Finishes, then starts MainActivity with the string extra "position" set to "2", and plays
     * the back transition from Utility.
     */
    public void back() {
        finish();
        Intent profileIntent = new Intent(QualificationActivity.this, MainActivity.class);
        profileIntent.putExtra("position", "2");
        startActivity(profileIntent);
        Utility.animActivityBack(QualificationActivity.this);
    }
}
