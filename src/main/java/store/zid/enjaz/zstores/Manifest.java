/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package store.zid.enjaz.zstores;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "store.zid.enjaz.zstores.permission.C2D_MESSAGE";
    }
}
