/*
 * One expense claim as shown in a list. It carries the category and subcategory, image count,
 * total and currency, file type, and a status with its id. It also keeps separate fields for each
 * stage: applied, approve and approved amounts with the approver and comment, and the settled
 * amount with who settled it, when, the comment and a settlement status. Every value is a String,
 * including amounts and counts, so any arithmetic needs parsing by the caller. The class only
 * stores and returns what it is given.
 */
package usm.app.hrms.bean;

public class ExpensesBean {
    private String id;
    private String catId;
    private String catName;
    private String subCatName;
    /**
     * imagesCount is a count kept as text, so parse it before comparing it with zero or another
     * number.
     */
    private String imagesCount;
    private String totalAmount;
    private String currencyType;
    private String fileType;
    /**
     * status holds the label and statusId the code. They are set separately, so nothing keeps them
     * matching.
     */
    private String status;
    private String statusId;
    /**
     * appliedAmount, approveAmount and approvedAmount are three distinct fields, and setting one
     * never changes the others.
     */
    private String appliedAmount;
    /**
     * approveAmount and approvedAmount differ by one letter but are separate values, so check
     * which one a screen reads before changing either.
     */
    private String approveAmount;
    private String approvedAmount;
    private String approvedBy;
    private String approvedComment;
    /**
     * Settlement has its own amount, actor, time, comment and status pair (settleStatusID and
     * settleStatusName), kept apart from the status fields above.
     */
    private String settledAmount;
    private String settledBy;
    /**
     * settledAt is kept as received, and no date format is assumed.
     */
    private String settledAt;
    private String settledComment;
    private String settleStatusID;
    private String settleStatusName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getSubCatName() {
        return subCatName;
    }

    public void setSubCatName(String subCatName) {
        this.subCatName = subCatName;
    }

    public String getImagesCount() {
        return imagesCount;
    }

    public void setImagesCount(String imagesCount) {
        this.imagesCount = imagesCount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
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

    public void setAppliedAmount(String appliedAmount) {
        this.appliedAmount = appliedAmount;
    }

    public String getApproveAmount() {
        return approveAmount;
    }

    public void setApproveAmount(String approveAmount) {
        this.approveAmount = approveAmount;
    }

    public String getApprovedAmount() {
        return approvedAmount;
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

    public void setApprovedComment(String approvedComment) {
        this.approvedComment = approvedComment;
    }

    public String getSettledAmount() {
        return settledAmount;
    }

    public void setSettledAmount(String settledAmount) {
        this.settledAmount = settledAmount;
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
