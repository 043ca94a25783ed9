/*
 * One holiday row with a count, name, date and day, all as strings. day is stored separately
 * rather than derived from date, so the two can disagree if set inconsistently.
 */
package usm.app.hrms.bean;

public class HolidayListBean {
    private String count;
    private String name;
    private String date;
    private String day;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
