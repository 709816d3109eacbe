/*
 * Tests the settings list, language choice, mass times and favourites. `setUp` installs the app in
 * English; some tests store `hk` first so labels come out in traditional Chinese. Row clicks are
 * checked through the intents they start, which `started` and `getNextStartedActivity` take off
 * the queue. Expanding rows and changing the language are checked after idling the main looper,
 * because the list redraws from posted work. The mass test parses each row's time into hours and
 * minutes to check the order and the today/tomorrow split. The favourites test seeds rows through
 * `Util` and removes one through the confirm dialog.
 */
package mobi.zalberen.gcatholic;

import static mobi.zalberen.gcatholic.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import Util.Util;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings, mass times and favourites. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() throws Exception {
        installed("en");
    }

    /**
     * Returns the settings list view.
     */
    private static ListView settings(SettingActivity setting) {
        return (ListView) setting.findViewById(R.id.SettinglistView);
    }

    /**
     * Takes the next started intent off the queue and returns its class name, so each click is
     * checked against a fresh intent.
     */
    private static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreensAndTheMassArrowAndAreaRowsWork() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView lv = settings(setting);
        // The list has one more row than `Util.SETTING` has entries.
        assertEquals(Util.SETTING.length + 1, lv.getAdapter().getCount());
        assertEquals("Site search", rowText(lv, 0, R.id.setting_title));
        assertEquals("Mass times(Hong Kong)", rowText(lv, 1, R.id.setting_title));

        // Row 0 opens site search, row 1 opens mass times with area `hk`, and row 4 opens
        // favourites.
        lv.performItemClick(null, 0, 0);
        assertEquals(SearchSiteActivity.class.getName(), started(setting));
        lv.performItemClick(null, 1, 0);
        assertEquals("hk", shadowOf(setting).getNextStartedActivity().getStringExtra("massArea"));
        lv.performItemClick(null, 4, 0);
        assertEquals(FavoriteActivity.class.getName(), started(setting));

        // `getView` with a null convert view builds a fresh row, so it reflects the adapter's
        // current state. Rows 2 and 3 stay hidden until row 1's arrow is pressed and the looper
        // has run.
        assertEquals(View.GONE, lv.getAdapter().getView(2, null, lv).findViewById(R.id.listitem_linear).getVisibility());
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.pullDownBtn).performClick();
        waitForIdle();
        assertEquals(View.VISIBLE, lv.getAdapter().getView(2, null, lv).findViewById(R.id.listitem_linear).getVisibility());
        assertEquals(View.VISIBLE, lv.getAdapter().getView(3, null, lv).findViewById(R.id.listitem_linear).getVisibility());

        // Row 3 picks Macau: it is stored as `massArea`, it opens mass times, and it renames row
        // 1, which then opens Macau as well.
        lv.performItemClick(null, 3, 0);
        assertEquals("macau", shadowOf(setting).getNextStartedActivity().getStringExtra("massArea"));
        assertEquals("macau", Util.readPreferences(setting, "massArea"));
        assertEquals("Mass times(Macau)", rowText(lv, 1, R.id.setting_title));
        lv.performItemClick(null, 1, 0);
        assertEquals("macau", shadowOf(setting).getNextStartedActivity().getStringExtra("massArea"));
    }

    @Test
    public void otherAppRowOpensItsStorePageAndExpandersShowTheirText() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView lv = settings(setting);
        // Row 10 opens the Play Store page of another app with ACTION_VIEW.
        lv.performItemClick(null, 10, 0);
        Intent store = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=mobi.zalberen.bookShelf", store.getDataString());

        // Row 13 expands row 14, and row 15 expands row 16.
        assertEquals(View.GONE, lv.getAdapter().getView(14, null, lv).findViewById(R.id.listitem_linear).getVisibility());
        lv.performItemClick(null, 13, 0);
        assertEquals(View.VISIBLE, lv.getAdapter().getView(14, null, lv).findViewById(R.id.listitem_linear).getVisibility());
        lv.performItemClick(null, 15, 0);
        assertEquals(View.VISIBLE, lv.getAdapter().getView(16, null, lv).findViewById(R.id.listitem_linear).getVisibility());
    }

    /**
     * Runs every task queued on the main looper.
     */
    private static void waitForIdle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingALanguageStoresItMovesTheMarkerAndHomeReloadsInIt() throws Exception {
        // Home is opened in `hk`, and its left button opens settings.
        Util.writePreferences(app(), "language", "hk");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTest.waitForList(home, 11);
        home.findViewById(R.id.leftBtn).performClick();
        assertEquals(SettingActivity.class.getName(), started(home));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView lv = settings(setting);
        assertEquals("彌撒時間(香港)", rowText(lv, 1, R.id.setting_title));
        // `setSelection(6)` plus an idle makes row 6 the first child. The click passes that child
        // view, and English is stored.
        lv.setSelection(6);
        waitForIdle();
        lv.performItemClick(lv.getChildAt(0), 6, 0);
        assertEquals("en", Util.readPreferences(setting, "language"));
        waitForIdle();
        // The chosen row shows the selected marker, the next row shows the plain button, and row
        // 1's title switches to English.
        assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.languageSelectBtn).getVisibility());
        assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.languageBtn).getVisibility());
        assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.languageSelectBtn).getVisibility());
        assertEquals("Mass times(Hong Kong)", rowText(lv, 1, R.id.setting_title));

        // The home screen opened earlier must reload in English; this polls for up to ten seconds.
        waitFor("home in English", 10000, () -> rowText(HomeTest.list(home), 1, R.id.info_h1)
                .equals("Cathedral of the Holy Redeemer"));
    }

    @Test
    public void massTimesListTodaysComingMassesThenTomorrowsInOrder() throws Exception {
        Util.writePreferences(app(), "language", "hk");
        Intent intent = new Intent(app(), MassActivity.class).putExtra("massArea", "hk");
        MassActivity mass = Robolectric.buildActivity(MassActivity.class, intent).setup().get();
        ListView lv = (ListView) mass.findViewById(R.id.massLv);
        waitFor("masses", 5000, () -> lv.getAdapter() != null);
        java.util.Calendar now = java.util.Calendar.getInstance();
        // The current time is encoded as hours plus minutes/100, e.g. 14:35 gives 14.35, matching
        // how the rows are parsed below.
        double nowHours = now.get(java.util.Calendar.HOUR_OF_DAY) + now.get(java.util.Calendar.MINUTE) / 100.0;
        List<String> days = new ArrayList<>();
        double last = -1;
        for (int i = 0; i < lv.getCount(); i++) {
            String time = rowText(lv, i, R.id.masstime);
            // Each row reads a day, then morning or afternoon, then the time.
            assertTrue(time, time.matches("(今天|明天)(上午|下午) \\d{1,2}:\\d\\d"));
            // Characters 0–1 are the day and 2–3 the half of the day; from 5 on is the time. "下午
            // 2:35" gives 2.35 + 12 = 14.35.
            String day = time.substring(0, 2);
            double hours = Double.parseDouble(time.substring(5).replace(":", "."))
                    + (time.substring(2, 4).equals("下午") ? 12 : 0);
            // A new day resets `last`, so ordering is checked within each day separately.
            if (!days.contains(day)) {
                days.add(day);
                last = -1;
            }
            // Times must not go down within a day, and today's times must not be earlier than now
            // (with a 0.001 tolerance).
            assertTrue(time, hours >= last);
            last = hours;
            if (day.equals("今天")) {
                assertTrue(time, hours >= nowHours - 0.001);
            }
            assertFalse(rowText(lv, i, R.id.info_h1).isEmpty());
        }
        // The last group is tomorrow, and when there are two groups the first is today.
        assertEquals("明天", days.get(days.size() - 1));
        assertTrue(days.size() == 1 || days.get(0).equals("今天"));

        // Tapping a mass row opens home with a place id.
        lv.performItemClick(null, 0, 0);
        Intent back = shadowOf(mass).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertNotNull(back.getStringExtra("queryID"));
    }

    @Test
    public void favouritesAreListedRemovedOnConfirmAndOpenHome() throws Exception {
        // With no favourites, the adapter is still set and the empty-state text is shown.
        FavoriteActivity empty = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        waitFor("empty favourites", 5000, () -> ((ListView) empty.findViewById(R.id.FavoriteListView)).getAdapter() != null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_favorite_tv).getVisibility());

        // Two favourites are inserted before the screen is built, so it lists exactly those two,
        // with 10023's title first.
        Util.insertFavorite(app(), "10023");
        Util.insertFavorite(app(), "10029");
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView lv = (ListView) favorites.findViewById(R.id.FavoriteListView);
        waitFor("favourites", 5000, () -> lv.getAdapter() != null);
        assertEquals(View.GONE, favorites.findViewById(R.id.no_favorite_tv).getVisibility());
        assertEquals(2, lv.getCount());
        assertEquals("Cathedral of the Holy Redeemer", rowText(lv, 0, R.id.info_h1));

        lv.performItemClick(null, 1, 0);
        // Tapping row 1 opens home with 10029.
        assertEquals("10029", shadowOf(favorites).getNextStartedActivity().getStringExtra("queryID"));

        // Row 0's favourite button asks for confirmation. Only after the positive button does the
        // list drop to one row and 10023 leave the database.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.favoriteBtn).performClick();
        waitForIdle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("one favourite left", 5000, () -> lv.getCount() == 1);
        assertFalse(Util.isFavoriteExist(app(), "10023"));
    }
}
