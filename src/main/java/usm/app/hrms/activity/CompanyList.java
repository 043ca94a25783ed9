/*
 * Loads the companies tied to the stored user ID from the server and lists them in one column;
 * tapping a company saves it as the current selection and opens ApprovalsCountInfo. onCreate binds
 * the views and then calls getList, which starts the request only when the device is online.
 * getData parses the JSON reply into CompanyBean items and attaches a fresh adapter over them on
 * each reply. The inner adapter reads only the list it was built with, and it uses the activity's
 * preferences and context to save the chosen company and switch screens.
 */
package usm.app.hrms.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import usm.app.hrms.R;
import usm.app.hrms.bean.CompanyBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.widgets.MontserratRegularTextView;

public class CompanyList extends Activity implements AsyncTaskService.NetworkGetter{
    RecyclerView recyclerView;
    CompanyBaseAdapter adapter;
    MontserratRegularTextView title;
    /**
     * Bound in initUI before getList runs, because getList reads the user ID from it and the
     * adapter's click handler writes the selection into it.
     */
    AppSharedPreferences mAppSharedPreferences;

    /**
     * Replaced by a new list on each successful reply and handed to the adapter, so the adapter
     * and this field share one list.
     */
    ArrayList<CompanyBean> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);

        initUI();
        getList();
    }

    public void initUI(){
        recyclerView = findViewById(R.id.recyclerView);
        title = findViewById(R.id.title);

        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
    }

    /**
     * When offline, only a toast is shown and no request is made, so the list stays empty.
     */
    public void getList(){
        NetworkStatus status = NetworkStatus.getInstance(getApplicationContext());
        if (status.isOnline()) {
            String type = getIntent().getStringExtra("type");
            String url = Urls.BaseUrl + Urls.companyListUrl;
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("id", mAppSharedPreferences.getUserID());
            // This activity is passed as the NetworkGetter, so getData is the callback that
            // handles the reply; the user ID goes as the "id" query parameter.
            new AsyncTaskService(CompanyList.this, this, url, builder, getResources().getString(R.string.please_wait)).execute();
        } else {
            CommonUtil.toastMethod(CompanyList.this, getResources().getString(R.string.internetError));
        }
    }

    @Override
    public void getData(String response) {
        // A null response is ignored. Only a top-level JSON object is handled, so an array or
        // plain value in the reply falls through with nothing shown.
        if (response != null) {
            Log.e("response - ",response);
            try {
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject obj1 = new JSONObject(response);
                    // The status is compared as text, so both a JSON true and the string "true"
                    // count as success.
                    if (obj1.getString("status").equals("true")) {
                        try {
                            // The list is created before the items are parsed. If one entry
                            // throws, the inner catch keeps the companies already added: with
                            // three entries and a bad second one, only the first is listed.
                            list = new ArrayList<>();
                            JSONArray jsonArray = obj1.getJSONArray("data");
                            // An empty "data" array shows a toast but still falls through to build
                            // an adapter over the empty list, which clears any earlier rows.
                            if (jsonArray.length() == 0) {
                                CommonUtil.toastMethod(CompanyList.this, "No data found");
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    CompanyBean companyBean = new CompanyBean();
                                    companyBean.setId(jsonObject.optString("company_id"));
                                    companyBean.setName(jsonObject.optString("company_name"));
                                    companyBean.setUrl(jsonObject.optString("company_logo"));
                                    companyBean.setCompanyShiftId(jsonObject.optString("company_shift_id"));
                                    // optString gives the array's text, or "" when "shift_data" is
                                    // missing, so such a company is listed without shifts.
                                    companyBean.setCompanyShiftData(jsonObject.optString("shift_data"));
                                    list.add(companyBean);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("Exception ", e.getMessage());
                        }
                        // A span count of 1 gives a single column, so the grid behaves as a
                        // vertical list.
                        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                        recyclerView.setLayoutManager(mLayoutManager);
                        adapter = new CompanyBaseAdapter(list);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else {
                        // A reply carrying "user_status" is only logged; nothing is shown to the
                        // user.
                        if (obj1.has("user_status")) {
                            Log.e("user status", "" + obj1.getString("user_status"));
                        } else {
                            if (obj1.has("errors")) {
                                JSONArray jsonArray = obj1.getJSONArray("errors");
                                String error = "";
                                // Each pass overwrites error, so only the last message is shown:
                                // errors ["a","b"] toasts "b" followed by a newline. An empty
                                // array toasts just the newline.
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    error = (String) jsonArray.get(j);
                                    Log.e("errors", error);
                                }
                                CommonUtil.toastMethod(CompanyList.this, error + "\n");

                            } else {
                                // If "message" is missing, getString throws and the outer catch
                                // only logs it.
                                CommonUtil.toastMethod(CompanyList.this, obj1.getString("message"));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("exception ", "" + e);
            }
        }
    }

    /**
     * An inner class so that its click handler can reach the activity's preferences, startActivity
     * and finish.
     */
    public class CompanyBaseAdapter extends RecyclerView.Adapter<CompanyBaseAdapter.MyViewHolder> {

        public List<CompanyBean> settingsList;


        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name;
            CircleImageView pic;
            LinearLayout lyt;

            public MyViewHolder(View view) {
                super(view);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                pic = (CircleImageView) view.findViewById(R.id.pic);
                lyt = (LinearLayout) view.findViewById(R.id.lyt);

            }
        }

        public CompanyBaseAdapter(List<CompanyBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View graphView = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_adapter, parent, false);
            return new MyViewHolder(graphView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final CompanyBean companyBean = settingsList.get(position);
            holder.tv_name.setText(companyBean.getName());

            // Both checks test the same thing. A logo is requested only for a non-empty URL
            // (optString gives "" when the key is missing); otherwise the recycled row's logo, or
            // its pending load, is cleared.
            if (!companyBean.getUrl().isEmpty() || !companyBean.getUrl().equals("")){
                // The same placeholder image is shown while the logo loads and if the load fails.
                Picasso.with(getApplicationContext()).load(companyBean.getUrl()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(holder.pic);
            } else {
                Picasso.with(getApplicationContext()).cancelRequest(holder.pic);
                holder.pic.setImageDrawable(null);
            }

            // The listener keeps the position it was bound with and looks the company up again
            // when tapped.
            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CompanyBean companyBean = settingsList.get(position);
                    mAppSharedPreferences.setCompanyName(companyBean.getName());
                    mAppSharedPreferences.setSelectedCompanyID(companyBean.getId());
                    mAppSharedPreferences.setCompanyShiftId(companyBean.getCompanyShiftId());
                    mAppSharedPreferences.setCompanyShiftData(companyBean.getCompanyShiftData());
                    Intent intent = new Intent(CompanyList.this,ApprovalsCountInfo.class);
                    startActivity(intent);
                    // Finishing removes the list from the back stack, so pressing back from the
                    // next screen does not return here.
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }
}
