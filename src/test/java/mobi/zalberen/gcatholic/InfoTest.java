/*
 * Drives the place-details screen under Robolectric and checks what it shows and starts. Each test
 * opens the screen with a place id and a language through `open`, which returns only once the
 * title has been filled from the asynchronous lookup. The tests then check the text fields, the
 * street view camera, the favourite toggle, the share and directions intents, the map's target and
 * the hiding of empty fields. `setUp` resets the shared statics, grants location and copies the
 * database before every test, so favourites and permissions do not carry over from one test to the
 * next. The map and the panorama come from async callbacks, which store them into one-element
 * arrays that the tests poll.
 */
package mobi.zalberen.gcatholic;

import static mobi.zalberen.gcatholic.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import Util.Util;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.talderio.dialog.base.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Place details. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Before
    public void setUp() {
        resetStatics();
        grantLocation();
        // Places the database in the app's storage; the place ids used below (10015, 10017, 10023,
        // 10029) are read from it.
        Util.copyDatabaseFile(app(), false);
    }

    /**
     * `setup()` runs the full create/start/resume lifecycle with the query id and language extras.
     * It then polls for up to ten seconds until the title is non-empty, because the details are
     * filled in asynchronously; callers can assert on any field once it returns.
     */
    private InfoActivity open(String id, String language) throws InterruptedException {
        Intent intent = new Intent(app(), InfoActivity.class).putExtra("queryID", id).putExtra("language", language);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        waitFor("details", 10000, () -> text(info, R.id.info_title).length() > 0);
        return info;
    }

    private static String text(InfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    private static int topIcon(InfoActivity info) {
        // Index 1 of `getCompoundDrawables` is the top drawable, and the shadow reports the
        // resource it was built from, so the plain and focused favourite icons can be told apart.
        return shadowOf(((Button) info.findViewById(R.id.favoriteBtn)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void showsThePlaceItsStreetViewAndTogglesTheFavourite() throws Exception {
        InfoActivity info = open("10023", "en");
        assertEquals("Cathedral of the Holy Redeemer", text(info, R.id.info_title));
        assertTrue(text(info, R.id.info_address).endsWith(",Hong Kong,Hong Kong"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.info_tel).getVisibility());
        assertEquals(View.VISIBLE, ((View) info.findViewById(R.id.info_website).getParent()).getVisibility());
        assertEquals("How to go", ((Button) info.findViewById(R.id.goBtn)).getText().toString());

        // A one-element array lets the callback lambda hand the panorama back, since a lambda may
        // only capture effectively final locals.
        StreetViewPanorama[] panorama = new StreetViewPanorama[1];
        ((SupportStreetViewPanoramaFragment) info.getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama))
                .getStreetViewPanoramaAsync(p -> panorama[0] = p);
        waitFor("panorama", 2000, () -> panorama[0] != null);
        StreetViewPanoramaCamera camera = panorama[0].getPanoramaCamera();
        // Camera values are floats, so each is compared within 0.001; the expected zoom is kept as
        // the expression it is derived from.
        assertEquals(120f, camera.bearing, 0.001);
        assertEquals(5f, camera.tilt, 0.001);
        assertEquals((20 - 44 / 3.65) / 10, camera.zoom, 0.001);
        // 22.28 is the same latitude that the share link below writes as 22.2800, so the panorama
        // sits at the place itself.
        assertEquals(22.28, panorama[0].getPosition().latitude, 1e-9);

        // Each click flips both the database row and the top icon. Two clicks return to the
        // starting state, so no favourite is left behind.
        assertEquals(R.drawable.btn_fav, topIcon(info));
        info.findViewById(R.id.favoriteBtn).performClick();
        assertTrue(Util.isFavoriteExist(info, "10023"));
        assertEquals(R.drawable.btn_fav_focus, topIcon(info));
        info.findViewById(R.id.favoriteBtn).performClick();
        assertFalse(Util.isFavoriteExist(info, "10023"));
        assertEquals(R.drawable.btn_fav, topIcon(info));
    }

    @Test
    public void sharesTheMapsLinkAndGivesDirectionsFromTheDevice() throws Exception {
        InfoActivity info = open("10023", "en");
        info.findViewById(R.id.shareBtn).performClick();
        // `getNextStartedActivity` removes the intent it returns, so the next call sees only the
        // intent started by the go button.
        Intent share = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Cathedral of the Holy Redeemer\n"));
        // The share link formats both coordinates with four decimals: 22.28 becomes 22.2800 and
        // 114.16 becomes 114.1600.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://maps.google.com/maps?q=22.2800,114.1600"));

        // GPS on but no fix yet: the maps app starts from the device itself
        shadowOf((LocationManager) info.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        info.findViewById(R.id.goBtn).performClick();
        // With GPS enabled but no fix, the link has only `daddr`, leaving the start to the maps
        // app; `dirfl=d` is present in both cases.
        assertEquals("http://maps.google.com/maps?daddr=22.2800,114.1600&dirfl=d",
                shadowOf(info).getNextStartedActivity().getDataString());

        // Once a location is known, it goes into `saddr` as given (22.3,114.17), while the
        // destination keeps its four-decimal form.
        deviceAt(22.3, 114.17);
        info.findViewById(R.id.goBtn).performClick();
        assertEquals("http://maps.google.com/maps?saddr=22.3,114.17&daddr=22.2800,114.1600&dirfl=d",
                shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void directionsWithGpsOffAskForIt() throws Exception {
        InfoActivity info = open("10023", "hk");
        LocationManager manager = (LocationManager) info.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are switched off so the go button finds no location source at all and
        // shows the prompt instead.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        info.findViewById(R.id.goBtn).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("請開啟GPS服務", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // `peek` does not remove anything; null means the go button started no maps intent.
        assertNull(shadowOf(info).peekNextStartedActivity());
    }

    /**
     * Fetches the map through its ready callback and waits up to two seconds for it.
     */
    private static GoogleMap map(InfoActivity info) throws InterruptedException {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) info.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor("map", 2000, () -> map[0] != null);
        return map[0];
    }

    @Test
    public void placeIsMarkedWhenTheDataComesBeforeTheMapOrWithoutLocationPermission() throws Exception {
        Intent intent = new Intent(app(), InfoActivity.class).putExtra("queryID", "10023").putExtra("language", "en");
        // Only `create()` is run here, so the details query's result message can be caught on the
        // handler before it is handled.
        InfoActivity first = Robolectric.buildActivity(InfoActivity.class, intent).create().get();
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms, for up to ten seconds, until message 1 (the query's result) is queued
        // on the handler.
        while (!first.infoHandler.hasMessages(1) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // the query's result overtakes the map's ready callback
        first.infoHandler.removeMessages(1);
        first.infoHandler.sendMessageAtFrontOfQueue(first.infoHandler.obtainMessage(1));
        waitFor("details", 10000, () -> text(first, R.id.info_title).length() > 0);
        // The camera still targets the place's latitude, so the data that arrived first is applied
        // once the map is ready.
        assertEquals(22.28, map(first).getCameraPosition().target.latitude, 1e-9);

        // With both location permissions denied, a fresh screen must still centre its map on the
        // place's longitude.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        InfoActivity denied = open("10023", "en");
        assertEquals(114.16, map(denied).getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void emptyPhoneAndWebsiteAreHiddenAndLabelsFollowTheLanguage() throws Exception {
        // Place 10015 has no phone number, and the `hk` language gives the traditional Chinese
        // label on the go button.
        InfoActivity noPhone = open("10015", "hk");
        assertEquals(View.GONE, noPhone.findViewById(R.id.info_tel).getVisibility());
        assertEquals("怎樣去這裡", ((Button) noPhone.findViewById(R.id.goBtn)).getText().toString());

        // Place 10017 has no website, so the website's parent row is hidden while the phone stays
        // visible; `ch` gives the simplified label.
        InfoActivity noWebsite = open("10017", "ch");
        assertEquals(View.GONE, ((View) noWebsite.findViewById(R.id.info_website).getParent()).getVisibility());
        assertEquals(View.VISIBLE, noWebsite.findViewById(R.id.info_tel).getVisibility());
        assertEquals("怎样去这里", ((Button) noWebsite.findViewById(R.id.goBtn)).getText().toString());
    }
}
