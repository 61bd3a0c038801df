/*
 * Shows a spinner of countries fetched from the store, then marks setup as done and opens
 * MainActivity with the chosen country code. onCreate starts a spinning progress bar, fires an
 * asynchronous request, and binds the adapter to the shared countries list before any answer
 * arrives. The OkHttp callback parses the currencies on a background thread and passes the rows to
 * the UI thread, which appends them and notifies the adapter. Network or JSON failures stop the
 * progress bar and show a toast. The spinner listener writes the chosen position into the adapter,
 * and the Next click reads it back.
 */
package store.zid.enjaz.zstores;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCountryActivity extends AppCompatActivity {
    /**
     * Raw list shared with the adapter; rows are added on the UI thread, and the adapter sees them
     * after notifyDataSetChanged.
     */
    List countries;
    Spinner countriesSpinner;
    Button btnNext;
    ProgressBar progressBar;
    LinearLayout countries_spinner_lay;
    SpinAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        countries = new ArrayList();
        progressBar = findViewById(R.id.progress_bar);
        countriesSpinner = findViewById(R.id.countries_spinner);
        countries_spinner_lay = findViewById(R.id.countries_next_spinner_lay);
        btnNext = findViewById(R.id.button_next);

        // Spins the progress bar about its own centre; an INFINITE repeat count keeps it turning
        // until clearAnimation.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setDuration(900);
        anim.setRepeatCount(Animation.INFINITE);

        progressBar.startAnimation(anim);
        progressBar.setVisibility(ProgressBar.VISIBLE);
        // The spinner and Next button stay hidden until rows arrive, so on a failed load they
        // never appear.
        countries_spinner_lay.setVisibility(LinearLayout.INVISIBLE);

        // The request is queued before the adapter exists; this works because the response reaches
        // adapter only through runOnUiThread, which posts behind this onCreate, so adapter is
        // assigned by then.
        getCountries();

        adapter = new SpinAdapter(
                SelectCountryActivity.this,
                android.R.layout.simple_spinner_item,
                countries);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        countriesSpinner.setAdapter(adapter);

        countriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("onItemSelected", position + "");
                // The position is kept so getSelectedCountryCode reads that same row when Next is
                // clicked.
                adapter.selectedCountry = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences appPreferences = getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = appPreferences.edit();
                editor.putBoolean("setup_completed", true);
                // commit writes synchronously, so the flag is stored before this screen finishes
                // and initActivity sees it on the next launch.
                editor.commit();

                Intent mainActivity = new Intent(SelectCountryActivity.this, MainActivity.class);
                mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no rows loaded, the adapter returns "" and that empty code is passed on.
                mainActivity.putExtra("country", adapter.getSelectedCountryCode());
                startActivity(mainActivity);
                finish();
            }
        });
    }

    private void getCountries() {
        // The Accept-Language header falls back to "ar" and is replaced by the device language
        // when one is available; the empty catch keeps the fallback if the lookup throws.
        String ln = "ar";

        try {
            if (Locale.getDefault().getLanguage() != null) {
                ln = Locale.getDefault().getLanguage();
            }
        } catch (Exception ex) {
        }

        String countriesListUrl = Helpers.getUrl(Env.store, URLS.storeCountries);


        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .header("Accept-Language", ln)
                .url(countriesListUrl)
                .build();

        // enqueue returns at once; both callbacks run on an OkHttp background thread, so UI work
        // below must go through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                showLoadFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory.
                String responseBody = response.body().string();
                try {
                    JSONObject data = new JSONObject(responseBody);
                    // The list sits at data.settings.currencies; if any of these keys is missing
                    // or has the wrong type, a JSONException sends the flow to showLoadFailure.
                    JSONArray currencies = data.getJSONObject("data").getJSONObject("settings").getJSONArray("currencies");
                    // Rows are collected off-thread and added in one step on the UI thread, so the
                    // list the adapter reads only changes there.
                    final List rows = new ArrayList();

                    for (int i = 0; i < currencies.length(); i++) {
                        rows.add(currencies.getJSONObject(i));
                    }

                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.clearAnimation();
                            progressBar.setVisibility(ProgressBar.GONE);
                            countries_spinner_lay.setVisibility(LinearLayout.VISIBLE);
                            countries.addAll(rows);
                            // Without this call the spinner would keep its old count of zero and
                            // show nothing.
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadFailure();
                }
            }
        });
    }

    /**
     * Stops the progress and tells the user that the country list could not be loaded.
     */
    private void showLoadFailure() {
        // Called from the background callbacks, so the view changes are posted to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                progressBar.clearAnimation();
                progressBar.setVisibility(ProgressBar.GONE);
                Toast.makeText(SelectCountryActivity.this, R.string.countries_not_loaded, Toast.LENGTH_LONG).show();
            }
        });
    }
}
