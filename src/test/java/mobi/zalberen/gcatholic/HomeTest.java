/*
 * Robolectric tests of the home screen, MainActivity, run after TestSupport resets shared statics,
 * starts its server and grants location. setUp waits until the list shows the start place and its
 * ten nearest, so each test begins from that state. The tests cover the stored preferences, row
 * texts and distances, accepting and declining the data update, long presses on the map, empty
 * results, the my-location button with and without providers, and the marker's info window.
 * Loading happens off the test thread, so results are polled with waitFor instead of being read at
 * once.
 */
package mobi.zalberen.gcatholic;

import static mobi.zalberen.gcatholic.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import Util.Util;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.talderio.dialog.base.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Home, its rows, the data update, long press, my location and the marker window. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        resetStatics();
        startServer();
        grantLocation();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        // Eleven rows: the centre place plus its ten nearest, as the first test checks.
        waitForList(home, 11);
    }

    static ListView list(MainActivity home) {
        return (ListView) home.findViewById(R.id.MainlistView);
    }

    /** Waits until the list holds the given rows (the map header aside) and loading is over. */
    static void waitForList(MainActivity home, int rows) throws InterruptedException {
        // Adds one to the row count because the adapter also counts the map header at position 0;
        // the loading flag must be false too, so a list that is still being replaced does not
        // count.
        waitFor("home list of " + rows, 10000, () -> list(home).getAdapter() != null
                && list(home).getAdapter().getCount() == rows + 1 && !Util.mProgressDialogLoading);
    }

    /** The map fragment's inner frame: the map surface, the info window, the my-location controls. */
    private ViewGroup mapFrame() {
        SupportMapFragment fragment = (SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map);
        // Child 0 of the fragment view; the tests use its child 1 as the info window and its child
        // 2 as the my-location controls.
        return (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(0);
    }

    private CommonDialog waitForVersionDialog() throws InterruptedException {
        // The version check answers asynchronously, so the test waits until the latest dialog is a
        // CommonDialog.
        waitFor("version dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        return (CommonDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstRunStoresDefaultsAndListsPlace10023ThenItsTenNearest() {
        assertEquals("hk", Util.readPreferences(home, "language"));
        // A place query is stored as "0|ID"; map points are stored as "1|lat|lng", as the later
        // tests show.
        assertEquals("0|10023", Util.readPreferences(home, "lastQuery"));
        assertEquals("0", Util.readPreferences(home, "appVersion"));
        ListView list = list(home);
        assertEquals("至聖救主座堂", rowText(list, 1, R.id.info_h1));
        // The centre row shows no distance; the others rise from metres to kilometres with two
        // decimals once past 1000 m, as 1.84 km shows.
        assertEquals("", rowText(list, 1, R.id.distance));
        assertEquals("577 m", rowText(list, 2, R.id.distance));
        assertEquals("936 m", rowText(list, 3, R.id.distance));
        assertEquals("1.84 km", rowText(list, 4, R.id.distance));
        assertEquals("7.53 km", rowText(list, 11, R.id.distance));
    }

    @Test
    public void tappingAnotherRowRecentresAndTheCentreRowOpensDetails() throws Exception {
        String third = rowText(list(home), 3, R.id.info_h1);
        // Position 3 is the third place, since the header takes position 0.
        list(home).performItemClick(null, 3, 0);
        waitFor("recentred", 10000, () -> rowText(list(home), 1, R.id.info_h1).equals(third) && !Util.mProgressDialogLoading);
        assertEquals("0|10011", Util.readPreferences(home, "lastQuery"));
        assertEquals("", rowText(list(home), 1, R.id.distance));
        // the earlier query's markers are gone: the centre and its ten nearest remain
        assertEquals(11, ((Map<?, ?>) ReflectionHelpers.getField(home, "markers")).size());

        // Row 1 now holds the centre, and tapping it opens details instead of recentring.
        list(home).performItemClick(null, 1, 0);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("10011", details.getStringExtra("queryID"));
        assertEquals("hk", details.getStringExtra("language"));

        // a second tap while the first still loads: the last place's list, each place once
        String last = rowText(list(home), 3, R.id.info_h1);
        // Two taps in a row: the second starts while the first query is still loading.
        list(home).performItemClick(null, 2, 0);
        list(home).performItemClick(null, 3, 0);
        // The list already has 11 rows, so waitForList would pass at once; the pause lets both
        // loads run first.
        Thread.sleep(1000);
        waitForList(home, 11);
        assertEquals(last, rowText(list(home), 1, R.id.info_h1));
        Set<String> shown = new HashSet<>();
        for (int row = 1; row <= 11; row++) {
            shown.add(rowText(list(home), row, R.id.info_h1));
        }
        // Eleven distinct names show the two overlapping loads did not mix their rows.
        assertEquals(11, shown.size());
    }

    @Test
    public void acceptingTheUpdateAddsAndEditsPlacesAndStoresTheNewVersion() throws Exception {
        CommonDialog dialog = waitForVersionDialog();
        assertEquals("請更新數據", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.submit).performClick();
        // Accepting stores the server's version "2" once the new data has been written.
        waitFor("new version", 10000, () -> Util.readPreferences(home, "appVersion").equals("2"));
        waitForList(home, 11);
        assertFalse(dialog.isShowing());
        // Place 10101 exists only after the update; 10102 checks a new English name and 10014 an
        // edited phone number.
        assertEquals("10101", Util.query_tb_gcatholic(home, "10101", "hk").get(0).get("ID"));
        assertEquals("Chapel of St. Martin", Util.query_tb_gcatholic(home, "10102", "en").get(0).get("info_h1"));
        assertEquals("+852 2522 0999", Util.query_tb_gcatholic(home, "10014", "hk").get(0).get("tel"));
        // Row 3's distance differs from the 936 m seen before the update, so the list was rebuilt
        // from the updated data.
        assertEquals("617 m", rowText(list(home), 3, R.id.distance));
    }

    @Test
    public void decliningTheUpdateChangesNothing() throws Exception {
        CommonDialog dialog = waitForVersionDialog();
        dialog.findViewById(R.id.cancel).performClick();
        // The pause gives any work started by the cancel time to run before the checks below.
        Thread.sleep(500);
        waitFor("idle", 1000, () -> true);
        assertFalse(dialog.isShowing());
        assertEquals("0", Util.readPreferences(home, "appVersion"));
        // No update data was written: place 10101 is still absent.
        assertTrue(Util.query_tb_gcatholic(home, "10101", "hk").isEmpty());
    }

    @Test
    public void longPressListsTheNearestPlacesOfThePointsCountryAndTheNextStartRepeatsIt() throws Exception {
        Locale locale = Locale.getDefault();
        // A German default locale formats decimals with commas; the stored query below still uses
        // dots.
        Locale.setDefault(Locale.GERMANY); // decimal commas
        try {
            home.onMapLongClick(new LatLng(22.1935, 113.5400));
            waitForList(home, 4);
        } finally {
            Locale.setDefault(locale);
        }
        // The coordinates are stored as double text, so 113.5400 appears as 113.54.
        assertEquals("1|22.1935|113.54", Util.readPreferences(home, "lastQuery"));
        assertTrue(rowText(list(home), 1, R.id.distance).endsWith(" m"));
        assertTrue(rowText(list(home), 4, R.id.distance).endsWith(" km"));
        String nearest = rowText(list(home), 1, R.id.info_h1);

        // A new activity after destroying the old one reads lastQuery and repeats the long-press
        // query.
        controller.pause().stop().destroy();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForList(home, 4);
        assertEquals(nearest, rowText(list(home), 1, R.id.info_h1));
    }

    @Test
    public void aQueryThatFindsNothingClosesTheDialogAndSaysSo() throws Exception {
        // A point whose query returns no rows: the list empties and a toast reports it.
        home.onMapLongClick(new LatLng(-20.5, -140.25));
        waitForList(home, 0);
        assertEquals("1|-20.5|-140.25", Util.readPreferences(home, "lastQuery"));
        assertEquals("沒有查詢結果", ShadowToast.getTextOfLatestToast());

        // a place that is not in the database
        home.onMapLongClick(new LatLng(22.1935, 113.5400));
        waitForList(home, 4);
        // An ID missing from the database also empties the list, giving the second toast counted
        // below.
        home.queryByID("99999");
        waitForList(home, 0);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void myLocationWithGpsOffOffersTheLocationSettings() throws Exception {
        LocationManager manager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the location check fails and the button shows a dialog asking
        // to turn GPS on.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ((ViewGroup) mapFrame().getChildAt(2)).getChildAt(0).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("請開啟GPS服務", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.submit).performClick();
        // Confirming opens the system location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void myLocationListsTheNearestPlacesToTheDevice() throws Exception {
        // deviceAt gives the device a fix before the my-location button is pressed.
        deviceAt(22.1980, 113.5431);
        ((ViewGroup) mapFrame().getChildAt(2)).getChildAt(0).performClick();
        // the map's own location layer has no fix yet when the answer comes
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        waitForList(home, 4);
        // The point is stored as double text, so 22.1980 appears as 22.198.
        assertEquals("1|22.198|113.5431", Util.readPreferences(home, "lastQuery"));
        // The device is 10 m from the nearest place, which is listed first.
        assertEquals("10 m", rowText(list(home), 1, R.id.distance));
    }

    @Test
    public void theCentreMarkersWindowShowsItsPlaceAndOpensItsDetails() {
        // Child 1 of the map frame is the info window, already open on the centre marker after
        // setUp.
        ViewGroup window = (ViewGroup) mapFrame().getChildAt(1);
        assertEquals(View.VISIBLE, window.getVisibility());
        assertEquals("至聖救主座堂", ((TextView) window.findViewById(R.id.title)).getText().toString());
        // Clicking the window's first child opens the details of the centre place, 10023.
        window.getChildAt(0).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("10023", details.getStringExtra("queryID"));
    }
}
