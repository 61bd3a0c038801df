/*
 * Reads the nested country name or code from one currency object, giving "" when the "country"
 * object is absent or not an object.
 */
package store.zid.enjaz.zstores;

import org.json.JSONException;
import org.json.JSONObject;

class SelectCountryHelper {
    public static String getCountryNameOfJsonCurrency(JSONObject currency) {
        String countryName = "";
        try {
            // optString gives "" when "name" is missing inside an existing country object.
            countryName = currency.getJSONObject("country").optString("name");
        } catch (JSONException e) {

        }
        return countryName;
    }

    public static String getCountryCodeOfJsonCurrency(JSONObject currency) {
        String countryCode = "";
        try {
            countryCode = currency.getJSONObject("country").optString("code");
        } catch (JSONException e) {

        }
        return countryCode;
    }
}
