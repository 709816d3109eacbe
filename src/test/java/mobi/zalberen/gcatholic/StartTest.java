/*
 * Robolectric tests drive StartActivity and MainActivity through the two-second splash and the
 * location permission flow. Each test first clears the app's static flags and makes sure the
 * server from TestSupport answers. The answer helper must run only after the activity has asked
 * for permission, because it takes that request from the started activities and returns the result
 * to it. Tests then check toasts, the visibility of authBtn, the activities started and any new
 * permission request.
 */
package mobi.zalberen.gcatholic;

import static mobi.zalberen.gcatholic.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import Util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The splash and the location permission gate. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void setUp() throws Exception {
        resetStatics();
        startServer();
    }

    /** The system's answer to the pending permission request, delivered as the system delivers it. */
    static void answer(MainActivity home, int result) {
        // This takes the recorded request off the started-activity queue, so later peeks and gets
        // see only what the app starts after the answer.
        Intent request = shadowOf(home).getNextStartedActivity();
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, LOCATION)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // One result per name, in the same order, sent with RESULT_OK to the request that was
        // taken.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, answer);
    }

    @Test
    public void splashStoresTheMapTypeAndOpensHomeAfterTwoSeconds() throws Exception {
        // This splash is paused at once, so its timer must not open home.
        StartActivity left = Robolectric.buildActivity(StartActivity.class).create().start().resume().pause().get();
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).create().start().resume().get();
        assertEquals("mapGoogle", Util.readPreferences(splash, "mapType"));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Sleeps past the two-second delay with 300 ms to spare.
        Thread.sleep(2300);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // a splash left within two seconds opens nothing
        assertNull(shadowOf(left).peekNextStartedActivity());
        // once home is open, Back leaves the app instead of returning to the splash
        assertNotEquals(0, splash.getPackageManager().getActivityInfo(splash.getComponentName(), 0).flags
                & android.content.pm.ActivityInfo.FLAG_NO_HISTORY);
    }

    @Test
    public void withoutPermissionHomeAsksDeniedShowsTheButtonWhichAsksAgain() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first request is made during setup, with no user action.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(122, request.requestCode);
        assertArrayEquals(LOCATION, request.requestedPermissions);

        // With the rationale flag on, a denial counts as one the user may reverse, so the app
        // shows the toast and the button instead of sending the user to settings.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        answer(home, PackageManager.PERMISSION_DENIED);
        assertEquals("需要開啓位置权限", ShadowToast.getTextOfLatestToast());
        View authBtn = home.findViewById(R.id.authBtn);
        assertEquals(View.VISIBLE, authBtn.getVisibility());
        assertNull(shadowOf(home).peekNextStartedActivity());

        // The rationale flag is turned off first, so the click must ask again even when no
        // rationale would be shown.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], false);
        authBtn.performClick();
        // A different request object proves the click made a second request rather than the first
        // one being read again.
        assertNotSame(request, shadowOf(home).getLastRequestedPermission());
        assertEquals(122, shadowOf(home).getLastRequestedPermission().requestCode);
    }

    @Test
    public void permanentlyDeniedOpensTheSettingsDialog() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No rationale flag is set here, so a denial reads as permanent and EasyPermissions starts
        // its settings dialog activity.
        answer(home, PackageManager.PERMISSION_DENIED);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", settings.getComponent().getClassName());
    }

    @Test
    public void grantingRunsTheSetUpAndHidesTheButton() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grant is recorded before the answer, so checks the app makes after its callback see
        // the permission.
        grantLocation();
        answer(home, PackageManager.PERMISSION_GRANTED);
        // The button is checked only after the list wait returns.
        HomeTest.waitForList(home, 11);
        assertEquals(View.GONE, home.findViewById(R.id.authBtn).getVisibility());
    }
}
