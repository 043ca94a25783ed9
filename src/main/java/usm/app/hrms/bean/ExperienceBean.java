/*
 * One past job of an employee: a name, designation, location, and join and relieving dates, all
 * stored as strings. The dates are not parsed, and nothing checks that joinDate comes before
 * releaveDate.
 */
package usm.app.hrms.bean;

public class ExperienceBean {
    private String name;
    private String designation;
    private String location;
    private String joinDate;
    private String releaveDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getReleaveDate() {
        return releaveDate;
    }

    public void setReleaveDate(String releaveDate) {
        this.releaveDate = releaveDate;
    }
}
