/*
 * One comment on a post. postID links it to the post, postCommentID identifies the comment, and
 * commentBy, commentByName, designation and profilePic describe its author. All values are plain
 * strings stored without checks, and unset fields stay null.
 */
package usm.app.hrms.bean;

public class CommentsBean {
    private String postID;
    /**
     * postID and postCommentID are separate ids, so keep them apart when matching comments to
     * posts.
     */
    private String postCommentID;
    private String comment;
    private String commentBy;
    private String commentByName;
    private String designation;
    /**
     * commentDate is stored exactly as given, and no parsing or format is imposed here.
     */
    private String commentDate;
    /**
     * profilePic is only a String, so loading any picture happens elsewhere.
     */
    private String profilePic;

    public String getPostID() {
        return postID;
    }

    public void setPostID(String postID) {
        this.postID = postID;
    }

    public String getPostCommentID() {
        return postCommentID;
    }

    public void setPostCommentID(String postCommentID) {
        this.postCommentID = postCommentID;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentBy() {
        return commentBy;
    }

    public void setCommentBy(String commentBy) {
        this.commentBy = commentBy;
    }

    public String getCommentByName() {
        return commentByName;
    }

    public void setCommentByName(String commentByName) {
        this.commentByName = commentByName;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }
}
