/*
 * One document attached to an expense: an image id, an image string and a docType string, stored
 * as given.
 */
package usm.app.hrms.bean;

public class ExpenseImagesBean {
    private String imageId;
    private String image;
    private String docType;

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }
}
