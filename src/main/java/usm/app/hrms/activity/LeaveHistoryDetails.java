/*
 * Shows a leave record's attached documents as a three-column grid. The "file_path" extra holds
 * JSON text for an array of objects, each with a "file_path" URL, and each becomes a
 * LeaveHistoryBean. Image paths get Glide thumbnails and open in a full-screen zoomable dialog.
 * Every other path shows a PDF icon and opens PolicyDocDetailsActivity. An empty array shows the
 * no-data text instead of the grid.
 */
package usm.app.hrms.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.bean.LeaveHistoryBean;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

public class LeaveHistoryDetails extends Activity {
    RecyclerView leave_history_view;
    AppSharedPreferences mAppSharedPreferences;
    String user_id = "", company_id = "", year = "";
    LeaveHistoryDeatilsHistoryAdapter nAdapter;
    ArrayList<LeaveHistoryBean> mList = new ArrayList<>();
    Bundle bundle;
    MontserratRegularTextView tv_no_data;
    MontserratRegularTextView title;
    /**
     * leave_docs is the raw JSON text from the intent; after parsing, file_path holds the last
     * entry's path.
     */
    String file_path, leave_docs;
    int flag;
    ImageView back,img_icon;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leavehistory_details);
        leave_history_view = (RecyclerView) findViewById(R.id.leave_history_view);
        tv_no_data = (MontserratRegularTextView) findViewById(R.id.tv_no_data);
        title = (MontserratRegularTextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        img_icon=(ImageView)findViewById(R.id.img_icon);
        title.setText("Leave History Documents");

        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        bundle = getIntent().getExtras();
        if (bundle != null) {
            user_id = bundle.getString("id");
            company_id = bundle.getString("company_id");
            year = bundle.getString("year");
            // The extra named "file_path" carries the whole JSON array text, not a single path.
            leave_docs = bundle.getString("file_path");
        }
        // Any parse or lookup failure below lands in the catch, and the adapter is then never
        // attached.
        try {
            JSONArray mJsonArray = new JSONArray(leave_docs);
            if (mJsonArray.length() == 0) {
                tv_no_data.setVisibility(View.VISIBLE);
                leave_history_view.setVisibility(View.GONE);
            } else {
                tv_no_data.setVisibility(View.GONE);
                leave_history_view.setVisibility(View.VISIBLE);
                for (int i = 0; i < mJsonArray.length(); i++) {
                    // getJSONObject and getString throw on an entry that is not an object or lacks
                    // "file_path". The adapter is attached only after the loop, so such an entry
                    // leaves the grid empty, although tv_no_data was already hidden.
                    JSONObject jsonObject = mJsonArray.getJSONObject(i);
                    LeaveHistoryBean mBean = new LeaveHistoryBean();
                    mBean.setFile_path(jsonObject.getString("file_path"));
                    file_path = jsonObject.getString("file_path");
                    mList.add(mBean);
                }
                // Three columns, so entries fill rows left to right: four files give one full row
                // and one single cell.
                leave_history_view.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
                nAdapter = new LeaveHistoryDeatilsHistoryAdapter(mList);
                leave_history_view.setItemAnimator(new DefaultItemAnimator());
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(leave_history_view.getContext(),
                        DividerItemDecoration.VERTICAL);
                dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.horizontal_divider));
                leave_history_view.addItemDecoration(dividerItemDecoration);
                leave_history_view.setAdapter(nAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The on-screen back arrow starts LeaveHistory anew, while the system back key only
        // finishes this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(LeaveHistoryDetails.this, LeaveHistory.class);
                startActivity(mIntent);
                finish();
            }
        });

    }

    /**
     * Shows one image full screen in a zoomable view, with the share button hidden; close
     * dismisses the dialog.
     */
    private void showPicDialog(String imgUrl) {
        AlertDialog.Builder mBuild = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater mInflater = getLayoutInflater();
        View mView = mInflater.inflate(R.layout.dialog_image_view, null);
        ZoomageView imageView = (ZoomageView) mView.findViewById(R.id.image);
        ImageView share= mView.findViewById(R.id.share);
        ImageView close = (ImageView) mView.findViewById(R.id.close);
        mBuild.setView(mView);
        // The dialog is created before the close listener so that the listener can capture it.
        AlertDialog mDialog = mBuild.create();
        share.setVisibility(View.GONE);
        // thumbnail(0.5f) has Glide show a half-resolution load first, while the full image loads.
        Glide.with(this).load(imgUrl).thumbnail(0.5f).into(imageView);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private class LeaveHistoryDeatilsHistoryAdapter extends RecyclerView.Adapter<LeaveHistoryDeatilsHistoryAdapter.MyViewHolder> {

        public List<LeaveHistoryBean> settingsList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView img_icon;

            public MyViewHolder(View view) {
                super(view);
                img_icon = (ImageView) view.findViewById(R.id.img_icon);
            }
        }

        public LeaveHistoryDeatilsHistoryAdapter(List<LeaveHistoryBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.leave_history_deatilsadapter, parent, false);
            return new MyViewHolder(itemView);
        }

        /**
         * The type is judged by a substring anywhere in the path, in any case: "scan.PNG" is an
         * image, and so is "a.jpg.pdf".
         */
        private boolean isImage(String path) {
            path = path.toLowerCase();
            return path.contains(".png") || path.contains(".jpeg") || path.contains(".jpg");
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The same isImage test picks both the icon here and the action on tap, so an entry
            // that shows a thumbnail always opens the image dialog.
            final LeaveHistoryBean settings = settingsList.get(position);

            // Anything that isImage refuses is shown with the PDF icon.
            if (isImage(settings.getFile_path())) {
                // Loaded with the application context, so the request is not bound to this
                // activity's lifecycle.
                Glide.with(getApplicationContext()).load(settings.getFile_path()).into(holder.img_icon);
            } else {
                holder.img_icon.setImageResource(R.drawable.pdf_icon);
            }
            holder.img_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final LeaveHistoryBean settings = settingsList.get(position);
                    if (isImage(settings.getFile_path())) {
                        showPicDialog(settings.getFile_path());
                    } else {
                        // The non-image path is passed as "pdfUrl", with "Documents" as the name
                        // shown by the viewer screen.
                        Intent mIntent = new Intent(getApplicationContext(), PolicyDocDetailsActivity.class).putExtra("pdfUrl", settings.getFile_path()).putExtra("policyName", "Documents");
                        startActivity(mIntent);
                        Utility.animActivityForward(LeaveHistoryDetails.this);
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
