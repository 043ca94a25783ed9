/*
 * A named holiday list whose entries are held as one JSON string in jsonHolidayList. Callers must
 * parse that string themselves.
 */
package usm.app.hrms.bean;

public class HolidayBean {
    private String name;
    private String jsonHolidayList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJsonHolidayList() {
        return jsonHolidayList;
    }

    public void setJsonHolidayList(String jsonHolidayList) {
        this.jsonHolidayList = jsonHolidayList;
    }
}
