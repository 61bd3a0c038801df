/*
 * Holds the base store address that request paths are joined onto.
 */
package store.zid.enjaz.zstores;

public class Env {
    public static String store = "https://store.example/";
}
