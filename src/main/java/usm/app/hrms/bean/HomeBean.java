/*
 * Pairs a name string with an int image value, each stored as given.
 */
package usm.app.hrms.bean;

public class HomeBean {
    private String name;
    private int image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
