/*
 * Shows holiday groups fetched from the server, each group as an expandable row holding its own
 * nested list of dated holidays. When the user's permission list contains the viewCompanies
 * string, a spinner is built from the stored company shift JSON, and each selection with a
 * non-empty id refetches for that shift. Otherwise the spinner is hidden and one fetch runs at
 * once with an empty shift. getData() sends the request through AsyncTaskService with this
 * fragment as its NetworkGetter, and getData(String) parses a reply into HolidayBean groups for
 * HolidayAdapter. Each group keeps its holidays as a raw JSON string, which HolidayAdapter parses
 * again into HolidayListBean rows for HolidayListAdapter.
 */
package usm.app.hrms.fragment;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.bean.HolidayBean;
import usm.app.hrms.bean.HolidayListBean;
import usm.app.hrms.bean.MemberBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.fragment.teamFeedback.MemberSpinnerAdapter;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Permissions;

public class Holiday extends Fragment  implements AsyncTaskService.NetworkGetter{
    TextView noData;
    Spinner spinnerShiftType;
    RecyclerView recyclerView;
    AppSharedPreferences mAppSharedPreferences;
    List<HolidayBean> mList;
    RelativeLayout spinnerLyt;
    HolidayAdapter nAdapter;
    /**
     * Sent as the shift_type query parameter. It stays empty on the no-spinner path, and on the
     * spinner path it is set from the selected entry before each fetch.
     */
    String SHIFT_ID ="";
    /**
     * Index of the spinner entry whose shift_id matches the stored company shift id. It stays 0,
     * the first entry, when nothing matches, and the last match wins if ids repeat.
     */
    int SHIFT_ID_POSITION = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_holiday, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        noData =(TextView)v.findViewById(R.id.noData);
        spinnerLyt =(RelativeLayout)v.findViewById(R.id.spinnerLyt);
        spinnerShiftType = (Spinner) v.findViewById(R.id.spinnerShiftType);


        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());

        // The permission decides what starts the first fetch: the spinner's selection callback on
        // one branch, a direct getData() call on the other.
        if(Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.viewCompanies))){
            spinnerLyt.setVisibility(View.VISIBLE);
            addShiftDataToSpinner();
        }else {
            spinnerLyt.setVisibility(View.GONE);
            getData();
        }



        return v;

    }

    /**
     * Builds the shift spinner from the JSON array kept in shared preferences, reading shift_id
     * and shift_name from each element. Any parse error, such as a missing key or malformed JSON,
     * is only logged, which leaves the spinner without its adapter or listener, so no fetch is
     * made.
     */
    public void addShiftDataToSpinner(){
        try{
            final ArrayList<MemberBean> result = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(mAppSharedPreferences.getCompanyShiftData());
            Log.e("shitIIID",""+jsonArray.toString());

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);



                MemberBean model = new MemberBean();

                if (jsonObject.getString("shift_id").equals(mAppSharedPreferences.getCompanyShiftId())){
                    SHIFT_ID_POSITION = i;
                }

                model.setId(jsonObject.getString("shift_id"));
                // The label gets a suffix, so a shift_name of "Night" is shown as "Night Shift".
                model.setName(jsonObject.getString("shift_name")+" Shift");

                result.add(model);

            }


            // Names are kept in the same order as result, so spinner position i stands for
            // result.get(i) in both lists handed to MemberSpinnerAdapter.
            ArrayList<String> array1 = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                array1.add(result.get(i).getName());
            }
            MemberSpinnerAdapter adapter = new MemberSpinnerAdapter(getActivity(), R.layout.spinner_questions, R.id.tv_spinner, result, array1);
            spinnerShiftType.setAdapter(adapter);
            // The stored shift is selected, so the first fetch is for it.
            spinnerShiftType.setSelection(SHIFT_ID_POSITION);

            spinnerShiftType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // An entry with an empty id stays selectable but sends no request and leaves
                    // SHIFT_ID as it was.
                    if (!result.get(position).getId().equalsIgnoreCase("")) {
                        SHIFT_ID =  result.get(position).getId();
                        getData();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        }catch (Exception e){
            Log.e("Exception ",""+e.getMessage());
        }
    }


    /**
     * Requests the holidays for the stored user id, the selected company id and the current
     * SHIFT_ID. When offline it only shows the internet error toast, so whatever list is on screen
     * stays unchanged.
     */
    public void getData() {

        if (NetworkStatus.getInstance(getActivity()).isOnline()) {

            String url= Urls.BaseUrl+Urls.holidaysUrl;

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("company_id",mAppSharedPreferences.getSelectedCompanyID())
                    .appendQueryParameter("shift_type",SHIFT_ID);

            Log.e("url ", url + builder);
            // The service receives this fragment as its NetworkGetter, along with the URL, the
            // query builder and the please-wait text.
            AsyncTaskService service = new AsyncTaskService(Holiday.this, getActivity(), url, builder, getResources().getString(R.string.please_wait));
            service.execute();

        } else {
            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
        }

    }

    /**
     * Parses a response whose status field must be the string "true". Any other value shows the
     * server's message as a toast and keeps the current list. Each element of data becomes one
     * group named by holiday_type. A JSON error anywhere is logged, and the rest of the response
     * is dropped.
     */
    @Override
    public void getData(String s) {
        Log.e("response - ", s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.getString("status").equals("true")) {
                mList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // An empty data array swaps the list for the noData text. The previous adapter
                // stays attached but hidden.
                if (jsonArray.length() == 0) {
                    noData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        HolidayBean model = new HolidayBean();
                        model.setName(object.optString("holiday_type"));
                        // The holidays array is stored as text and parsed again each time the
                        // group's row is bound.
                        model.setJsonHolidayList(object.optJSONArray("holidays").toString());

                        mList.add(model);

                    }

                    // A one-span grid lays the groups out as a single vertical column.
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                    // A new adapter is built on every successful non-empty response and replaces
                    // the previous one.
                    nAdapter = new HolidayAdapter(mList);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                    // for list divider
                    DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
                    Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider);
                    itemDecoration.setDrawable(divider);
                    // Added once: a reload keeps the divider it already has.
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(itemDecoration);
                    }
                    recyclerView.setAdapter(nAdapter);

                }

            } else {
                CommonUtil.toastMethod(getActivity(), jsonObject.getString("message"));
            }

        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
    }


    /**
     * Binds one expandable row per HolidayBean group. Each bind parses that group's stored
     * holidays JSON into a fresh list and sets a new HolidayListAdapter on the row's nested
     * RecyclerView.
     */
    public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.MyViewHolder> {

        public List<HolidayBean> settingsList;
        /**
         * Overwritten on each bind, so it only holds the list of the row bound last; each nested
         * adapter keeps its own reference to its list.
         */
        List<HolidayListBean> mList;



        public HolidayAdapter(List<HolidayBean> settingsList) {
            this.settingsList = settingsList;

        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holidays_adapter, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            final HolidayBean model = settingsList.get(position);

            holder.name.setText(model.getName());
            // Every bind draws the arrow at 180 degrees, the same angle the click handler uses
            // when it opens the nested list.
            holder.arrow.setRotation(180);
            try {
                JSONArray jsonArray = new JSONArray(model.getJsonHolidayList());
                mList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    HolidayListBean listBean = new HolidayListBean();
                    // Numbering restarts in each group and starts at 1: the third holiday of a
                    // group shows "3".
                    listBean.setCount((i + 1) + "");
                    listBean.setName(object.optString("holiday_name"));
                    listBean.setDate(object.optString("holiday_date"));
                    listBean.setDay(object.optString("day"));

                    mList.add(listBean);

                }

                holder.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                HolidayListAdapter nAdapter = new HolidayListAdapter(mList);
                holder.recyclerView.setItemAnimator(new DefaultItemAnimator());

                // for list divider
                DividerItemDecoration itemDecoration = new DividerItemDecoration(holder.recyclerView.getContext(), DividerItemDecoration.VERTICAL);
                Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider);
                itemDecoration.setDrawable(divider);
                // Added once: a recycled row keeps the divider it already has.
                if (holder.recyclerView.getItemDecorationCount() == 0) {
                    holder.recyclerView.addItemDecoration(itemDecoration);
                }
                holder.recyclerView.setAdapter(nAdapter);

            } catch (Exception e) {
                Log.e("Exception ", "" + e.getMessage());
            }


            // Tapping the header toggles the nested list. GONE becomes VISIBLE with the arrow at
            // 180 degrees; any other visibility becomes GONE with the arrow at 0.
            holder.lyt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.lyt2.getVisibility() == v.GONE) {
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

            return settingsList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView name;
            RelativeLayout lyt1;
            LinearLayout lyt2;

            ImageView arrow;
            RecyclerView recyclerView;


            public MyViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
                lyt2 = (LinearLayout) itemView.findViewById(R.id.lyt2);
                lyt1 = (RelativeLayout) itemView.findViewById(R.id.lyt1);
                arrow = (ImageView) itemView.findViewById(R.id.arrow);

            }
        }
    }

    /**
     * Binds one HolidayListBean per row, copying its count, name, date and day strings straight
     * into the four text views. It holds no state beyond the list it is given.
     */
    public class HolidayListAdapter extends RecyclerView.Adapter<HolidayListAdapter.MyViewHolder> {

        public List<HolidayListBean> settingsList;


        public HolidayListAdapter(List<HolidayListBean> settingsList) {
            this.settingsList = settingsList;

        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holidays_list_adapter, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            final HolidayListBean model = settingsList.get(position);
            holder.count.setText(model.getCount());
            holder.name.setText(model.getName());
            holder.date.setText(model.getDate());
            holder.day.setText(model.getDay());


        }

        @Override
        public int getItemCount() {

            return settingsList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView count, day, name, date;


            public MyViewHolder(View itemView) {
                super(itemView);
                count = (TextView) itemView.findViewById(R.id.count);
                name = (TextView) itemView.findViewById(R.id.name);
                date = (TextView) itemView.findViewById(R.id.date);
                day = (TextView) itemView.findViewById(R.id.day);

            }
        }
    }


}
