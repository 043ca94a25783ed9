/*
 * Lets the signed-in user write a wall post with text and gallery images, then sends it to the
 * server in two steps. onCreate fills the header from AppSharedPreferences and wires up the picker
 * button, the three-column grid of chosen images, and the share and back controls. Share opens a
 * confirmation dialog whose submit button runs ImagesUploadAsynTask, which creates the post; on
 * success that task starts ImagesUploadAsynTask1 with the returned post_id to upload the images.
 * The static images list, the response field and the progressDialog field are shared across these
 * steps, and back() closes the screen and reopens either the wall profile or the main screen.
 */
package usm.app.hrms.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.common.UrlPostConnect;
import usm.app.hrms.common.UrlPostConnectImagesUpload;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;

public class WallPostingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so the selection outlives this activity instance and is handed back to the picker as
     * preselected images; it is emptied only after both upload steps succeed.
     */
    public static ArrayList<Image> images = new ArrayList<>();
    public static ArrayList<String> returnValue;
    RecyclerView recyclerView;
    ImageAdapter adapter;
    ImageView fab;
    ImageView back;
    TextView share;
    Context context;
    EditText etMessage;
    CircleImageView profilePic;
    TextView name, title, designation;
    Button btnGalleryPick;
    Dialog dialog1;
    /**
     * Written by the background work of both upload tasks, so its value carries over from the
     * first request into the second.
     */
    String response;
    /**
     * Set in init() from the "profile" extra; decides which screen back() reopens.
     */
    boolean profilePage;
    AppSharedPreferences mAppSharedPreferences;
    /**
     * Reassigned in each upload task's onPreExecute; each task dismisses its own dialog in
     * onPostExecute before the next task opens a new one.
     */
    ProgressDialog progressDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wall_post12);

        // Binds the views, so it must run before the setters below; it may open the picker right
        // away, before the adapter exists, which works because picker results arrive later in
        // onActivityResult.
        init();
        context = getApplicationContext();
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());

        title.setText("Create Post");

        Picasso.with(getApplicationContext())
                .load(mAppSharedPreferences.getImage())
                .placeholder(R.drawable.iv_no_image)
                .error(R.drawable.iv_no_image)
                .into(profilePic);
        name.setText(mAppSharedPreferences.getName());
        fab = (ImageView) findViewById(R.id.fab);
        designation.setText(mAppSharedPreferences.getDesignation());
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });
        adapter = new ImageAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        share.setOnClickListener(this);
        back.setOnClickListener(this);

    }

    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        share = (TextView) findViewById(R.id.share);
        etMessage = (EditText) findViewById(R.id.etMessage);
        profilePic = (CircleImageView) findViewById(R.id.iv_profile_pic);
        name = (TextView) findViewById(R.id.name);
        designation = (TextView) findViewById(R.id.designation);
        btnGalleryPick = (Button) findViewById(R.id.btnGalleryPick);

        // Both "galleyPic" and "profile" extras must be on the launching intent, because equals is
        // called directly on the returned strings; "yes" in galleyPic opens the picker at once.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("galleyPic").equals("yes")) {

                start();
            }
            if (getIntent().getStringExtra("profile").equals("yes")) {
                profilePage = true;
            } else {
                profilePage = false;
            }
        }
    }

    /**
     * Multi-select gallery picker in folder mode; passing the current static list means earlier
     * picks show as already selected.
     */
    private void start() {
        ImagePicker.with(WallPostingActivity.this)
                .setFolderMode(true)
                .setCameraOnly(false)
                .setFolderTitle("Album")
                .setMultipleMode(true)
                .setSelectedImages(images)
                .setMaxSize(10)
                .setBackgroundColor("#212121")
                .setAlwaysShowDoneButton(true)
                .setKeepScreenOn(true)
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a result for request code 100 with RESULT_OK and non-null data is used; the
        // returned list replaces the static selection wholesale and refreshes the grid, while a
        // cancelled pick leaves the old selection as it was.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            images = data.getParcelableArrayListExtra("ImagePickerImages");
            adapter.setData(images);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            back();

        } else if (id == R.id.share) {
            // && binds tighter than ||, so posting is allowed when the list is non-null and
            // non-empty, or when the trimmed message is non-blank; for example, no images and a
            // message of three spaces leads to the toast below.
            if (images != null && images.size() != 0 || etMessage.getText().toString().trim().length() != 0) {
                dialog1 = new Dialog(this);
                dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.delete_post, null);
                TextView message = (TextView) view1.findViewById(R.id.message);
                TextView note = (TextView) view1.findViewById(R.id.note);
                LinearLayout ll_close = (LinearLayout) view1.findViewById(R.id.ll_close);
                LinearLayout ll_submit = (LinearLayout) view1.findViewById(R.id.ll_submit);
                message.setText("Are you sure want to post?");
                note.setText("Note: Your post will visible after admin approval.");

                // One listener serves both dialog buttons: close only dismisses, while submit
                // checks connectivity first and, when offline, shows a toast and leaves the dialog
                // open. While online, the dialog stays up during the uploads and is dismissed by
                // the second task.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int clickedId = v.getId();
                        if (clickedId == R.id.ll_close) {
                            dialog1.dismiss();
                        } else if (clickedId == R.id.ll_submit) {
                            if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {

                                new ImagesUploadAsynTask().execute();
                            } else {

                                CommonUtil.toastMethod(WallPostingActivity.this, getResources().getString(R.string.internetError));
                            }
                        }
                    }
                };
                ll_close.setOnClickListener(onClickListener);
                ll_submit.setOnClickListener(onClickListener);
                dialog1.setContentView(view1);
                dialog1.show();


            } else {
                CommonUtil.toastMethod(this, "Please write something or attach photo(s) to post");
            }
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * finish() runs first, then a new WallProfile, or MainActivity with position "0", is started
     * depending on profilePage, followed by the back transition animation.
     */
    public void back() {
        finish();
        if (profilePage) {
            startActivity(new Intent(WallPostingActivity.this, WallProfile.class));
        } else {
            Intent intent = new Intent(WallPostingActivity.this, MainActivity.class);
            intent.putExtra("position", "0");
            startActivity(intent);
        }
        Utility.animActivityBack(WallPostingActivity.this);
    }

    /**
     * First request: creates the post from user_id and the message text. The text is sent
     * untrimmed. On anything other than status "success", the progress dialog is closed and the
     * failure is shown.
     */
    public class ImagesUploadAsynTask extends AsyncTask<String, String, String> {
        int i;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.
                    show(WallPostingActivity.this, "", "Uploading..", true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String uploadUrl = Urls.BaseUrl + Urls.uploadImagesUrl;
            // Parameters go into a Uri.Builder that UrlPostConnect.sendPost receives together with
            // the create-post URL.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("user_id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("post_desc", etMessage.getText().toString());
            response = UrlPostConnect.sendPost(getApplicationContext(), uploadUrl, builder);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("rssss", "" + s);
            // Closed before the reply is read; a null reply then ends with nothing shown and the
            // confirmation dialog still open, and a reply that is not JSON or lacks status goes to
            // the catch and its generic toast.
            progressDialog.dismiss();
            if (s != null) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // A success reply must also carry post_id for the second task; if it is
                    // missing, getString throws and the generic toast appears.
                    if (obj.getString("status").equals("success"))
                        new ImagesUploadAsynTask1(obj.getString("post_id")).execute();
                    else
                        CommonUtil.toastMethod(WallPostingActivity.this, obj.optString("message"));

                } catch (Exception exception) {
                    Log.e("Exception ", "" + exception.getMessage());
                    CommonUtil.toastMethod(WallPostingActivity.this, "Something went wrong. Please try again");
                }
            }
        }
    }

    /**
     * Second step: uploads the images for the post whose ID was returned by the first request,
     * then reports the final outcome and leaves the screen on success.
     */
    public class ImagesUploadAsynTask1 extends AsyncTask<String, String, String> {
        Map<String, String> params;
        String postID = "";
        int i;

        public ImagesUploadAsynTask1(String postID) {
            // Capacity 2 matches the two entries put in doInBackground.
            params = new HashMap<>(2);
            this.postID = postID;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.
                    show(WallPostingActivity.this, "", "Uploading..", true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... params1) {
            // user_id and post_id travel twice, once in the URL query string and once in the
            // params map given to the multipart request.
            String uploadUrl = Urls.BaseUrl + Urls.postAttributesUrl + "?user_id=" + mAppSharedPreferences.getUserID() + "&post_id=" + postID;
            params.put("user_id", mAppSharedPreferences.getUserID());
            params.put("post_id", postID);

            // One request per image index, until one fails: that reply is kept, else the last.
            // With 3 images all uploaded the outcome is the reply for index 2. With none the loop
            // is skipped, and the shared response field still holds the create-post reply, whose
            // status then decides the outcome.
            for (i = 0; i < images.size(); i++) {
                // Receives the whole list plus the current index; choosing the image for that
                // index is left to multipartRequest.
                response = UrlPostConnectImagesUpload.multipartRequest(getApplicationContext(), params, images, uploadUrl, i);
                try {
                    if (!new JSONObject(response).getString("status").equals("success")) {
                        break;
                    }
                } catch (Exception exception) {
                    break;
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("rssss", "" + s);
            progressDialog.dismiss();
            // A null reply shows nothing and leaves the confirmation dialog open.
            if (s != null) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // Success dismisses the confirmation dialog, empties the shared selection so
                    // the next visit starts blank, and leaves through back().
                    if (obj.getString("status").equals("success")) {
                        if (dialog1 != null) {
                            dialog1.dismiss();
                        }
                        images.clear();
                        CommonUtil.toastMethod(WallPostingActivity.this, "Post created successfully");
                        back();

                    } else {
                        if (dialog1 != null) {
                            dialog1.dismiss();
                        }
                        // getString throws when the message key is absent, so such a reply falls
                        // to the catch and shows the generic toast instead.
                        CommonUtil.toastMethod(WallPostingActivity.this, (obj.getString("message")));
                    }

                } catch (Exception exception) {
                    Log.e("Exception ", "" + exception.getMessage());
                    CommonUtil.toastMethod(WallPostingActivity.this, "Something went wrong. Please try again");
                }
            }
        }
    }
}
