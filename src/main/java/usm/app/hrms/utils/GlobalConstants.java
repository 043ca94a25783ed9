/*
 * Gives each attendance status_class string one constant, so comparisons in the app share a single
 * spelling.
 */
package usm.app.hrms.utils;

/**
 * Attendance status_class values sent by the server, compared case-insensitively. The server's
 * data uses the same strings.
 */
public class GlobalConstants {

    /**
     * All values are lowercase, with hyphens between words. Renaming a constant is harmless, but
     * changing its value stops it matching the server's strings.
     */
    public static final String PRESENT = "present";
    public static final String LOGGED = "logged";
    public static final String ON_TRAVEL = "on-travel";
    public static final String LOP = "lop";
    public static final String ABSENT = "absent";
    public static final String HD_LOP = "hd-lop";
    public static final String HD_ABSENT = "hd-absent";
    public static final String PL_LOP = "pl-lop";
    public static final String LEAVE = "leave";
    public static final String COMPOFF = "compoff";
    public static final String HOLIDAY = "holiday";
    public static final String OPT_HOLIDAY = "opt-holiday";
    public static final String HD_LEAVE = "hd-leave";
    public static final String WFH = "wfh";
    public static final String WEEKEND = "weekend";
}
