/*
 * Holds three text values for a wall item, id, url and typeID, each stored as given by its setter;
 * id has a setter but no getter.
 */
package usm.app.hrms.bean;

public class WallAttributesBean {
    private String id;
    private String url;
    private String typeID;

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }
}
