/*
 * One leave balance line: a name, a count and hours as strings, plus a shortMessage text. count
 * and hours are independent values, and nothing converts one into the other.
 */
package usm.app.hrms.bean;

public class LeavesBean {
    private String name;
    private String count;
    private String hours;
    private String shortMessage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getShortMessage() {
        return shortMessage;
    }

    public void setShortMessage(String shortMessage) {
        this.shortMessage = shortMessage;
    }
}
