/*
 * Shows currency JSON objects as country-name rows in a spinner, reading directly from the list it
 * was given rather than from ArrayAdapter's own storage. Because getCount and getItem read that
 * shared list, rows the activity appends show up once notifyDataSetChanged is called. The
 * activity's listener sets selectedCountry, and getSelectedCountryCode reads it.
 */
package store.zid.enjaz.zstores;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

class SpinAdapter extends ArrayAdapter<JSONObject> {

    private Context context;
    private List<JSONObject> currencies;
    /**
     * Position of the chosen row, starting at 0; it must stay below the list size.
     */
    int selectedCountry = 0;

    public SpinAdapter(Context context, int textViewResourceId,
                       List<JSONObject> currencies) {
        // The list is not handed to super, so ArrayAdapter's internal list stays empty and every
        // count and item comes from the overrides below.
        super(context, textViewResourceId);
        this.context = context;
        this.currencies = currencies;
    }

    @Override
    public int getCount() {
        return currencies.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return currencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, since the objects have no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super inflates the simple_spinner_item layout given by the activity, whose root is a
        // TextView; the cast depends on that layout.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.LEFT);
        label.setText(SelectCountryHelper.getCountryNameOfJsonCurrency(currencies.get(position)));
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.LEFT);
        // The drop-down rows get the same black, left-aligned country name as the closed spinner.
        label.setText(SelectCountryHelper.getCountryNameOfJsonCurrency(currencies.get(position)));
        return label;
    }

    /**
     * Returns "" if there is no entry or the chosen entry has no country.
     */
    public String getSelectedCountryCode() {
        if (currencies.isEmpty()) {
            return "";
        }
        // For example, with three rows and selectedCountry 2, this returns the code of the third
        // currency's country.
        return SelectCountryHelper.getCountryCodeOfJsonCurrency(currencies.get(selectedCountry));
    }
}
