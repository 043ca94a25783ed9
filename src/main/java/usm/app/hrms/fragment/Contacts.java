/*
 * Shows the signed-in user's contact list as a searchable list and lets each row open a Skype chat
 * or the phone dialer. When the view is created, setData sends the user id through
 * AsyncTaskService, which hands the response text back to getData. getData parses the JSON into
 * mList, copies it into searchList and binds an adapter that holds that same searchList object.
 * The search box's TextWatcher then rebuilds searchList in place from mList, so the adapter sees
 * each filter result without being replaced.
 */
package usm.app.hrms.fragment;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.activity.MainActivity;
import usm.app.hrms.bean.ContactsBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.widgets.MontserratRegularEditTextView;


public class Contacts extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {
    MontserratRegularEditTextView searchEt;
    RecyclerView recyclerView;
    /**
     * mList holds every parsed contact, and searchList holds the rows on screen; the adapter keeps
     * a reference to searchList, so it must only be cleared and refilled, never reassigned, after
     * getData binds it.
     */
    List<ContactsBean> mList, searchList = new ArrayList<>();
    ContactsAdapter nAdapter;
    AppSharedPreferences mAppSharedPreferences;

    public Contacts() {

    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_contacts, container, false);
        searchEt = view.findViewById(R.id.etSearch);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The preferences must be loaded before setData, because setData reads the user id from
        // them to build the request.
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        setData();
        // The watcher is attached right away, but it does nothing until getData has filled mList.
        searchContacts();
        return view;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Filters by case-insensitive name prefix: typing "an" keeps "Anna" and "ANDREW" but drops
     * "Joan". Empty text matches every name, because substring(0, 0) is "", so clearing the box
     * restores the full list.
     */
    public void searchContacts() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String etString = searchEt.getText().toString();
                int textlength = etString.length();
                // Before the response arrives, or if the response failed or had no contacts, mList
                // is null or empty and nothing is filtered; this also keeps the not-yet-created
                // nAdapter from being touched.
                if (mList != null && mList.size() > 0) {
                    searchList.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        String mString = mList.get(i).getName();
                        // Names shorter than the typed text can't match, and this check keeps
                        // substring from going out of range.
                        if (textlength <= mString.length()) {
                            if (etString.equalsIgnoreCase(mString.substring(0, textlength))) {
                                searchList.add(mList.get(i));
                            }
                        }
                    }
                    nAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });
    }


    /**
     * When online, this builds a request of the form base URL plus "?id=<userID>" and runs it with
     * this fragment as the NetworkGetter, so the result comes back through getData. When offline,
     * it only shows a toast, and mList stays null.
     */
    private void setData() {
        NetworkStatus mNetworkStatus = NetworkStatus.getInstance(getActivity());
        if (mNetworkStatus.isOnline()) {
            String url = Urls.BaseUrl + Urls.contactsUrl;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID());
            Log.e("url ", url + builder);
            AsyncTaskService mAsyncTaskService = new AsyncTaskService(this, getActivity(), url, builder, getResources().getString(R.string.please_wait));
            mAsyncTaskService.execute();
        } else {
            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
        }
    }

    /**
     * Builds the list only when the response's "status" string is "true"; otherwise it toasts the
     * server's "message".
     */
    @Override
    public void getData(String result) {
        Log.e("response - ", result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("status").equals("true")) {
                // Contacts are collected in a fresh list, and the RecyclerView is set up only
                // after the loop. A missing required field makes getString throw, so the catch
                // below logs it and no list is shown at all.
                mList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject sub = jsonArray.getJSONObject(i);
                    ContactsBean nBean = new ContactsBean();
                    nBean.setId(sub.getString("contact_id"));
                    nBean.setName(sub.getString("name"));
                    nBean.setDepartment(sub.getString("department"));
                    nBean.setDesignation(sub.getString("designation"));
                    nBean.setImage(sub.getString("profile_pic"));
                    // A JSON null comes back from optString as the text "null", so it is turned
                    // into an empty Skype id.
                    String skype = sub.optString("skype_id").equals("null") ? "" : sub.optString("skype_id");
                    nBean.setSkypeId(skype);
                    // Prefers the office mobile. Without it, the office phone and extension are
                    // joined by a comma, e.g. "5550100" and "12" give "5550100,12", or "5550100,"
                    // if the extension is null. With neither, the number is empty. A missing key
                    // gives "" rather than "null", so a missing office_mobile also gives "".
                    String mobile;
                    if (sub.optString("office_mobile").equals("null")) {
                        if (sub.optString("office_phone").equals("null")) {
                            mobile = "";
                        } else {
                            String ext = sub.optString("office_phone_ext").equals("null") ? "" : sub.optString("office_phone_ext");
                            mobile = sub.optString("office_phone") + "," + ext;
                        }
                    } else {
                        mobile = sub.optString("office_mobile");
                    }
                    nBean.setMobile(mobile);
                    mList.add(nBean);
                }
                // The adapter gets a copy of mList, so filtering searchList never changes the full
                // list.
                searchList = new ArrayList<>(mList);
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                nAdapter = new ContactsAdapter(searchList);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                DividerItemDecoration horizontalDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
                Drawable horizontalDivider = ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider);
                horizontalDecoration.setDrawable(horizontalDivider);
                recyclerView.addItemDecoration(horizontalDecoration);
                recyclerView.setAdapter(nAdapter);
            } else {
                String message = jsonObject.getString("message");
                CommonUtil.toastMethod(getActivity(), message);
            }
        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
    }

    /**
     * Binds ContactsBean rows to the contacts_adapter layout from the list it was given, which is
     * the fragment's searchList.
     */
    public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyViewHolder> {
        public List<ContactsBean> settingsList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name, department, designation, skypeeID, mobile;
            CircleImageView pic;

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.tvName);
                department = view.findViewById(R.id.tvDept);
                designation = view.findViewById(R.id.tvDesignation);
                skypeeID = view.findViewById(R.id.btnSkype);
                mobile = view.findViewById(R.id.btnCall);
                pic = view.findViewById(R.id.pic);
            }
        }

        public ContactsAdapter(List<ContactsBean> contactsList) {
            this.settingsList = contactsList;
        }

        @Override
        public ContactsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contacts_adapter, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final ContactsAdapter.MyViewHolder holder, final int position) {
            ContactsBean org = settingsList.get(position);
            // A row whose id is "null" or empty shows only the department, with dashes for name
            // and designation and both action buttons hidden. The else branch sets them visible
            // again, which is needed because recycled views keep their last visibility.
            if (org.getId().equals("null") || org.getId().equals("")) {
                holder.name.setText("--");
                holder.department.setText(org.getDepartment());
                holder.designation.setText("--");
                holder.skypeeID.setVisibility(View.GONE);
                holder.mobile.setVisibility(View.GONE);
                // An empty image path loads the bundled no-image drawable; any other value is
                // loaded as a URL, with the same drawable shown while loading and on failure.
                if (org.getImage().equals("")) {
                    Picasso.with(getContext()).load(R.drawable.iv_no_image)
                            .placeholder(R.drawable.iv_no_image) // optional
                            .error(R.drawable.iv_no_image)      // optional
                            .into(holder.pic);
                } else {
                    Picasso.with(getContext()).load(org.getImage())
                            .placeholder(R.drawable.iv_no_image) // optional
                            .error(R.drawable.iv_no_image)      // optional
                            .into(holder.pic);
                }
            } else {
                holder.name.setText(org.getName());
                holder.department.setText(org.getDepartment());
                holder.designation.setText(org.getDesignation());
                holder.skypeeID.setVisibility(View.VISIBLE);
                holder.mobile.setVisibility(View.VISIBLE);
                if (org.getImage().equals("")) {
                    Picasso.with(getContext()).load(R.drawable.iv_no_image)
                            .placeholder(R.drawable.iv_no_image) // optional
                            .error(R.drawable.iv_no_image)      // optional
                            .into(holder.pic);
                } else {
                    Picasso.with(getContext()).load(org.getImage())
                            .placeholder(R.drawable.iv_no_image) // optional
                            .error(R.drawable.iv_no_image)      // optional
                            .into(holder.pic);
                }

                holder.skypeeID.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ContactsBean nBean;
                            // The contact is read again by the bound position at click time.
                            nBean = settingsList.get(position);
                            // The flag is set to 1 before leaving for Skype, and onResume sets it
                            // back to 0 when this fragment returns.
                            MainActivity.backFlag = 1;
                            Intent sky = new Intent(Intent.ACTION_VIEW);
                            // Targets the Skype app's main activity directly with a
                            // "skype:<id>?chat" URI.
                            sky.setComponent(new ComponentName("com.skype.raider",
                                    "com.skype.raider.Main"));
                            sky.setData(Uri.parse("skype:" + nBean.getSkypeId() + "?chat"));
                            sky.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(sky);
                        } catch (ActivityNotFoundException e) {
                            if (!isAppInstalled(getActivity(), "com.skype.raider")) {
                                CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.noSkypee));
                            } else {
                                PackageManager packageManager = getActivity().getPackageManager();
                                Intent launchintent = packageManager.getLaunchIntentForPackage("com.skype.raider");
                                startActivity(launchintent);
                            }
                        }
                    }
                });

                holder.mobile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactsBean nBean = settingsList.get(position);
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call, so no call permission is needed.
                        Intent intent_call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + nBean.getMobile()));
                        startActivity(intent_call);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts the shared searchList, so the count follows each filter pass once
            // notifyDataSetChanged is called.
            return settingsList.size();
        }

        /**
         * Returns true when the package manager finds the package, and false when it throws
         * NameNotFoundException.
         */
        private boolean isAppInstalled(Context context, String packageName) {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag that the Skype button sets before starting Skype.
        MainActivity.backFlag = 0;
    }
}
