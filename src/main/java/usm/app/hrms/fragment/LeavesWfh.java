/*
 * Runs a screen where the user picks a leave type, fills in dates and a reason, can attach a
 * camera image, gallery image or PDF, and submits a leave application to the server. On creation
 * it builds the date picker dialogs and asks the server for a leave summary. Both network tasks
 * report back to the one `getData` callback, which uses `flag` to tell a summary response (0) from
 * an apply response (1). The selected type id in `leaveType` decides which date inputs are shown
 * and which checks the submit button runs. An attachment becomes a file path in the static
 * `pdfPathHolderString`, and a non-empty path makes `applyLeave` send a multipart request.
 */
package usm.app.hrms.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import usm.app.hrms.R;
import usm.app.hrms.activity.AttendanceDetailsActivity;
import usm.app.hrms.activity.LeaveHistory;
import usm.app.hrms.activity.MainActivity;
import usm.app.hrms.bean.LeaveHistoryBean;
import usm.app.hrms.bean.LeavesBean;
import usm.app.hrms.bean.LeavesTypeBean;
import usm.app.hrms.bean.OptionalHolidayBean;
import usm.app.hrms.common.Urls;
import usm.app.hrms.utils.AppSharedPreferences;
import usm.app.hrms.utils.AsyncTaskService;
import usm.app.hrms.utils.AsyncTaskServiceMultiform;
import usm.app.hrms.utils.CommonUtil;
import usm.app.hrms.utils.CompressImage;
import usm.app.hrms.utils.FilePath;
import usm.app.hrms.utils.NetworkStatus;
import usm.app.hrms.utils.Utility;
import usm.app.hrms.widgets.MontserratRegularTextView;

/**
 * Implements both network callback interfaces, so the plain and the multipart task deliver their
 * responses to the same `getData` method.
 */
public class LeavesWfh extends Fragment implements View.OnClickListener, AsyncTaskService.NetworkGetter, AsyncTaskServiceMultiform.NetworkGetter {

    /**
     * Request codes for `startActivityForResult`; `onActivityResult` switches on these three to
     * find which picker returned.
     */
    private static final int CAMERA_PICKUP = 1000;
    private static final int GALLERY_PICKUP = 2000;
    private static final int PDF_REQ_CODE = 3000;
    /**
     * Codes passed with the permission requests; the gallery and PDF paths share the read-storage
     * code.
     */
    private static final int CAMERA_PERMISSION_CODE = 100;
    private static final int READ_STORAGE_PERMISSION_CODE = 200;

    TextView tvTotalDay;
    RecyclerView rvLeaveDetails;
    MontserratRegularTextView tvReportingManager, tvSelectDate, tvLeaveHistory;
    Spinner sp_type, sp_optionalDay_type, spNoDays;
    EditText tv_reason;
    TextView tv_from_date, tv_to_date, tv_comp_off_from_date, tv_comp_off_to_date;
    LinearLayout submitButton, upload_button, llDateRange, halfDayLyt,halfDayDateLyt, llSelectDate, comp_off_date_range, managerApproveDocLyt;
    RelativeLayout rlFromDate, rlToDate, rlSelectDate, rl_comp_off_to_date, rl_comp_off_from_date, relNumSpin, rl_date,optionalHolidayLyt;
    TextView tvDate, tvManagerDocHint;
    ProgressBar loadingPb;

    String numDays = "";
    private Uri mImageUri;
    /**
     * Six dialogs, created once in `setDateTimeField`; `onResume` sets their min and max dates
     * again each time the screen returns.
     */
    private DatePickerDialog fromDatePickerDialog, selectCompOffFromDate, selectCompOffToDate, selectDatePickerDialog, selectHalfDayDatePickerDialog, toDatePickerDialog;
    /**
     * The pattern is two day digits, a dash, three month letters, a dash and four year digits, so
     * every formatted date is 2+1+3+1+4 = 11 characters; the date callbacks use that length to
     * tell a picked date from an empty field.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Leave balance rows parsed from the summary response and shown in the horizontal list.
     */
    List<LeavesBean> mList;
    /**
     * Leave types in the same order as `leaveTypeList`, so a spinner position indexes straight
     * into this list to get the type id.
     */
    List<LeavesTypeBean> mList1;
    AppSharedPreferences mAppSharedPreferences;
    ArrayList<String> leaveTypeList, optionalHolidayList;
    AlertDialog.Builder alertDialogBuilder;
    /**
     * `COMPANY_ID` is refreshed from each successful server response and read by the balance
     * adapter; `companyId` is read once from preferences.
     */
    String COMPANY_ID = "", companyId;
    /**
     * 0 means the next response to `getData` is the leave summary, 1 means it is the result of an
     * apply request.
     */
    int flag = 0;
    RadioButton halfDayRadio, fullDayRadio;
    File file;
    /**
     * `leaveType` holds the selected type id and `leaveFor` is "1" for full day and "2" for half
     * day; `optionalHolidayDate` follows the optional-holiday spinner.
     */
    String reportingManagerID = "", leaveType = "", leaveFor = "", fromDate, toDate, optionalHolidayDate = "", compOffDate = "", workedOnDate = "", startDate = "", endDate = "", leaveDate = "", reason = "";
    /**
     * Set to `imgType` or `pdfType` when an attachment result arrives.
     */
    String DOC_TYPE = "";
    String imgType = "img";
    /**
     * Path of the chosen attachment, image or PDF; static, so it is shared by all instances of
     * this fragment and outlives one instance. It is cleared only after a successful apply
     * response.
     */
    public static String pdfPathHolderString = "";
    /**
     * Built in the same loop as `optionalHolidayList`, so a spinner index maps to the matching
     * holiday date.
     */
    List<OptionalHolidayBean> mOptionalHolidayList;
    String pdfType = "pdf";
    Uri fileUri;


    /**
     * Inflates the form, binds views, registers this fragment as click listener and starts the
     * summary request. `setDateTimeField` runs before `dateFormatter` is assigned; this works
     * because the picker callbacks use the formatter only when a date is picked, after this method
     * has returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_leave_wfh, container, false);

        rvLeaveDetails = view.findViewById(R.id.rv_leave_details);
        tvReportingManager = view.findViewById(R.id.tv_reporting_manager);
        sp_type = view.findViewById(R.id.sp_type);
        tv_from_date = view.findViewById(R.id.tv_from_date);
        tv_to_date = view.findViewById(R.id.tv_to_date);
        tv_comp_off_from_date = view.findViewById(R.id.tv_comp_off_from_date);
        tv_comp_off_to_date = view.findViewById(R.id.tv_comp_off_to_date);
        tv_reason = view.findViewById(R.id.tv_reason);
        spNoDays = view.findViewById(R.id.sp_no_days);
        relNumSpin = view.findViewById(R.id.relNumSpin);
        rlFromDate = view.findViewById(R.id.rl_from_date);
        rlToDate = view.findViewById(R.id.rl_to_date);
        rl_comp_off_from_date = view.findViewById(R.id.rl_comp_off_from_date);
        rl_comp_off_to_date = view.findViewById(R.id.rl_comp_off_to_date);
        comp_off_date_range = view.findViewById(R.id.comp_off_date_range);
        submitButton = view.findViewById(R.id.submit_button);
        upload_button = view.findViewById(R.id.upload_button);
        tvLeaveHistory = view.findViewById(R.id.tv_leave_history);
        tvTotalDay = view.findViewById(R.id.tv_total_day);
        llDateRange = view.findViewById(R.id.ll_date_range);

        tvSelectDate = view.findViewById(R.id.tv_select_date);
        rlSelectDate = view.findViewById(R.id.rl_select_date);
        llSelectDate = view.findViewById(R.id.ll_select_date);

        halfDayLyt = view.findViewById(R.id.halfDayLyt);
        fullDayRadio = view.findViewById(R.id.fullDayRadio);
        halfDayRadio = view.findViewById(R.id.halfDayRadio);
        rl_date = view.findViewById(R.id.rl_date);
        tvDate = view.findViewById(R.id.tv_date);
        halfDayDateLyt = view.findViewById(R.id.halfDayDateLyt);
        optionalHolidayLyt = view.findViewById(R.id.optionalHolidayLyt);
        sp_optionalDay_type = view.findViewById(R.id.sp_optionalDay_type);
        loadingPb = view.findViewById(R.id.loadingPb);

        managerApproveDocLyt = view.findViewById(R.id.managerApproveDocLyt);
        tvManagerDocHint = view.findViewById(R.id.tvManagerDocHint);

        tvLeaveHistory.setOnClickListener(this);
        rlFromDate.setOnClickListener(this);
        rlToDate.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        upload_button.setOnClickListener(this);
        fullDayRadio.setOnClickListener(this);
        halfDayRadio.setOnClickListener(this);
        rl_date.setOnClickListener(this);
        rl_comp_off_from_date.setOnClickListener(this);
        rl_comp_off_to_date.setOnClickListener(this);
        managerApproveDocLyt.setOnClickListener(this);

        // Must be set before `getPendingLeaves`, which reads the user and company IDs from it.
        mAppSharedPreferences = AppSharedPreferences.getInstance(getActivity());

        // The dialogs must exist before `onResume` sets their date bounds.
        setDateTimeField();

        // The response arrives later in `getData`; until then `mList1` and the spinners hold no
        // data.
        getPendingLeaves();

        companyId = mAppSharedPreferences.getCompanyID();
        Log.e("companyId", "companyId" + companyId);
        submitButton.setVisibility(View.VISIBLE);
        // The upload button stays hidden; `managerApproveDocLyt` opens the same attachment
        // chooser.
        upload_button.setVisibility(View.GONE);

        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

        String[] numDayslist = getResources().getStringArray(R.array.number_days);
        ArrayAdapter numDaysAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, numDayslist);
        numDaysAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spNoDays.setAdapter(numDaysAdapter);

        // A spinner reports its first selection after an adapter is set, so this runs with
        // position 0 once `getData` has filled the leave types, and again on each user change.
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectionTypes(position);
                // Compares the shown label, not the id; the reminder dialog appears every time
                // this label is chosen.
                if (sp_type.getSelectedItem().equals("Sick Leave")) {
                    alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage("Please submit Medical Certificate for Sick Leave");
                    alertDialogBuilder.setNegativeButton("Close",
                            new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp_optionalDay_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index `i` is valid in `mOptionalHolidayList` because both holiday lists are
                // filled in the same loop and order.
                optionalHolidayDate = mOptionalHolidayList.get(i).getDate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        return view;
    }

    /**
     * Clears the date fields and total, then shows the input group for the type id at `position`:
     * ids 1, 2, 3 and 5 get a date range with full/half-day radios, 4 gets the worked-on/comp-off
     * pair, 7 gets the optional-holiday spinner and any other id gets a plain range. The id is
     * then stored in `leaveType`, which the submit checks use. Only the first branch sets
     * `leaveFor`; the others keep its previous value.
     */
    public void selectionTypes(int position) {
        emptyFields();
        tvTotalDay.setText("0 Day(s)");
        tvTotalDay.setVisibility(View.GONE);
        if (mList1.get(position).getId().equals("1") || mList1.get(position).getId().equals("2") || mList1.get(position).getId().equals("3") || mList1.get(position).getId().equals("5")) {
            llDateRange.setVisibility(View.VISIBLE);
            halfDayLyt.setVisibility(View.VISIBLE);
            halfDayDateLyt.setVisibility(View.GONE);
            optionalHolidayLyt.setVisibility(View.GONE);
            comp_off_date_range.setVisibility(View.GONE);
            halfDayRadio.setChecked(false);
            // Full day is the default each time one of these types is chosen.
            fullDayRadio.setChecked(true);
            leaveFor = "1";
            // Prefills both ends with the date carried over in the attendance screen's static
            // field; equal start and end give "1 Day(s)".
            if(!AttendanceDetailsActivity.selectedDate.equals("")){
                tv_from_date.setText(AttendanceDetailsActivity.selectedDate);
                tv_to_date.setText(AttendanceDetailsActivity.selectedDate);
                tvTotalDay.setText("1 Day(s)");
                tvTotalDay.setVisibility(View.VISIBLE);
            }
        }else if (mList1.get(position).getId().equals("4")) {
            tv_comp_off_from_date.setHint("Worked on");
            tv_comp_off_to_date.setHint("Comp. off Date");
            llDateRange.setVisibility(View.GONE);
            halfDayLyt.setVisibility(View.GONE);
            optionalHolidayLyt.setVisibility(View.GONE);
            comp_off_date_range.setVisibility(View.VISIBLE);
        }else if (mList1.get(position).getId().equals("7")) {
            llDateRange.setVisibility(View.GONE);
            halfDayLyt.setVisibility(View.GONE);
            comp_off_date_range.setVisibility(View.GONE);
            optionalHolidayLyt.setVisibility(View.VISIBLE);
        } else {
            llDateRange.setVisibility(View.VISIBLE);
            halfDayLyt.setVisibility(View.GONE);
            optionalHolidayLyt.setVisibility(View.GONE);
            comp_off_date_range.setVisibility(View.GONE);
            tv_from_date.setHint("From");
            tv_to_date.setHint("To");
        }
        leaveType = mList1.get(position).getId();
        Log.e("id api call ",mList1.get(position).getId());
    }

    /**
     * Dispatches clicks for the radios, the date rows, the history link, the attachment entry
     * points and the submit button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Full day: shows the range, hides the single-date row and clears any dates already
            // picked.
            case R.id.fullDayRadio:
                llDateRange.setVisibility(View.VISIBLE);
                halfDayLyt.setVisibility(View.VISIBLE);
                halfDayDateLyt.setVisibility(View.GONE);
                halfDayRadio.setChecked(false);
                fullDayRadio.setChecked(true);
                tvTotalDay.setVisibility(View.GONE);
                leaveFor = "1";
                emptyFields();
                break;
            // Half day: hides the range, shows the single date and fixes the total at 0.5 without
            // any date arithmetic.
            case R.id.halfDayRadio:
                llDateRange.setVisibility(View.GONE);
                halfDayLyt.setVisibility(View.VISIBLE);
                halfDayDateLyt.setVisibility(View.VISIBLE);
                fullDayRadio.setChecked(false);
                halfDayRadio.setChecked(true);
                tvTotalDay.setText("0.5 Day(s)");
                tvTotalDay.setVisibility(View.VISIBLE);
                leaveFor = "2";
                emptyFields();
                break;
            case R.id.rl_from_date:
                fromDatePickerDialog.show();
                break;
            case R.id.rl_to_date:
                toDatePickerDialog.show();
                break;
            case R.id.ll_select_date:
                selectDatePickerDialog.show();
                break;
            case R.id.rl_comp_off_from_date:
                selectCompOffFromDate.show();
                break;
            case R.id.rl_comp_off_to_date:
                selectCompOffToDate.show();
                break;
            case R.id.rl_date:
                selectHalfDayDatePickerDialog.show();
                break;
            case R.id.tv_leave_history:
                startActivity(new Intent(getActivity(), LeaveHistory.class));
                Utility.animActivityForward(getActivity());
                break;
            // Both views open the same chooser for the manager approval document.
            case R.id.managerApproveDocLyt:
            case R.id.upload_button:
                showPicSourcePopUp();
                break;
            // Each leave type has its own chain of checks that stops at the first failing one.
            // After the dates pass, company id "4" submits at once; for other companies an empty
            // `tvManagerDocHint`, which is filled only when an attachment is accepted, shows the
            // approval dialog instead of submitting. A `leaveType` that matches none of these
            // branches does nothing.
            case R.id.submit_button:
                if (leaveType.equals("1") || leaveType.equals("2") || leaveType.equals("3") || leaveType.equals("5")) {
                    // Full day needs both range dates; half day needs only the single date in
                    // `tvDate`.
                    if (fullDayRadio.isChecked()) {
                        if (sp_type.getSelectedItem().toString() == null) {
                            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.selectLeaveType));
                        } else if (tv_from_date.getText().toString().trim().equals("")) {
                            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.selectFromDate));
                        } else if (tv_to_date.getText().toString().trim().equals("")) {
                            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.selectToDate));
                        } else if (mAppSharedPreferences.getCompanyID().equals("4")) {
                            applyLeave();
                        } else if (tvManagerDocHint.getText().toString().isEmpty()) {
                            showManagerApprovalCopyDialog();
                        } else {
                            applyLeave();
                        }
                    } else if (halfDayRadio.isChecked()) {
                        if (sp_type.getSelectedItem().toString() == null) {
                            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.selectLeaveType));
                        } else if (tvDate.getText().toString().trim().equals("")) {
                            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.selectDate));
                        } else if (mAppSharedPreferences.getCompanyID().equals("4")) {
                            applyLeave();
                        } else if (tvManagerDocHint.getText().toString().isEmpty()) {
                            showManagerApprovalCopyDialog();
                        } else {
                            applyLeave();
                        }
                    }
                } else if (leaveType.equals("6")) {
                    if (tv_from_date.getText().toString().trim().equals("")) {
                        CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.selectFromDate));
                    } else if (tv_to_date.getText().toString().trim().equals("")) {
                        CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.selectToDate));
                    } else if (mAppSharedPreferences.getCompanyID().equals("4")) {
                        applyLeave();
                    } else if (tvManagerDocHint.getText().toString().isEmpty()) {
                        showManagerApprovalCopyDialog();
                    } else {
                        applyLeave();
                    }
                }else if (leaveType.equals("4")) {
                    if (tv_comp_off_from_date.getText().toString().trim().equals("")||tv_comp_off_from_date.getText().toString().trim().length()==0) {
                        CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.selectWorkedOnDate));
                    } else if (tv_comp_off_to_date.getText().toString().trim().equals("")) {
                        CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.selectCompOffDate));
                    } else if (mAppSharedPreferences.getCompanyID().equals("4")) {
                        applyLeave();
                    } else if (tvManagerDocHint.getText().toString().isEmpty()) {
                        showManagerApprovalCopyDialog();
                    } else {
                        applyLeave();
                    }
                }else if (leaveType.equals("7")) {
                    if (sp_optionalDay_type == null || sp_optionalDay_type.getSelectedItem() == null) {
                        if (mAppSharedPreferences.getCompanyID().equals("4")) {
                            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.selectOptionalDate));
                        } else if (tvManagerDocHint.getText().toString().isEmpty()) {
                            showManagerApprovalCopyDialog();
                        } else {
                            applyLeave();
                        }
                    } else {
                        applyLeave();
                    }
                }
                break;
        }
    }

    /**
     * Shows a dialog listing "Camera", "Gallery" and "Pdf" through a `SimpleAdapter` that maps the
     * key "name" onto the row view `R.id.meg`. A tap is routed by the text of the tapped row, so
     * the labels here and the comparisons below must match.
     */
    public void showPicSourcePopUp() {
        String[] items = {"Camera", "Gallery", "Pdf"};
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.drop_down_list);
        TextView tv = dialog.findViewById(R.id.alertTitle);
        tv.setText("Choose your option");
        ListView listview = dialog.findViewById(R.id.list);
        try {
            for (int i = 0; i < items.length; i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("name", items[i]);
                list.add(map);

            }
        } catch (Exception e) {
        }

        listview.setAdapter(new SimpleAdapter(getActivity(), list,
                R.layout.adapter_browse, new String[]{"name"},
                new int[]{R.id.meg}));
        dialog.show();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView textView = view.findViewById(R.id.meg);

                // Any label other than "Camera" or "Gallery" falls to the PDF branch; the dialog
                // is dismissed after whichever branch ran.
                if (textView.getText().toString().equals("Camera")) {
                    dialog.dismiss();
                    checkCameraPermission();
                    MainActivity.backFlag = 1;
                } else if (textView.getText().toString().equals("Gallery")) {
                    dialog.dismiss();
                    checkStoragePermission();
                    MainActivity.backFlag = 1;
                } else {
                    checkPdfPermission();
                    MainActivity.backFlag = 1;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Adds the two permission results: `PERMISSION_GRANTED` is 0 and `PERMISSION_DENIED` is -1, so
     * the sum equals `PERMISSION_GRANTED` only when both are granted; granted plus denied gives 0
     * + -1 = -1.
     */
    private void checkCameraPermission() {
        if ((ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
        ) == PackageManager.PERMISSION_GRANTED) {
            Intent cameraIntent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // Creating and then deleting the temp file reserves a unique name in the
                // attachment folder; the camera app writes the photo to that path.
                File photo = createTemporaryFile("picture", ".jpg");
                photo.delete();
                mImageUri = Uri.fromFile(photo);
            } catch (Exception e) {
                Log.e("Cam Exception", e.getMessage());
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(cameraIntent, CAMERA_PICKUP);
        } else {
            // Asks for both permissions; this call does not launch the camera, so the user picks
            // Camera again once they are granted.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
        }
    }

    // function to check permission
    private void checkStoragePermission() {
        if ((ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
        ) == PackageManager.PERMISSION_GRANTED) {
            // Opens the system image picker over external media; the chosen content URI comes back
            // under `GALLERY_PICKUP`.
            Intent intent_Gallery = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent_Gallery, GALLERY_PICKUP);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_STORAGE_PERMISSION_CODE);
        }
    }

    private void checkPdfPermission() {
        if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED) {

            // `ACTION_GET_CONTENT` with the PDF MIME type, wrapped in a chooser so the user can
            // pick which app supplies the document.
            Intent intent = new Intent();
            intent.setType("application/pdf");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(
                    Intent.createChooser(intent, "Select Pdf"),
                    PDF_REQ_CODE
            );
        } else {
            // Without read permission, asks for it under the code shared with the gallery path;
            // the picker is not opened by this call.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION_CODE);
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION_CODE);

        }
    }

    /**
     * Returns a new empty file in the public Documents/HRMS/attachment folder, creating the folder
     * if needed. `File.createTempFile` puts a generated string between `part` and `ext`, so
     * repeated calls do not clash. If the folder cannot be made, `createTempFile` throws to the
     * caller.
     */
    @SuppressLint("NewApi")
    private File createTemporaryFile(String part, String ext) throws Exception {

        // Default VM policy, so a file:// URI can be handed to the camera app
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        File tempDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/HRMS/attachment");

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    /**
     * Turns each picker result into a file path in `pdfPathHolderString` and sets
     * `tvManagerDocHint`, which the submit checks use as the sign that an attachment exists. A
     * result that is not `RESULT_OK` changes nothing, so an earlier attachment stays selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LeaveHistoryBean leaveHistoryBean = new LeaveHistoryBean();
        switch (requestCode) {
            case CAMERA_PICKUP:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String absolutePath = mImageUri.getPath();
                        DOC_TYPE = imgType;
                        // The stored path is whatever `CompressImage` returns, not the original
                        // photo path.
                        pdfPathHolderString = CompressImage.compressImage(getActivity(), absolutePath);
                        Log.i("v", "pdfPathHolderString" + pdfPathHolderString);
                        tvManagerDocHint.setText("1 Image Selected");

                    } catch (Exception ex) {
                        Log.e("CAM Img Exception", ex.getMessage());
                    }
                }
                break;
            case GALLERY_PICKUP:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery returns a content URI, which `FilePath` turns into a filesystem
                    // path before compression.
                    fileUri = data.getData();
                    try {
                        String path = FilePath.getPath(getActivity(), fileUri);
                        DOC_TYPE = imgType;
                        pdfPathHolderString = CompressImage.compressImage(getActivity(), path);
                        tvManagerDocHint.setText("1 Image Selected");

                    } catch (Exception ex) {
                        Log.e("GALLERY Img Exception", ex.getMessage());
                    }
                }
                break;
            case PDF_REQ_CODE:
                // If you don't check resultCode here, you will get NPE from getData();
                if (resultCode == Activity.RESULT_OK) {
                    final Uri pdfFileUri = data.getData();
                    DOC_TYPE = pdfType;
                    // The size check and path lookup happen in `launchPDFUploadActivity`;
                    // `DOC_TYPE` is already set to PDF here, before that check.
                    launchPDFUploadActivity(true, pdfFileUri);
                }
                break;
        }
    }

    /**
     * Turns a picked PDF URI into a readable file path and accepts it only if it is under 3000 KB.
     * On Android 11 (API 30) and later the file is first copied into the app's own files folder;
     * on older versions `FilePath` resolves the URI directly. A null path or an oversized file
     * shows a toast and leaves any earlier attachment in place.
     */
    private void launchPDFUploadActivity(boolean isValidPDFSelected, Uri pdfFileUri) {
        if (isValidPDFSelected) {
            String PdfPathHolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {// android 11 or higher
                PdfPathHolder = copyFileToInternalStorage(pdfFileUri, "HRMSCopyInternal");
            } else {
                PdfPathHolder = FilePath.getPath(getActivity(), pdfFileUri);
            }

            if (PdfPathHolder == null) {
                CommonUtil.toastMethod(getActivity(), "Please move your PDF file to internal storage & try again.");
            } else {
                // Bytes divided by 1024 with integer division: 2,500,000 bytes gives 2441 KB and
                // is accepted, 3,200,000 bytes gives 3125 KB and is rejected.
                int file_size = Integer.parseInt(String.valueOf(new File(PdfPathHolder).length() / 1024));
                if (file_size < 3000) {
                    Log.e("pdf ", PdfPathHolder);
                    Log.e("pdf ", "PdfPathHolder" + PdfPathHolder);
                    pdfPathHolderString = PdfPathHolder;

                    tvManagerDocHint.setText("1 pdf Selected");
                } else {
                    CommonUtil.toastMethod(getActivity(), "File allowed only below 3 MB");
                }
            }
        }
    }

    /**
     * Shows a non-cancelable dialog with the attachment path; Cancel dismisses it and the submit
     * view's listener has an empty body, so tapping it leaves the dialog open.
     */
    private void submitdocdiaolog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.image_layout);

        TextView texttitle = dialog.findViewById(R.id.text);
        texttitle.setText("Are you sure want to apply");
        TextView selected_image = dialog.findViewById(R.id.selected_image);
        TextView cacel = dialog.findViewById(R.id.cancel);
        TextView submit_image = dialog.findViewById(R.id.submit_image);


        selected_image.setText(pdfPathHolderString);
        cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * Clears every date text field; the reason, the attachment and the spinner selections are left
     * as they are.
     */
    private void emptyFields() {
        tv_from_date.setText("");
        tv_to_date.setText("");
        tvDate.setText("");
        tv_comp_off_to_date.setText("");
        tv_comp_off_from_date.setText("");
        tv_comp_off_to_date.setText("");
    }

    /**
     * Like `emptyFields`, but also resets both spinners to their first entry and reapplies the
     * first leave type's layout, which needs `mList1` to be non-empty.
     */
    private void refreshFields() {
        tv_from_date.setText("");
        tv_to_date.setText("");
        tvDate.setText("");
        tv_comp_off_to_date.setText("");
        tv_comp_off_from_date.setText("");
        tv_comp_off_to_date.setText("");
        sp_type.setSelection(0);
        sp_optionalDay_type.setSelection(0);
        selectionTypes(0);
    }

    /**
     * Generic non-cancelable message dialog; only the OK row closes it.
     */
    public void showLeaveDialog(String title, String content) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.common_alert_dialog);
        ((TextView) dialog.findViewById(R.id.tvDialogTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.tvContent)).setText(content);
        ((LinearLayout) dialog.findViewById(R.id.linOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Adapter for the horizontal leave balance list; it keeps the list it is given and shows one
     * card per entry.
     */
    public class LeavesWfhAdapter extends RecyclerView.Adapter<LeavesWfhAdapter.MyViewHolder> {

        public List<LeavesBean> settingsList;

        public LeavesWfhAdapter(List<LeavesBean> list) {
            this.settingsList = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_leave_type, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            LeavesBean leave = settingsList.get(position);
            holder.tvCount.setText(leave.getCount());
            holder.tvLeaveType.setText(leave.getName());
            holder.tv_current_bal_text.setText(leave.getShortMessage());
            // Hours are shown only when the company id from the last response is "6"; otherwise
            // `tv_hrs` keeps the text from the item layout.
            if (COMPANY_ID.equals("6")) {
                holder.tv_hrs.setText(" (" + leave.getHours() + " Hrs)");
            }
        }

        @Override
        public int getItemCount() {
            return settingsList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvLeaveType, tvCount, tv_current_bal_text, tv_hrs;

            public MyViewHolder(View view) {
                super(view);
                tvLeaveType = view.findViewById(R.id.tv_leave_type);
                tvCount = view.findViewById(R.id.tv_count);
                tv_current_bal_text = view.findViewById(R.id.tv_current_bal_text);
                tv_hrs = view.findViewById(R.id.tv_hrs);
            }
        }
    }

    /**
     * Sets `flag` to 1 so the response is handled as an apply result, then sends every form field,
     * empty or not, as request parameters. With an attachment path it uses the multipart task and
     * uploads the file under `Urls.uploadManagerFileKeyName`; without one it uses the plain task.
     * When offline it only shows a toast and `flag` is left unchanged.
     */
    private void applyLeave() {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            flag = 1;
            if (!pdfPathHolderString.isEmpty()) {
                // A `Uri.Builder` with no scheme puts "/" before the first encoded path segment,
                // so the built string starts with "/" and then the base URL; `replaceFirst`
                // removes that slash.
                String url = new Uri.Builder()
                        .appendEncodedPath(Urls.BaseUrl + Urls.leaveApplyUrl)
                        .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("leave_type", leaveType)
                        .appendQueryParameter("leave_for", leaveFor)
                        .appendQueryParameter("oh_date", optionalHolidayDate)
                        .appendQueryParameter("comp_off", tv_comp_off_to_date.getText().toString())
                        .appendQueryParameter("worked_on", tv_comp_off_from_date.getText().toString())
                        .appendQueryParameter("start_date", tv_from_date.getText().toString())
                        .appendQueryParameter("end_date", tv_to_date.getText().toString())
                        .appendQueryParameter("leave_date", tvDate.getText().toString())
                        .appendQueryParameter("reason", tv_reason.getText().toString().trim()).build().toString().replaceFirst("/", "");
                Log.e("url ", url);
                Log.i("v", "pdfPathHolderString" + pdfPathHolderString);
                new AsyncTaskServiceMultiform(this, getActivity(), url, file,
                        getResources().getString(R.string.progressDialogLogin),
                        loadingPb,
                        Urls.POST,
                        pdfPathHolderString,
                        Urls.uploadManagerFileKeyName
                ).execute();
            } else {
                // Here the URL and the parameter builder are passed separately instead of being
                // joined into one string.
                String url = Urls.BaseUrl + Urls.leaveApplyUrl;
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("id", mAppSharedPreferences.getUserID())
                        .appendQueryParameter("leave_type", leaveType)
                        .appendQueryParameter("leave_for", leaveFor)
                        .appendQueryParameter("oh_date", optionalHolidayDate)
                        .appendQueryParameter("comp_off", tv_comp_off_to_date.getText().toString())
                        .appendQueryParameter("worked_on", tv_comp_off_from_date.getText().toString())
                        .appendQueryParameter("start_date", tv_from_date.getText().toString())
                        .appendQueryParameter("end_date", tv_to_date.getText().toString())
                        .appendQueryParameter("leave_date", tvDate.getText().toString())
                        .appendQueryParameter("reason", tv_reason.getText().toString().trim());
                Log.e("url ", url + builder);
                new AsyncTaskService(this, getActivity(), url, builder, getResources().getString(R.string.please_wait)).execute();
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the picker bounds each time the screen resumes so they follow the current date.
     * `currentDate` is today at midnight, because the minimum hour, minute, second and millisecond
     * are all 0. `value` is now, and `newDate` is the last day of the current month.
     */
    @Override
    public void onResume() {
        super.onResume();

        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.HOUR_OF_DAY, currentDate.getMinimum(Calendar.HOUR_OF_DAY));
        currentDate.set(Calendar.MINUTE, currentDate.getMinimum(Calendar.MINUTE));
        currentDate.set(Calendar.SECOND, currentDate.getMinimum(Calendar.SECOND));
        currentDate.set(Calendar.MILLISECOND, currentDate.getMinimum(Calendar.MILLISECOND));

        Calendar value = Calendar.getInstance();
        Calendar newDate = Calendar.getInstance();
        // `getActualMaximum` gives the real length of the current month, e.g. 30 for a 30-day
        // month, so the range and half-day pickers stop at month end.
        newDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.getActualMaximum(Calendar.DAY_OF_MONTH));

        fromDatePickerDialog.getDatePicker().setMinDate(value.getTimeInMillis());
        fromDatePickerDialog.getDatePicker().setMaxDate(newDate.getTimeInMillis());
        // Only the maximum is set here; the from-date callback lifts the to picker's minimum to 0
        // and the order of the two dates is checked when the to date is set.
        toDatePickerDialog.getDatePicker().setMaxDate(newDate.getTimeInMillis());

        selectHalfDayDatePickerDialog.getDatePicker().setMinDate(value.getTimeInMillis());
        selectHalfDayDatePickerDialog.getDatePicker().setMaxDate(newDate.getTimeInMillis());

        selectDatePickerDialog.getDatePicker().setMinDate(currentDate.getTimeInMillis());

        Calendar calval1 = Calendar.getInstance();
        // Earliest worked-on date is two months back plus one day: on day 15 of a month it is day
        // 16 of the month two before. The lenient `Calendar` wraps a negative month, so January
        // minus 2 becomes November of the previous year.
        calval1.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH) - 2, currentDate.get(Calendar.DAY_OF_MONTH) + 1);
        selectCompOffFromDate.getDatePicker().setMinDate(calval1.getTimeInMillis());
        selectCompOffFromDate.getDatePicker().setMaxDate(currentDate.getTimeInMillis());
    }

    /**
     * Creates the six date dialogs, each opening on today, and wires each one to the text field it
     * fills.
     */
    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();

        int yr = newCalendar.get(Calendar.YEAR);
        int mnth = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DAY_OF_MONTH);

        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // Picking a new from date clears the to date and the total, so the range has to be
                // completed again and the total recomputed.
                tv_from_date.setText(dateFormatter.format(newDate.getTime()));
                toDatePickerDialog.getDatePicker().setMinDate(0);
                tv_to_date.setText("");
                tv_to_date.setHint("To");
                tvTotalDay.setText("");
            }
        }, yr, mnth, day);

        toDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                    // Length 11 means the from field holds a full formatted date, so a to date is
                    // accepted only after a from date.
                    if (tv_from_date.getText().toString().trim().length() == 11) {
                        // Both sides go through format and then parse, which drops the time of day
                        // `newDate` carries; a to date on the same day as the from date then
                        // compares equal and is accepted.
                        if (sdf.parse(dateFormatter.format(newDate.getTime())).equals(sdf.parse(tv_from_date.getText().toString().trim()))
                                || sdf.parse(dateFormatter.format(newDate.getTime())).after(sdf.parse(tv_from_date.getText().toString().trim()))) {
                            tv_to_date.setText(dateFormatter.format(newDate.getTime()));
                            // The total text comes from `CommonUtil.getDayDifference` on the two
                            // formatted strings.
                            tvTotalDay.setText(CommonUtil.getDayDifference(tv_from_date.getText().toString(), tv_to_date.getText().toString()));
                            tvTotalDay.setVisibility(View.VISIBLE);
                        } else {
                            CommonUtil.toastMethod(getActivity(), "Please select higher Date");
                        }
                    } else {
                        CommonUtil.toastMethod(getActivity(), "Please select From Date First");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, yr, mnth, day);

        selectDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                tvSelectDate.setText(dateFormatter.format(newDate.getTime()));
            }
        }, yr, mnth, day);

        selectHalfDayDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                tvDate.setText(dateFormatter.format(newDate.getTime()));
            }
        }, yr, mnth, day);

        selectCompOffFromDate = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // A new worked-on date clears the comp-off date, since its allowed range depends
                // on the worked-on date.
                tv_comp_off_from_date.setText(dateFormatter.format(newDate.getTime()));
                tv_comp_off_to_date.setText("");
                Calendar calval2 = Calendar.getInstance();
                // Caps the comp-off date at two months after the worked-on date minus one day:
                // worked on day 10 of a month allows up to day 9 two months later. Day 1 minus one
                // becomes day 0, which the lenient `Calendar` turns into the last day of the month
                // before.
                calval2.set(year, monthOfYear + 2, dayOfMonth - 1);
                selectCompOffToDate.getDatePicker().setMaxDate(calval2.getTimeInMillis());
            }
        }, yr, mnth, day);

        selectCompOffToDate = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // The same 11-character test as the to-date check; a comp-off date needs a
                // worked-on date first.
                if (tv_comp_off_from_date.getText().toString().trim().length() == 11) {
                    tv_comp_off_to_date.setText(dateFormatter.format(newDate.getTime()));
                } else {
                    CommonUtil.toastMethod(getActivity(), "Please select Worked on Date First");
                }
            }
        }, yr, mnth, day);
    }

    /**
     * Sets `flag` to 0 so `getData` handles the reply as the summary, then sends the user and
     * company IDs. Offline it only shows a toast, and the spinners stay empty.
     */
    private void getPendingLeaves() {
        if (NetworkStatus.getInstance(getActivity()).isOnline()) {
            flag = 0;
            String url = Urls.BaseUrl+Urls.leavesUrl;
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("id", mAppSharedPreferences.getUserID()).appendQueryParameter("company_id", mAppSharedPreferences.getCompanyID());
            Log.e("url ",url+builder);
            new AsyncTaskService(this, getActivity(), url, builder, getResources().getString(R.string.please_wait)).execute();
        } else {
            CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.internetError));
        }
    }

    /**
     * Parses every server reply. On a "true" status it either fills the summary (`flag` 0) or
     * reports an apply result (`flag` 1); on any other status it shows the message with an error
     * line. A missing key or bad JSON throws into the catch, which only logs, so anything not yet
     * filled stays as it was.
     */
    @Override
    public void getData(String response) {
        Log.e("response - ", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equals("true")) {
                COMPANY_ID = jsonObject.optString("company_id");
                if (flag == 0) {
                    // Without a reporting manager nothing is filled in, neither the balances nor
                    // the spinners.
                    if (!jsonObject.isNull("reporting_manager")) {
                        JSONObject reportingManagerObject = jsonObject.optJSONObject("reporting_manager");
                        tvReportingManager.setText(reportingManagerObject.optString("name"));
                        reportingManagerID = reportingManagerObject.optString("id");

                        mList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            LeavesBean leavesBean = new LeavesBean();
                            leavesBean.setCount(object.getString("count"));
                            leavesBean.setName(object.getString("label"));
                            leavesBean.setShortMessage(object.getString("short_msg"));
                            leavesBean.setHours(object.getString("hours"));
                            mList.add(leavesBean);
                        }
                        // `mList1` is assigned before the spinner adapter is set, because setting
                        // the adapter triggers `selectionTypes`, which reads `mList1`.
                        mList1 = new ArrayList<>();
                        leaveTypeList = new ArrayList<>();
                        JSONArray jsonArray1 = jsonObject.getJSONArray("leave_types");
                        for (int k = 0; k < jsonArray1.length(); k++) {
                            JSONObject ob = jsonArray1.getJSONObject(k);
                            LeavesTypeBean lb = new LeavesTypeBean();
                            lb.setId(ob.getString("type_id"));
                            lb.setName(ob.getString("leave_type"));
                            mList1.add(lb);
                            leaveTypeList.add(ob.getString("leave_type"));
                        }

                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_adapter, leaveTypeList);
                        sp_type.setAdapter(spinnerArrayAdapter);

                        mOptionalHolidayList = new ArrayList<>();
                        optionalHolidayList = new ArrayList<>();
                        JSONArray optionalHolidayJsonArray = jsonObject.getJSONArray("optional_holidays");
                        for (int k = 0; k < optionalHolidayJsonArray.length(); k++) {
                            JSONObject optionalHolidayObject = optionalHolidayJsonArray.getJSONObject(k);
                            OptionalHolidayBean optionalHolidayBean = new OptionalHolidayBean();
                            optionalHolidayBean.setDate(optionalHolidayObject.getString("holiday_date"));
                            optionalHolidayBean.setName(optionalHolidayObject.getString("holiday_name"));
                            mOptionalHolidayList.add(optionalHolidayBean);
                            // Each label is the holiday date followed by its name in parentheses.
                            optionalHolidayList.add(optionalHolidayObject.getString("holiday_date")+"("+optionalHolidayObject.getString("holiday_name")+")");
                        }
                        ArrayAdapter<String> optionalArrayAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item, optionalHolidayList);
                        sp_optionalDay_type.setAdapter(optionalArrayAdapter);

                        LeavesWfhAdapter leavesWfhAdapter = new LeavesWfhAdapter(mList);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                        rvLeaveDetails.setLayoutManager(mLayoutManager);
                        rvLeaveDetails.setAdapter(leavesWfhAdapter);
                    } else {
                        CommonUtil.toastMethod(getActivity(), getResources().getString(R.string.reportingManagerAssign));
                    }
                } else if (flag == 1) {
                    // After an apply, the summary is requested again (which resets `flag` to 0) so
                    // the balances refresh, and the dates, reason and attachment are cleared for
                    // the next request.
                    CommonUtil.toastMethod(getActivity(), jsonObject.getString("message"));
                    getPendingLeaves();
                    tv_from_date.setText("");
                    tv_to_date.setText("");
                    tvSelectDate.setText("");
                    tvDate.setText("");
                    tv_reason.setText("");
                    tvManagerDocHint.setText("");
                    pdfPathHolderString = "";
                }
            } else {
                if (jsonObject.has("errors")) {
                    JSONArray errorJsonArray = jsonObject.getJSONArray("errors");
                    String errorString = "";
                    // Only the last entry survives the loop: errors ["a", "b"] give the toast text
                    // message + "\n" + "b". A non-string entry makes the cast throw into the outer
                    // catch, so no toast appears.
                    for (int i = 0; i < errorJsonArray.length(); i++) {
                        errorString = (String) errorJsonArray.get(i);
                        Log.e("errors", errorString);
                    }

                    CommonUtil.toastMethod(getActivity(), (jsonObject.getString("message") + "\n" + errorString + "\n").trim());
                } else {
                    CommonUtil.toastMethod(getActivity(), jsonObject.getString("message"));
                }
            }
        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
    }
    /**
     * Non-cancelable, full-width dialog asking for a manager approval copy; OK only closes it, so
     * the user attaches a document and taps submit again.
     */
    private void showManagerApprovalCopyDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_manager_approval_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);

        LinearLayout ok_button = dialog.findViewById(R.id.ok_button);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Copies the content behind `uri` into the app's files folder, in the subfolder `newDirName`
     * when it is not empty, and returns the new path. The file keeps the provider's display name,
     * and an existing file with that name is overwritten.
     */
    private String copyFileToInternalStorage(Uri uri, String newDirName) {
        Cursor returnCursor = requireContext().getContentResolver().query(uri, new String[]{
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE
        }, null, null, null);

        /*
         * Get the column indexes of the data in the Cursor,
         * move to the first row in the Cursor and get the data.
         * */
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        String name = (returnCursor.getString(nameIndex));
        if (name != null) {
            // `File.getName` keeps only the last part of the display name, so any slashes in it
            // cannot point the output at another folder.
            name = new File(name).getName();
        }
        String size = (Long.toString(returnCursor.getLong(sizeIndex)));
        returnCursor.close();

        File output;
        if (!newDirName.equals("")) {
            File dir = new File(requireContext().getFilesDir() + "/" + newDirName);
            if (!dir.exists()) {
                // `mkdir` creates a single level, which is enough because the parent is the app's
                // files folder.
                dir.mkdir();
            }
            output = new File(requireContext().getFilesDir() + "/" + newDirName + "/" + name);
        } else {
            output = new File(requireContext().getFilesDir() + "/" + name);
        }
        // Both streams are closed when the copy ends, whether it finished or failed.
        try (InputStream inputStream = requireContext().getContentResolver().openInputStream(uri);
             FileOutputStream outputStream = new FileOutputStream(output)) {
            int read = 0;
            int bufferSize = 1024;
            final byte[] buffers = new byte[bufferSize];
            // Copies in 1024-byte chunks until `read` returns -1 at end of stream.
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }

        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }

        // The path is returned even if the copy threw, so the caller's size check measures only
        // the bytes that were actually written.
        return output.getPath();
    }
}
