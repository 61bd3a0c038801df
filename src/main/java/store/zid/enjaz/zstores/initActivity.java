/*
 * Splash screen that waits one second, then opens MainActivity if the "setup_completed" flag in
 * "app_prefs" is true, and otherwise opens SelectCountryActivity, which sets that flag. Both
 * intents clear the top and start a new task. finish then removes this screen so Back cannot
 * return to it.
 */
package store.zid.enjaz.zstores;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class initActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);

        // After a short delay, open the main screen or the country selection if setup isn't done
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences appPreferences = getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
                // The default of false sends a first launch to country selection.
                boolean setupCompleted = appPreferences.getBoolean("setup_completed", false);

                if (setupCompleted) {
                    Intent mainActivity = new Intent(initActivity.this, MainActivity.class);
                    mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // No country extra is added on this path, unlike the launch from
                    // SelectCountryActivity.
                    startActivity(mainActivity);
                } else {
                    Intent selectCountryActivity = new Intent(initActivity.this, SelectCountryActivity.class);
                    selectCountryActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    selectCountryActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(selectCountryActivity);
                }

                finish();
            }
        }, 1000);
    }
}
