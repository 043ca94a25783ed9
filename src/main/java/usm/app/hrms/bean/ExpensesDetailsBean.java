/*
 * Full details of one expense: its id, date, currency, purpose and comment, the employee who filed
 * it (name, ID and designation), and the state of approval and settlement. Every value is a
 * String. Amounts, dates and ids are stored as received and are never parsed or checked here, and
 * unset fields read back as null.
 */
package usm.app.hrms.bean;

public class ExpensesDetailsBean {
    private String expenseId;
    private String expenseDate;
    private String currency;
    private String purpose;
    /**
     * status and statusId describe approval, while settleStatusID and settleStatusName describe
     * settlement. The two pairs are set independently, so neither one updates the other.
     */
    private String status;
    private String statusId;
    private String comment;
    private String empName;
    /**
     * empID identifies the employee who filed the expense, whereas expenseId identifies the
     * expense itself.
     */
    private String empID;
    private String empDesignation;
    /**
     * appliedAmount and approvedAmount are stored as text, so comparing them means parsing both
     * first.
     */
    private String appliedAmount;
    private String approvedAmount;
    private String approvedBy;
    private String settledBy;
    /**
     * settledAt, like expenseDate, keeps whatever string the caller set.
     */
    private String settledAt;
    private String settledComment;
    private String settleStatusID;
    private String settleStatusName;

    public String getExpenseId() {
        return expenseId;
    }

    public void setExpenseId(String expenseId) {
        this.expenseId = expenseId;
    }

    public String getExpenseDate() {
        return expenseDate;
    }

    public void setExpenseDate(String expenseDate) {
        this.expenseDate = expenseDate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getEmpID() {
        return empID;
    }

    public void setEmpID(String empID) {
        this.empID = empID;
    }

    public String getEmpDesignation() {
        return empDesignation;
    }

    public void setEmpDesignation(String empDesignation) {
        this.empDesignation = empDesignation;
    }

    public void setAppliedAmount(String appliedAmount) {
        this.appliedAmount = appliedAmount;
    }

    public void setApprovedAmount(String approvedAmount) {
        this.approvedAmount = approvedAmount;
    }

    public String getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(String approvedBy) {
        this.approvedBy = approvedBy;
    }

    public String getSettledBy() {
        return settledBy;
    }

    public void setSettledBy(String settledBy) {
        this.settledBy = settledBy;
    }

    public void setSettledAt(String settledAt) {
        this.settledAt = settledAt;
    }

    public String getSettledComment() {
        return settledComment;
    }

    public void setSettledComment(String settledComment) {
        this.settledComment = settledComment;
    }

    public String getSettleStatusID() {
        return settleStatusID;
    }

    public void setSettleStatusID(String settleStatusID) {
        this.settleStatusID = settleStatusID;
    }

    public String getSettleStatusName() {
        return settleStatusName;
    }

    public void setSettleStatusName(String settleStatusName) {
        this.settleStatusName = settleStatusName;
    }
}
