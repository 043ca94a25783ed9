/*
 * Holds one approval entry as text: who it concerns (id, name, employee ID, designation), a count,
 * leave fields (start and end dates, number of days, leave type, reason) and travel fields (from,
 * to, type). Every value is a String, including dates, counts and day totals, so callers parse
 * them where they need numbers or dates. Nothing here checks or converts a value, and unset fields
 * read back as null.
 */
package usm.app.hrms.bean;

public class ApprovalsBean {
    private String id;
    private String name;
    /**
     * count is kept as text, so comparing or adding it needs parsing by the caller first.
     */
    private String count;
    private String empID;
    private String designation;
    /**
     * startDate and endDate are stored in whatever format the caller supplies, and no order
     * between them is enforced.
     */
    private String startDate;
    private String endDate;
    /**
     * noOfDays is set on its own rather than derived from the two dates, so it can disagree with
     * them if only one side is updated.
     */
    private String noOfDays;
    private String leaveType;
    private String reason;
    private String travelFrom;
    private String travelTo;
    private String travelType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getEmpID() {
        return empID;
    }

    public void setEmpID(String empID) {
        this.empID = empID;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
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

    public String getNoOfDays() {
        return noOfDays;
    }

    public void setNoOfDays(String noOfDays) {
        this.noOfDays = noOfDays;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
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

    public void setTravelType(String travelType) {
        this.travelType = travelType;
    }
}
