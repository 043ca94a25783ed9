/*
 * Wraps a single place name string, stored as given.
 */
package usm.app.hrms.bean;

public class PlaceBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
