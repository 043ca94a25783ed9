/*
 * Stores login state, user profile fields, company and shift selections and the FCM id in one
 * private SharedPreferences file, reached mainly through a lazily created singleton. Each setter
 * writes through the shared editor and commits at once. Each getter reads with a fixed default:
 * false for flags and an empty string for text. Because the file name comes from the class name,
 * every instance reads and writes the same file.
 */
package usm.app.hrms.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSharedPreferences {

    /**
     * Preference key names. The string values, not the field names, are what is stored on disk, so
     * renaming a value loses previously saved data under the old key.
     */
    private final String mUserId = "mUserId";
    private final String mName = "mName";
    private final String mProfile = "mProfile";
    private final String mPermissions = "mPermissions";
    /**
     * Static, unlike the other keys, so the key "mLoggedIn" is shared by every instance without
     * change.
     */
    private static String mLoggedIn = "mLoggedIn";
    /**
     * Stored under the bare key "skip".
     */
    private static String approvalsSkip = "skip";
    /**
     * Holds a boolean flag, not a numeric version code, despite its key name.
     */
    private final String mVersionCode = "mVersionCode";
    private final String mobile = "mobile";
    private final String email = "email";
    private final String designation = "designation";
    private final String department = "department";
    private final String empId = "empid";
    private final String image = "image";
    private final String companyID = "companyID";
    private final String companyName = "companyName";
    private final String profileInfo = "profileInfo";
    private final String joinDate = "joinDate";
    private final String password = "password";
    private final String fcmRegId = "fcmRegId";
    private final String shiftID = "shiftID";
    private final String shiftData = "shiftData";
    private final String selectedCompanyID = "selectedCompanyID";
    private final String leave_id = "mLeaveId";
    private final String file_path = "mfilePath";

    /**
     * Every setter shares one editor. Each put is followed by commit, so no changes stay pending
     * between calls.
     */
    private SharedPreferences mPrefs;
    private SharedPreferences.Editor mPrefsEditor;
    private static AppSharedPreferences instance;
    /**
     * Instance initializers run before the constructor body, so TAG already holds
     * "AppSharedPreferences" when it is used as the preferences file name.
     */
    private String TAG = getClass().getSimpleName();
    private static Context context;

    /**
     * Public, so callers can build extra instances. They still open the same file because the name
     * comes from TAG.
     */
    public AppSharedPreferences(Context mContext) {
        super();
        mPrefs = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        mPrefsEditor = mPrefs.edit();
    }

    /**
     * Creates the instance on the first call and keeps that first caller's context. Later calls
     * ignore their argument and return the same object.
     */
    public static AppSharedPreferences getInstance(Context mContext) {
        if (instance == null) {
            instance = new AppSharedPreferences(mContext);
            context = mContext;
        }
        return instance;
    }

    public boolean getmLoggedIn() {
        return mPrefs.getBoolean(mLoggedIn, false);
    }

    /**
     * commit writes synchronously to disk and returns success, which is ignored here. The
     * messaging service calls this with false to force a logout.
     */
    public void setmLoggedIn(boolean loggedIn) {
        mPrefsEditor.putBoolean(mLoggedIn, loggedIn);
        mPrefsEditor.commit();
    }

    public boolean getApprovalsSkip() {
        return mPrefs.getBoolean(approvalsSkip, false);
    }

    public void setApprovalsSkip(boolean skip) {
        mPrefsEditor.putBoolean(approvalsSkip, skip);
        mPrefsEditor.commit();
    }

    /**
     * Returns false until setVersionCode(true) has been stored.
     */
    public boolean getVersionCode() {
        return mPrefs.getBoolean(mVersionCode, false);
    }

    public void setVersionCode(boolean versionCode) {
        mPrefsEditor.putBoolean(mVersionCode, versionCode);
        mPrefsEditor.commit();
    }

    /**
     * Text setters share one pattern: put under the fixed key, then commit. A null value stored
     * through putString is read back as the "" default by the matching getter.
     */
    public void setUserID(String mId) {
        mPrefsEditor.putString(mUserId, mId);
        mPrefsEditor.commit();
    }

    public String getUserID() {
        return mPrefs.getString(mUserId, "");
    }

    public void setName(String name) {
        mPrefsEditor.putString(mName, name);
        mPrefsEditor.commit();
    }

    public String getName() {
        return mPrefs.getString(mName, "");
    }

    public void setMobile(String mobileNumber) {
        mPrefsEditor.putString(mobile, mobileNumber);
        mPrefsEditor.commit();
    }

    /**
     * Returns "" when no token is stored, and also after the messaging service blanks it on
     * logout-type pushes.
     */
    public String getFcmRegId() {
        return mPrefs.getString(fcmRegId, "");
    }

    public void setFcmRegId(String regId) {
        mPrefsEditor.putString(fcmRegId, regId);
        mPrefsEditor.commit();
    }

    public String getMobile() {
        return mPrefs.getString(mobile, "");
    }

    public void setEmail(String emailId) {
        mPrefsEditor.putString(email, emailId);
        mPrefsEditor.commit();
    }

    public String getEmail() {
        return mPrefs.getString(email, "");
    }

    public void setDesignation(String desg) {
        mPrefsEditor.putString(designation, desg);
        mPrefsEditor.commit();
    }

    public String getDesignation() {
        return mPrefs.getString(designation, "");
    }

    public void setDepartment(String dept) {
        mPrefsEditor.putString(department, dept);
        mPrefsEditor.commit();
    }

    public String getDepartment() {
        return mPrefs.getString(department, "");
    }

    public void setCompanyName(String comp) {
        mPrefsEditor.putString(companyName, comp);
        mPrefsEditor.commit();
    }

    public String getCompanyName() {
        return mPrefs.getString(companyName, "");
    }


    public void setEmpID(String id) {
        mPrefsEditor.putString(empId, id);
        mPrefsEditor.commit();
    }

    public String getEmpID() {
        return mPrefs.getString(empId, "");
    }

    public void setPassword(String psswrd) {
        mPrefsEditor.putString(password, psswrd);
        mPrefsEditor.commit();
    }

    public String getPassword() {
        return mPrefs.getString(password, "");
    }

    public void setImage(String images) {
        mPrefsEditor.putString(image, images);
        mPrefsEditor.commit();
    }

    public String getImage() {
        return mPrefs.getString(image, "");
    }


    /**
     * Reads key "mProfile", which is separate from profileInfo at key "profileInfo". The two
     * accessor pairs do not share data.
     */
    public String getPofileData() {
        return mPrefs.getString(mProfile, "");
    }

    public void setPofileData(String data) {
        mPrefsEditor.putString(mProfile, data);
        mPrefsEditor.commit();
    }

    public String getPermissions() {
        return mPrefs.getString(mPermissions, "");
    }

    public void setPermissions(String permissions) {
        mPrefsEditor.putString(mPermissions, permissions);
        mPrefsEditor.commit();
    }

    public String getCompanyID() {
        return mPrefs.getString(companyID, "");
    }

    public void setCompanyID(String companyID1) {
        mPrefsEditor.putString(companyID, companyID1);
        mPrefsEditor.commit();
    }

    /**
     * Shift id and shift data use separate keys, so a caller updating one must update the other
     * itself.
     */
    public String getCompanyShiftId() {
        return mPrefs.getString(shiftID, "");
    }

    public void setCompanyShiftId(String shiftID1) {
        mPrefsEditor.putString(shiftID, shiftID1);
        mPrefsEditor.commit();
    }

    public String getCompanyShiftData() {
        return mPrefs.getString(shiftData, "");
    }

    public void setCompanyShiftData(String shiftData1) {
        mPrefsEditor.putString(shiftData, shiftData1);
        mPrefsEditor.commit();
    }

    public String getSelectedCompanyID() {
        return mPrefs.getString(selectedCompanyID, "");
    }

    public void setSelectedCompanyID(String companyID1) {
        mPrefsEditor.putString(selectedCompanyID, companyID1);
        mPrefsEditor.commit();
    }

    public void setJoinDate(String joinDate1) {
        mPrefsEditor.putString(joinDate, joinDate1);
        mPrefsEditor.commit();
    }

    public String getJoinDate() {
        return mPrefs.getString(joinDate, "");
    }

    public String getProfileInfo() {
        return mPrefs.getString(profileInfo, "");
    }

    public void setProfileInfo(String profileInfo1) {
        mPrefsEditor.putString(profileInfo, profileInfo1);
        mPrefsEditor.commit();
    }

    public String getFile_path() {
        return mPrefs.getString(file_path, "");
    }

    public void setFile_path(String file_path1) {
        mPrefsEditor.putString(file_path, file_path1);
        mPrefsEditor.commit();
    }

}
