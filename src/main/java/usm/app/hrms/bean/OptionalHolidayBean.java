/*
 * An optional holiday made of a date and a name, both strings stored without parsing.
 */
package usm.app.hrms.bean;

public class OptionalHolidayBean {
    private String date;
    private String name;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }
}
