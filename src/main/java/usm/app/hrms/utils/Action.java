package usm.app.hrms.utils;

public class Action {
    /**
     * Pick a single image or any URL.
     */
    public static final String ACTION_PICK             = "luminous.ACTION_PICK";
    /**
     * Pick multiple image or any URL .
     */
    public static final String ACTION_MULTIPLE_PICK    = "luminous.ACTION_MULTIPLE_PICK";

    /**
     * Cache Directory...
     */
    public  static final String CACHE_DIR     = ".multipleImage/Cache";


}
