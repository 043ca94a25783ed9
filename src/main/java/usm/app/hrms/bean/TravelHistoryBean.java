/*
 * One past travel request: id, days, start and end dates, reason, status text and id, origin and
 * destination, purpose and travel type. All values are strings stored as given, and nothing parses
 * the dates or computes the days.
 */
package usm.app.hrms.bean;

public class TravelHistoryBean {
    private String travelId;
    /**
     * days is kept alongside startDate and endDate instead of being derived from them, so the
     * three can disagree if only some are updated.
     */
    private String days;
    private String startDate;
    private String endDate;
    private String reason;
    private String status;
    /**
     * statusId and status are independent fields, so both need setting whenever the status
     * changes.
     */
    private String statusId;
    private String travelFrom;
    private String travelTo;
    /**
     * reason and travelPurpose are separate fields, and setting one does not fill the other.
     */
    private String travelPurpose;
    private String travelType;

    public String getTravelId() {
        return travelId;
    }

    public void setTravelId(String travelId) {
        this.travelId = travelId;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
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

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getTravelFrom() {
        return travelFrom;
    }

    public void setTravelFrom(String travelFrom) {
        this.travelFrom = travelFrom;
    }

    public String getTravelTo() {
        return travelTo;
    }

    public void setTravelTo(String travelTo) {
        this.travelTo = travelTo;
    }

    public String getTravelPurpose() {
        return travelPurpose;
    }

    public void setTravelPurpose(String travelPurpose) {
        this.travelPurpose = travelPurpose;
    }

    public void setTravelType(String travelType) {
        this.travelType = travelType;
    }
}
