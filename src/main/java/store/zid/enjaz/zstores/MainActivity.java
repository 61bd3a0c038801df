package store.zid.enjaz.zstores;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main screen; shows the country code that SelectCountryActivity hands on in the "country" extra.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TextView countryCode = findViewById(R.id.country_code);
        // Without a "country" extra, getStringExtra gives null and the TextView shows empty text.
        countryCode.setText(getIntent().getStringExtra("country"));
    }
}
