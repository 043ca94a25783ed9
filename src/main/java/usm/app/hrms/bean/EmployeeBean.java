/*
 * An employee summary: id, name, designation, an in-time and four leave figures (personal, sick,
 * total and applied). Every figure is kept as text, so sums and comparisons need the caller to
 * parse it, and a non-numeric value fails only at that point.
 */
package usm.app.hrms.bean;

public class EmployeeBean {
    private String empId;
    private String empName;
    private String designation;
    /**
     * inTime is stored as received, and no time format is assumed.
     */
    private String inTime;
    private String personalLeaves;
    private String sickLeaves;
    /**
     * totalLeaves is set on its own, not computed from personalLeaves and sickLeaves, so the three
     * values can disagree.
     */
    private String totalLeaves;
    private String appliedLeaves;

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getPersonalLeaves() {
        return personalLeaves;
    }

    public void setPersonalLeaves(String personalLeaves) {
        this.personalLeaves = personalLeaves;
    }

    public String getSickLeaves() {
        return sickLeaves;
    }

    public void setSickLeaves(String sickLeaves) {
        this.sickLeaves = sickLeaves;
    }

    public String getTotalLeaves() {
        return totalLeaves;
    }

    public void setTotalLeaves(String totalLeaves) {
        this.totalLeaves = totalLeaves;
    }

    public String getAppliedLeaves() {
        return appliedLeaves;
    }

    public void setAppliedLeaves(String appliedLeaves) {
        this.appliedLeaves = appliedLeaves;
    }
}
