/*
 * One past leave request: its id, type, from and to dates, number of days, reason, status text and
 * id, an upload flag, a file path and a count. Everything except count is a String, and dates and
 * days are stored as received, not computed.
 */
package usm.app.hrms.bean;

public class LeaveHistoryBean {
    private String leaveID;
    private String type;
    private String fromDate;
    private String toDate;
    /**
     * days is held apart from fromDate and toDate rather than computed from them, so all three
     * must be set consistently by the caller.
     */
    private String days;
    private String reason;
    private String status;
    private String statusID;
    /**
     * show_upload is a String, not a boolean, so callers decide by comparing its text, and this
     * class defines no accepted values.
     */
    private String show_upload;
    /**
     * file_path is stored as given, and this class never checks that it points to anything.
     */
    private String file_path;
    /**
     * count is the only int field and reads 0 until it is set.
     */
    private int count;

    public String getLeaveID() {
        return leaveID;
    }

    public void setLeaveID(String leaveID) {
        this.leaveID = leaveID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusID() {
        return statusID;
    }

    public void setStatusID(String statusID) {
        this.statusID = statusID;
    }

    public String getShow_upload() {
        return show_upload;
    }

    public void setShow_upload(String show_upload) {
        this.show_upload = show_upload;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
