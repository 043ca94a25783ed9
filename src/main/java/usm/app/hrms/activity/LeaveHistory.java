/*
 * Shows the signed-in employee's leave requests for one calendar year and lets the user step
 * between years, cancel a leave, or attach a photo or PDF to one. getList sends the user, the
 * company and the year shown in tv_year to the leave history endpoint, and getData receives every
 * server reply, using the shared flag field (0 list, 1 cancel, 3 upload) to decide how to read it.
 * A successful cancel or upload ends by calling getList again, so the list shows the change. The
 * upload path runs showPicSourcePopUp, a permission check, a picker started for result, then
 * onActivityResult, which stores the chosen file path in pdfPathHolderString, and finally
 * submitdocdiaolog, which posts that path as a multipart request. backFlag, set after a successful
 * change, makes back() reopen MainActivity instead of only closing this screen.
 */
package usm.app.hrms.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import usm.app.hrms.R;
import usm.app.hrms.bean.LeaveHistoryBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.AsyncTaskServiceMultiform;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.CompressImage;
import usm.app.hrms.utils.FilePath;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratBoldTextView;
import usm.app.hrms.widgets.MontserratRegularTextView;

/**
 * Plain and multipart requests both answer through the one getData callback, so the flag field
 * must be set just before each request; its value, not the reply, tells getData which kind of
 * reply has arrived.
 */
public class LeaveHistory extends Activity implements View.OnClickListener,
        AsyncTaskServiceMultiform.NetworkGetter, AsyncTaskService.NetworkGetter {

    /**
     * Beans for the year now on screen; getData builds a new list on each list reply, so rows from
     * a previously shown year never remain.
     */
    List<LeaveHistoryBean> mList;
    ArrayList<LeaveHistoryBean> leave_docarray;

    MontserratRegularTextView title, tv_year;
    RecyclerView recyclerView;
    ProgressBar loadingPb;
    HistoryAdapter nAdapter;
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    /**
     * Local path of the attachment waiting to be sent. onActivityResult and
     * launchPDFUploadActivity set it, submitdocdiaolog shows and uploads it, and a successful
     * upload reply clears it. Being static, it is shared by every instance of this screen.
     */
    public static String pdfPathHolderString = "";
    AppSharedPreferences mAppSharedPreferences;
    ImageView back, iv_prev, iv_next;
    TextView tv_no_data;
    /**
     * Last year computed by an arrow tap; requests read the year from the tv_year text, not from
     * this field.
     */
    int year=0;
    /**
     * cMonth (1 to 12) and cYear are taken once in onCreate and compared with each leave's start
     * month in onBindViewHolder. thisYear is the upper bound for the next arrow and joiningYear
     * the lower bound for the previous arrow.
     */
    int cMonth,cYear,thisYear,joiningYear;
    /**
     * 0 marks a list request, 1 a cancel and 3 an upload; it is set immediately before the request
     * it labels, and getData reads it when that reply comes back.
     */
    int flag = 0;
    /**
     * Request codes passed to requestPermissions and startActivityForResult; the three picker
     * codes are the cases onActivityResult switches on.
     */
    private static final int CAMERA_PERMISSION_CODE = 100;
    private static final int READ_STORAGE_PERMISSION_CODE = 200;
    private static final int CAMERA_PICKUP = 1000;
    private static final int GALLERY_PICKUP = 2000;
    private static final int PDF_REQ_CODE = 3000;
    /**
     * Set to 1 after a successful cancel or upload; back() reads it to decide whether to open
     * MainActivity.
     */
    public static int backFlag;

    File file;
    Uri fileUri;
    /**
     * URI of the file the camera app is told to write, saved before launch because the camera
     * result carries no data of its own.
     */
    private Uri mImageUri;
    String PdfPathHolder = "";
    /**
     * Records whether the pending attachment came from an image source or the PDF picker.
     */
    String DOC_TYPE = "";
    String imgType = "img";
    String pdfType = "pdf";
    /**
     * Leave id of the row whose upload button was tapped last. It is kept in a field because the
     * picker round trip through onActivityResult loses the row, and submitdocdiaolog needs it for
     * the upload URL.
     */
    String leave_id = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_history);
        recyclerView        = findViewById(R.id.recyclerView);
        back                = findViewById(R.id.back);
        loadingPb           = findViewById(R.id.loadingPb);
        title               = findViewById(R.id.title);
        tv_year             = findViewById(R.id.tv_year);
        tv_no_data          = findViewById(R.id.tv_no_data);
        iv_prev             = findViewById(R.id.iv_prev);
        iv_next             = findViewById(R.id.iv_next);


        title.setText("Leave History");
        mAppSharedPreferences = AppSharedPreferences.getInstance(getApplicationContext());
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        back.setOnClickListener(this);
        iv_prev.setOnClickListener(this);
        iv_next.setOnClickListener(this);

        Calendar cal =  Calendar.getInstance();
        // Calendar months are zero-based, so one is added to get the 1-to-12 month that
        // onBindViewHolder compares against.
        cMonth = cal.get(Calendar.MONTH)+1;
        cYear = cal.get(Calendar.YEAR);
        Log.e("current date",cMonth+"-"+cYear);
        thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The label starts at the current year, and every later request reads the year back from
        // this text.
        tv_year.setText(String.valueOf(thisYear));
        // The stored join date is reformatted to a year-only string, which becomes the floor for
        // the previous-year arrow.
        joiningYear = Integer.parseInt(CommonUtil.getFormattedDate(mAppSharedPreferences.getJoinDate(),"yyyy-mm-dd","yyyy"));
        // First load, for the current year.
        getList();
    }

    @Override
    public void onClick(View v) {
        // Both arrows parse the label instead of trusting the year field, so the label is the
        // single source for the year being shown.
        switch (v.getId()) {

            case R.id.back:
                back();
                break;

            case R.id.iv_next:
                // Moves forward only while the shown year is below thisYear: if thisYear is Y and
                // the label shows Y-1, one tap shows Y and reloads, and a second tap does nothing.
                if (thisYear > Integer.valueOf(tv_year.getText().toString().trim())){
                    year = Integer.valueOf(tv_year.getText().toString().trim())+1;
                    tv_year.setText(String.valueOf(year));
                    // getList reads the label, so the new year must be set on it before this call.
                    getList();
                }
                break;

            case R.id.iv_prev:
                // Mirror of the next arrow: steps back one year per tap and stops once the label
                // reaches joiningYear.
                if (joiningYear < Integer.valueOf(tv_year.getText().toString().trim())){
                    year = Integer.valueOf(tv_year.getText().toString().trim())-1;
                    tv_year.setText(String.valueOf(year));
                    getList();
                }
                break;
        }

    }

    /**
     * Opens a titleless dialog offering Camera, Gallery and Pdf, then routes the choice to the
     * matching permission check, which starts the picker. The choice is matched by the text on the
     * tapped row, so the labels in ss and the string comparisons below must stay identical.
     */
    public void showPicSourcePopUp(final LeaveHistoryBean bean) {
        String ss[] = {"Camera", "Gallery", "Pdf"};
        final ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

        final Dialog dialog;
        dialog = new Dialog(LeaveHistory.this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.drop_down_list);
        TextView alertTitle = (TextView) dialog.findViewById(R.id.alertTitle);
        alertTitle.setText("Choose your option");
        ListView mListView = (ListView) dialog.findViewById(R.id.list);

        try {
            // One map per option under the key "name", which SimpleAdapter binds to the R.id.meg
            // text view of each row.
            for (int j = 0; j < ss.length; j++) {
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("name", ss[j]);
                data.add(hm);
            }
        } catch (Exception e) {

        }
        mListView.setAdapter(new SimpleAdapter(this, data, R.layout.adapter_browse, new String[]{"name"}, new int[]{R.id.meg}));
        dialog.show();


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {

                TextView tv1 = (TextView) view.findViewById(R.id.meg);
                String selectedItemText = tv1.getText().toString();
                // Any label other than Camera or Gallery falls through to the PDF picker.
                if (selectedItemText.equals("Camera")) {
                    dialog.dismiss();
                    checkCameraPermission();
                    // This writes the backFlag field of MainActivity, not the one in this class
                    // that back() reads.
                    MainActivity.backFlag = 1;
                } else if (selectedItemText.equals("Gallery")) {
                    dialog.dismiss();
                    checkStoragePermission();
                    MainActivity.backFlag = 1;

                } else {
                    checkPdfPermission();
                    MainActivity.backFlag = 1;
                }

                // Dismisses for every choice, including the PDF branch, which does not dismiss
                // before its permission check.
                dialog.dismiss();

            }
        });

    }


    /**
     * Starts the camera when both storage write and camera access are granted, otherwise asks for
     * both.
     */
    private void checkCameraPermission() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals
        // PERMISSION_GRANTED only when both checks are granted; one denial gives -1 and two give
        // -2.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat
                .checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // A unique empty file is created to reserve a name, then deleted so the camera app
                // writes a fresh file there, and only its URI is kept.
                File photo = createTemporaryFile("picture", ".jpg");
                photo.delete();
                mImageUri = Uri.fromFile(photo);

            } catch (Exception e1) {
                // If the file cannot be created, mImageUri keeps its earlier value, possibly null,
                // and is still passed as the output target below.
                Log.e("Cam Exception", e1.getMessage());
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    mImageUri);
            startActivityForResult(cameraIntent, CAMERA_PICKUP);
        } else {

            ActivityCompat.requestPermissions(this, permissions, CAMERA_PERMISSION_CODE);
        }

    }

    private void checkStoragePermission() {
        // Only read access is needed to pick from the shared images collection.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickPhoto, GALLERY_PICKUP);

        } else {
            //Requesting storage permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION_CODE);
        }
    }

    private void checkPdfPermission() {
        // On a grant, a chooser filtered to application/pdf opens with ACTION_GET_CONTENT; the
        // result arrives under PDF_REQ_CODE.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            Intent pdfIntent = new Intent();
            pdfIntent.setType("application/pdf");
            pdfIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(pdfIntent,
                    "Select Pdf"), PDF_REQ_CODE);
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_STORAGE_PERMISSION_CODE);
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_STORAGE_PERMISSION_CODE);
        }
    }

    private File createTemporaryFile(String part, String ext) throws Exception {
        StrictMode.VmPolicy.Builder builder2 = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder2.build());
        File tempDir = Environment.getExternalStorageDirectory();
        tempDir = new File(tempDir.getAbsolutePath() + "/HRMS/attachment/");
        if (!tempDir.exists()) {
            // mkdirs also creates HRMS if it is missing; createTempFile below needs the folder to
            // exist.
            tempDir.mkdirs();
        }
        // createTempFile inserts random digits between prefix and suffix, giving names such as
        // picture followed by digits and then .jpg, so repeated captures don't overwrite one
        // another.
        return File.createTempFile(part, ext, tempDir);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LeaveHistoryBean upload = new LeaveHistoryBean();
        switch (requestCode) {
            case CAMERA_PICKUP:
                if (resultCode == RESULT_OK) {
                    try {

                        // The camera was told to write to mImageUri, so the path comes from there
                        // instead of from the result intent.
                        String docPath = mImageUri.getPath();
                        DOC_TYPE = imgType;
                        // The compressed copy's path replaces the original as the file to upload;
                        // any exception is swallowed and the submit dialog still opens.
                        pdfPathHolderString = CompressImage.compressImage(getApplicationContext(),docPath);
                        Log.i("v", "pdfPathHolderString"+ pdfPathHolderString);
                    } catch (Exception e) {

                    }
                    submitdocdiaolog();

                }
                break;
            case GALLERY_PICKUP:
                if (resultCode == RESULT_OK) {
                    // The gallery returns a content URI, which FilePath.getPath turns into a
                    // filesystem path that compression and upload can open.
                    fileUri = data.getData();

                    try {
                        String docPath = FilePath.getPath(getApplicationContext(), fileUri);
                        DOC_TYPE = imgType;
                        pdfPathHolderString = CompressImage.compressImage(getApplicationContext(), docPath);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    submitdocdiaolog();

                }
                break;
            case PDF_REQ_CODE:

                if (resultCode == RESULT_OK) {


                    Uri uri = data.getData();
                    DOC_TYPE = pdfType;
                    // Cleared first, so the check below sees only what launchPDFUploadActivity
                    // sets for this pick.
                    pdfPathHolderString = "";
                    launchPDFUploadActivity(true, uri);
                    // The submit dialog opens only for an accepted PDF, so a refused one or one
                    // without a path can't send an earlier file for this leave.
                    if (!pdfPathHolderString.isEmpty()) {
                        submitdocdiaolog();
                    }

                }
                break;
            default:

                break;
        }
    }

    /**
     * Turns the picked URI into a file path and accepts it into pdfPathHolderString only when a
     * path exists and the size check passes; each rejection is reported with a toast.
     */
    private void launchPDFUploadActivity(boolean isPDFEnable, Uri uri) {
        if (isPDFEnable) {

            String pdfPathHolder = FilePath.getPath(this, uri);

            // A null path means the URI could not be mapped to a file on the device, so nothing is
            // stored.
            if (pdfPathHolder == null) {
                CommonUtil.toastMethod(this, "Please move your PDF file to internal storage & try again.");
            } else {
                File file = new File(pdfPathHolder);
                // The size is checked in kilobytes: a 2,500,000-byte file is 2441 KB and passes,
                // while anything from 3000 KB up is refused with a toast. When the file is
                // refused, pdfPathHolderString stays empty.
                long fileSizeInKB = file.length() / 1024;
                // Despite its name, this holds the same kilobyte count as an int; it is converted
                // through a string.
                int fileSizeInMB = Integer.parseInt(String.valueOf(fileSizeInKB));
                if (fileSizeInMB < 3000) {
                    Log.e("pdf ", pdfPathHolder);
                    Log.e("pdf ", "PdfPathHolder" + pdfPathHolder);
                    pdfPathHolderString = pdfPathHolder;
                } else
                    CommonUtil.toastMethod(this, "File allowed only below 3 MB");
            }
        }
    }

    /**
     * Resolves a content URI to the file path in its DATA column. loadInBackground runs the query
     * on the calling thread, and only the first row is read; a missing DATA column makes
     * getColumnIndexOrThrow throw.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    //get small bitmap
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = (float) width / (float) height;


        int newwidth = newHeight;
        int newheight = newHeight;
        // A square image has a ratio of exactly 1, takes the else branch and becomes newHeight by
        // newHeight.
        if (ratio > 1) {
            newheight = (int) ((float) newheight / ratio);
        } else
            newwidth = (int) ((float) newwidth * ratio);


        return Bitmap.createScaledBitmap(bm, newwidth, newheight, true);
    }

    @SuppressLint("SimpleDateFormat")
    private String currentDateFormat() {
        // The timestamp has no colons or spaces, so it can be used directly inside a file name.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
        String currentTimeStamp = dateformat.format(new Date());
        return currentTimeStamp;
    }

    //Storing File in Sdcard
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
     * Decodes the named file from the root of external storage; it returns null when the file is
     * missing, and decodeStream also returns null for data it cannot decode.
     */
    private Bitmap getImageFileFromSDCard(String filename) {
        Bitmap bitmap;
        File imageFile = new File(Environment.getExternalStorageDirectory() + "/" + filename);
        try {
            FileInputStream fileInputStream = new FileInputStream(imageFile);
            bitmap = BitmapFactory.decodeStream(fileInputStream);
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts the bitmap into the shared MediaStore images collection under the title "Title" and
     * returns the URI of the new entry.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    public static String getImagePath(Intent data, Context context) {
        Uri selectedImage = data.getData();
        String[] filePath = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(selectedImage, filePath,
                null, null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePath[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();

        return picturePath;
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, reads only the dimensions, and
     * the second decodes pixels using the sample size computed from them, so the full-size image
     * is never loaded.
     */
    public Bitmap createScaledBitmap(String pathName, int dstWidth, int dstHeight) {
        Bitmap src;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateBmpSampleSize(options, dstWidth, dstHeight);
        options.inJustDecodeBounds = false;
        src = BitmapFactory.decodeFile(pathName, options);

        return src;
    }

    /**
     * Returns 1 when the image already fits inside the requested box, otherwise the smaller of the
     * rounded height and width ratios. For example, 4000x3000 decoded toward 1000x1000 gives a
     * width ratio of 4 and a height ratio of 3, so 3 is used.
     */
    public int calculateBmpSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {

        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Using the smaller ratio keeps both decoded sides at or above the requested size
            // instead of shrinking one below it.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    /**
     * Requests the leave list for the year on the label; when offline it only shows a toast and
     * the current list stays.
     */
    public void getList(){
        if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {

            // Resetting the flag here also returns the screen to list mode after a cancel or
            // upload reply calls getList.
            flag = 0;
            String URL = Urls.BaseUrl + Urls.leaveHistoryUrl;

            // The builder holds only the query parameters; AsyncTaskService receives the base URL
            // and these parameters separately.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                    .appendQueryParameter("company_id", mAppSharedPreferences.getCompanyID())
                    .appendQueryParameter("year", tv_year.getText().toString().trim());
            Log.e("url ", URL + builder);
            AsyncTaskService aSyncTask = new AsyncTaskService(LeaveHistory.this, LeaveHistory.this, URL, builder, getResources().getString(R.string.please_wait));
            aSyncTask.execute();
        } else {
            CommonUtil.toastMethod(this, getResources().getString(R.string.internetError));
        }
    }

    @Override
    public void getData(String response) {
        Log.e("response - ", response);
        try {
            JSONObject returnObj = new JSONObject(response);
            if (returnObj.getString("status").equals("true")) {
                if (flag == 0) {
                    mList = new ArrayList<>();
                    leave_docarray = new ArrayList<>();

                    JSONArray dataArray = returnObj.getJSONArray("data");
                    // An empty year shows the no-data text in place of the list.
                    if (dataArray.length() == 0) {
                        tv_no_data.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                    } else {
                        tv_no_data.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            LeaveHistoryBean leaveHistoryBean = new LeaveHistoryBean();
                            leaveHistoryBean.setDays(obj.getString("leave_days"));
                            leaveHistoryBean.setFromDate(obj.getString("from_date"));
                            leaveHistoryBean.setToDate(obj.getString("to_date"));
                            leaveHistoryBean.setType(obj.getString("leave_type"));
                            leaveHistoryBean.setReason(obj.getString("reason"));
                            leaveHistoryBean.setStatus(obj.getString("leave_status"));
                            leaveHistoryBean.setLeaveID(obj.getString("leave_id"));
                            leaveHistoryBean.setShow_upload(obj.getString("show_upload"));
                            // The documents array is kept as its JSON text so it can be passed on
                            // to the details screen, and its length becomes the file count shown
                            // on the card.
                            leaveHistoryBean.setFile_path(String.valueOf(obj.getJSONArray("leave_docs")));
                            leaveHistoryBean.setCount(obj.getJSONArray("leave_docs").length());

                            Log.e("ljbasjofbdajob", "" + obj.getJSONArray("leave_docs").length());
                            leaveHistoryBean.setStatusID(obj.getString("leave_status_id"));
                            mList.add(leaveHistoryBean);

                        }
                        // The layout manager and adapter are rebuilt on each list reply; a
                        // one-column grid lays rows out as a vertical list.
                        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                        nAdapter = new HistoryAdapter(mList);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(nAdapter);
                    }

                }
                else if (flag == 1) {
                    // After a cancel the server message is shown and the list reloads; getList
                    // puts the flag back to 0 before the new reply comes in.
                    CommonUtil.toastMethod(this, returnObj.getString("message"));
                    getList();
                    backFlag = 1;
                }
                else if (flag == 3) {
                    // After an upload, a success reply clears the pending path so it cannot be
                    // sent again, shows the message and reloads the list.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject ReturnObject = new JSONObject(response);
                        String string = ReturnObject.getString("status");
                        if (string.equals("true")) {
                            backFlag = 1;
                            pdfPathHolderString = "";
                            String msgg = ReturnObject.getString("message");
                            Toast.makeText(this, msgg, Toast.LENGTH_SHORT).show();
                            getList();
                        } else {
                            String msgg = ReturnObject.getString("message");
                            Toast.makeText(this, msgg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
             else {
                // Reached for any flag when the status is not "true".
                CommonUtil.toastMethod(this, returnObj.getString("message"));
            }
        } catch (Exception e) {
            Log.e("Exception ", e.getMessage() + "");
        }

    }


    /**
     * Binds each leave bean to a card and wires its cancel, upload and attachment taps back into
     * this activity, which holds the dialogs, the pending leave id and the shown year.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {

        public List<LeaveHistoryBean> settingsList;

        /**
         * Caches the card's views once per inflated row so binding does not search the layout
         * again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            MontserratRegularTextView tvDays, tvLeaveType, tvLeaveStatus, tvToFromDate, tvReason, tv_view_details,document;
            MontserratBoldTextView upload, cancel;
            LinearLayout bottomLyt,attachmentLayout;

            View view1,view2;

            public MyViewHolder(View view) {
                super(view);
                tvDays = view.findViewById(R.id.tv_days);
                upload = view.findViewById(R.id.upload);
                tvLeaveType = view.findViewById(R.id.tv_leave_type);
                tvLeaveStatus = view.findViewById(R.id.tv_leave_status);
                tvToFromDate = view.findViewById(R.id.tv_to_from_date);
                tvReason = view.findViewById(R.id.tv_reason);
                tv_view_details = view.findViewById(R.id.tv_view_details);
                cancel = view.findViewById(R.id.cancel);
                document = view.findViewById(R.id.documnet_name);
                attachmentLayout = view.findViewById(R.id.attachmentLayout);

                view1 = view.findViewById(R.id.view);
                view2 = view.findViewById(R.id.view2);

                bottomLyt = view.findViewById(R.id.bottomLyt);
            }
        }


        public HistoryAdapter(List<LeaveHistoryBean> settingsList) {
            this.settingsList = settingsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_leave_history, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final LeaveHistoryBean settingsBean = settingsList.get(position);
            // The server sends a literal "null" string for empty fields, which is shown as blank
            // text.
            holder.tvDays.setText(settingsBean.getDays().equals("null") ? ("") : settingsBean.getDays());
            holder.tvLeaveType.setText(settingsBean.getType().equals("null") ? ("") : settingsBean.getType());
            String date = CommonUtil.changeDateFormate(settingsBean.getFromDate());
            String todate = CommonUtil.changeDateFormate(settingsBean.getToDate());
            // For example, a count of 2 shows "2 Files Submitted".
            holder.document.setText(settingsBean.getCount() + " Files Submitted");
            holder.tvToFromDate.setText(date + " - " + todate);
            holder.tvReason.setText(settingsBean.getReason().equals("null") ? ("") : settingsBean.getReason().trim());
            // A recycled row may come with the bar hidden by the leave it showed before.
            holder.bottomLyt.setVisibility(View.VISIBLE);
            // Cancel and upload start hidden on every bind so a recycled row never keeps buttons
            // from the leave it showed before; the branches below turn on only what applies.
            holder.cancel.setVisibility(View.GONE);
            holder.upload.setVisibility(View.GONE);
            holder.tvLeaveStatus.setText(settingsBean.getStatus().equals("null") ? ("") : settingsBean.getStatus());
            // The attachment area appears only when the leave already has documents, and the
            // upload button there appears only for the "Sick Leave" type; the status branches
            // below may still change upload.
            if (settingsBean.getCount() > 0) {
                if (settingsBean.getType().equals("Sick Leave")) {
                    holder.upload.setVisibility(View.VISIBLE);
                    holder.view2.setVisibility(View.VISIBLE);
                }else{
                    holder.upload.setVisibility(View.GONE);
                    holder.view2.setVisibility(View.GONE);

                }
                holder.attachmentLayout.setVisibility(View.VISIBLE);
            }else {
                holder.upload.setVisibility(View.GONE);
                holder.attachmentLayout.setVisibility(View.GONE);
                holder.view2.setVisibility(View.GONE);
            }

            // The calendar starts at now, so a from-date that does not parse as dd-MM-yyyy leaves
            // the current month and year, and such a row is treated as starting this month.
            Calendar cal =  Calendar.getInstance();
            try {
                cal.setTime(new SimpleDateFormat("dd-MM-yyyy").parse(settingsBean.getFromDate()));
            } catch (Exception e) {
                Log.e("date format wrong",""+e.getMessage());
            }
            int lMonth = cal.get(Calendar.MONTH) + 1;
            int lYear = cal.get(Calendar.YEAR);

            if (settingsBean.getStatusID().equals("0")) {
                holder.tvLeaveStatus.setBackgroundResource(R.drawable.pending_bg);

                // For a pending leave that starts in the current month, cancel is shown. For any
                // other month, a show_upload value other than "1" hides the whole bottom bar,
                // while "1" shows upload without cancel.
                if(cMonth == lMonth && cYear == lYear) {
                    //if same year and same month is equal
                    holder.cancel.setVisibility(View.VISIBLE);
                    holder.view1.setVisibility(View.VISIBLE);
                }else if(cMonth == lMonth && cYear == lYear && settingsBean.getShow_upload().equals("1")) {
                    holder.cancel.setVisibility(View.VISIBLE);
                    holder.upload.setVisibility(View.VISIBLE);
                    holder.view1.setVisibility(View.VISIBLE);
                    holder.view2.setVisibility(View.VISIBLE);
                }else if(cMonth == lMonth && cYear == lYear || !settingsBean.getShow_upload().equals("1")) {
                    holder.bottomLyt.setVisibility(View.GONE);
                    holder.cancel.setVisibility(View.GONE);
                    holder.view1.setVisibility(View.GONE);
                    holder.upload.setVisibility(View.GONE);
                }else{
                    holder.cancel.setVisibility(View.GONE);
                    holder.upload.setVisibility(View.VISIBLE);
                }
            }else if (settingsBean.getStatusID().equals("1")) {
                holder.tvLeaveStatus.setBackgroundResource(R.drawable.approved);
                // Approved leaves follow the same month and show_upload rules as pending ones,
                // with the divider also shown beside upload in the last case.
                if(cMonth == lMonth && cYear == lYear) {
                    holder.cancel.setVisibility(View.VISIBLE);
                    holder.view1.setVisibility(View.VISIBLE);
                }else if(cMonth == lMonth && cYear == lYear && settingsBean.getShow_upload().equals("1")) {
                    holder.cancel.setVisibility(View.VISIBLE);
                    holder.upload.setVisibility(View.VISIBLE);
                    holder.view1.setVisibility(View.VISIBLE);
                    holder.view2.setVisibility(View.VISIBLE);
                }else if(cMonth == lMonth && cYear == lYear || !settingsBean.getShow_upload().equals("1")) {
                    holder.bottomLyt.setVisibility(View.GONE);
                    holder.cancel.setVisibility(View.GONE);
                    holder.upload.setVisibility(View.GONE);
                    holder.view1.setVisibility(View.GONE);
                }else{
                    holder.cancel.setVisibility(View.GONE);
                    holder.upload.setVisibility(View.VISIBLE);
                    holder.view1.setVisibility(View.VISIBLE);
                }
            } else  if (settingsBean.getStatusID().equals("2")) {
                // Status ids 2 and 3 both take the rejected background and hide the whole bottom
                // bar; any other id keeps the visibility set above.
                holder.tvLeaveStatus.setBackgroundResource(R.drawable.rejected_bg);
                holder.bottomLyt.setVisibility(View.GONE);
                holder.cancel.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.upload.setVisibility(View.GONE);
            }else  if (settingsBean.getStatusID().equals("3")) {
                holder.tvLeaveStatus.setBackgroundResource(R.drawable.rejected_bg);
                holder.bottomLyt.setVisibility(View.GONE);
                holder.cancel.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.upload.setVisibility(View.GONE);
            }


            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the bean by the position captured when this row was bound.
                    LeaveHistoryBean settingsBean = settingsList.get(position);
                    showConfirmDialog(settingsBean);


                }
            });

            holder.upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LeaveHistoryBean settingsBean = settingsList.get(position);
                    // Stored on the activity because the picker round trip loses this row;
                    // submitdocdiaolog reads it when building the upload URL.
                    leave_id = settingsBean.getLeaveID();
                    showPicSourcePopUp(settingsBean);


                }
            });


            holder.attachmentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The details screen gets the user, the company, the year on the label and the
                    // JSON text of this leave's documents.
                    Intent intent = new Intent(LeaveHistory.this, LeaveHistoryDetails.class);
                    intent.putExtra("id",mAppSharedPreferences.getUserID());
                    intent.putExtra("company_id",mAppSharedPreferences.getCompanyID());
                    intent.putExtra("year",tv_year.getText().toString().trim());
                    intent.putExtra("file_path",settingsBean.getFile_path());
                    startActivity(intent);
                }
            });


        }


        @Override
        public int getItemCount() {
            return settingsList.size();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    /**
     * Shows the chosen file path in a non-cancellable dialog; Submit posts that file with the
     * stored leave id as a multipart request, and the reply comes back to getData under flag 3.
     */
    private void submitdocdiaolog() {

        final Dialog canceldialog = new Dialog(LeaveHistory.this);
        canceldialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        canceldialog.setCancelable(false);
        canceldialog.setContentView(R.layout.image_layout);
        TextView selected_image = canceldialog.findViewById(R.id.selected_image);
        TextView cancel = canceldialog.findViewById(R.id.cancel);
        TextView submit_image = canceldialog.findViewById(R.id.submit_image);
        Log.e("asdsadsadsa",leave_id);
        selected_image.setText(pdfPathHolderString);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canceldialog.dismiss();
            }
        });
        submit_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetworkStatus.getInstance(LeaveHistory.this).isOnline()) {
                    String URL = null;
                    // Set before the request starts so that getData reads the reply as an upload
                    // result.
                    flag = 3;
                    // With no scheme set, appendEncodedPath starts the path with a slash;
                    // replaceFirst removes that first slash so the string begins with the base
                    // URL, followed by the id and leave_id query.
                    URL = new Uri.Builder().appendEncodedPath(Urls.BaseUrl+Urls.sickLeaveDOC)
                            .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                            .appendQueryParameter("leave_id", leave_id)
                            .build().toString().replaceFirst("/", "");

                    Log.e("url ",URL);
                    Log.i("v", "pdfPathHolderString"+ pdfPathHolderString);
                    // The file at pdfPathHolderString is sent under the field name
                    // Urls.uploadFileKeyName with a POST request, and loadingPb is handed over for
                    // the task to use.
                    AsyncTaskServiceMultiform aSyncTaskService = new AsyncTaskServiceMultiform(LeaveHistory.this, LeaveHistory.this, URL, file, getResources().getString(R.string.progressDialogLogin), loadingPb, Urls.POST, pdfPathHolderString, Urls.uploadFileKeyName);
                    aSyncTaskService.execute();
                    // The dialog closes only once a request has started; when offline it stays
                    // open after the toast so the user can try again.
                    canceldialog.dismiss();
                } else {
                    Toast.makeText(LeaveHistory.this, getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
                }

            }
        });
        canceldialog.show();

    }

    /**
     * Asks for confirmation and, on OK while online, sends a cancel request for the bean's leave
     * with an empty comment; the reply is handled in getData under flag 1.
     */
    private void showConfirmDialog(final LeaveHistoryBean bean) {
        final Dialog dialog = new Dialog(LeaveHistory.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.review_alert_dialog);
        ImageView icon                              = dialog.findViewById(R.id.icon);
        TextView tvDialogTitle                      = dialog.findViewById(R.id.tvDialogTitle);
        TextView tvContent                          = dialog.findViewById(R.id.tvContent);
        LinearLayout linOk                          = dialog.findViewById(R.id.linOk);
        LinearLayout linCancle                      = dialog.findViewById(R.id.linCancle);

        tvDialogTitle.setText("Cancel Leave");
        tvContent.setText("Are you sure want to cancel leave ?");
        linOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkStatus.getInstance(getApplicationContext()).isOnline()) {

                    // Marks the pending reply as a cancel result before the request starts.
                    flag = 1;
                    String URL = Urls.BaseUrl + Urls.leaveCancelUrl;

                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                            .appendQueryParameter("leave_id", bean.getLeaveID())
                            .appendQueryParameter("comment", "");
                    Log.e("url ", URL + builder);
                    AsyncTaskService aSyncTask = new AsyncTaskService(LeaveHistory.this, LeaveHistory.this, URL, builder, getResources().getString(R.string.please_wait));
                    aSyncTask.execute();
                    // Closes only after the request starts; when offline the toast shows and the
                    // dialog stays open.
                    dialog.dismiss();
                } else {
                    CommonUtil.toastMethod(LeaveHistory.this, getResources().getString(R.string.internetError));
                }
            }
        });

        linCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first; back() then also opens MainActivity when
        // backFlag is 1.
        super.onBackPressed();
        back();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * With backFlag at 1 the screen finishes and opens MainActivity with the extra position "4"
     * and a back animation; otherwise it only finishes. backFlag is static, so a 1 set here stays
     * for later instances of this screen.
     */
    public void back() {
        if (backFlag == 1){
            finish();
            Intent intent = new Intent(LeaveHistory.this, MainActivity.class);
            intent.putExtra("position", "4");
            startActivity(intent);
            Utility.animActivityBack(LeaveHistory.this);
        } else
            finish();
    }

}
