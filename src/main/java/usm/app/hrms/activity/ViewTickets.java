/*
 * Shows the signed-in user's raised tickets in a single-column list and opens a ticket's comment,
 * description or attached document in a dialog. onCreate binds the views and calls getList, which,
 * when online, starts an AsyncTaskService request with this activity as its callback. The service
 * hands the response text to getData, which parses it into TicketsBean rows and attaches a
 * HistoryAdapter. The flag field, shared by getList and getData, picks how a response is handled.
 * Both the back arrow and the system back key leave through back(), which returns to MainActivity.
 */
package usm.app.hrms.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.bean.TicketsBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

/**
 * The activity is its own click listener for the back arrow and the NetworkGetter that receives
 * the ticket response.
 */
public class ViewTickets extends  Activity implements View.OnClickListener, AsyncTaskService.NetworkGetter{

    RecyclerView recyclerView;
    HistoryAdapter nAdapter;
    ImageView back;
    MontserratRegularTextView title;
    TextView tv_no_data;
    /**
     * Picks the branch in getData: 0 builds the list from the response, 1 toasts the server
     * message and reloads. getList sets it to 0 before each request.
     */
    int flag = 0;

    AppSharedPreferences mAppSharedPreferences;
    /**
     * Holds the rows from the last successful response. It is replaced, not appended to, on each
     * load, and the adapter keeps a reference to it.
     */
    List<TicketsBean> mList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets_view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        back = (ImageView) findViewById(R.id.back);
        title = (MontserratRegularTextView) findViewById(R.id.title);
        tv_no_data = (MontserratRegularTextView) findViewById(R.id.tv_no_data);

        title.setText("Raised Tickets");
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());

        back.setOnClickListener(this);

        // Must run after the preferences are obtained, because getList reads the user id from
        // them.
        getList();

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.back) {
            back();
        }
    }


    /**
     * Sends the stored user id as the id query parameter to BaseUrl plus getTicketsUrl through
     * AsyncTaskService, passing the please_wait string to it; the result comes back through
     * getData. When offline it only shows a toast, so neither the list nor the no-data text
     * changes.
     */
    public void getList() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()){
            flag = 0;
            String url = Urls.BaseUrl + Urls.getTicketsUrl;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID());
            Log.e("url ",url + builder);
            new AsyncTaskService(this, this, url, builder, getResources().getString(R.string.please_wait)).execute();
        } else {
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
        }
    }


    /**
     * The body must be a JSON object whose status is the string "true"; any other status shows its
     * message instead. Any parse error, such as a key missing from one ticket, is caught and only
     * logged. The load is then abandoned before an adapter is set.
     */
    @Override
    public void getData(String result) {
        Log.e("response - ", result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("status").equals("true")) {
                if (flag == 0) {
                    // A new list for each response means a reload never duplicates rows.
                    mList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() == 0) {
                        tv_no_data.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        tv_no_data.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject ticketObject = jsonArray.getJSONObject(i);
                            TicketsBean nBean = new TicketsBean();
                            // org.json's getString returns the text "null" for a JSON null value,
                            // which is why the adapter and dialog compare against the string
                            // "null" rather than Java null.
                            nBean.setName(ticketObject.getString("subject"));
                            nBean.setStatus(ticketObject.getString("issue_status"));
                            nBean.setStatusId(ticketObject.getString("status_id"));
                            nBean.setModule(ticketObject.getString("module"));
                            nBean.setDevice(ticketObject.getString("device"));
                            nBean.setDocument(ticketObject.getString("attachment"));
                            nBean.setDescription(ticketObject.getString("description"));
                            nBean.setComment(ticketObject.getString("comment"));
                            mList.add(nBean);
                        }

                        // A span count of 1 makes the grid a single column. Each load sets a new
                        // layout manager and adapter, replacing the old ones.
                        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                        nAdapter = new HistoryAdapter(mList);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(nAdapter);
                    }
                }else if (flag == 1){
                    // Shows the server's message and reloads. getList resets flag to 0, so the
                    // reloaded response builds the list.
                    CommonUtil.toastMethod(this,jsonObject.getString("message"));
                    getList();
                }
            } else {
                CommonUtil.toastMethod(this, jsonObject.getString("message"));
            }
        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
    }

    /**
     * When the title is "Document" and inf is neither "null" nor empty, inf is treated as an image
     * URL and loaded with Picasso, with the no-image drawable as placeholder and error image. In
     * every other case tvContent keeps showing inf as plain text.
     */
    private void showConfirmDialog(String title, String inf) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close it, so the OK layout's listener is the
        // dismissal path shown here.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.normal_alert_dialog);

        TextView tv_dialog_title = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        tv_dialog_title.setText(title);

        TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);
        tvContent.setText(inf);


        LinearLayout linOk = (LinearLayout) dialog.findViewById(R.id.linOk);

        ImageView doc = (ImageView) dialog.findViewById(R.id.document);

        if(title.equals("Document")){
            tv_dialog_title.setText("Document");
            if (!inf.equals("null") && !inf.equals("")){
                doc.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.GONE);
                Picasso.with(getApplicationContext()).load(inf).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(doc);
            }
        }else {
            doc.setVisibility(View.GONE);
            tv_dialog_title.setVisibility(View.VISIBLE);
        }


        linOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * super.onBackPressed already finishes this activity; back() then calls finish again and opens
     * MainActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * Finishes this screen, starts MainActivity with the position extra "13" and applies Utility's
     * back transition. finish comes first, but startActivity still launches MainActivity.
     */
    public void back() {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("position", "13");
        startActivity(intent);
        Utility.animActivityBack(this);
    }

    /**
     * Binds each TicketsBean to a tickets_adapter row. It reads the activity's list by reference
     * rather than a copy.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
        public List<TicketsBean> settingsList;

        public HistoryAdapter(List<TicketsBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public HistoryAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.tickets_adapter, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The string "null" that org.json produces for JSON nulls is shown as an empty label.
            final TicketsBean nBean = settingsList.get(position);
            holder.tvName.setText(nBean.getName().equals("null") ? "" : nBean.getName()) ;
            holder.tvStatus.setText(nBean.getStatus().equals("null") ? "" : nBean.getStatus());
            holder.tvModule.setText(nBean.getModule().equals("null") ? "" : nBean.getModule());
            holder.tvDevice.setText(nBean.getDevice().equals("null") ? "" : nBean.getDevice());
            holder.tvDescription.setText(nBean.getDescription().equals("null") ? "" : nBean.getDescription());
            // When an attachment is present, the row shows only the word Document, not its URL;
            // tapping documentLyt opens it.
            if (!nBean.getDocument().equals("") && !nBean.getDocument().equals("null")){
                holder.tvDocument.setText("Document");
            }else {
                holder.tvDocument.setText("");
            }


            // Status id 0 uses the pending background, and 1 and 2 share the approved one. Other
            // ids clear the background a recycled row may still carry.
            if (nBean.getStatusId().equals("0"))
                holder.tvStatus.setBackgroundResource(R.drawable.pending_bg);
            else if (nBean.getStatusId().equals("1"))
                holder.tvStatus.setBackgroundResource(R.drawable.approved);
            else if (nBean.getStatusId().equals("2"))
                holder.tvStatus.setBackgroundResource(R.drawable.approved);
            else
                holder.tvStatus.setBackgroundResource(0);

            // A whitespace-only comment also hides the icon, because "  " trims to empty.
            if (nBean.getComment().equals("null") || nBean.getComment().trim().equals("")) {
                holder.comment.setVisibility(View.GONE);
            } else {
                holder.comment.setVisibility(View.VISIBLE);
            }

            // The listeners capture the bind-time position and look the bean up again on click.
            // The list is not changed after binding, so this yields the same bean as nBean.
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TicketsBean nBean = settingsList.get(position);
                    showConfirmDialog("Comment", nBean.getComment() );
                }
            });

            // Only the literal "null" hides the details link. An empty description still shows the
            // link, which opens a dialog with empty text.
            if (nBean.getDescription().equals("null")){
                holder.tvDetails.setVisibility(View.GONE);
            }else {
                holder.tvDetails.setVisibility(View.VISIBLE);
            }

            holder.tvDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TicketsBean nBean = settingsList.get(position);
                    showConfirmDialog("Description", nBean.getDescription() );
                }
            });

            holder.documentLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TicketsBean nBean = settingsList.get(position);
                    // Only an empty path gives the toast. A "null" path goes on to
                    // showConfirmDialog, whose own check keeps the image hidden and shows the text
                    // instead.
                    if (nBean.getDocument().equals("")){
                        CommonUtil.toastMethod(ViewTickets.this,"No Document found");
                    }else {
                        showConfirmDialog("Document", nBean.getDocument());
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        /**
         * Looks up each row view once when the row is inflated, so binding only sets values.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            MontserratRegularTextView tvName,tvDetails,tvDocument,tvDescription,tvModule,tvDevice,tvStatus;
            ImageView comment;
            LinearLayout documentLyt;


            public MyViewHolder(View view) {
                super(view);

                tvName = (MontserratRegularTextView) view.findViewById(R.id.tvName);
                tvStatus = (MontserratRegularTextView) view.findViewById(R.id.tvStatus);
                tvModule = (MontserratRegularTextView) view.findViewById(R.id.module);
                tvDevice = (MontserratRegularTextView) view.findViewById(R.id.device);
                tvDocument = (MontserratRegularTextView) view.findViewById(R.id.document);
                tvDescription = (MontserratRegularTextView) view.findViewById(R.id.description);
                tvDetails = (MontserratRegularTextView) view.findViewById(R.id.tv_view_details);
                comment = (ImageView) view.findViewById(R.id.comment);

                documentLyt = (LinearLayout) view.findViewById(R.id.documentLyt);
            }
        }
    }

}
