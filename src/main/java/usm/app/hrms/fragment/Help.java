/*
 * Runs the help screen where a user raises a support ticket: on creation it requests the module
 * and device lists for the stored user ID and loads them into two spinners. The user picks one of
 * each, enters a subject and description, and may attach an image taken with the camera or picked
 * from the gallery, which is compressed and held as a Base64 string. Submitting sends every field
 * in one request, and both responses arrive in getData, which uses the shared flag to tell them
 * apart. After a successful submit the form is reset and the spinners are rebuilt from the cached
 * list response.
 */
package usm.app.hrms.fragment;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.activity.MainActivity;
import usm.app.hrms.activity.ViewTickets;
import usm.app.hrms.bean.MemberBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.fragment.teamFeedback.MemberSpinnerAdapter;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.ImageUtils;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.widgets.MontserratRegularTextView;

/**
 * Serves as its own click listener and as the AsyncTaskService callback, so the list request and
 * the submit request both report back to getData.
 */
public class Help extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter {
    EditText etSubject, etDescription;
    Spinner spinnerModule, spinnerDevice;
    AppSharedPreferences mAppSharedPreferences;
    /**
     * Parsed module and device entries; spinner position p maps to entry p-1 because position 0
     * holds the prompt text.
     */
    ArrayList<MemberBean> result, result1;
    MemberSpinnerAdapter memberSpinnerAdapter, memberSpinnerAdapter1;
    MontserratRegularTextView tvSubmit, tvBrowse, viewTickets, tvFileName;
    /**
     * Set to 1 before the list request and 2 before the submit request; getData reads it, so the
     * request started last decides how any response is handled.
     */
    int flag = 0;
    /**
     * An empty MODULE_ID or DEVICE_ID means nothing is chosen yet, and onClick refuses to submit
     * in that case.
     */
    String MODULE_ID = "", DEVICE_ID = "", SELECT_MODULE = "Select Module", SELECT_DEVICE = "Select Device";
    /**
     * Holds the successful list response so the spinners can be rebuilt after a submit without
     * another network call.
     */
    JSONObject object;
    /**
     * Set by captureImage to the MediaStore row the camera writes into, then read back when the
     * capture result arrives.
     */
    private Uri fileUri;

    /**
     * Same values as Activity.RESULT_OK and Activity.RESULT_CANCELED; onActivityResult compares
     * resultCode against them.
     */
    public static final int RESULT_OK = -1;
    public static final int RESULT_CANCELED = 0;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 1000;
    public static final int PICK_IMAGE_REQUEST = 1;
    /**
     * Stays empty until an image is processed; an empty value is still sent as the attachment
     * parameter, so the attachment is optional.
     */
    String imageBase64String = "";
    private static final int CAMERA_PERMISSION_CODE = 100;
    private final static int CAMERA_PICKUP = 1000;
    private final static int GALLERY_PICKUP = 2000;
    private static final int READ_STORAGE_PERMISSION_CODE = 200;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up before setData runs, because the list response fills
        // spinnerModule and spinnerDevice.
        View rootView = inflater.inflate(R.layout.activity_help, container, false);
        spinnerModule = rootView.findViewById(R.id.spinner_module);
        spinnerDevice = rootView.findViewById(R.id.spinner_device);
        etSubject = rootView.findViewById(R.id.et_subject);
        etDescription = rootView.findViewById(R.id.et_description);
        tvSubmit = rootView.findViewById(R.id.tv_submit);
        tvBrowse = rootView.findViewById(R.id.tv_browse);
        tvFileName = rootView.findViewById(R.id.et_fileName);
        viewTickets = rootView.findViewById(R.id.tv_view_tickets);
        // Supplies the user ID that is sent as the id parameter in both requests.
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());
        setData();
        tvSubmit.setOnClickListener(this);
        tvBrowse.setOnClickListener(this);
        viewTickets.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Checks run in this order and only the first failure is toasted, so a form with
                // no module and no subject reports only the module.
                if (MODULE_ID.equals("")) {
                    CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.selectModule));
                } else if (DEVICE_ID.equals("")) {
                    CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.selectDevice));
                } else if (etSubject.getText().toString().trim().equals("")) {
                    CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.enterSubject));
                } else if (etDescription.getText().toString().trim().equals("")) {
                    CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.enterDescription));
                } else {
                    if (NetworkStatus.getInstance(getActivity()).isOnline()) {
                        // The flag must be set before execute so that getData treats the reply as
                        // a submit result.
                        flag = 2;
                        String url = Urls.BaseUrl + Urls.submitTicketsUrl;
                        // Subject and description are trimmed the same way as in the checks above;
                        // Uri.Builder percent-encodes each value, including the line breaks that
                        // Base64.DEFAULT puts in the attachment.
                        Uri.Builder builder = new Uri.Builder()
                                .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                                .appendQueryParameter("module", MODULE_ID)
                                .appendQueryParameter("device", DEVICE_ID)
                                .appendQueryParameter("subject", etSubject.getText().toString().trim())
                                .appendQueryParameter("description", etDescription.getText().toString().trim())
                                .appendQueryParameter("attachment", imageBase64String);
                        Log.e("url ", url + builder);
                        new AsyncTaskService(this, getActivity(), url, builder, getResources().getString(R.string.please_wait)).execute();
                    } else {
                        CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
                    }
                }
                break;

            case R.id.tv_browse:
                // Only opens the chooser; the attachment is filled in later by onActivityResult.
                openOptionPopup();

                break;

            case R.id.tv_view_tickets:
                Intent mIntent = new Intent(getActivity(), ViewTickets.class);
                startActivity(mIntent);
                break;
        }
    }

    private void openOptionPopup() {
        // Offers two paths: Camera goes through the camera permission check and captureImage, and
        // Gallery goes through the storage permission check and pickImageFromGallery.
        new AlertDialog.Builder(getActivity())
                .setTitle("Choose your option")
                .setMessage("Please select one option from below")
                .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();
                        checkCameraPermission();
                        // Sets the static MainActivity.backFlag to 1 while an image is being
                        // chosen; onActivityResult sets it back to 0 once an attachment is stored.
                        MainActivity.backFlag = 1;
                    }
                })
                .setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        checkStoragePermission();
                        MainActivity.backFlag = 1;
                    }
                }).show();
    }

    /**
     * Function to check camera permission
     */
    private void checkCameraPermission() {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
        // permissions are granted; for example granted plus denied gives -1, and both are
        // requested again.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
        } else {
            captureImage();
        }
    }

    private void checkStoragePermission() {

        // The gallery picker opens at once only if read access is already granted; otherwise just
        // the request dialog is shown.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            pickImageFromGallery();


        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_STORAGE_PERMISSION_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // check the request code
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // check the result of this method
            if (resultCode == RESULT_OK) {
                try {

                    // Loads the full image from fileUri, the row that captureImage created and the
                    // camera filled in.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), fileUri);
                    Uri tempUri = getImageUri(getActivity(), bitmap);

                    // CALL THIS METHOD TO GET THE ACTUAL PATH
                    File finalFile = new File(getRealPathFromURI(tempUri));
                    // This first call's return value is discarded; it runs so that
                    // ImageUtils.scaledBitmap is set for the check below, and the second call's
                    // bytes are what get Base64-encoded.
                    ImageUtils.compressImage(finalFile.toString());

                    if (ImageUtils.scaledBitmap != null) {
                        tvFileName.setText("image.jpg");
                        imageBase64String = Base64.encodeToString(ImageUtils.compressImage(finalFile.toString()), Base64.DEFAULT);
                        MainActivity.backFlag = 0;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("exc", "" + e.getMessage());
                }
            } else if (resultCode == RESULT_CANCELED) {
                // Any resultCode other than OK or CANCELED falls through to the failure toast
                // below.
                Toast.makeText(getActivity(), "Cancelled image capture", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PICK_IMAGE_REQUEST) {

            // The picked content URI is copied into a new MediaStore image through getImageUri, so
            // its file path can be read from the DATA column just as in the camera path.
            if (resultCode == RESULT_OK && data.getData() != null) {
                Uri uri = data.getData();

                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);

                    Uri tempUri = getImageUri(getActivity().getApplicationContext(), bitmap);

                    // CALL THIS METHOD TO GET THE ACTUAL PATH
                    File finalFile = new File(getRealPathFromURI(tempUri));

                    // As in the camera path, this call only prepares ImageUtils.scaledBitmap; a
                    // missing scaled bitmap leaves the attachment and file name unchanged.
                    ImageUtils.compressImage(finalFile.toString());

                    if (ImageUtils.scaledBitmap != null) {
                        tvFileName.setText("image.jpg");
                        imageBase64String = Base64.encodeToString(ImageUtils.compressImage(finalFile.toString()), Base64.DEFAULT);
                        MainActivity.backFlag = 0;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getActivity(), "Cancelled image to select", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Sorry! Failed to select image", Toast.LENGTH_SHORT).show();

            }
        } else {
            // Reached for any request code other than the camera and gallery ones.
            Toast.makeText(getActivity(), "Sorry! Failed to receive image", Toast.LENGTH_SHORT).show();
        }
    }


    // this method  create an intent to capture image
    private void captureImage() {

        // Without a camera feature only a toast is shown and fileUri keeps its previous value.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // A millisecond timestamp gives each capture its own title, for example
            // 1700000000000.jpg.
            String fileName = "" + System.currentTimeMillis() + ".jpg";
            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.TITLE, fileName);
            // Inserts an empty image row first so that its URI can be handed to the camera app as
            // EXTRA_OUTPUT.
            fileUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // set uri of where image should be stored
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // The result comes back to onActivityResult under CAMERA_CAPTURE_IMAGE_REQUEST_CODE.
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        } else {
            CommonUtil.toastMethod(getActivity(), "Camera not supported");
        }
    }

    public void pickImageFromGallery() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Wrapping the intent in a chooser lets the user pick which app supplies the image; the
        // result arrives under PICK_IMAGE_REQUEST.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    /**
     * Stores the bitmap as a new MediaStore image through insertImage and parses the returned
     * content URI string; a null return makes Uri.parse throw, and the caller's catch absorbs it.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public String getRealPathFromURI(Uri uri) {
        // Reads the DATA column of the first row, the file system path of the image; if the query
        // returns no row, reading the column throws into the caller's catch.
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    /**
     * Runs once from onCreateView; when offline only a toast is shown and both spinners stay
     * empty.
     */
    private void setData() {

        // Network call
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            // Marks the pending reply as the module and device lists for getData.
            flag = 1;
            String url = Urls.BaseUrl + Urls.getTicketsUrl;
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("id", mAppSharedPreferences.getUserID());
            Log.e("url ", url + builder);
            new AsyncTaskService(this, getActivity(), url, builder, getResources().getString(R.string.please_wait)).execute();
        } else {
            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
        }
    }

    @Override
    public void getData(String message) {
        Log.e("response - ", message);
        try {
            JSONObject object = new JSONObject(message);
            // The status field is compared as the string "true"; any other value shows the
            // server's message, and a parse error is only logged.
            if (object.getString("status").equals("true")) {
                if (flag == 2) {
                    CommonUtil.toastMethod(getActivity(), object.getString("message"));

                    // The adapters are cleared and then rebuilt from the cached list response,
                    // which puts both spinners back on their prompt rows after a submit.
                    if (memberSpinnerAdapter != null) {
                        memberSpinnerAdapter.clear();
                        memberSpinnerAdapter.setNotifyOnChange(true);
                        if (this.object != null) {
                            getModules(this.object);
                        }
                    }
                    if (memberSpinnerAdapter1 != null) {
                        memberSpinnerAdapter1.clear();
                        memberSpinnerAdapter1.setNotifyOnChange(true);
                        if (this.object != null) {
                            getDevices(this.object);
                        }
                    }

                    // Clears the chosen IDs, text fields and attachment, so the next submit needs
                    // a fresh choice of module and device.
                    MODULE_ID = "";
                    DEVICE_ID = "";
                    etSubject.setText("");
                    etDescription.setText("");
                    tvFileName.setText("");
                    imageBase64String = "";

                } else if (flag == 1) {
                    // Cached before the spinners are filled, so the post-submit reset has the same
                    // data to rebuild from.
                    this.object = object;
                    getModules(object);
                    getDevices(object);
                }
            } else {
                CommonUtil.toastMethod(getActivity(), object.getString("message"));
            }

        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
    }

    /**
     * Rebuilds the module spinner from module_list, whose entries have id and val; a missing key
     * or bad entry stops the rebuild and is only logged.
     */
    public void getModules(JSONObject object) {
        try {
            result = new ArrayList<>();
            JSONArray jsonArray = object.getJSONArray("module_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MemberBean bean = new MemberBean();
                bean.setId(jsonObject.getString("id"));
                bean.setName(jsonObject.getString("val"));
                result.add(bean);
            }
            ArrayList<String> Memberlist = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                // The prompt is added only when there is at least one module, so an empty list
                // gives an empty spinner with no prompt row.
                if (i == 0) {
                    Memberlist.add(SELECT_MODULE);
                }
                Memberlist.add(result.get(i).getName());
            }
            // The adapter gets both the beans and the label list; labels are offset by one from
            // the beans because of the prompt.
            memberSpinnerAdapter = new MemberSpinnerAdapter(getActivity(), R.layout.spinner_questions, R.id.tv_spinner, result, Memberlist);
            spinnerModule.setAdapter(memberSpinnerAdapter);
            spinnerModule.setSelected(false);
            // Forces the prompt row to be shown; the listener attached next treats position 0 as
            // no module chosen.
            spinnerModule.setSelection(0, true);
            spinnerModule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position > 0) {
                        // Example: with modules A and B the labels are prompt, A, B, so picking
                        // position 2 gives result[1], which is B; an entry with an empty id leaves
                        // MODULE_ID at its earlier value.
                        if (!result.get(position - 1).getId().equalsIgnoreCase("")) {
                            MODULE_ID = result.get(position - 1).getId();
                        }
                    } else {
                        MODULE_ID = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
    }

    /**
     * Same steps as getModules, using device_list, result1 and spinnerDevice, and storing the
     * choice in DEVICE_ID.
     */
    public void getDevices(JSONObject object) {
        try {
            result1 = new ArrayList<>();
            JSONArray jsonArray = object.getJSONArray("device_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MemberBean bean = new MemberBean();
                bean.setId(jsonObject.getString("id"));
                bean.setName(jsonObject.getString("val"));
                result1.add(bean);
            }
            ArrayList<String> DeviceList = new ArrayList<>();
            for (int i = 0; i < result1.size(); i++) {
                // As with modules, an empty device_list gives no prompt row and no selectable
                // entries.
                if (i == 0) {
                    DeviceList.add(SELECT_DEVICE);
                }
                DeviceList.add(result1.get(i).getName());
            }
            memberSpinnerAdapter1 = new MemberSpinnerAdapter(getActivity(), R.layout.spinner_questions, R.id.tv_spinner, result1, DeviceList);
            spinnerDevice.setAdapter(memberSpinnerAdapter1);
            spinnerDevice.setSelected(false);
            spinnerDevice.setSelection(0, true);
            spinnerDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position > 0) {
                        // Position p maps to result1[p-1]; choosing position 0 clears DEVICE_ID,
                        // which blocks submitting.
                        if (!result1.get(position - 1).getId().equalsIgnoreCase("")) {
                            DEVICE_ID = result1.get(position - 1).getId();
                            Log.e("Device ", DEVICE_ID);
                        }
                    } else {
                        DEVICE_ID = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
    }
}
