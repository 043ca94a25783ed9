/*
 * A company record made of an id, a display name, a url string and its shift, held both as an id
 * and as a companyShiftData string. The setters store values unchanged.
 */
package usm.app.hrms.bean;

public class CompanyBean {
    private String id;
    private String name;
    private String url;
    private String companyShiftId;
    /**
     * companyShiftData is kept as one opaque string beside companyShiftId. This class neither
     * parses it nor keeps the two consistent.
     */
    private String companyShiftData;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCompanyShiftId() {
        return companyShiftId;
    }

    public void setCompanyShiftId(String companyShiftId) {
        this.companyShiftId = companyShiftId;
    }

    public String getCompanyShiftData() {
        return companyShiftData;
    }

    public void setCompanyShiftData(String companyShiftData) {
        this.companyShiftData = companyShiftData;
    }
}
