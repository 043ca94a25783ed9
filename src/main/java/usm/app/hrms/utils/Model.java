/*
 * Plain holder read by the drawer adapter. The title is the row's text, and image is a drawable
 * resource id passed to setImageResource.
 */
package usm.app.hrms.utils;

/**
 * One drawer entry: its title and icon.
 */
public class Model {

    private String title;
    private int image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
