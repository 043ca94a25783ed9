/*
 * One pay slip entry: id, month, name and a docUrl string. Values are stored as given, and this
 * class neither parses the month nor fetches the document.
 */
package usm.app.hrms.bean;

public class PaySlipBean {
    private String id;
    private String month;
    private String name;
    private String docUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }
}
