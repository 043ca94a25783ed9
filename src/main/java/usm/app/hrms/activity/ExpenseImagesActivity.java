/*
 * Shows the files attached to one expense item in a three-column grid and opens each one: images
 * go to a full-screen zoomable dialog, and other files go to a document viewer. onCreate reads the
 * item and expense ids from the intent and requests the file list. getData turns the reply into
 * beans and sets up the adapter. back() returns to one of three screens chosen by the
 * "expense_frag" extra and passes along the ids those screens need.
 */
package usm.app.hrms.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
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
import usm.app.hrms.bean.ExpenseImagesBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

public class ExpenseImagesActivity extends Activity implements AsyncTaskService.NetworkGetter {
    RecyclerView recyclerView;
    ImageView back;
    ArrayList<ExpenseImagesBean> list;
    MontserratRegularTextView title;
    AppSharedPreferences mAppSharedPreferences;
    MontserratRegularTextView noData;
    /**
     * Sent as expense_item_id when fetching the files, and passed on to the document viewer.
     */
    String expenseItemId = "";
    /**
     * Not used in the request. It is only handed back to the screen that back() or the document
     * viewer returns to.
     */
    String expenseId = "";
    String intentFlag = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expenses_images);

        recyclerView = findViewById(R.id.recyclerView);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        noData = findViewById(R.id.noData);
        title.setText("Expense Images");
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        // Without any extras the fields keep their empty initial values, and the request goes out
        // with an empty expense_item_id.
        if (getIntent().getExtras() != null) {
            expenseItemId = getIntent().getStringExtra("expense_item_id");
            expenseId=getIntent().getStringExtra("expenseId");
            intentFlag = getIntent().getStringExtra("flag");
        }
        getExpensesImages();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

    /**
     * Sends the user ID and the expense item ID. The reply is handled in getData.
     */
    public void getExpensesImages() {
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            String url = Urls.BaseUrl + Urls.getExpensesImagesUrl;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("expense_item_id", expenseItemId);
            Log.e("url ", url + builder);
            new AsyncTaskService(this, this, url, builder, getResources().getString(R.string.please_wait)).execute();
        } else
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
    }

    /**
     * Expects {"data":{"files":[...]}} and does not check any status field. A missing key or
     * unparsable text lands in the catch, which only logs, so the layout stays as it was inflated.
     */
    @Override
    public void getData(String jsonString) {
        try {

            JSONObject mainObj = new JSONObject(jsonString);
            JSONObject jsonObject = mainObj.getJSONObject("data");
            JSONArray jsonArray = jsonObject.getJSONArray("files");
            // An empty files array shows the noData text in place of the grid.
            if (jsonArray.length() == 0) {
                noData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noData.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ExpenseImagesBean bean = new ExpenseImagesBean();
                    // file_path is used directly as the URL, both for Glide and for the document
                    // viewer. doc_type decides which of the two is used.
                    bean.setImageId(object.optString("file_id"));
                    bean.setImage(object.optString("file_path"));
                    bean.setDocType(object.optString("doc_type"));
                    list.add(bean);

                }

                // Three columns. For example, five files fill one full row and two cells of a
                // second row.
                GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
                recyclerView.setLayoutManager(mLayoutManager);
                ExpenseImagesAdapter nAdapter = new ExpenseImagesAdapter(list);
                recyclerView.setItemAnimator(new DefaultItemAnimator());

                // A HORIZONTAL decoration draws the lines between columns, so it gets the
                // vertical_divider drawable. The VERTICAL one below draws lines between rows and
                // gets horizontal_divider.
                DividerItemDecoration itemDecorationVertical = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.HORIZONTAL);
                itemDecorationVertical.setDrawable(ContextCompat.getDrawable(this, R.drawable.vertical_divider));
                recyclerView.addItemDecoration(itemDecorationVertical);

                DividerItemDecoration itemDecorationHorizontal = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
                itemDecorationHorizontal.setDrawable(ContextCompat.getDrawable(this, R.drawable.horizontal_divider));
                recyclerView.addItemDecoration(itemDecorationHorizontal);

                recyclerView.setAdapter(nAdapter);
                nAdapter.notifyDataSetChanged();

            }

        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }

    }

    /**
     * Opens the image full screen in a zoomable view with the share button hidden. Glide shows a
     * half-size thumbnail first, and the close button dismisses the dialog.
     */
    private void showPicDialog(String imgUrl) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = getLayoutInflater().inflate(R.layout.dialog_image_view, null);
        final ZoomageView image = view.findViewById(R.id.image);
        ImageView shareImage = view.findViewById(R.id.share);
        ImageView closeImage = view.findViewById(R.id.close);

        dialog.setView(view);
        // The dialog is created before the close listener is set, so the listener can reference
        // mDialog.
        final AlertDialog mDialog = dialog.create();
        shareImage.setVisibility(View.GONE);
        Glide.with(this).load(imgUrl).thumbnail(0.5f).into(image);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.show();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * Picks the screen by "expense_frag". "2" opens ApproveExpensesDetailsView with expenseId. "1"
     * opens MainActivity with position "9". Any other value opens ExpensesDetailsViewActivity with
     * expenseId, fromDate and toDate. With no extras it only finishes and animates.
     */
    public void back() {
        finish();
        if (getIntent().getExtras() != null) {
            Log.e("asdsalkndsajnfda", getIntent().getStringExtra("expense_frag"));

            if (getIntent().getStringExtra("expense_frag").equals("2")) {
                Intent intent = new Intent(ExpenseImagesActivity.this, ApproveExpensesDetailsView.class);
                intent.putExtra("expenseId", expenseId);
                startActivity(intent);
            } else if (getIntent().getStringExtra("expense_frag").equals("1")) {
                Intent intent = new Intent(ExpenseImagesActivity.this, MainActivity.class);
                intent.putExtra("position", "9");
                startActivity(intent);
            } else {
                Intent intent = new Intent(ExpenseImagesActivity.this, ExpensesDetailsViewActivity.class);
                intent.putExtra("expenseId", expenseId);
                intent.putExtra("fromDate", getIntent().getStringExtra("fromDate"));
                intent.putExtra("toDate", getIntent().getStringExtra("toDate"));
                startActivity(intent);
            }
        }

        Utility.animActivityBack(this);
    }

    /**
     * One image cell per file. Each cell shows either the loaded image or a PDF icon, depending on
     * the doc type.
     */
    public class ExpenseImagesAdapter extends RecyclerView.Adapter<ExpenseImagesAdapter.MyViewHolder> {

        public List<ExpenseImagesBean> settingsList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public MyViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.image);

            }
        }

        public ExpenseImagesAdapter(List<ExpenseImagesBean> settingsList) {
            this.settingsList = settingsList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View vw = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.expenses_image_adapter, viewGroup, false);
            return new MyViewHolder(vw);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            ExpenseImagesBean data = settingsList.get(position);
            // Only a doc_type of exactly "img" is loaded as a picture. Any other value, including
            // "", shows the pdf drawable.
            if (data.getDocType().equals("img"))
                Glide.with(ExpenseImagesActivity.this).load(data.getImage()).thumbnail(0.5f).into(holder.image);
            else
                holder.image.setImageResource(R.drawable.pdf);

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-reads the bean at the bound position, so the click acts on the file shown
                    // in that cell.
                    ExpenseImagesBean data1 = settingsList.get(position);
                    if (data1.getDocType().equals("img"))
                        showPicDialog(data1.getImage());
                    else {
                        // Non-image files open in the document viewer with the file URL as
                        // "pdfUrl". expense_frag, expense_item_id, expenseId and the report's
                        // fromDate/toDate are passed along unchanged.
                        startActivity(new Intent(getApplicationContext(), PolicyDocDetailsActivity.class)
                                .putExtra("pdfUrl", data1.getImage())
                                .putExtra("policyName", "Expense Document")
                                .putExtra("expense_frag", getIntent().getStringExtra("expense_frag"))
                                .putExtra("expense_item_id", expenseItemId)
                                .putExtra("expenseId", expenseId)
                                .putExtra("fromDate", getIntent().getStringExtra("fromDate"))
                                .putExtra("toDate", getIntent().getStringExtra("toDate"))
                        );
                        Utility.animActivityForward(ExpenseImagesActivity.this);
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
