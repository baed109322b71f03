package vn.com.quademex.smi_mobile;

/**
 * String constants for permission names that this application package declares or uses.
 */
public final class Manifest {
    public static final class permission {
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    }
}
