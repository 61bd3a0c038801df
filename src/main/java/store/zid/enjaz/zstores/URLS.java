/*
 * Path of the store endpoint whose response holds the currency and country list.
 */
package store.zid.enjaz.zstores;

public class URLS {
    public static String storeCountries = "/api/v1/modules/catalogDataLayout";
}
