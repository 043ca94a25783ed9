/*
 * One contact list entry: id, name, department, designation, an image string, a Skype id and a
 * mobile number, each stored as given without validation.
 */
package usm.app.hrms.bean;

public class ContactsBean {
    private String id;
    private String name;
    private String department;
    private String designation;
    /**
     * image is a plain String, and this class never loads or checks what it refers to.
     */
    private String image;
    private String skypeId;
    /**
     * Because mobile is a String, leading zeros and a plus sign survive, but nothing checks its
     * format.
     */
    private String mobile;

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

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSkypeId() {
        return skypeId;
    }

    public void setSkypeId(String skypeId) {
        this.skypeId = skypeId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
