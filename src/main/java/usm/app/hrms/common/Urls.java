package usm.app.hrms.common;

public class Urls {
    public static String BaseUrl="https://hrms.example";
    /**
     * GET and POST are HTTP method names, not paths, and are never joined with BaseUrl.
     */
    public static String GET="GET";
    public static String POST="POST";
    public static String Register_FCM_ID_URL="/api/device-details";// EndPoint url For storing FCM ID
    public static String loginUrl="/api/profile/login";
    public static String forgotPassUrl="/api/profile/forgot-password";
    public static String dashboardApprovalUrl="/api/dashboard/approvals";
    public static String dashboardReportsUrl="/api/dashboard/reports";
    /**
     * approveExpenseDetailsUrl holds the same path, but the two fields are separate. Reassigning
     * one at runtime leaves the other unchanged.
     */
    public static String dashboardApprovalDetailsUrl="/api/dashboard/approval-details";
    public static String dashboardAttendanceDetailsUrl="/api/dashboard/emp-details";
    public static String onLeaveUrl="/api/dashboard/onleave-data";
    public static String getEmpWallInfoUrl="/api/wall/posts-by-status";
    public static String getEmpWallInfoAllUrl="/api/wall/get-emp-wall";
    public static String getWallInfoUrl="/api/wall/get-posts";
    public static String getSharesUrl="/api/wall/get-shares";
    public static String getCommentsUrl="/api/wall/get-comments";
    public static String getLikesUrl="/api/wall/get-likes";
    public static String attendanceUrl="/api/get-employee-attendance-by-month";
    public static String attendanceDetailsUrl="/api/get-employee-attendance-by-day";
    public static String sickLeaveDOC="/api/submit-leave-docs";
    public static String companyListUrl="/api/get-companies";
    public static String holidaysUrl="/api/get-holidays";
    public static String contactsUrl="/api/get-contacts";
    public static String leaveHistoryUrl="/api/get-leaves-by-year";
    public static String leavesUrl="/api/get-leave-balance";
    public static String rejectLeaveUrl="/api/reject-leave";
    public static String approveLeaveUrl="/api/approve-leave";
    public static String leaveCancelUrl="/api/cancel-leave";
    public static String changePassUrl="/api/profile/change-password";
    public static String resetPassUrl="/api/profile/update-password";
    public static String profileInfoUrl="/api/get-profile";
    public static String getUserStatusUrl="/api/get-user-status";
    public static String uploadPicUrl="/api/update-profile-picture";
    public static String leaveApplyUrl="/api/apply-leave";
    public static String deleteCommentUrl="/api/wall/comment-delete";
    public static String deletePostUrl="/api/wall/post-delete";
    public static String uploadImagesUrl="/api/wall/create-post";
    public static String postAttributesUrl="/api/wall/post-attributes";
    public static String policyDocUrl="/api/get-company-policy-docs";
    public static String getExpensesUrl="/api/get-expenses";
    public static String getExpensesViewUrl="/api/get-expense-items";
    public static String getExpensesImagesUrl="/api/get-expense-item-files";
    public static String deleteExpenceUrl="/api/delete-expense-item";
    public static String saveExpensesUrl="/api/save-expense-item";
    public static String saveAllExpensesUrl="/api/submit-expense";
    public static String payslipDocUrl="/api/get-pay-slips-list";
    public static String payslipDocDetailsUrl="/api/get-pay-slip-details";
    public static String travelTypesUrl="/api/transport-types";
    public static String submitTravelUrl="/api/apply-travel-request";
    public static String approveExpenseUrl="/api/expense-approve";
    public static String approveTravelRequestUrl="/api/change-travel-status";
    public static String travelCancelUrl="/api/cancel-travel";
    public static String travelHistoryUrl="/api/get-travel-reports-by-year";
    public static String appVersionInfoUrl="/api/app-info";
    public static String approvalsInfoUrl="/api/get-approvals-count";
    public static String submitTicketsUrl="/api/save-ticket";
    public static String getTicketsUrl="/api/get-tickets";
    public static String approveExpenseDetailsUrl="/api/dashboard/approval-details";
    public static String approveTravelRequestDetailsUrl="/api/travel-approval-details";
    public static String getAddedExpensesUrl="/api/add-expenses";
    /**
     * These are multipart form field names, not paths, and take no BaseUrl. They fit the
     * fileKeyName argument of UrlPostMultiformData.sendPost.
     */
    public static String uploadFileKeyName="upload_file";
    /**
     * This field is also a form field name without BaseUrl. Passed as fileKeyName, it sends
     * name=upload_mgr_file.
     */
    public static String uploadManagerFileKeyName="upload_mgr_file";
    /**
     * From here on the fields are endpoint paths again and are meant to be joined with BaseUrl.
     */
    public static String teamFeedBackInputsUrl="/api/feedback-inputs";
    public static String teamFeedBackSubmitUrl="/api/save-feedback";
    public static String logoutAPI="/api/emp-logout";

}
