/*
 * Sets up a Robolectric device for screen-level tests and gives subclasses helpers that drive
 * screens the way a user would. Before each test the backend is started and reset, xUtils is
 * pointed at the test application, and external storage reads as mounted. The GPS provider also
 * gets a last location, which the shadow geocoder turns into a 深圳市 address. Taps and waits advance
 * the main looper so that Handler callbacks run. follow and nextStarted take the next started
 * intent from the shadow, and switchCity and signIn chain these steps into whole flows.
 */
package com.DradaRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DradaRen.Activity.MainActivity;
import com.DradaRen.Activity.Right.Login.LoginActivity;
import com.DradaRen.Entity.EndNode;
import com.DradaRen.Ui.SortListview.ListActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/** The jobs, run through the app's own screens against the stand-ins, on a device in 深圳市 with storage. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowCityGeocoder.class)
public abstract class AppTest {

    /** The device's geocoder: the fix is in 深圳市. */
    @Implements(Geocoder.class)
    public static class ShadowCityGeocoder {
        /**
         * Ignores the coordinates and maxResults and answers every lookup with one address, so any
         * location gives the same locality and first address line.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("深圳市");
            address.setAddressLine(0, "深圳市福田区福华一路");
            return Collections.singletonList(address);
        }
    }

    /**
     * The Robolectric application, set again in device before each test.
     */
    protected Context context;

    @Before
    public void device() throws Exception {
        BackendStub.start();
        BackendStub.reset();
        context = RuntimeEnvironment.getApplication();
        // xUtils holds its application in the static field app of x.Ext. It is set here by
        // reflection to the test application, so xUtils calls made by the screens find a context.
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, context);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Location lookups get this GPS location: 22.5431, 114.0579, 10 m accuracy, stamped with
        // the current time. The geocoder shadow resolves it to 深圳市.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(114.0579);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // EndNode is one shared instance reached through getInstance, so its coordinates are put
        // back to 0.0 and a value set by an earlier test does not carry over.
        EndNode.getInstance().setLat(0.0);
        EndNode.getInstance().setLng(0.0);
    }

    /** Runs the main looper until the condition holds (callbacks come through Handlers). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 30 seconds. fail throws an AssertionError, which also ends the loop.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Idling runs messages already posted to the main looper. The 20 ms sleep lets work on
            // other threads move on before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the condition holds, so that anything posted by the change that
        // satisfied it also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the screen that `from` starts, checks it is `type`, and starts it as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // A one-element array is used because the lambda cannot assign a local variable.
        // getNextStartedActivity removes the intent it returns, so each started screen is seen
        // once. The assertion fails if the next started screen is a different class.
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return start(type, next[0]);
    }

    /** A screen's own state, where it shows nothing else to read. */
    protected static Object field(Object owner, String name) {
        try {
            // getDeclaredField searches only the runtime class, not its superclasses. A missing
            // field becomes a RuntimeException.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    protected static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("a started screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails with an assertion, not a NullPointerException, when the id is not in the current
        // layout.
        assertNotNull(view);
        tap(view);
    }

    /** A user's tap; xUtils drops an @Event click within 300 ms of the last one, a user's taps are further apart. */
    protected static void tap(View view) {
        try {
            // Setting the static lastClickTime to 0 makes every tap pass xUtils' 300 ms check,
            // even when a test taps twice in a row.
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
        // Idles so that work the click posted to the main looper has run before the test reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** choose_city → ListActivity → the city; its result goes back to the main screen, which comes back to the front. */
    protected static ListActivity switchCity(ActivityController<MainActivity> controller, String city) {
        MainActivity main = controller.get();
        // The city list is started for a result, so its request, including the request code, is
        // read from the shadow.
        tap(main, R.id.choose_city);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ListActivity.class.getName(), request.intent.getComponent().getClassName());
        // The main screen is paused and stopped, as it would be behind the list, and later
        // restarted and resumed around the result.
        controller.pause().stop();
        ListActivity list = start(ListActivity.class, request.intent);
        ListView cities = (ListView) list.findViewById(R.id.city_list);
        // Every item equal to city is clicked. If none matches, nothing is clicked and the
        // isFinishing assertion fails.
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if (city.equals(cities.getAdapter().getItem(i))) {
                cities.performItemClick(null, i, i);
            }
        }
        assertTrue(list.isFinishing());
        controller.restart();
        // Delivers the list screen's result code and intent to the main screen under the original
        // request.
        shadowOf(main).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        controller.resume();
        return list;
    }

    /** Signs in through LoginActivity as the user does; returns it once it has answered (a toast). */
    protected static Activity signIn(String account, String password, boolean company) {
        LoginActivity login = start(LoginActivity.class);
        if (company) {
            tap(login, R.id.companyRT);
        }
        type(login, R.id.user_ET, account);
        type(login, R.id.pass_ET, password);
        tap(login, R.id.sign_in);
        // Any toast counts as the answer, whether success or failure. The caller checks its text
        // or what the screen started next.
        waitFor("login answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return login;
    }
}
