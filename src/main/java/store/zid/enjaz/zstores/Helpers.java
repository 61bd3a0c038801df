package store.zid.enjaz.zstores;

public class Helpers {
    /**
     * Joins a base address ending in "/" and a path starting with "/" with a single "/".
     */
    public static String getUrl(String base, String path) {
        // Extra slashes on either side collapse to one: "h//" and "//p" give "h/p".
        return base.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }
}
