/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package vn.com.mimenix.vclip;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="vn.com.mimenix.vclip.com.permission.C2D_MESSAGE";
    }
}
