/*
 * Tests the splash's routing, the country screen's loading and choice, and the main screen's
 * display, each against a MockWebServer started fresh for every test and set as Env.store. The
 * helpers follow the app's real path: splashTarget runs the splash and returns the intent it
 * started. countryScreen queues one response and builds SelectCountryActivity from that intent.
 * waitForList pumps the main looper until the progress bar is no longer visible. State shared with
 * the app lives in the "app_prefs" preferences, whose "setup_completed" flag decides where the
 * splash goes and is set by pressing next.
 */
package store.zid.enjaz.zstores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreAppTest {
    /**
     * The middle entry has no country object, yet the expected rows give it an empty name, so
     * spinner positions match array positions: index 2 is EG.
     */
    private static final String CURRENCIES = "{\"data\":{\"settings\":{\"currencies\":["
            + "{\"country\":{\"code\":\"SA\",\"name\":\"Saudi Arabia\"}},"
            + "{\"code\":\"USD\"},"
            + "{\"country\":{\"code\":\"EG\",\"name\":\"Egypt\"}}]}}}";

    private MockWebServer server;

    @Before
    public void startStore() throws Exception {
        server = new MockWebServer();
        server.start();
        // server.url("/") includes the server's random port, giving each test its own base
        // address.
        Env.store = server.url("/").toString();
    }

    @After
    public void stopStore() throws Exception {
        server.shutdown();
    }

    /** Opens the splash, lets its delay pass and returns the intent of the screen it starts. */
    private Intent splashTarget() {
        initActivity splash = Robolectric.buildActivity(initActivity.class).setup().get();
        // One second of looper time lets the splash's delayed start run, after which the splash
        // must be finishing.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Opens the country screen as the splash does, with the store answering body. */
    private SelectCountryActivity countryScreen(String body) throws Exception {
        // Only one response is queued, so each screen built here gets one answered request.
        server.enqueue(new MockResponse().setBody(body));
        return Robolectric.buildActivity(SelectCountryActivity.class, splashTarget()).setup().get();
    }

    /** Waits (bounded) for the store's answer, running what the callback posted. */
    private void waitForList(SelectCountryActivity screen) throws InterruptedException {
        // Real sleeps give the HTTP call time on its own thread; idle then runs whatever it posted
        // back. At most 500 rounds bound the wait at about ten seconds.
        for (int i = 0; i < 500 && screen.progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads the same preferences file and key the splash routes on.
     */
    private boolean setupCompleted() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("setup_completed", false);
    }

    @Test
    public void splashOpensCountrySelectionOnFirstRun() {
        assertEquals(SelectCountryActivity.class.getName(), splashTarget().getComponent().getClassName());
    }

    @Test
    public void splashOpensMainScreenAfterSetup() {
        // commit writes synchronously, so the flag is stored before the splash reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("setup_completed", true).commit();
        assertEquals(MainActivity.class.getName(), splashTarget().getComponent().getClassName());
    }

    @Test
    public void countryListIsLoadedIntoTheSpinner() throws Exception {
        SelectCountryActivity screen = countryScreen(CURRENCIES);
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        // The recorded path carries no host, so URLS.storeCountries must equal the bare path.
        assertEquals(URLS.storeCountries, request.getPath());
        // Under the default test locale the header must be plain "en", with no region tag.
        assertEquals("en", request.getHeader("Accept-Language"));

        waitForList(screen);
        Spinner spinner = screen.findViewById(R.id.countries_spinner);
        String[] names = {"Saudi Arabia", "", "Egypt"};
        assertEquals(names.length, spinner.getCount());
        for (int i = 0; i < names.length; i++) {
            TextView row = (TextView) spinner.getAdapter().getDropDownView(i, null, spinner);
            assertEquals(names[i], row.getText().toString());
        }
        assertEquals(View.VISIBLE, screen.countries_spinner_lay.getVisibility());
        assertEquals(View.GONE, screen.progressBar.getVisibility());
    }

    @Test
    public void failedLoadStopsProgressAndLeavesPickerHidden() throws Exception {
        // A settings object without a currencies array must be handled as a failed load.
        SelectCountryActivity badBody = countryScreen("{\"data\":{\"settings\":{}}}");
        waitForList(badBody);
        server.shutdown();
        // No response is queued and the server is down, so this request fails at connection level.
        SelectCountryActivity noStore = Robolectric.buildActivity(SelectCountryActivity.class, splashTarget()).setup().get();
        waitForList(noStore);
        for (SelectCountryActivity screen : new SelectCountryActivity[] {badBody, noStore}) {
            // A failure leaves the picker INVISIBLE, not GONE, and hides the bar.
            assertEquals(View.INVISIBLE, screen.countries_spinner_lay.getVisibility());
            assertEquals(View.GONE, screen.progressBar.getVisibility());
        }
        // Each failure shows exactly one toast, so two screens give a count of 2.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(badBody.getString(R.string.countries_not_loaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextSavesSetupAndHandsOnChosenCode() throws Exception {
        SelectCountryActivity screen = countryScreen(CURRENCIES);
        waitForList(screen);
        Spinner spinner = screen.findViewById(R.id.countries_spinner);
        spinner.setSelection(2);
        // Idling lets the selection reach the screen before next is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        // Drawing another row must not change the choice.
        spinner.getAdapter().getView(0, null, spinner);

        screen.findViewById(R.id.button_next).performClick();

        // Pressing next must store the setup flag, finish the screen and start MainActivity.
        assertTrue(setupCompleted());
        assertTrue(screen.isFinishing());
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("EG", main.getStringExtra("country"));
    }

    @Test
    public void nextWithNoCountriesHandsOnNoCode() throws Exception {
        SelectCountryActivity screen = countryScreen("{\"data\":{\"settings\":{\"currencies\":[]}}}");
        waitForList(screen);
        screen.findViewById(R.id.button_next).performClick();
        // With an empty list the extra must be an empty string, not null.
        assertEquals("", shadowOf(screen).getNextStartedActivity().getStringExtra("country"));
    }

    @Test
    public void mainScreenShowsTheCountryCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // putExtra returns the same intent, so the extra is set before the activity is built.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent.putExtra("country", "EG")).setup().get();
        assertEquals("EG", ((TextView) main.findViewById(R.id.country_code)).getText().toString());
    }
}
