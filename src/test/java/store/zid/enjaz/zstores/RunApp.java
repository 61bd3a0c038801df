/*
 * Drives the app from its splash screen under Robolectric and prints each screen's visible texts,
 * as a manual run rather than a set of assertions. run sets the store address and default locale
 * from system properties, then launches the splash. If the splash leads to SelectCountryActivity,
 * run waits for the list, prints its rows, selects one and presses next, then launches once more.
 * Both launch and next depend on the previous activity having started another, which they read
 * through its Robolectric shadow. Every screen passes through show.
 */
package store.zid.enjaz.zstores;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start here: plays Android's part and the user's under Robolectric, printing each screen
 * and the texts it shows. mvn -q test -Dtest=RunApp -Dstore=URL [-Dlanguage=ar] [-Dcountry=N]
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        if (System.getProperty("store") != null) {
            Env.store = System.getProperty("store");
        }
        if (System.getProperty("language") != null) {
            // Must happen before launch so every screen is created under the new default locale.
            Locale.setDefault(new Locale(System.getProperty("language")));
        }
        Activity screen = launch();
        if (screen instanceof SelectCountryActivity) {
            SelectCountryActivity countryScreen = (SelectCountryActivity) screen;
            // Polls at most 500 times 20 ms, about ten seconds; each idle runs tasks posted to the
            // main looper, so a result delivered from another thread can reach the screen.
            for (int i = 0; i < 500 && countryScreen.progressBar.getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Whether the load failed or the wait ran out, an empty adapter ends the run here.
            if (countryScreen.adapter.getCount() == 0) {
                System.out.println("No countries came from " + Env.store);
                return;
            }
            Spinner spinner = countryScreen.findViewById(R.id.countries_spinner);
            for (int i = 0; i < spinner.getCount(); i++) {
                // A null convertView makes the adapter build a fresh row as the open dropdown
                // would; the cast expects rows to be TextViews.
                TextView row = (TextView) spinner.getAdapter().getDropDownView(i, null, spinner);
                System.out.println("  country " + i + ": " + row.getText());
            }
            // Integer.getInteger reads -Dcountry as a number, giving 0 when it is absent or not
            // numeric; the idle below lets the selection take effect before the screen is printed.
            spinner.setSelection(Integer.getInteger("country", 0));
            shadowOf(Looper.getMainLooper()).idle();
            show(countryScreen);
            countryScreen.findViewById(R.id.button_next).performClick();
            next(countryScreen);
        }
        System.out.println("Opening the app again");
        // Preferences written by the first pass are still present, so this shows which screen the
        // splash picks after setup.
        launch();
    }

    private Activity launch() throws Exception {
        Activity splash = show(Robolectric.buildActivity(initActivity.class).setup().get());
        // Advances the main looper clock one second so the splash's delayed start runs.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        return next(splash);
    }

    @SuppressWarnings("unchecked")
    private Activity next(Activity from) throws Exception {
        // The intent the previous screen started is reused to build the next screen, so its extras
        // reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return show(Robolectric.buildActivity(screen, intent).setup().get());
    }

    private Activity show(Activity screen) {
        System.out.println(screen.getClass().getSimpleName() + ":");
        printTexts(screen.getWindow().getDecorView());
        return screen;
    }

    private void printTexts(View view) {
        // Invisible and gone subtrees are skipped; Buttons are TextViews, so their labels print
        // too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
