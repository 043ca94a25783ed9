/*
 * A leave type held as an id and a name, both strings stored as given.
 */
package usm.app.hrms.bean;

public class LeavesTypeBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
