/*
 * Shows the signed-in user's wall profile: a header filled from the user_info part of the first
 * reply, and a paged list of posts that can be filtered to all, pending or rejected. Every request
 * runs through AsyncTaskService or AsyncTaskServiceWithoutPb and answers into getData(String),
 * which picks its branch from the shared flag field, so the flag set before a request decides how
 * its reply is read. Posts live in mList, which WallsAdapter renders with a nested ImagesAdapter
 * for attachments. Likes, comments and shares update the bean at adapterPosition in place, while
 * deletes empty the list and reload it. The header picture can be replaced from the camera or the
 * gallery; it is rotated, Base64 encoded and uploaded. Paging state lives in page, pagination and
 * statusFlag, which the filter taps and the delete replies reset together.
 */
package usm.app.hrms.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.bean.CommentsBean;
import usm.app.hrms.bean.LikesBean;
import usm.app.hrms.bean.WallAttributesBean;
import usm.app.hrms.bean.WallBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.AsyncTaskServiceWithoutPb;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.EndlessRecyclerViewScrollListener;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;

/**
 * Acts both as the click listener for the header and filter rows and as the NetworkGetter that
 * receives every AsyncTaskService reply; next-page replies reach getData through pageGetter
 * instead.
 */
public class WallProfile extends AppCompatActivity implements View.OnClickListener, AsyncTaskService.NetworkGetter {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView noData, title;
    ProgressBar loadMore;
    ImageView back;
    /**
     * Created by the first non-empty page reply, under flag 1 or 10, and reused after that; it
     * stays null until then, which is why the flag 10 branch checks it before appending.
     */
    WallsAdapter nAdapter;
    /**
     * Every loaded post in display order. WallsAdapter holds this same list object, so each clear
     * or append here has to be followed by notifyDataSetChanged for the rows to match.
     */
    List<WallBean> mList = new ArrayList<>();
    /**
     * Scratch list for one appended page; it is rebuilt on each flag 10 reply and then added to
     * mList in a single step.
     */
    List<WallBean> mList10;

    /**
     * Page number sent with every list request. It starts at 1, the scroll listener raises it
     * before each load-more request, and filter taps and delete replies reset it to 1.
     */
    int page = 1;
    /**
     * Current filter: "1" all posts, "2" pending, "3" rejected, as set by the filter taps. "1"
     * also selects the all-posts endpoint and keeps the like, comment and share rows visible in
     * WallsAdapter.
     */
    String statusFlag = "1";
    private EndlessRecyclerViewScrollListener onLoadMoreListener;
    private int totalItemCount;
    private int lastVisibleItem;
    private int visibleThreshold = 5;

    /**
     * Supplies the user ID, company ID, name and stored picture URL that every request and header
     * load reads.
     */
    AppSharedPreferences mAppSharedPreferences;
    /**
     * flag has to be set before a request is executed, because the reply is routed on it. Values
     * used: 1 profile plus first page, 10 appended page, 2 likes list, 3 comments list, 4 shares
     * list, 5 comment posted, 6 like toggled, 7 shared, 8 picture uploaded, 11 post deleted,
     * 12 comment deleted.
     * Whichever request set it last decides how the next reply is read; next-page replies go
     * through pageGetter instead.
     */
    int flag, adapterPosition;
    /**
     * Next-page replies come here, so they are read as flag 10 even when a like, comment or share
     * tapped while the page loads has set flag; flag is then put back for that request's reply.
     * A field, because the task holds its callback weakly.
     */
    AsyncTaskServiceWithoutPb.NetworkGetter pageGetter = new AsyncTaskServiceWithoutPb.NetworkGetter() {
        @Override
        public void getData(String data) {
            int other = flag;
            flag = 10;
            WallProfile.this.getData(data);
            flag = other;
        }
    };
    /**
     * Rotated picture last captured or picked; it is shown in the header and recycled in
     * onDestroy.
     */
    Bitmap mBitmap;
    /**
     * dialog holds whichever popup opened last (comments, share confirmation or post delete), so
     * replies can dismiss or re-show it; dialog1 holds the comment-delete confirmation that opens
     * on top of the comments popup.
     */
    Dialog dialog, dialog1;
    /**
     * Post whose comments popup is open; showCommentsList sets it and the submit button sends it
     * with a new comment.
     */
    String sPostID = "";
    LinearLayout postLyt, all_lyt, pending_lyt, rejected_lyt;
    TextView plus;
    NestedScrollView scrollview;
    String birthday = "";
    String newDateString = "";
    TextView nameadapter, designationname, designation, designationproductname, birthdayimagename, experienceimagename, worklocationimagename;
    CircleImageView iv_profile_pic, profilePic;
    /**
     * Base64 JPEG of the last captured or picked picture, exactly as handed to upDateApi.
     */
    String imageString = "";
    FrameLayout postFrameLyt, pendingLytIcon, rejectedLytIcon, allLytIcon;
    RelativeLayout relativeLyt;
    TextView pendingLytText, rejectedLytText, allLytText;

    /**
     * Becomes equal to paginationValue once an appended page comes back empty; the scroll listener
     * then stops requesting pages until a filter tap or a delete reply clears it back to empty.
     */
    public String pagination = "";
    public String paginationValue = "END";

    /**
     * is_likes value of the pending like request, "1" to like and "0" to unlike; the flag 6 reply
     * adds or removes one like depending on it.
     */
    String likeValue;

    /**
     * Request codes passed to startActivityForResult and requestPermissions; onActivityResult
     * tells camera and gallery results apart by these values.
     */
    private static final int CAMERA_PICKUP = 1000;
    private static final int GALLERY_PICKUP = 2000;
    private static final int CAMERA_PERMISSION_CODE = 100;
    private static final int READ_STORAGE_PERMISSION_CODE = 200;
    Uri fileUri;
    /**
     * Attachment count of the post bound most recently by WallsAdapter; every bind overwrites it
     * and copies the value into that row's ImagesAdapter.
     */
    int imageVideosLength;
    ImageView edit_profile;
    LinearLayout galleryLyt;
    EditText etPosting;
    /**
     * file Uri that the camera app writes its photo to; onActivityResult reads it back, so it has
     * to be set before the camera starts.
     */
    private Uri mImageUri;
    /**
     * Every attachment of the post bound last, while the grid itself receives at most four of
     * them.
     */
    public List<WallAttributesBean> mList1;

    /**
     * Layout and views are set up before getData, because its reply writes into the header views
     * and recyclerView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrms_wall_profile);
        // initUI reads the stored picture from the preferences, so they are fetched before it
        // runs.
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        initUI();
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            // Loads the profile header and the first page of all posts under flag 1.
            getData();
        } else {
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
        }
    }

    /**
     * Looks up every view, wires the clicks, and installs the scroll and filter-menu listeners; it
     * has to run once before any request whose reply touches the views.
     */
    public void initUI() {
        recyclerView = findViewById(R.id.recyclerView);
        noData = findViewById(R.id.noData);
        loadMore = findViewById(R.id.loadingPb);

        iv_profile_pic = findViewById(R.id.iv_profile_pic);
        edit_profile = findViewById(R.id.gallery);
        nameadapter = findViewById(R.id.nameadapter);
        designationname = findViewById(R.id.designationname);

        designationproductname = findViewById(R.id.designationproductname);
        experienceimagename = findViewById(R.id.experienceimagename);
        worklocationimagename = findViewById(R.id.worklocationimagename);
        designation = findViewById(R.id.designation);

        birthdayimagename = findViewById(R.id.birthdayimagename);
        galleryLyt = findViewById(R.id.galleryLyt);
        etPosting = findViewById(R.id.posting);

        // profilePic and iv_profile_pic are bound to the same view, so an update through either
        // name changes the header picture.
        profilePic = findViewById(R.id.iv_profile_pic);
        postFrameLyt = findViewById(R.id.postFrameLyt);

        postLyt = findViewById(R.id.filersLinearLyt);
        plus = findViewById(R.id.plus);

        scrollview = findViewById(R.id.scrollview);
        pending_lyt = findViewById(R.id.pendingLyt);
        rejected_lyt = findViewById(R.id.rejectedLyt);
        all_lyt = findViewById(R.id.allLyt);
        pendingLytIcon = findViewById(R.id.pendingLytIcon);
        rejectedLytIcon = findViewById(R.id.rejectedLytIcon);
        allLytIcon = findViewById(R.id.allLytIcon);
        pendingLytText = findViewById(R.id.pendingLytText);
        rejectedLytText = findViewById(R.id.rejectedLytText);
        allLytText = findViewById(R.id.allLytText);

        relativeLyt = findViewById(R.id.relativeLyt);
        back = findViewById(R.id.back);

        title = findViewById(R.id.title);
        title.setText("Wall Profile");

        back.setOnClickListener(this);
        edit_profile.setOnClickListener(this);
        galleryLyt.setOnClickListener(this);
        etPosting.setOnClickListener(this);
        pending_lyt.setOnClickListener(this);
        rejectedLytIcon.setOnClickListener(this);
        allLytIcon.setOnClickListener(this);

        // The list sits inside the NestedScrollView, so its own scrolling is turned off and paging
        // is driven by the outer scroll listener below.
        recyclerView.setNestedScrollingEnabled(false);

        // The header first shows the picture stored in the preferences; iv_no_image covers both
        // loading and a failed load.
        Picasso.with(getApplicationContext()).load(mAppSharedPreferences.getImage()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(profilePic);

        // The NestedScrollView, not the RecyclerView, decides when the next page is fetched.
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                // i1 is the new vertical scroll offset, and it equals the child height minus the
                // viewport height only at the very bottom. Example: 3000 px of content in an 1800
                // px view reaches the bottom at offset 1200.
                if (i1 == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) {
                    // when scroll view is scroll to the bottom and ready fetch second page data
                    if (!pagination.equals(paginationValue)) {
                        loadMore.setVisibility(View.VISIBLE);
                        // page is raised before the request so that getLoadMoreData sends the next
                        // number; starting from page 1, the first load-more asks for page 2.
                        page++;
                        getLoadMoreData();
                    } else {
                        Log.e("pagination ", "end");
                    }
                }

            }
        });
        // Toggles the filter menu. The rotation of the plus sign doubles as the open or closed
        // state, with 45 meaning open.
        postFrameLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (plus.getRotation() == 45) {
                    plus.setRotation(0);
                    postLyt.setVisibility(View.GONE);
                    relativeLyt.setBackgroundResource(0);

                } else {
                    plus.setRotation(+45);

                    postLyt.setVisibility(View.VISIBLE);

                    Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in3);
                    pendingLytIcon.startAnimation(fadeIn);
                    Animation push = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in3);
                    pendingLytText.startAnimation(push);

                    Animation fadeIn1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in2);
                    rejectedLytIcon.startAnimation(fadeIn1);
                    Animation push1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in2);
                    rejectedLytText.startAnimation(push1);

                    Animation fadeIn2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in1);
                    allLytIcon.startAnimation(fadeIn2);
                    Animation push2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in1);
                    allLytText.startAnimation(push2);

                    // The overlay takes this background colour while the menu is open;
                    // removeFilterPage sets the background resource back to none.
                    relativeLyt.setBackgroundColor(Color.parseColor("#BF042f46"));
                    // While the menu is open, any touch on the overlay closes it and returns true,
                    // so the touch is consumed and does not reach the views underneath.
                    relativeLyt.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            removeFilterPage();
                            return true;
                        }
                    });
                }

            }
        });

        // onClick's switch matches the row ids pendingLyt, rejectedLyt and allLyt that get this
        // listener here.
        pending_lyt.setOnClickListener(this);
        rejected_lyt.setOnClickListener(this);
        all_lyt.setOnClickListener(this);

    }

    /**
     * Closes the filter menu by undoing everything that opening it set: the touch catcher, the
     * plus rotation, the menu visibility and the overlay background.
     */
    public void removeFilterPage() {
        relativeLyt.setOnTouchListener(null);
        plus.setRotation(0);
        postLyt.setVisibility(View.GONE);
        relativeLyt.setBackgroundResource(0);

    }

    /**
     * Dispatches by view id for the back arrow, the picture edit icon, the two posting entries and
     * the three filter rows.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.back:
                back();
                break;

            case R.id.gallery:
                openOptionPopup();
                break;

            // Opens WallPostingActivity straight into picture selection. Both extras are the
            // strings yes or no, and both posting entries send profile as yes.
            case R.id.galleryLyt:
                Intent inte = new Intent(this, WallPostingActivity.class);
                inte.putExtra("galleyPic", "yes");
                inte.putExtra("profile", "yes");
                startActivity(inte);
                Utility.animActivityForward(this);
                break;

            case R.id.posting:
                Intent intent = new Intent(this, WallPostingActivity.class);
                intent.putExtra("galleyPic", "no");
                intent.putExtra("profile", "yes");
                startActivity(intent);
                Utility.animActivityForward(this);
                break;

            // Each filter tap empties the list and resets paging before its first page is
            // requested, so rows from the old filter never mix with the new one.
            case R.id.pendingLyt:
                if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                    mList.clear();
                    if (nAdapter != null) {
                        nAdapter.notifyDataSetChanged();
                    }
                    // Pending and rejected load through getData1, whose reply is read under flag
                    // 10 and appended to the list that was just emptied.
                    statusFlag = "2";
                    pagination = "";
                    page = 1;
                    removeFilterPage();
                    getData1();
                } else {
                    CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
                }
                break;

            case R.id.rejectedLyt:
                if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                    mList.clear();
                    if (nAdapter != null) {
                        nAdapter.notifyDataSetChanged();
                    }
                    statusFlag = "3";
                    pagination = "";
                    page = 1;
                    removeFilterPage();
                    getData1();
                } else {
                    CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
                }
                break;

            // All posts reload through getData under flag 1; a non-empty reply sets a new adapter
            // over the emptied list and refills the header.
            case R.id.allLyt:
                if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                    mList.clear();
                    statusFlag = "1";
                    pagination = "";
                    page = 1;
                    removeFilterPage();
                    getData();
                } else {
                    CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
                }
                break;
        }
    }

    /**
     * Each of the Camera and Gallery buttons dismisses the dialog and then runs its permission
     * check, which either starts the picker or requests the permission.
     */
    private void openOptionPopup() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("Choose your option").setMessage("Please select one option from below");
        alert.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                checkCameraPermission();
            }
        });

        alert.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                checkStoragePermission();
            }
        });

        alert.show();
    }

    /**
     * Gallery picking needs READ_EXTERNAL_STORAGE. Once granted, the system image picker starts
     * with GALLERY_PICKUP; otherwise the permission is requested under
     * READ_STORAGE_PERMISSION_CODE.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent1, GALLERY_PICKUP);

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION_CODE);
        }
    }

    /**
     * Camera capture needs both the storage write permission and the camera permission before the
     * capture intent is built.
     */
    private void checkCameraPermission() {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
        // permissions are granted; one denial gives -1 and two give -2.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = null;
            try {
                // createTempFile reserves a unique name. The empty file is deleted straight away
                // so that only the path is kept and the camera app creates the file itself.
                photo = this.createTemporaryFile("picture", ".jpg");
                photo.delete();
            } catch (Exception e) {
                // Error occurred while creating the File
            }
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // The camera writes its full-size JPEG to this Uri through EXTRA_OUTPUT, and mImageUri
            // is read again when the result arrives.
            mImageUri = Uri.fromFile(photo);
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(intent1, CAMERA_PICKUP);

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
        }
    }

    /**
     * Builds the temp file in hrms/camera under the external storage root, creating the folders on
     * first use; createTempFile puts generated digits between part and ext, such as picture, then
     * digits, then .jpg.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/hrms/camera");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        return File.createTempFile(part, ext, tempDir);
    }

    /**
     * Both pickers end the same way: the picture is rotated by -90 degrees, shown in the header,
     * compressed to JPEG at quality 100, Base64 encoded and sent with upDateApi. Any result other
     * than RESULT_OK changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_PICKUP:
                if (resultCode == RESULT_OK) {

                    // Tells content observers that the captured file at mImageUri has changed.
                    getApplicationContext().getContentResolver().notifyChange(mImageUri, null);
                    try {
                        // createScaledBitmap decodes the capture down-sampled toward 250 by 250.
                        // getPath yields a usable file path only because mImageUri was built with
                        // Uri.fromFile.
                        Bitmap bitmap = createScaledBitmap(mImageUri.getPath(), 250, 250);
                        Matrix matrix = new Matrix();

                        // No orientation is read from the file; every capture gets the same -90
                        // degree turn, and createBitmap with filtering on builds the rotated copy.
                        matrix.postRotate(-90);
                        mBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        iv_profile_pic.setImageBitmap(mBitmap);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] imageBytes = baos.toByteArray();
                        // Base64.DEFAULT inserts line breaks every 76 output characters. The
                        // string is kept in imageString and uploaded.
                        imageString = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                        upDateApi(imageString);


                    } catch (Exception e) {
                    }
                }
                break;

            case GALLERY_PICKUP:
                if (resultCode == RESULT_OK) {
                    // data is the result Intent from the picker, and its getData is the content
                    // Uri of the chosen image.
                    fileUri = data.getData();
                    try {
                        // Unlike the camera path, the gallery image is loaded at full size, with
                        // no down-sampling before it is rotated and encoded.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), fileUri);
                        Matrix matrix = new Matrix();
                        matrix.postRotate(-90);
                        mBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        iv_profile_pic.setImageBitmap(mBitmap);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] imageBytes = baos.toByteArray();
                        imageString = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                        upDateApi(imageString);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
                break;
        }
    }

    /**
     * The image string is sent as a query parameter together with the user id. flag 8 routes the
     * reply to the upload branch.
     */
    public void upDateApi(String image) {

        // Sends the picture under flag 8, with the please-wait progress shown by AsyncTaskService;
        // offline, only a toast appears.
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            MainActivity.backFlag = 0;
            flag = 8;
            String url = Urls.BaseUrl + Urls.uploadPicUrl;
            // appendQueryParameter percent-encodes each value, so the plus signs, slashes, equals
            // signs and line breaks of the Base64 text travel escaped.
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("id", mAppSharedPreferences.getUserID()).appendQueryParameter("image", image);
            Log.e("url ", url + builder);
            AsyncTaskService mAsyncTaskService = new AsyncTaskService(this, this, url, builder, getResources().getString(R.string.please_wait));
            mAsyncTaskService.execute();
        } else {
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
        }

    }

    /**
     * Formats the current time as year, month and day, an underscore, then hours, minutes and
     * seconds joined by underscores, in the device's default time zone; two calls within the same
     * second give the same text.
     */
    private String currentDateFormat() {
        SimpleDateFormat currentTimeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
        String currentDateTimeString = currentTimeStamp.format(new Date());
        return currentDateTimeString;
    }

    /**
     * Writes the bitmap as JPEG at quality 70 to photo_ plus currentDate plus .jpg in the external
     * storage root, so a second photo with the same timestamp replaces the first. Failures only
     * print a stack trace.
     */
    private void storeCameraPhotoInSDCard(Bitmap bitmap, String currentDate) {
        File outputFile = new File(Environment.getExternalStorageDirectory(), "photo_" + currentDate + ".jpg");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a file by name from the external storage root; the result is null when the file is
     * missing, and decodeStream also returns null for data it cannot decode.
     */
    private Bitmap getImageFileFromSDCard(String filename) {
        Bitmap bitmap = null;
        File imageFile = new File(Environment.getExternalStorageDirectory() + "/" + filename);
        try {
            FileInputStream fileInputStream = new FileInputStream(imageFile);
            bitmap = BitmapFactory.decodeStream(fileInputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Inserts the bitmap into the MediaStore images collection under the title Title and turns the
     * returned content Uri string into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Recycles the rotated picture once the activity is being destroyed; the header must not draw
     * mBitmap after this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBitmap != null) {
            mBitmap.recycle();
        }
    }


    /**
     * Resolves a picked content Uri to a filesystem path by reading the MediaStore DATA column
     * from the first row of the query.
     */
    public static String getImagePath(Intent intent, Context context) {
        Uri uri = intent.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();

        return picturePath;
    }

    /**
     * Two-pass decode: the first pass with inJustDecodeBounds only fills outWidth and outHeight
     * without allocating pixels, and the second decodes with the sample size computed from them.
     */
    public Bitmap createScaledBitmap(String path, int REQ_WIDTH, int REQ_HEIGHT) {

        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateBmpSampleSize(options, REQ_WIDTH, REQ_HEIGHT);
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(path, options);

        return bitmap;
    }

    /**
     * Returns the smaller of the rounded height and width ratios, so neither side is cut below
     * roughly the requested size. Example: 4000 by 3000 for 250 by 250 gives round(3000/250)=12
     * and round(4000/250)=16, so 12, which BitmapFactory rounds down to the power of two 8; an
     * image within both limits keeps 1.
     */
    public int calculateBmpSampleSize(BitmapFactory.Options options, int REQ_WIDTH, int REQ_HEIGHT) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > REQ_HEIGHT || width > REQ_WIDTH) {

            final int heightRatio = Math.round((float) height
                    / (float) REQ_HEIGHT);
            final int widthRatio = Math.round((float) width / (float) REQ_WIDTH);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Called by the scroll listener after page has been raised and loadMore shown; getData hides
     * loadMore again when the reply arrives through pageGetter.
     */
    public void getLoadMoreData() {

        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            // Status "1" (all) uses the all-posts endpoint without a status parameter. Any other
            // status is sent as the status parameter. Both replies are appended through flag 10,
            // which pageGetter sets when the reply comes.
            if (statusFlag.equals("1")) {
                String url = Urls.BaseUrl + Urls.getEmpWallInfoAllUrl;
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("id", mAppSharedPreferences.getUserID()).appendQueryParameter("page", String.valueOf(page)).appendQueryParameter("company_id", mAppSharedPreferences.getCompanyID());
                Log.e("url ", url + builder);
                AsyncTaskServiceWithoutPb mAsyncTaskService = new AsyncTaskServiceWithoutPb(pageGetter, this, url, builder);
                mAsyncTaskService.execute();
            } else {
                String url = Urls.BaseUrl + Urls.getEmpWallInfoUrl;
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("id", mAppSharedPreferences.getUserID()).appendQueryParameter("page", String.valueOf(page)).appendQueryParameter("status", statusFlag).appendQueryParameter("company_id", mAppSharedPreferences.getCompanyID());
                Log.e("url ", url + builder);
                AsyncTaskServiceWithoutPb mAsyncTaskService = new AsyncTaskServiceWithoutPb(pageGetter, this, url, builder);
                mAsyncTaskService.execute();
            }
        } else {
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
        }

    }

    /**
     * All-posts request under flag 1, so its reply also refills the profile header; it sends the
     * current page value, which the callers here reset to 1 before a reload.
     */
    public void getData() {

        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            flag = 1;
            String url = Urls.BaseUrl + Urls.getEmpWallInfoAllUrl;
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("id", mAppSharedPreferences.getUserID()).appendQueryParameter("page", String.valueOf(page)).appendQueryParameter("company_id", mAppSharedPreferences.getCompanyID());
            Log.e("url ", url + builder);
            AsyncTaskService mAsyncTaskService = new AsyncTaskService(this, this, url, builder, getResources().getString(R.string.please_wait));
            mAsyncTaskService.execute();
        } else {
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
        }

    }

    /**
     * First-page request for the pending or rejected filter. flag 10 makes getData append it like
     * any further page, and with page at 1 that branch also switches the empty-state view.
     */
    public void getData1() {

        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            flag = 10;
            String url = Urls.BaseUrl + Urls.getEmpWallInfoUrl;
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("id", mAppSharedPreferences.getUserID()).appendQueryParameter("page", String.valueOf(page)).appendQueryParameter("status", statusFlag).appendQueryParameter("company_id", mAppSharedPreferences.getCompanyID());
            Log.e("url ", url + builder);
            AsyncTaskService mAsyncTaskService = new AsyncTaskService(this, this, url, builder, getResources().getString(R.string.please_wait));
            mAsyncTaskService.execute();
        } else {
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
        }

    }

    /**
     * Parses the reply once and then branches on flag, each branch expecting the fields of its own
     * endpoint. Any JSON or number error lands in the final catch, which only logs it, so a
     * malformed reply changes nothing beyond hiding loadMore.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void getData(String mData) {
        Log.e("response - ", mData);

        try {
            // Hidden first for every reply, whichever request answered, so the load-more spinner
            // does not stay up.
            loadMore.setVisibility(View.GONE);
            JSONObject json = new JSONObject(mData);
            if (flag == 1) {
                // status is compared as the string true; any other value shows the server's
                // message as a toast.
                if (json.getString("status").equals("true")) {
                    JSONArray array = json.getJSONArray("post_list");
                    JSONObject jsonData = json.getJSONObject("user_info");

                    // user_info goes through setWallBean as well, but the header shows only the
                    // profile fields set just below.
                    WallBean bean = new WallBean();
                    setWallBean(bean, jsonData);
                    bean.setProfile_image(jsonData.optString("profile_pic"));
                    bean.setProfile_designation(jsonData.optString("designation"));
                    bean.setProfile_birthday(jsonData.optString("dob"));
                    bean.setProfile_experience(jsonData.optString("joining_date"));
                    bean.setProfile_product(jsonData.optString("department"));
                    bean.setProfile_work_loaction(jsonData.optString("work_loaction"));
                    bean.setProfile_name(jsonData.optString("name"));
                    bean.setProfile_company_name(jsonData.optString("company_name"));

                    // Birthday and joining date are reformatted by CommonUtil.changeDateFormate1
                    // for display, while the bean keeps the raw dob and joining_date strings.
                    birthdayimagename.setText(CommonUtil.changeDateFormate1(bean.getProfile_birthday()));
                    experienceimagename.setText(CommonUtil.changeDateFormate1(bean.getProfile_experience()));
                    worklocationimagename.setText(bean.getProfile_work_loaction());
                    designation.setText(bean.getProfile_designation() + " at ");
                    designationname.setText(bean.getProfile_company_name());
                    designationproductname.setText(bean.getProfile_product());
                    nameadapter.setText(bean.getProfile_name());

                    // The header picture is reloaded from the preferences, not from profile_pic in
                    // this reply.
                    Picasso.with(getApplicationContext()).load(mAppSharedPreferences.getImage()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(iv_profile_pic);
                    Log.e("profile res", " " + jsonData);

                    // An empty first page shows noData and builds no adapter, which is why the
                    // flag 10 branch may have to create one.
                    if (array.length() == 0) {
                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        // Rows are appended to mList; the filter taps and the delete replies empty
                        // it before asking for a fresh first page.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            WallBean bean1 = new WallBean();
                            setWallBean(bean1, jsonObject);
                            mList.add(bean1);
                        }

                        // A fresh adapter over the shared mList replaces any earlier one, so
                        // nAdapter always wraps the list that the activity mutates.
                        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                        nAdapter = new WallsAdapter(mList);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(nAdapter);
                    }
                } else {
                    CommonUtil.toastMethod(this, json.getString("message"));
                }
            } else if (flag == 10) {
                if (json.getString("status").equals("true")) {
                    JSONArray array = json.getJSONArray("post_list");

                    mList10 = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        WallBean bean = new WallBean();

                        setWallBean(bean, jsonObject);

                        mList10.add(bean);

                    }
                    // An empty all-posts first page builds no adapter, so a filter's page may
                    // come first.
                    if (nAdapter == null) {
                        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                        nAdapter = new WallsAdapter(mList);
                        recyclerView.setAdapter(nAdapter);
                    }
                    // A non-empty page is appended; an empty one sets pagination to END, which
                    // stops further scroll requests. Example: if page 3 returns no posts, page 4
                    // is never requested until paging is reset.
                    if (array.length() >= 1) {
                        mList.addAll(mList10);
                        nAdapter.notifyDataSetChanged();

                    } else {

                        pagination = paginationValue;
                    }
                    // A filter's first page shows noData in place of an empty list.
                    if (page == 1) {
                        noData.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                        recyclerView.setVisibility(mList.isEmpty() ? View.GONE : View.VISIBLE);
                    }

                }
            } else if (flag == 8) {
                // The upload reply carries profile_pic at the top level, as MyProfile reads it.
                CommonUtil.toastMethod(this, json.getString("message"));
                if (json.getString("status").equals("true")) {
                    // Stores the new picture URL so that later header loads, including the avatar
                    // in the comments popup, show the uploaded picture.
                    mAppSharedPreferences.setImage(json.optString("profile_pic"));
                }
            } else if (flag == 2) {
                // Likes and shares use one popup builder; the second argument, 1 or 2, picks which
                // array and counter it reads.
                showLikesPopUp(mData, 1);
            } else if (flag == 3) {
                showCommentsPopUp(mData);
            } else if (flag == 4) {
                showLikesPopUp(mData, 2);
            } else if (flag == 5) {
                // On success the comments popup closes, and the post at adapterPosition gets the
                // commented mark and one more comment, so 4 becomes 5; the list is not fetched
                // again.
                if (json.getString("status").equals("true")) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    WallBean bean = mList.get(adapterPosition);
                    bean.setIsCommented("1");
                    bean.setCommentCount(String.valueOf(Integer.valueOf(bean.getCommentCount()).intValue() + 1));
                    nAdapter.notifyDataSetChanged();
                } else {

                    // On failure the same comments popup is shown again, with the typed text still
                    // in its field.
                    if (dialog != null) {
                        dialog.show();
                    }
                    CommonUtil.toastMethod(this, "Comment not posted");
                }
            } else if (flag == 6) {
                if (json.getString("status").equals("true")) {
                    // Uses the adapterPosition and likeValue recorded by the like tap. Example:
                    // likes_count 7 with likeValue 1 becomes 8 with the blue icon, and likeValue 0
                    // gives 6.
                    WallBean bean = mList.get(adapterPosition);

                    if (likeValue.equals("1")) {
                        bean.setIsLiked("1");
                        bean.setLikesCount(String.valueOf(Integer.valueOf(bean.getLikesCount()).intValue() + 1));
                    } else {
                        bean.setIsLiked("0");
                        bean.setLikesCount(String.valueOf(Integer.valueOf(bean.getLikesCount()).intValue() - 1));
                    }

                    nAdapter.notifyDataSetChanged();
                } else {
                    CommonUtil.toastMethod(this, "Not liked");
                }
            } else if (flag == 7) {
                // A successful share closes the confirmation, marks the post as shared and raises
                // shared_count by one, so 2 becomes 3.
                if (json.getString("status").equals("true")) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    CommonUtil.toastMethod(this, "Shared successfully");
                    WallBean bean = mList.get(adapterPosition);
                    bean.setIsShared("1");
                    bean.setSharedCount(String.valueOf(Integer.valueOf(bean.getSharedCount()).intValue() + 1));
                    nAdapter.notifyDataSetChanged();
                } else {
                    CommonUtil.toastMethod(this, "Not shared");
                }
            } else if (flag == 11) {
                // Post deletion signals success with the string success, while the other replies
                // handled here use true.
                if (json.getString("status").equals("success")) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // Resets paging so the shown filter reloads from page 1 with an empty list.
                    if (!mList.isEmpty()) {
                        page = 1;
                        pagination = "";
                        mList.clear();
                        nAdapter.notifyDataSetChanged();
                    }
                    // Reloads through the endpoint of the current filter: getData for all posts,
                    // getData1 for pending or rejected.
                    if (statusFlag.equals("1")) {
                        getData();
                    } else {
                        getData1();
                    }
                } else {

                    if (dialog != null) {
                        dialog.show();
                    }
                    CommonUtil.toastMethod(this, "Post not deleted");
                }
            } else if (flag == 12) {
                // A deleted comment closes both the comments popup and its confirmation, then
                // empties the list and reloads it through getData under flag 1, which also
                // refreshes the header and all the counters.
                if (json.getString("status").equals("true")) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (dialog1 != null) {
                        dialog1.dismiss();
                    }

                    if (!mList.isEmpty()) {
                        page = 1;
                        pagination = "";
                        mList.clear();
                        nAdapter.notifyDataSetChanged();

                    }

                    getData();
                } else {

                    if (dialog != null) {
                        dialog.show();
                    }
                    CommonUtil.toastMethod(this, "Comment not deleted");
                }

            }


        } catch (Exception e) {
            // Any parse or number error ends here and is only logged.
            Log.e("Exception ", "" + e.getMessage());
        }

    }


    /**
     * Copies one post's fields from JSON with optString, so a missing key becomes an empty string
     * and a JSON null becomes the text null; the adapter's "null" checks depend on this.
     * attributes is kept as raw JSON text and parsed again on each bind.
     */
    public void setWallBean(WallBean bean, JSONObject jsonObject) {
        bean.setPostID(jsonObject.optString("post_id"));
        bean.setPostDes(jsonObject.optString("post_desc"));
        bean.setIsAdmin(jsonObject.optString("is_admin"));
        bean.setPostDate(jsonObject.optString("post_date"));
        bean.setIsAnnouncement(jsonObject.optString("is_announcement"));
        bean.setPostCatId(jsonObject.optString("post_cat_id"));
        bean.setPostCatName(jsonObject.optString("post_cat_name"));
        bean.setPostCatTitle(jsonObject.optString("post_cat_title"));
        bean.setAnnouncementSticker(jsonObject.optString("announcement_sticker"));
        bean.setEmpID(jsonObject.optString("employee_id"));
        bean.setEmpName(jsonObject.optString("employee_name"));
        bean.setEmpDesignation(jsonObject.optString("employee_desg"));
        bean.setEmpImage(jsonObject.optString("employee_image"));
        bean.setPostedCmpyName(jsonObject.optString("post_company_name"));
        bean.setPostedPersonID(jsonObject.optString("posted_person_id"));
        bean.setPostedPersonName(jsonObject.optString("posted_person_name"));
        bean.setPostedPersonDesignation(jsonObject.optString("posted_person_desig"));
        bean.setPostedPersonImage(jsonObject.optString("posted_person_image"));
        bean.setIsLiked(jsonObject.optString("is_likes"));
        bean.setLikesCount(jsonObject.optString("likes_count"));
        bean.setIsCommented(jsonObject.optString("is_commented"));
        bean.setCommentCount(jsonObject.optString("comments_count"));
        bean.setIsShared(jsonObject.optString("is_shared"));
        bean.setSharedCount(jsonObject.optString("shared_count"));
        bean.setBaseUrl(jsonObject.optString("base_url"));
        bean.setBaseUrl(jsonObject.optString("base_url"));
        bean.setCompanyLogo(jsonObject.optString("post_company_logo"));
        bean.setCompanyDesignation(jsonObject.optString("post_company_desg"));
        bean.setAttributesArray(jsonObject.optString("attributes"));
        bean.setAttributesArray(jsonObject.optString("attributes"));
        bean.setAnniversaryYears(jsonObject.optString("years_anniversary"));
        bean.setIsSharedPost(jsonObject.optString("is_shared_post"));

    }

    /**
     * Builds a full-screen popup that lists who liked the post when flag is 1, or who shared it
     * for any other value; this parameter hides the field of the same name. A reply whose status
     * is not true, or a parse error, still shows the popup with its layout defaults.
     */
    public void showLikesPopUp(String mData, int flag) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.wall_likes_list, null);

        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        ImageView heart = v.findViewById(R.id.heart);
        TextView count = v.findViewById(R.id.count);
        TextView noLikes = v.findViewById(R.id.noLikes);

        try {
            JSONObject json = new JSONObject(mData);
            JSONArray array = null;

            List<LikesBean> mList = new ArrayList<>();

            if (json.getString("status").equals("true")) {

                // Likes show the heart with likes_count and post_Likes; shares swap the heart
                // image for the share icon and read shares_count and post_shares.
                if (flag == 1) {

                    heart.setVisibility(View.VISIBLE);
                    count.setText(json.getString("likes_count"));

                    array = json.getJSONArray("post_Likes");
                    noLikes.setText("No likes");

                } else {

                    heart.setImageResource(R.drawable.share_blue);
                    count.setText(json.getString("shares_count"));
                    array = json.getJSONArray("post_shares");
                    noLikes.setText("No shares");
                }

                if (array.length() == 0) {
                    noLikes.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {

                    noLikes.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    for (int i = 0; i < array.length(); i++) {
                        LikesBean bean = new LikesBean();
                        JSONObject jsonObject = array.getJSONObject(i);
                        // Share entries are read with the same liked_by and name keys, so an entry
                        // without a name shows as empty text.
                        bean.setId(jsonObject.optString("liked_by"));
                        bean.setName(jsonObject.optString("name"));
                        mList.add(bean);
                    }

                    recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                    LikesListAdapter nAdapter = new LikesListAdapter(mList);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(nAdapter);

                }
            }


        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }

        // The popup is a local variable, not the dialog field, so no reply handler dismisses it;
        // it is left to the user to close.
        dialog.setContentView(v);
        dialog.show();

    }

    /**
     * Opens the comments popup for sPostID and keeps it in the dialog field, so the flag 5 and
     * flag 12 replies can close or re-show it. The list is read once from this reply; a successful
     * post closes the popup rather than adding the new row.
     */
    public void showCommentsPopUp(String mData) {

        dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View v = inflater.inflate(R.layout.wall_comment_list, null);

        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        TextView title = v.findViewById(R.id.title);
        TextView noComments = v.findViewById(R.id.noComments);
        ImageView back = v.findViewById(R.id.back);
        ImageView comment_profile = v.findViewById(R.id.comment_profile);
        final EditText etMessage = v.findViewById(R.id.emojicon_edit_text);
        ImageView submit_btn = v.findViewById(R.id.submit_btn);

        title.setText("Comments");

        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // At 160 characters or more, a warning toast appears on every change; below that
                // the field gets a 160-character LengthFilter, so typing stops at 160.
                if (s.length() >= 160) {
                    CommonUtil.toastMethod(WallProfile.this, "Comments count should be less than 160 characters");
                } else {
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(160);
                    etMessage.setFilters(filterArray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The composer avatar uses the picture stored in the preferences, which the flag 8 reply
        // keeps current.
        Picasso.with(getApplicationContext()).load(mAppSharedPreferences.getImage()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(comment_profile);

        try {
            JSONObject json = new JSONObject(mData);
            List<CommentsBean> mList = new ArrayList<>();

            if (json.getString("status").equals("true")) {

                JSONArray array = json.getJSONArray("post_comments");

                if (array.length() == 0) {
                    noComments.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {

                    noComments.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    for (int i = 0; i < array.length(); i++) {
                        CommentsBean bean = new CommentsBean();
                        JSONObject jsonObject = array.getJSONObject(i);
                        bean.setPostID(jsonObject.optString("post_id"));
                        bean.setPostCommentID(jsonObject.optString("post_comment_id"));
                        bean.setComment(jsonObject.optString("comments"));
                        bean.setCommentBy(jsonObject.optString("comment_by"));
                        bean.setCommentByName(jsonObject.optString("name"));
                        bean.setDesignation(jsonObject.optString("designation"));
                        bean.setCommentDate(jsonObject.optString("comment_at"));
                        // profile_pic arrives as a relative path, so BaseUrl and a slash are put
                        // in front of it.
                        bean.setProfilePic(Urls.BaseUrl + "/" + jsonObject.optString("profile_pic"));
                        mList.add(bean);
                    }

                    recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                    CommentsListAdapter nAdapter = new CommentsListAdapter(mList);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(nAdapter);

                }
            }


        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (view.getId()) {

                    case R.id.back:
                        dialog.dismiss();
                        break;
                    case R.id.submit_btn:
                        // Whitespace-only text counts as empty. A valid comment is sent untrimmed,
                        // with sPostID, under flag 5.
                        if (etMessage.getText().toString().trim().equals("")) {

                            CommonUtil.toastMethod(WallProfile.this, "Please enter comment");
                        } else {
                            if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                                flag = 5;
                                String url = Urls.BaseUrl + Urls.getCommentsUrl;
                                // Posting goes to the same endpoint as listing; the added comment
                                // parameter is the only difference from the listing request.
                                Uri.Builder builder = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID()).appendQueryParameter("post_id", sPostID).appendQueryParameter("comment", etMessage.getText().toString());
                                Log.e("url ", url + builder);
                                String message = getResources().getString(R.string.please_wait);
                                AsyncTaskService mAsyncTaskService = new AsyncTaskService(WallProfile.this, WallProfile.this, url, builder, message);
                                mAsyncTaskService.execute();
                            } else {
                                CommonUtil.toastMethod(WallProfile.this, getResources().getString(R.string.internetError));
                            }
                        }
                        break;
                }
            }
        };

        back.setOnClickListener(listener);
        submit_btn.setOnClickListener(listener);

        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Requests the likers of one post under flag 2, and the reply opens showLikesPopUp in likes
     * mode; adapterPosition is not changed.
     */
    public void showLikesList(String postid) {

        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            flag = 2;
            String url = Urls.BaseUrl + Urls.getLikesUrl;
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID()).appendQueryParameter("post_id", postid);
            Log.e("url ", url + builder);
            AsyncTaskService mAsyncTaskService = new AsyncTaskService(this, this, url, builder, getResources().getString(R.string.please_wait));
            mAsyncTaskService.execute();
        } else {
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
        }
    }

    /**
     * Records postid in sPostID before the request, because the popup built from the reply posts
     * new comments against it.
     */
    public void showCommentsList(String postid) {

        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            sPostID = postid;
            flag = 3;
            String url = Urls.BaseUrl + Urls.getCommentsUrl;
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID()).appendQueryParameter("post_id", postid);
            Log.e("url ", url + builder);
            AsyncTaskService mAsyncTaskService = new AsyncTaskService(this, this, url, builder, getResources().getString(R.string.please_wait));
            mAsyncTaskService.execute();
        } else {
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
        }
    }

    /**
     * flag 4 routes the reply to showLikesPopUp in shares mode; the same shares endpoint performs
     * a share when is_share is 1.
     */
    public void showSharesList(String postid) {

        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
            flag = 4;
            String url = Urls.BaseUrl + Urls.getSharesUrl;
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID()).appendQueryParameter("post_id", postid);
            Log.e("url ", url + builder);
            AsyncTaskService mAsyncTaskService = new AsyncTaskService(this, this, url, builder, getResources().getString(R.string.please_wait));
            mAsyncTaskService.execute();
        } else {
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
        }
    }


    /**
     * Renders each post in mList: the author header, the shared-by line, the counters, the
     * announcement card and up to four attachments. Taps record the row position in
     * adapterPosition and set flag before their request is sent.
     */
    public class WallsAdapter extends RecyclerView.Adapter<WallsAdapter.MyViewHolder> {

        /**
         * The activity's own mList, passed in by the constructor, so additions made by getData
         * show up after notifyDataSetChanged.
         */
        public List<WallBean> settingsList;
        /**
         * Attachment adapter of the row bound last; each bind replaces it with a new
         * ImagesAdapter.
         */
        ImagesAdapter nAdapter;
        List<WallAttributesBean> mList;
        int numberOfColumns;
        /**
         * Name and image of the post's original author, worked out by the header branch of each
         * bind and read by the shared-by line right after it.
         */
        String sharedPostPName = "", sharedPostPImage = "";

        @Override
        public WallsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hrms_wall_adapter, parent, false);

            return new WallsAdapter.MyViewHolder(itemView);
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout profileLyt;
            CircleImageView profilePic;
            TextView userName, userDesignation, postDate, postContent;
            VideoView videoView;
            RecyclerView adaperRecyclerView;
            TextView imagesCount;

            // announcement
            LinearLayout categoryLayout;
            TextView sticker;
            CircleImageView personImage;
            TextView categoryTitle, postedName, postDes, postedDate;

            TextView designation, likeCount, commentCount, shareCount;
            TextView like, comment, share;
            FrameLayout fLyt;
            ImageView delete;
            LinearLayout likeLyt, commentLyt, shareLyt, countsLyt, bottomLyt;

            public MyViewHolder(View view) {
                super(view);
                profileLyt = view.findViewById(R.id.profile_wall_layout);
                profilePic = view.findViewById(R.id.profilePic);
                userName = view.findViewById(R.id.userName);
                userDesignation = view.findViewById(R.id.userDesignation);
                postDate = view.findViewById(R.id.postDate_wall);
                postContent = view.findViewById(R.id.postContent);
                videoView = view.findViewById(R.id.videoView);
                adaperRecyclerView = view.findViewById(R.id.recyclerView);
                imagesCount = view.findViewById(R.id.imagesCount);
                categoryLayout = view.findViewById(R.id.categoryLayout);
                sticker = view.findViewById(R.id.sticker);
                personImage = view.findViewById(R.id.personImage);
                categoryTitle = view.findViewById(R.id.categoryTitle);
                postedName = view.findViewById(R.id.postedName);
                postDes = view.findViewById(R.id.postDes);
                postedDate = view.findViewById(R.id.postedDate);

                designation = view.findViewById(R.id.designation);
                likeCount = view.findViewById(R.id.likeCount);
                commentCount = view.findViewById(R.id.commentCount);
                shareCount = view.findViewById(R.id.shareCount);
                like = view.findViewById(R.id.like);
                comment = view.findViewById(R.id.comment);
                share = view.findViewById(R.id.share);
                fLyt = view.findViewById(R.id.fLyt1);
                delete = view.findViewById(R.id.delete);

                likeLyt = view.findViewById(R.id.likeLyt);
                commentLyt = view.findViewById(R.id.commentLyt);
                shareLyt = view.findViewById(R.id.shareLyt);
                countsLyt = view.findViewById(R.id.lyt1);
                bottomLyt = view.findViewById(R.id.bottommLyt);
            }
        }

        public WallsAdapter(List<WallBean> settingsList) {
            this.settingsList = settingsList;
        }

        /**
         * Binding runs top to bottom: header, shared-by line, counters and icons, tap handlers,
         * delete icon, announcement card, then attachments.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final WallBean bean = settingsList.get(position);

            // Picks the author: an employee id means an employee post; otherwise an is_admin other
            // than null or 0 means a company post shown with its logo; otherwise the posting
            // person. Example: employee_id null with is_admin 1 shows the company name.
            if (!bean.getEmpID().equals("null")) {

                sharedPostPName = bean.getEmpName();
                sharedPostPImage = bean.getPostedPersonImage();

                holder.userName.setText(bean.getEmpName());
                holder.userDesignation.setText(bean.getEmpDesignation());
                // Picasso rejects an empty path, so BaseUrl is loaded in its place and the error
                // drawable covers a load that fails.
                Picasso.with(getApplicationContext()).load(bean.getEmpImage().equals("") ? Urls.BaseUrl : bean.getEmpImage()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(holder.profilePic);
            } else {
                if (!bean.getIsAdmin().equals("null") && !bean.getIsAdmin().equals("0")) {
                    sharedPostPName = bean.getPostedCmpyName();
                    sharedPostPImage = bean.getPostedPersonImage();

                    holder.userName.setText(bean.getPostedCmpyName());
                    holder.userDesignation.setText(bean.getCompanyDesignation());
                    Picasso.with(getApplicationContext()).load(bean.getCompanyLogo().equals("") ? Urls.BaseUrl : bean.getCompanyLogo()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(holder.profilePic);
                } else {
                    sharedPostPName = bean.getPostedPersonName();
                    sharedPostPImage = bean.getPostedPersonImage();

                    holder.userName.setText(bean.getPostedPersonName());
                    holder.userDesignation.setText(bean.getPostedPersonDesignation());
                    Picasso.with(getApplicationContext()).load(bean.getPostedPersonImage().equals("") ? Urls.BaseUrl : bean.getPostedPersonImage()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(holder.profilePic);
                }
            }

            // When the user has shared this post and is_shared_post is not 0, the header reads as
            // the user's name, shared, the author's name, post, with the linking words in light
            // gray, and the avatar becomes the user's own picture.
            if (bean.getIsShared().equals("1")) {
                if (!bean.getIsSharedPost().equals("0")) {
                    String name = mAppSharedPreferences.getName() + " <font color=\"lightgray\">shared</font> " + sharedPostPName + " <font color=\"lightgray\">post</font>";
                    holder.userName.setText(Html.fromHtml(name));
                    Picasso.with(getApplicationContext()).load(mAppSharedPreferences.getImage()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(holder.profilePic);
                }
            }

            // Counters show the raw strings from the reply, as later raised or lowered by the
            // like, comment and share replies.
            holder.likeCount.setText(bean.getLikesCount() + " Likes");
            holder.commentCount.setText(bean.getCommentCount() + " Comments");
            holder.shareCount.setText(bean.getSharedCount() + " Shares");

            if (bean.getIsLiked().equals("1")) {
                holder.like.setBackgroundResource(R.drawable.like_blue);
            } else {
                holder.like.setBackgroundResource(R.drawable.like);
            }

            if (bean.getIsCommented().equals("1")) {
                holder.comment.setBackgroundResource(R.drawable.comment_blue);
            } else {
                holder.comment.setBackgroundResource(R.drawable.comment);
            }
            if (bean.getIsShared().equals("1")) {
                holder.share.setBackgroundResource(R.drawable.shar_blue);
            } else {
                holder.share.setBackgroundResource(R.drawable.shar);
            }

            // The like, comment and share rows appear only in the all-posts filter; pending and
            // rejected posts hide both rows.
            if (statusFlag.equals("1")) {
                holder.bottomLyt.setVisibility(View.VISIBLE);
                holder.countsLyt.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLyt.setVisibility(View.GONE);
                holder.countsLyt.setVisibility(View.GONE);
            }

            // A JSON null description shows as empty text instead of the word null.
            holder.postContent.setText(bean.getPostDes().equals("null") ? "" : bean.getPostDes());

            holder.postDate.setText(CommonUtil.changeDateFormate1(bean.getPostDate()));

            // Sends the opposite of the current like state: a liked post sends is_likes 0, any
            // other sends 1. flag and adapterPosition are set first so that the reply updates this
            // row.
            holder.likeLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skips taps that arrive after a filter change or a reload has emptied the
                    // list.
                    if (settingsList == null || settingsList.size() == 0) return;

                    WallBean bean = settingsList.get(position);
                    if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {

                        flag = 6;
                        adapterPosition = position;

                        if (bean.getIsLiked().equals("1")) {

                            likeValue = "0";
                        } else {

                            likeValue = "1";

                        }

                        String url = Urls.BaseUrl + Urls.getLikesUrl;
                        Uri.Builder builder = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID()).appendQueryParameter("post_id", bean.getPostID()).appendQueryParameter("is_likes", likeValue);
                        Log.e("url ", url + builder);
                        AsyncTaskService mAsyncTaskService = new AsyncTaskService(WallProfile.this, WallProfile.this, url, builder, getResources().getString(R.string.please_wait));
                        mAsyncTaskService.execute();


                    } else {
                        CommonUtil.toastMethod(WallProfile.this, getResources().getString(R.string.internetError));
                    }
                }
            });

            // Records the row before opening the comments list, so a comment posted from the popup
            // updates this row's count.
            holder.commentLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapterPosition = position;

                    if (settingsList == null || settingsList.size() == 0) return;

                    WallBean bean = settingsList.get(position);
                    showCommentsList(bean.getPostID());
                }
            });

            // Opens a confirmation popup in the dialog field; only its yes button sends the share
            // request.
            holder.shareLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog = new Dialog(WallProfile.this, android.R.style.Theme_Black_NoTitleBar);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                    View v = inflater.inflate(R.layout.share_popup, null);

                    TextView yes = v.findViewById(R.id.yes);
                    TextView no = v.findViewById(R.id.no);
                    ImageView close = v.findViewById(R.id.close);

                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            switch (view.getId()) {

                                case R.id.no:
                                    dialog.dismiss();
                                    break;

                                case R.id.close:
                                    dialog.dismiss();
                                    break;

                                case R.id.yes:
                                    // adapterPosition is set before the checks, so the flag 7
                                    // reply updates this row.
                                    adapterPosition = position;

                                    if (settingsList == null || settingsList.size() == 0) return;

                                    WallBean bean = settingsList.get(position);
                                    // A user's own post that is not an admin post cannot be
                                    // shared, and an already shared post only gets a toast;
                                    // neither sends a request.
                                    if (bean.getPostedPersonID().equals(mAppSharedPreferences.getUserID()) && !bean.getIsAdmin().equals("1")) {

                                        CommonUtil.toastMethod(WallProfile.this, "Self posts are already available on your wall");
                                    } else {
                                        if (!bean.getIsShared().equals("1")) {
                                            if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {
                                                flag = 7;
                                                String url = Urls.BaseUrl + Urls.getSharesUrl;
                                                Uri.Builder builder = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID()).appendQueryParameter("post_id", bean.getPostID()).appendQueryParameter("is_share", "1");
                                                Log.e("url ", url + builder);
                                                AsyncTaskService mAsyncTaskService = new AsyncTaskService(WallProfile.this, WallProfile.this, url, builder, getResources().getString(R.string.please_wait));
                                                mAsyncTaskService.execute();
                                            } else {
                                                CommonUtil.toastMethod(WallProfile.this, getResources().getString(R.string.internetError));
                                            }
                                        } else {
                                            CommonUtil.toastMethod(WallProfile.this, "You already shared this post");
                                        }
                                    }
                                    break;
                            }

                        }
                    };

                    yes.setOnClickListener(listener);
                    no.setOnClickListener(listener);
                    close.setOnClickListener(listener);
                    dialog.setContentView(v);
                    dialog.show();
                }
            });

            // Tapping a counter opens its list: likes and shares through showLikesPopUp, comments
            // through the comments popup.
            holder.likeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (settingsList == null || settingsList.size() == 0) return;

                    WallBean bean = settingsList.get(position);
                    showLikesList(bean.getPostID());
                }
            });

            holder.commentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("iiidd", bean.getPostID());
                    adapterPosition = position;
                    if (settingsList == null || settingsList.size() == 0) return;
                    WallBean bean = settingsList.get(position);
                    showCommentsList(bean.getPostID());


                }
            });

            holder.shareCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (settingsList == null || settingsList.size() == 0) return;

                    WallBean bean = settingsList.get(position);
                    showSharesList(bean.getPostID());
                }
            });

            // Only posts whose posted_person_id equals the user's ID show the delete icon;
            // INVISIBLE keeps its space in the row.
            if (bean.getPostedPersonID().equals(mAppSharedPreferences.getUserID())) {
                holder.delete.setVisibility(View.VISIBLE);

                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog = new Dialog(WallProfile.this);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                        View v = inflater.inflate(R.layout.delete_post, null);
                        TextView message = v.findViewById(R.id.message);
                        LinearLayout ll_close = v.findViewById(R.id.ll_close);
                        LinearLayout ll_submit = v.findViewById(R.id.ll_submit);
                        message.setText("Are you sure want to delete this post?");

                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                switch (v.getId()) {
                                    case R.id.ll_close:
                                        dialog.dismiss();
                                        break;

                                    case R.id.ll_submit:
                                        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {

                                            // The delete request names the post and its creator
                                            // under flag 11, and the success reply reloads the
                                            // current filter from page 1.
                                            if (settingsList != null && settingsList.size() != 0) {
                                                flag = 11;
                                                WallBean bean = settingsList.get(position);

                                                String url = Urls.BaseUrl + Urls.deletePostUrl;
                                                Uri.Builder builder = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID()).appendQueryParameter("post_created_by", bean.getPostedPersonID()).appendQueryParameter("post_id", bean.getPostID());
                                                Log.e("url ", url + builder);
                                                AsyncTaskService mAsyncTaskService = new AsyncTaskService(WallProfile.this, WallProfile.this, url, builder, getResources().getString(R.string.please_wait));
                                                mAsyncTaskService.execute();
                                            } else {
                                                CommonUtil.toastMethod(WallProfile.this, getResources().getString(R.string.internetError));
                                            }
                                        }
                                        break;
                                }

                            }
                        };

                        ll_close.setOnClickListener(listener);
                        ll_submit.setOnClickListener(listener);

                        dialog.setContentView(v);
                        dialog.show();
                    }
                });


            } else {
                holder.delete.setVisibility(View.INVISIBLE);
            }


            // Announcements replace the normal header and text with the category card; the profile
            // header returns only when the user has shared the post.
            if (bean.getIsAnnouncement().equals("1")) {
                holder.categoryLayout.setVisibility(View.VISIBLE);
                holder.postContent.setVisibility(View.GONE);
                holder.profileLyt.setVisibility(View.GONE);
                holder.postDes.setText(bean.getPostDes().equals("null") ? "" : bean.getPostDes());
                holder.postedDate.setText(CommonUtil.changeDateFormate1(bean.getPostDate()));
                // The title falls back to the category name, and then to empty text, when the
                // server sends null.
                holder.categoryTitle.setText(bean.getPostCatTitle().equals("null") ? bean.getPostCatName().equals("null") ? "" : bean.getPostCatName() : bean.getPostCatTitle());
                // Anniversary years go into the sticker text first; categories 1 to 6 clear it
                // again below.
                holder.sticker.setText(bean.getAnniversaryYears().equals("null") ? "" : bean.getAnniversaryYears());

                if (!bean.getEmpID().equals("null")) {
                    holder.postedName.setText(bean.getEmpName());
                    holder.designation.setText(bean.getEmpDesignation());
                } else {
                    if (!bean.getIsAdmin().equals("null")) {
                        holder.postedName.setText(bean.getPostedCmpyName());
                        holder.designation.setText(bean.getCompanyDesignation());
                    } else {
                        holder.postedName.setText(bean.getPostedPersonName());
                        holder.designation.setText(bean.getPostedPersonDesignation());
                    }
                }

                if (bean.getIsShared().equals("1")) {
                    holder.profileLyt.setVisibility(View.VISIBLE);
                } else {
                    holder.profileLyt.setVisibility(View.GONE);
                }

                // Categories 1 to 6 each set their own sticker drawable and clear the text; any id
                // outside 1 to 8 falls through in the same way as 7 and 8.
                if (bean.getPostCatId().equals("1")) {
                    //new hire
                    holder.sticker.setBackgroundResource(R.drawable.newhire_sticker);
                    holder.sticker.setText("");
                } else if (bean.getPostCatId().equals("2")) {
                    //anniversary
                    holder.sticker.setBackgroundResource(R.drawable.anniversary);
                    holder.sticker.setText("");
                } else if (bean.getPostCatId().equals("3")) {
                    //award
                    holder.sticker.setBackgroundResource(R.drawable.award_sticker);
                    holder.sticker.setText("");
                } else if (bean.getPostCatId().equals("4")) {
                    //appreciation
                    holder.sticker.setBackgroundResource(R.drawable.appreciation_sticker);
                    holder.sticker.setText("");
                } else if (bean.getPostCatId().equals("5")) {
                    //birthday
                    holder.sticker.setBackgroundResource(R.drawable.birthday_sticker);
                    holder.sticker.setText("");
                } else if (bean.getPostCatId().equals("6")) {
                    //official
                    holder.sticker.setBackgroundResource(R.drawable.official);
                    holder.sticker.setText("");
                } else if (bean.getPostCatId().equals("7")) {
                    // categories 7 and 8 keep the sticker unchanged
                } else if (bean.getPostCatId().equals("8")) {
                }
                // No employee image means the company logo is shown; with neither, BaseUrl stands in
                // for the empty path, as above.
                Picasso.with(getApplicationContext()).load(bean.getEmpImage().equals("") ? (bean.getCompanyLogo().equals("") ? Urls.BaseUrl : bean.getCompanyLogo()) : bean.getEmpImage()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(holder.personImage);
            } else {
                // Ordinary posts show the profile header and post text and hide the card.
                holder.categoryLayout.setVisibility(View.GONE);
                holder.postContent.setVisibility(View.VISIBLE);
                holder.profileLyt.setVisibility(View.VISIBLE);

            }

            // attributes is parsed from its stored text on every bind; a value that is not a JSON
            // array throws and is logged by the catch below.
            try {
                Log.e("ressss", bean.getAttributesArray());
                JSONArray array = new JSONArray(bean.getAttributesArray());

                imageVideosLength = array.length();

                if (array.length() > 0) {
                    holder.adaperRecyclerView.setVisibility(View.VISIBLE);
                    holder.imagesCount.setVisibility(View.VISIBLE);
                    mList = new ArrayList<>();

                    // The grid takes at most four attachments: 7 attachments give 4 cells, and 3
                    // give 3.
                    for (int i = 0; i < (array.length() >= 4 ? 4 : array.length()); i++) {

                        JSONObject jsonObject = array.getJSONObject(i);
                        WallAttributesBean mBean = new WallAttributesBean();
                        mBean.setId(jsonObject.optString("post_attr_id"));
                        // Each URL is the post's base_url, a slash, then attribute_path.
                        mBean.setUrl(bean.getBaseUrl() + "/" + jsonObject.optString("attribute_path"));
                        mBean.setTypeID(jsonObject.optString("is_attribute_for"));
                        mList.add(mBean);
                    }

                    // The complete attachment set of this post, with no cap, is kept in the
                    // activity's mList1.
                    mList1 = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject jsonObject = array.getJSONObject(i);
                        WallAttributesBean mBean = new WallAttributesBean();
                        mBean.setId(jsonObject.optString("post_attr_id"));
                        mBean.setUrl(bean.getBaseUrl() + "/" + jsonObject.optString("attribute_path"));
                        mBean.setTypeID(jsonObject.optString("is_attribute_for"));
                        mList1.add(mBean);
                    }

                    Log.e("imageVideosLength", "" + imageVideosLength);

                    // A single attachment fills one column; two or more use two columns, so four
                    // cells form a 2 by 2 block.
                    if (imageVideosLength == 1) {
                        numberOfColumns = 1;
                    } else {
                        numberOfColumns = 2;
                    }

                    holder.adaperRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), numberOfColumns));

                    // Passes the full post list with this row's position so a tap can reopen the
                    // whole attachment set, the header text as the viewer title, and the total
                    // count for the +N badge.
                    nAdapter = new ImagesAdapter(mList, bean, settingsList, position, holder.userName.getText().toString(), holder.imagesCount, imageVideosLength);
                    holder.adaperRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    holder.adaperRecyclerView.setAdapter(nAdapter);
                } else {
                    holder.adaperRecyclerView.setVisibility(View.GONE);
                    holder.imagesCount.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Exception ", "" + e.getMessage());
            }

        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }

    /**
     * Shows the first attachments of one post. Tapping a cell or the +N badge opens ViewWallImages
     * with the post's full attributes JSON and the header name.
     */
    public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.MyViewHolder> {

        public List<WallAttributesBean> settingsList;
        String name;
        TextView imagesCount;
        int imageVideosLength;
        WallBean bean1;
        List<WallBean> list;
        int pos;

        @Override
        public ImagesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wall_images_adapter, parent, false);

            return new ImagesAdapter.MyViewHolder(itemView);
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            VideoView videoView;

            public MyViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageView);
                videoView = view.findViewById(R.id.videoView);

            }
        }

        public ImagesAdapter(List<WallAttributesBean> settingsList, WallBean bean, List<WallBean> list, int pos, String name, TextView imagesCount, int imageVideosLength) {
            this.settingsList = settingsList;
            this.name = name;
            this.imagesCount = imagesCount;
            this.imageVideosLength = imageVideosLength;
            this.bean1 = bean;
            this.list = list;
            this.pos = pos;
        }

        @Override
        public void onBindViewHolder(final ImagesAdapter.MyViewHolder holder, final int position) {
            final WallAttributesBean bean = settingsList.get(position);

            Log.e("pooos", "" + getItemCount());

            // The badge appears only with more than four attachments and counts the hidden ones.
            // Example: 6 attachments in 4 cells show +2. Every cell's bind sets it again with the
            // same result.
            if (imageVideosLength > 4) {
                imagesCount.setVisibility(View.VISIBLE);
                imagesCount.setText("+" + (imageVideosLength - getItemCount()));
                imagesCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The post is looked up by its position in the shared list at tap time.
                        WallBean bean = list.get(pos);
                        Intent intent = new Intent(WallProfile.this, ViewWallImages.class);
                        intent.putExtra("images", bean.getAttributesArray());
                        intent.putExtra("name", name);
                        startActivity(intent);
                    }
                });
            } else {
                imagesCount.setVisibility(View.GONE);
            }


            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WallBean bean = list.get(pos);
                    Intent intent = new Intent(WallProfile.this, ViewWallImages.class);
                    intent.putExtra("images", bean.getAttributesArray());
                    intent.putExtra("name", name);
                    startActivity(intent);
                }
            });

            Log.e("typeeIID", bean.getTypeID());

            // is_attribute_for 1 is shown as an image; any other value shows the VideoView
            // instead, and no video source is set here.
            if (bean.getTypeID().equals("1")) {

                holder.imageView.setVisibility(View.VISIBLE);
                holder.videoView.setVisibility(View.GONE);
                Picasso.with(getApplicationContext()).load(bean.getUrl()).into(holder.imageView);
            } else {
                holder.imageView.setBackgroundResource(0);
                holder.imageView.setVisibility(View.GONE);
                holder.videoView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }

    /**
     * One name per row, from the likes or shares popup reply.
     */
    public class LikesListAdapter extends RecyclerView.Adapter<LikesListAdapter.MyViewHolder> {

        public List<LikesBean> settingsList;

        @Override
        public LikesListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.likes_adapter, parent, false);

            return new LikesListAdapter.MyViewHolder(itemView);
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name;

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);

            }
        }


        public LikesListAdapter(List<LikesBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public void onBindViewHolder(final LikesListAdapter.MyViewHolder holder, final int position) {
            final LikesBean bean = settingsList.get(position);
            holder.name.setText(bean.getName());

        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }

    /**
     * Same layout and rows as LikesListAdapter, over the same LikesBean type.
     */
    public class SahresListAdapter extends RecyclerView.Adapter<SahresListAdapter.MyViewHolder> {

        public List<LikesBean> settingsList;

        @Override
        public SahresListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.likes_adapter, parent, false);

            return new SahresListAdapter.MyViewHolder(itemView);
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name;

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);

            }
        }


        public SahresListAdapter(List<LikesBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public void onBindViewHolder(final SahresListAdapter.MyViewHolder holder, final int position) {
            final LikesBean bean = settingsList.get(position);
            holder.name.setText(bean.getName());

        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }

    /**
     * Rows of the comments popup. The user's own comments get a delete icon that opens a
     * confirmation in dialog1 and sends the delete under flag 12.
     */
    public class CommentsListAdapter extends RecyclerView.Adapter<CommentsListAdapter.MyViewHolder> {

        public List<CommentsBean> settingsList;

        @Override
        public CommentsListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wall_comments_adapter, parent, false);

            return new CommentsListAdapter.MyViewHolder(itemView);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name, userName, userDesignation, commentDate;
            ImageView delete;
            CircleImageView profilePic;

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.message);
                userName = view.findViewById(R.id.userName);
                userDesignation = view.findViewById(R.id.userDesignation);
                commentDate = view.findViewById(R.id.postDate);
                profilePic = view.findViewById(R.id.profilePic);
                delete = view.findViewById(R.id.delete);
            }
        }


        public CommentsListAdapter(List<CommentsBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public void onBindViewHolder(final CommentsListAdapter.MyViewHolder holder, final int position) {

            final CommentsBean bean = settingsList.get(position);

            holder.name.setText(bean.getComment());
            holder.userName.setText(bean.getCommentByName());
            holder.userDesignation.setText(bean.getDesignation());
            holder.commentDate.setText(CommonUtil.changeDateFormate1(bean.getCommentDate()));

            Picasso.with(getApplicationContext()).load(bean.getProfilePic()).placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image).into(holder.profilePic);

            // An INVISIBLE view receives no taps, so the listener set below fires only for the
            // user's own comments.
            if (bean.getCommentBy().equals(mAppSharedPreferences.getUserID())) {
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.INVISIBLE);
            }

            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog1 = new Dialog(WallProfile.this);
                    dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                    View v = inflater.inflate(R.layout.delete_post, null);
                    TextView message = v.findViewById(R.id.message);

                    LinearLayout ll_close = v.findViewById(R.id.ll_close);
                    LinearLayout ll_submit = v.findViewById(R.id.ll_submit);

                    message.setText("Are you sure want to delete this comment?");

                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            switch (v.getId()) {
                                case R.id.ll_close:
                                    dialog1.dismiss();
                                    break;

                                case R.id.ll_submit:
                                    if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {

                                        flag = 12;
                                        CommentsBean bean = settingsList.get(position);
                                        String url = Urls.BaseUrl + Urls.deleteCommentUrl;
                                        // The request identifies the comment by post_id and
                                        // post_comment_id and also sends its author.
                                        Uri.Builder builder = new Uri.Builder().appendQueryParameter("user_id", mAppSharedPreferences.getUserID()).appendQueryParameter("commented_by", bean.getCommentBy()).appendQueryParameter("post_id", bean.getPostID()).appendQueryParameter("post_comment_id", bean.getPostCommentID());
                                        Log.e("url ", url + builder);
                                        AsyncTaskService mAsyncTaskService = new AsyncTaskService(WallProfile.this, WallProfile.this, url, builder, getResources().getString(R.string.please_wait));
                                        mAsyncTaskService.execute();
                                    } else {
                                        CommonUtil.toastMethod(WallProfile.this, getResources().getString(R.string.internetError));
                                    }
                                    break;
                            }

                        }
                    };

                    ll_close.setOnClickListener(listener);
                    ll_submit.setOnClickListener(listener);

                    dialog1.setContentView(v);
                    dialog1.show();

                }
            });



        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }

    /**
     * super finishes the activity, then back() also opens MainActivity, so Back leads to the main
     * screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * Finishes this screen, starts MainActivity with position 0 and FLAG_ACTIVITY_NEW_TASK, then
     * applies the backward transition.
     */
    public void back() {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("position", "0");
        startActivity(intent);
        Utility.animActivityBack(this);
    }


}
