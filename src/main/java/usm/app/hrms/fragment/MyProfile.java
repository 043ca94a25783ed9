/*
 * Shows the signed-in employee's profile header and a six-entry menu that opens the detail
 * screens, and lets the user replace the profile picture. On creation it first draws from values
 * cached in AppSharedPreferences, then fetches fresh profile data through AsyncTaskService.
 * getData stores that response back into the preferences and redraws. A new picture comes from the
 * camera or the gallery through onActivityResult; it is shown at once, encoded as Base64 JPEG text
 * and sent by upDateApi. Both requests report to the same getData callback, so the flag field must
 * be set before each request starts to tell the two responses apart.
 */
package usm.app.hrms.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.activity.CompanyDetailsActivity;
import usm.app.hrms.activity.CompanyList;
import usm.app.hrms.activity.ContactDetailsActivity;
import usm.app.hrms.activity.ExperienceActivity;
import usm.app.hrms.activity.FamilyDetailsActivity;
import usm.app.hrms.activity.MainActivity;
import usm.app.hrms.activity.PersonalDetailsActivity;
import usm.app.hrms.activity.QualificationActivity;
import usm.app.hrms.common.Urls;
import usm.app.hrms.interfaces.RecyclerItemClickListener;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Permissions;
import usm.app.hrms.utils.PhotoProvider;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

/**
 * Implements NetworkGetter so AsyncTaskService can hand the raw response text of either request
 * back to getData.
 */
public class MyProfile extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {
    CircleImageView ivProfilePic;
    MontserratRegularTextView tvName, tvDesignation, tvEmployeeId, tvChangeCmpy;
    RecyclerView rv_my_profile;
    RelativeLayout editProfile;
    AppSharedPreferences mAppSharedPreferences;
    Activity activityRef;
    /**
     * Holds the Base64 text of the last picture passed to upDateApi; it stays empty until a camera
     * or gallery pick succeeds.
     */
    String imageString = "";
    /**
     * Rotated copy of the camera photo; null until rotateImageIfRequired first returns a bitmap,
     * and mBitmap is shown and uploaded while it is null.
     */
    Bitmap bitmap1;

    /**
     * Request codes for permissions and for activity results; onActivityResult tells camera and
     * gallery results apart only by CAMERA_PICKUP and GALLERY_PICKUP.
     */
    private static final int CAMERA_PERMISSION_CODE = 100, READ_STORAGE_PERMISSION_CODE = 200, CAMERA_PICKUP = 1000,
            GALLERY_PICKUP = 2000;

    /**
     * Uri the camera app writes its photo to; set in checkCameraPermission, saved in
     * onSaveInstanceState and read again in onActivityResult.
     */
    private Uri mImageUri;
    /**
     * Uri of the image picked from the gallery, taken from the result intent's data.
     */
    Uri fileUri;
    /**
     * Copy of the picture last shown after a pick; onDestroy recycles it.
     */
    Bitmap mBitmap;
    // 0 = profile info request, 1 = picture upload request
    int flag = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_my_profile, container, false);
        activityRef = getActivity();
        ivProfilePic = (CircleImageView) root.findViewById(R.id.iv_profile_pic);
        tvName = (MontserratRegularTextView) root.findViewById(R.id.tv_name);
        tvChangeCmpy = (MontserratRegularTextView) root.findViewById(R.id.tvChangeCmpy);
        tvDesignation = (MontserratRegularTextView) root.findViewById(R.id.tv_designation);
        tvEmployeeId = (MontserratRegularTextView) root.findViewById(R.id.tv_employee_id);
        rv_my_profile = (RecyclerView) root.findViewById(R.id.rv_my_profile);
        editProfile = (RelativeLayout) root.findViewById(R.id.rl_profile_parent);
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        // The camera app may outlive this activity: the photo's Uri comes back from the saved state.
        if (savedInstanceState != null) {
            mImageUri = savedInstanceState.getParcelable("mImageUri");
        }

        // The company switcher appears only when the stored permission list contains the
        // viewCompanies string; setUpMyProfile repeats this check because a profile response can
        // replace the stored permissions.
        if (Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.viewCompanies))) {
            tvChangeCmpy.setVisibility(View.VISIBLE);
            tvChangeCmpy.setText(mAppSharedPreferences.getCompanyName());
            tvChangeCmpy.setOnClickListener(this);
        } else {
            tvChangeCmpy.setVisibility(View.GONE);
        }
        editProfile.setOnClickListener(this);

        // The request is only started here, so setUpMyProfile first draws the cached values and
        // getData draws again once the fresh ones arrive.
        getAllProfileInfo();
        setUpMyProfile();

        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_profile_parent:
                editProfile();
                break;
            case R.id.tvChangeCmpy:
                // Finishing the host activity removes it from the back stack, so going back from
                // CompanyList does not return to this screen.
                getActivity().startActivity(new Intent(getActivity(), CompanyList.class));
                getActivity().finish();
                Utility.animActivityBack(getActivity());
                break;
        }
    }

    /**
     * Sends the stored user id and company id as query parameters. When offline it shows a toast
     * only, and the cached profile stays on screen. flag is set to 0 before execute so that
     * getData parses the reply as profile data.
     */
    public void getAllProfileInfo() {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            flag = 0;
            String URL = Urls.BaseUrl + Urls.profileInfoUrl;

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("company_id", mAppSharedPreferences.getCompanyID());

            Log.e("url ", URL + builder);

            AsyncTaskService asyncTaskService = new AsyncTaskService(this, getActivity(), URL, builder, getResources().getString(R.string.please_wait));
            asyncTaskService.execute();

        } else {
            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
        }

    }

    /**
     * Handles both replies; status is compared as the string "true". For a profile reply it copies
     * the ids, permissions, personal and joining fields into preferences in order, then redraws. A
     * missing data, personal or joining object, or a missing permissions array, throws and is only
     * logged. Values stored before that step remain; for example, without permissions the ids are
     * saved but the name is not, and the screen is not redrawn.
     */
    @Override
    public void getData(String response) {
        Log.e("response - ", response);

        try {
            JSONObject jsonObj = new JSONObject(response);
            if (jsonObj.getString("status").equals("true")) {
                if (flag == 0) {
                    JSONObject data = jsonObj.getJSONObject("data");
                    mAppSharedPreferences.setProfileInfo(data.toString());
                    mAppSharedPreferences.setEmpID(data.optString("employee_id"));
                    mAppSharedPreferences.setUserID(data.optString("id"));
                    mAppSharedPreferences.setCompanyID(data.optString("company_id"));
                    mAppSharedPreferences.setPermissions(data.optJSONArray("permissions").toString());

                    JSONObject personal = data.getJSONObject("personal");
                    mAppSharedPreferences.setName(personal.optString("name"));
                    mAppSharedPreferences.setEmail(personal.optString("email"));
                    mAppSharedPreferences.setMobile(personal.optString("phone"));
                    mAppSharedPreferences.setImage(personal.optString("profile_pic"));

                    JSONObject joining = data.getJSONObject("joining");
                    mAppSharedPreferences.setDesignation(joining.optString("designation"));

                    setUpMyProfile();
                } else if (flag == 1) {
                    CommonUtil.toastMethod(getActivity(), jsonObj.getString("message"));
                    mAppSharedPreferences.setImage(jsonObj.optString("profile_pic"));
                }
            } else {
                // On a false status the cached picture is loaded again, replacing a locally shown
                // photo whose upload the server refused.
                Picasso.with(getActivity()).load(mAppSharedPreferences.getImage())
                        .placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image)
                        .into(ivProfilePic);
                CommonUtil.toastMethod(getActivity(), jsonObj.getString("message"));
            }

        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
    }

    /**
     * Redraws the header from preferences and builds a new adapter and click listener on every
     * call, so a second call after a response replaces the first set.
     */
    private void setUpMyProfile() {
        tvName.setText(mAppSharedPreferences.getName());
        tvDesignation.setText(mAppSharedPreferences.getDesignation());
        tvEmployeeId.setText("Emp. ID: " + mAppSharedPreferences.getEmpID());
        if (Permissions.getPermissions(getActivity()).contains(getResources().getString(R.string.viewCompanies))) {
            tvChangeCmpy.setVisibility(View.VISIBLE);
            tvChangeCmpy.setText(mAppSharedPreferences.getCompanyName());
            tvChangeCmpy.setOnClickListener(this);
        } else {
            tvChangeCmpy.setVisibility(View.GONE);
        }

        Picasso.with(getActivity()).load(mAppSharedPreferences.getImage())
                .placeholder(R.drawable.iv_no_image).error(R.drawable.iv_no_image)
                .into(ivProfilePic);

        // The order of these labels must match the position cases in the click listener below:
        // position 0 opens PersonalDetailsActivity and position 5 opens CompanyDetailsActivity.
        ArrayList<String> list = new ArrayList<>();
        list.add("PERSONAL DETAILS");
        list.add("CONTACT DETAILS");
        list.add("FAMILY DETAILS");
        list.add("QUALIFICATION");
        list.add("EXPERIENCE");
        list.add("COMPANY DETAILS");

        ProfileAdapter mAdapter = new ProfileAdapter(list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv_my_profile.setLayoutManager(layoutManager);
        rv_my_profile.setItemAnimator(new DefaultItemAnimator());
        rv_my_profile.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.SetOnItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Positions without a case do nothing.
                switch (position) {
                    case 0:
                        startActivity(new Intent(activityRef, PersonalDetailsActivity.class));
                        Utility.animActivityForward(getActivity());
                        break;
                    case 1:
                        startActivity(new Intent(activityRef, ContactDetailsActivity.class));
                        Utility.animActivityForward(getActivity());
                        break;
                    case 2:
                        startActivity(new Intent(activityRef, FamilyDetailsActivity.class));
                        Utility.animActivityForward(getActivity());
                        break;
                    case 3:
                        startActivity(new Intent(activityRef, QualificationActivity.class));
                        Utility.animActivityForward(getActivity());
                        break;
                    case 4:
                        startActivity(new Intent(activityRef, ExperienceActivity.class));
                        Utility.animActivityForward(getActivity());
                        break;
                    case 5:
                        startActivity(new Intent(activityRef, CompanyDetailsActivity.class));
                        Utility.animActivityForward(getActivity());
                        break;
                }
            }
        });

    }

    /**
     * Runs when the profile header is tapped; the user picks a source before any permission is
     * checked.
     */
    public void editProfile() {
        openOptionPopup();
    }

    private void openOptionPopup() {

        // Camera is the positive button and Gallery the negative one; each dismisses the dialog,
        // then checks its own permissions before launching anything.
        new AlertDialog.Builder(getActivity())
                .setTitle("Choose your option")
                .setMessage("Please select one option from below")

                .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkCameraPermission();
                    }
                })
                .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkStoragePermission();
                    }
                })
                .show();
    }

    private void checkCameraPermission() {
        // checkSelfPermission returns 0 for granted and -1 for denied, so the sum equals
        // PERMISSION_GRANTED (0) only when both are granted. One denial gives -1 and two give -2,
        // and both of those lead to the request branch.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Already Permissions Granted
            // Starting Camera APP

            Intent mediaCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // saving the captured image URI for later use
            File photo = null;
            try {
                // The temporary file reserves a unique name in the folder and is then deleted,
                // leaving a path for the camera app to fill.
                photo = createTemporaryFile("picture", ".jpg");
                photo.delete();
            } catch (Exception e) {

            }
            // A builder with nothing enabled yields a VM policy with no checks, which replaces any
            // VM policy in force before the Uri is handed to another app.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            mImageUri = PhotoProvider.getPhotoUri(photo);
            Log.i("photpath", " " + mImageUri);

            mediaCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

            // The photo is reported back in onActivityResult under CAMERA_PICKUP; only then are
            // the scaling and upload done.
            startActivityForResult(mediaCaptureIntent, CAMERA_PICKUP);
        } else {
            // Permissions are requested through the activity, so the outcome goes to the
            // activity's permission callback and no photo is taken in this pass.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
        }
    }

    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Already Permissions Granted
            // Starting Image Picker

            Intent galleryintent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            // The picked image comes back in onActivityResult under GALLERY_PICKUP, with its Uri
            // as the intent data.
            startActivityForResult(galleryintent, GALLERY_PICKUP);

        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_STORAGE_PERMISSION_CODE);
        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private File createTemporaryFile(String part, String ext) throws Exception {
        // Builds the HRMS/camera folder under the shared Documents directory. mkdirs also creates
        // missing parents, and its result is not checked, so createTempFile throws if the folder
        // still does not exist. Names get the given prefix and suffix around a generated part,
        // such as picture followed by digits and then .jpg.
        File tempDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                + "/HRMS" + "/camera");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target Uri across recreation; onCreateView reads it back under the same
        // key.
        outState.putParcelable("mImageUri", mImageUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == CAMERA_PICKUP) {

            if (resultCode == Activity.RESULT_OK) {
                // Tells observers of the Uri that its content changed now that the camera app has
                // written the photo.
                getActivity().getContentResolver().notifyChange(mImageUri, null);
                try {
                    // Decodes from the Uri's path at reduced size, aiming for about 250 pixels per
                    // side instead of full camera resolution.
                    Bitmap mbitmap = createScaledBitmap(mImageUri.getPath(), 250, 250);
                    Matrix matrix = new Matrix();

                    // An identity matrix makes this a plain copy of the decoded bitmap.
                    mBitmap = Bitmap.createBitmap(mbitmap, 0, 0,
                            mbitmap.getWidth(), mbitmap.getHeight(), matrix, true);
                    // The rotated copy is both shown and uploaded.
                    if (CommonUtil.rotateImageIfRequired(mBitmap, mImageUri) != null) {
                        bitmap1 = CommonUtil.rotateImageIfRequired(mBitmap, mImageUri);
                        Log.e("bitmapsdsad", "asdasd");
                    }

                    if (bitmap1 != null) {
                        ivProfilePic.setImageBitmap(bitmap1);
                    } else {
                        ivProfilePic.setImageBitmap(mBitmap);
                    }

                    // Encodes as JPEG at quality 100, then as Base64 with DEFAULT flags, which
                    // adds line breaks to the text. Any failure in this block is swallowed, and
                    // then nothing is uploaded.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    (bitmap1 != null ? bitmap1 : mBitmap).compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] imageBytes = baos.toByteArray();
                    imageString = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    upDateApi(imageString);

                } catch (Exception e) {
                }

            }

        } else if (requestCode == GALLERY_PICKUP) {
            Log.e("gallaryyy", "gallery");

            if (resultCode == Activity.RESULT_OK) {
                // Unlike the camera path, the gallery image is decoded at full size. An
                // IOException prints a trace and skips both the display and the upload.
                fileUri = intent.getData();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), fileUri);
                    Matrix matrix = new Matrix();

                    mBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    ivProfilePic.setImageBitmap(mBitmap);

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    byte[] imageBytes = byteArrayOutputStream.toByteArray();
                    imageString = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    upDateApi(imageString);

                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        }

    }

    /**
     * Sends the user id and the Base64 image as query parameters, so the request size grows with
     * the picture. Before the request it sets MainActivity.backFlag to 2 and flag to 1, so getData
     * treats the reply as an upload result. When offline it only shows a toast, and the picked
     * picture stays on screen without being sent.
     */
    public void upDateApi(String image) {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            MainActivity.backFlag = 2;
            flag = 1;
            String URL = Urls.BaseUrl + Urls.uploadPicUrl;

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("image", image);

            Log.e("url ", URL + builder);

            AsyncTaskService asyncTaskService = new AsyncTaskService(this, getActivity(), URL, builder, getResources().getString(R.string.please_wait));
            asyncTaskService.execute();

        } else {
            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
        }

    }

    /**
     * Adapter for the fixed label list. Every row forwards its tapped position to the single
     * listener given to SetOnItemClickListener, which must be set before any row is tapped.
     */
    public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.MyViewHolder> {
        public ArrayList<String> list;

        private RecyclerItemClickListener itemClickListener;


        public class MyViewHolder extends RecyclerView.ViewHolder {
            MontserratRegularTextView tv_my_profile_type;
            RelativeLayout rl_my_profile_item;

            public MyViewHolder(View view) {
                super(view);
                tv_my_profile_type = (MontserratRegularTextView) view.findViewById(R.id.tv_my_profile_type);
                rl_my_profile_item = (RelativeLayout) view.findViewById(R.id.rl_my_profile_item);
            }
        }

        public ProfileAdapter(ArrayList<String> list) {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_profile, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // The list is never changed after construction, so the position captured at bind time
            // still matches the label when the row is tapped.
            holder.tv_my_profile_type.setText(list.get(position));


            holder.rl_my_profile_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void SetOnItemClickListener(final RecyclerItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory of the last picked picture when the fragment is destroyed;
        // bitmap1 is left to the garbage collector.
        if (mBitmap != null) {
            mBitmap.recycle();
        }
    }

    /**
     * Decodes a file in two passes: the bounds pass fills outWidth and outHeight, then the pixel
     * pass uses the computed sample size. It returns null when the file cannot be decoded.
     */
    public Bitmap createScaledBitmap(String path, int max_width, int max_height) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // First pass only reads the image dimensions
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateBmpSampleSize(options, max_width, max_height);

        options.inJustDecodeBounds = false;

        Bitmap bmp = BitmapFactory.decodeFile(path, options);

        return bmp;
    }

    /**
     * Returns a sample size of 1 unless either side exceeds its limit; otherwise it rounds each
     * side's ratio and takes the smaller one. For a 4000 by 3000 photo and 250 by 250 limits, the
     * height ratio is 12 and the width ratio 16, giving 12. For 300 by 200 only the width is over,
     * but the ratios round to 1 and 1, so the image is decoded at full size.
     */
    public int calculateBmpSampleSize(BitmapFactory.Options options, int required_width, int required_height) {

        final int bmp_height = options.outHeight;
        final int bmp_width = options.outWidth;

        int inSampleSize = 1;

        if (bmp_height > required_height || bmp_width > required_width) {

            final int heightRatio = Math.round((float) bmp_height / (float) required_height);
            final int widthRatio = Math.round((float) bmp_width / (float) required_width);

            inSampleSize = Math.min(heightRatio, widthRatio);
        }

        return inSampleSize;
    }

    /**
     * The pattern puts underscores between the time fields instead of colons, so the text can be
     * used in a file name such as the one storeCameraPhotoInSDCard builds.
     */
    private String currentDateFormat() {
        SimpleDateFormat currentTimeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
        String currentDateStamp = currentTimeStamp.format(new Date());

        return currentDateStamp;
    }

    private void storeCameraPhotoInSDCard(Bitmap bitmap, String currentDate) {
        // Writes photo_ followed by the stamp and .jpg to the root of external storage at JPEG
        // quality 70; errors are printed and no result is returned.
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

    private Bitmap getImageFileFromSDCard(String filename) {
        Bitmap bitmap = null;
        // Reads the named file from the root of external storage and returns null when it does not
        // exist or cannot be decoded.
        File imageFile = new File(Environment.getExternalStorageDirectory() + "/" + filename);
        try {
            FileInputStream fileInputStream = new FileInputStream(imageFile);
            bitmap = BitmapFactory.decodeStream(fileInputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage adds the bitmap to the media store with the title Title and returns the new
        // entry's Uri as text, which is parsed here.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public static String getImagePath(Intent data, Context activityContext) {
        // Queries the result Uri for the DATA column and returns that column's value from the
        // first row.
        Uri _uri = data.getData();
        // Get the cursor
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = activityContext.getContentResolver().query(_uri,
                filePathColumn, null, null, null);
        // Move to first row
        cursor.moveToFirst();

        //Get the column index of MediaStore.Images.Media.DATA
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        //Gets the String value in the column
        String imgDecodableString = cursor.getString(columnIndex);
        cursor.close();
        return imgDecodableString;
    }
}
