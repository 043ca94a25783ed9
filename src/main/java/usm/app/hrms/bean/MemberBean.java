/*
 * One member record: id, name, employee id and designation. id and empId are separate fields that
 * nothing here links, so code that matches members must pick the right one.
 */
package usm.app.hrms.bean;

public class MemberBean {
    private String id;
    private String name;
    private String empId;
    private String empDesignation;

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

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getEmpDesignation() {
        return empDesignation;
    }

    public void setEmpDesignation(String empDesignation) {
        this.empDesignation = empDesignation;
    }
}
