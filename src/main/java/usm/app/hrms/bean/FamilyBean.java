/*
 * One family member record: name, phone, relation and relationship, an insurance value and a date
 * of birth, all stored as strings.
 */
package usm.app.hrms.bean;

public class FamilyBean {
    private String name;
    private String phone;
    private String relation;
    /**
     * relation and relationship are two separate fields, and setting one leaves the other
     * unchanged.
     */
    private String relationship;
    private String insurance;
    /**
     * dob is kept as received, and no date format is parsed or enforced.
     */
    private String dob;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }
}
