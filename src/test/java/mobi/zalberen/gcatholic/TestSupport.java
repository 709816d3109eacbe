package mobi.zalberen.gcatholic;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** What the tests share: the stub server, waiting on the main looper, the user's grants. */
final class TestSupport {
    private static StubServer server;

    private TestSupport() {
    }

    /** Starts the stub server on the configured port once, unless one already listens there. */
    static synchronized void startServer() throws Exception {
        if (server != null) {
            return;
        }
        try {
            server = StubServer.start(Integer.parseInt(System.getProperty("gcatholic.stubPort")),
                    new File(System.getProperty("gcatholic.stubData")));
        } catch (BindException alreadyRunning) {
            // a server started by .ci/run or the start command answers
        }
    }

    /** Clears the app's static flags, which outlive one test in the same class loader. */
    static void resetStatics() {
        Util.Util.mProgressDialogLoading = false;
        Util.Util.massAreaShow = false;
        Util.Util.gcatholicShow = false;
        Util.Util.cfmShow = false;
    }

    /** An installed app whose home set-up has run once: the database copied, the language chosen. */
    static void installed(String language) throws Exception {
        resetStatics();
        startServer();
        grantLocation();
        Util.Util.copyDatabaseFile(app(), false);
        Util.Util.writePreferences(app(), "language", language);
    }

    /** The text of a view of a list row; position counts header rows. */
    static String rowText(android.widget.ListView list, int position, int id) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds; fails after the given time. */
    static void waitFor(String what, long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Turns GPS on and places the device at the given point. */
    static void deviceAt(double lat, double lon) {
        LocationManager manager = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }
}
