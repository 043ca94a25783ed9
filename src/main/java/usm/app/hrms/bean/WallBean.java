/*
 * Plain holder for one wall post and the employee, poster, company and profile details kept with
 * it, with a public field and a matching getter and setter for each value. Every value is a
 * String, including counts and flag-named fields such as isLiked, so readers compare or parse them
 * as text. Nothing is validated or converted here, and any field never set stays null.
 */
package usm.app.hrms.bean;

/**
 * Fields are public as well as having accessors, so a value can be read or written either way with
 * the same result; no accessor does anything beyond returning or assigning.
 */
public class WallBean {
    /**
     * Fields carry no defaults or initializers; a freshly constructed instance has every field
     * null until something assigns it.
     */
    public String postID;
    public String postDes;
    public String postDate;
    public String isAdmin;
    public String isAnnouncement;
    public String postCatId;
    public String postCatName;
    public String postCatTitle;
    public String announcementSticker;
    public String empID;
    public String empName;
    public String empDesignation;
    public String empDepartment;
    public String empImage;
    public String postedCmpyName;
    public String postedPersonID;
    public String postedPersonName;
    public String postedPersonDesignation;
    public String postedPersonDepartment;
    public String postedPersonImage;
    /**
     * These flags are Strings rather than booleans, so any check has to be a string comparison
     * against whatever value the filling code stores.
     */
    public String isLiked;
    public String isCommented;
    public String isShared;
    /**
     * Counts are text as well; adding one after a like, for example, means parsing to an int,
     * incrementing, and storing the result back as a String.
     */
    public String likesCount;
    public String commentCount;
    public String sharedCount;
    public String baseUrl;
    public String companyLogo;
    public String companyDesignation;
    public String companyDepartment;
    /**
     * Holds its content as one String; any splitting or parsing into elements is left to the code
     * that reads it.
     */
    public String attributesArray;
    /**
     * From here to company_name the fields use snake_case names, and their accessors repeat that
     * form, as in getProfile_image and setProfile_image.
     */
    public String profile_image;
    public String profile_designation;
    public String profile_experience;
    public String profile_product;
    public String profile_work_loaction;
    public String profile_name;
    public String profile_company_name;
    public String profile_birthday;
    public String anniversaryYears;
    public String company_name;

    /**
     * Each getter returns the field as stored, which may be null; each setter assigns the argument
     * without checks, so null and empty strings are both accepted.
     */
    public String getPostID() {
        return postID;
    }

    public void setPostID(String postID) {
        this.postID = postID;
    }

    public String getPostDes() {
        return postDes;
    }

    public void setPostDes(String postDes) {
        this.postDes = postDes;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getIsAnnouncement() {
        return isAnnouncement;
    }

    public void setIsAnnouncement(String isAnnouncement) {
        this.isAnnouncement = isAnnouncement;
    }

    public String getPostCatId() {
        return postCatId;
    }

    public void setPostCatId(String postCatId) {
        this.postCatId = postCatId;
    }

    public String getPostCatName() {
        return postCatName;
    }

    public void setPostCatName(String postCatName) {
        this.postCatName = postCatName;
    }

    public String getPostCatTitle() {
        return postCatTitle;
    }

    public void setPostCatTitle(String postCatTitle) {
        this.postCatTitle = postCatTitle;
    }

    public String getAnnouncementSticker() {
        return announcementSticker;
    }

    public void setAnnouncementSticker(String announcementSticker) {
        this.announcementSticker = announcementSticker;
    }

    public String getEmpID() {
        return empID;
    }

    public void setEmpID(String empID) {
        this.empID = empID;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getEmpDesignation() {
        return empDesignation;
    }

    public void setEmpDesignation(String empDesignation) {
        this.empDesignation = empDesignation;
    }

    public String getEmpDepartment() {
        return empDepartment;
    }

    public void setEmpDepartment(String empDepartment) {
        this.empDepartment = empDepartment;
    }

    public String getEmpImage() {
        return empImage;
    }

    public void setEmpImage(String empImage) {
        this.empImage = empImage;
    }

    public String getPostedCmpyName() {
        return postedCmpyName;
    }

    public void setPostedCmpyName(String postedCmpyName) {
        this.postedCmpyName = postedCmpyName;
    }

    public String getPostedPersonID() {
        return postedPersonID;
    }

    public void setPostedPersonID(String postedPersonID) {
        this.postedPersonID = postedPersonID;
    }

    public String getPostedPersonName() {
        return postedPersonName;
    }

    public void setPostedPersonName(String postedPersonName) {
        this.postedPersonName = postedPersonName;
    }

    public String getPostedPersonDesignation() {
        return postedPersonDesignation;
    }

    public void setPostedPersonDesignation(String postedPersonDesignation) {
        this.postedPersonDesignation = postedPersonDesignation;
    }

    public String getPostedPersonDepartment() {
        return postedPersonDepartment;
    }

    public void setPostedPersonDepartment(String postedPersonDepartment) {
        this.postedPersonDepartment = postedPersonDepartment;
    }

    public String getPostedPersonImage() {
        return postedPersonImage;
    }

    public void setPostedPersonImage(String postedPersonImage) {
        this.postedPersonImage = postedPersonImage;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public String getIsCommented() {
        return isCommented;
    }

    public void setIsCommented(String isCommented) {
        this.isCommented = isCommented;
    }

    public String getIsShared() {
        return isShared;
    }

    public void setIsShared(String isShared) {
        this.isShared = isShared;
    }

    public String getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(String likesCount) {
        this.likesCount = likesCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getSharedCount() {
        return sharedCount;
    }

    public void setSharedCount(String sharedCount) {
        this.sharedCount = sharedCount;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getCompanyDesignation() {
        return companyDesignation;
    }

    public void setCompanyDesignation(String companyDesignation) {
        this.companyDesignation = companyDesignation;
    }

    public String getCompanyDepartment() {
        return companyDepartment;
    }

    public void setCompanyDepartment(String companyDepartment) {
        this.companyDepartment = companyDepartment;
    }

    public String getAttributesArray() {
        return attributesArray;
    }

    public void setAttributesArray(String attributesArray) {
        this.attributesArray = attributesArray;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    /**
     * The birthday accessors appear before the other profile accessors, unlike the field order;
     * the order of members has no effect on behaviour.
     */
    public String getProfile_birthday() {
        return profile_birthday;
    }

    public void setProfile_birthday(String profile_birthday) {
        this.profile_birthday = profile_birthday;
    }

    public String getProfile_designation() {
        return profile_designation;
    }

    public void setProfile_designation(String profile_designation) {
        this.profile_designation = profile_designation;
    }

    public String getProfile_experience() {
        return profile_experience;
    }

    public void setProfile_experience(String profile_experience) {
        this.profile_experience = profile_experience;
    }

    public String getProfile_product() {
        return profile_product;
    }

    public void setProfile_product(String profile_product) {
        this.profile_product = profile_product;
    }

    public String getProfile_work_loaction() {
        return profile_work_loaction;
    }

    public void setProfile_work_loaction(String profile_work_loaction) {
        this.profile_work_loaction = profile_work_loaction;
    }

    public String getProfile_name() {
        return profile_name;
    }

    public void setProfile_name(String profile_name) {
        this.profile_name = profile_name;
    }

    public String getProfile_company_name() {
        return profile_company_name;
    }

    public void setProfile_company_name(String profile_company_name) {
        this.profile_company_name = profile_company_name;
    }

    /**
     * Stored as text like the rest, so a number of years has to be parsed before any arithmetic or
     * comparison.
     */
    public String getAnniversaryYears() {
        return anniversaryYears;
    }

    public void setAnniversaryYears(String anniversaryYears) {
        this.anniversaryYears = anniversaryYears;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    /**
     * Declared after the accessors but otherwise like the other fields: a public String that is
     * null until set.
     */
    public String isSharedPost;

    public String getIsSharedPost() {
        return isSharedPost;
    }

    public void setIsSharedPost(String isSharedPost) {
        this.isSharedPost = isSharedPost;
    }

    /**
     * Same pattern as the field above: a public String with its own getter and setter, null until
     * something assigns it.
     */
    public String reasonRejected;

    public String getReasonRejected() {
        return reasonRejected;
    }

    public void setReasonRejected(String reasonRejected) {
        this.reasonRejected = reasonRejected;
    }
}
