/*
 * Exposes the app's custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package usm.app.hrms;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "usm.app.hrms.permission.C2D_MESSAGE";
    }
}
