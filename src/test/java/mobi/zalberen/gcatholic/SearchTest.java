/*
 * Tests the area search and site search screens, their letter sidebar, filtering and history, the
 * area list they open, and the search lists built from the database or the server. `setUp`
 * installs the app in English, and each search screen is opened through `openSearch`, which waits
 * for the main list's adapter. Picks are kept in the `history` and `history_site` preferences and
 * shown on return. Area screens take a pipe-separated three-language name plus a type of `Search`
 * or `SearchSite`. List builds write JSON files under `/sdcard/Test/`, which the last two tests
 * read back and compare with the adapter or the bundled list.
 */
package mobi.zalberen.gcatholic;

import static mobi.zalberen.gcatholic.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import OverrideControl.SideBar;

import Util.HttpUtil;
import Util.SearchContent;
import Util.Util;

import com.google.gson.Gson;
import com.talderio.dialog.base.CommonDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Area search, the area list, site search and the search list from the DB. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * An area name in three languages, separated by pipes; this same string is matched by the
     * search filter and passed as an area query.
     */
    private static final String TOKYO = "Tokyo(Japan)|東京(日本)|东京(日本)";

    @Before
    public void setUp() throws Exception {
        installed("en");
    }

    private static ListView list(android.app.Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /**
     * Builds the screen through `setup()` and waits up to five seconds for the main list's
     * adapter. It returns the controller so tests can save state or pause and resume.
     */
    private static <T extends Activity> ActivityController<T> openSearch(Class<T> type) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        waitFor("search list", 5000, () -> list(controller.get(), R.id.lv).getAdapter() != null);
        return controller;
    }

    /**
     * Sends only an `ACTION_DOWN` at x = 5 and the given y, with down time and event time both set
     * to now.
     */
    private static void touch(View view, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 5, y, 0));
    }

    @Test
    public void areaSearchListsLettersJumpsByIndexAndFiltersAsTyped() throws Exception {
        SearchActivity search = openSearch(SearchActivity.class).get();
        ListView lv = list(search, R.id.lv);
        // 15 rows in total. Row 1 shows the letter header B, while row 2's header is hidden.
        assertEquals(15, lv.getAdapter().getCount());
        assertEquals("B", rowText(lv, 1, R.id.catalog));
        assertEquals(View.GONE, lv.getAdapter().getView(2, null, lv).findViewById(R.id.catalog).getVisibility());
        assertEquals("Bangkok(Thailand)", rowText(lv, 1, R.id.search_title));
        assertEquals("Tokyo", ((Button) search.findViewById(R.id.Hot_4)).getText().toString());
        assertEquals("Hot", ((TextView) search.findViewById(R.id.hotText)).getText().toString());

        SideBar sideBar = (SideBar) search.findViewById(R.id.sideBar);
        // A touch at 12.5/27 of the bar's height scrolls the list so row 6 is first. A touch at
        // 25.5/27 leaves it at row 6.
        touch(sideBar, sideBar.getHeight() * 12.5f / 27);
        waitFor("layout", 1000, () -> true);
        assertEquals(6, lv.getFirstVisiblePosition());
        touch(sideBar, sideBar.getHeight() * 25.5f / 27);
        waitFor("layout", 1000, () -> true);
        assertEquals(6, lv.getFirstVisiblePosition());

        SearchView sv = (SearchView) search.findViewById(R.id.sv);
        ListView results = list(search, R.id.searchResultLv);
        // Typing swaps the main list for the results list; "TOK" gives one match.
        sv.setQuery("TOK", false);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, lv.getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        // The Chinese name matches the same entry, and the adapter item is the full three-language
        // string.
        sv.setQuery("東京", false);
        assertEquals(TOKYO, results.getAdapter().getItem(0));
        // Clearing the query brings back the main list and the sidebar, and hides the results.
        sv.setQuery("", false);
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, sideBar.getVisibility());
    }

    /** Turned with a query typed: both search screens come back showing its results, not crashing. */
    @Test
    public void aTypedQueryOutlivesTheScreenBeingRecreated() throws Exception {
        // Both screens share the search layout ids, so one loop checks each of them.
        for (Class<? extends Activity> type : List.of(SearchActivity.class, SearchSiteActivity.class)) {
            ActivityController<? extends Activity> controller = openSearch(type);
            ((SearchView) controller.get().findViewById(R.id.sv)).setQuery("TOK", false);
            android.os.Bundle state = new android.os.Bundle();
            // The saved bundle is passed to a fresh activity, which is how a recreation is
            // reproduced. The query must come back, and the sidebar must stay hidden because
            // results are showing.
            controller.saveInstanceState(state);
            Activity again = Robolectric.buildActivity(type).setup(state).get();
            assertEquals("TOK", ((SearchView) again.findViewById(R.id.sv)).getQuery().toString());
            assertEquals(View.GONE, again.findViewById(R.id.sideBar).getVisibility());
        }
    }

    /** Back from the area list: the history row shows the newest pick; an empty slot takes no tap. */
    private static void backShowsTheHistory(ActivityController<? extends Activity> controller, String newest) {
        // Pausing and then resuming is the return from the area screen; the history row is
        // expected to be refreshed on resume.
        Activity search = controller.pause().resume().get();
        assertEquals(View.VISIBLE, search.findViewById(R.id.historyContent).getVisibility());
        assertEquals(newest, ((Button) search.findViewById(R.id.hist_1)).getText().toString());
        // Runs the main looper 100 ms forward so layout is done and `getLocationInWindow` gives
        // real positions.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View empty = search.findViewById(R.id.hist_3);
        // With a single pick, `hist_3` is empty. A down/up pair at its centre goes through the
        // decor view's real hit testing, and no activity may start.
        int[] at = new int[2];
        empty.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            search.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + empty.getWidth() / 2f, at[1] + empty.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void aPickIsKeptInTheThreeNewestHistoryAndOpensItsArea() throws Exception {
        // The `hk` language is stored before the screen opens, so the labels and the history
        // entries come out in traditional Chinese.
        Util.writePreferences(app(), "language", "hk");
        ActivityController<SearchActivity> controller = openSearch(SearchActivity.class);
        SearchActivity search = controller.get();
        assertEquals("東京(日本)", ((Button) search.findViewById(R.id.Hot_4)).getText().toString());
        assertEquals("歷史", ((TextView) search.findViewById(R.id.histText)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.historyContent).getVisibility());
        ListView lv = list(search, R.id.lv);
        // Row 1 (Bangkok) is picked. The started area intent is taken off the queue so it does not
        // hide later ones.
        lv.performItemClick(null, 1, 0);
        shadowOf(search).getNextStartedActivity();
        backShowsTheHistory(controller, "曼谷(泰國)");
        // Rows 2, 3 and 4 are picked, then row 3 again. Bangkok drops out once three newer picks
        // exist, and the repeat of Hong Kong leaves the order L.A., Hong Kong, Busan as it was.
        for (int position = 2; position <= 4; position++) {
            lv.performItemClick(null, position, 0);
        }
        lv.performItemClick(null, 3, 0);
        String history = Util.readPreferences(search, "history");
        // Entries are joined by "__", and each one is a full pipe-separated name.
        assertEquals(3, history.split("__").length);
        assertTrue(history.startsWith("L.A.(USA)|"));
        assertTrue(history.split("__")[1].startsWith("Hong Kong(Hong Kong)|"));
        assertTrue(history.endsWith("|釜山(韩国)"));
        Intent area = shadowOf(search).getNextStartedActivity();
        assertEquals(AreaActivity.class.getName(), area.getComponent().getClassName());
        // The area screen gets the full three-language name and the type `Search`, which keeps all
        // kinds of places.
        assertEquals("Hong Kong(Hong Kong)|香港特區(香港)|香港特区(香港)", area.getStringExtra("query"));
        assertEquals("Search", area.getStringExtra("type"));
    }

    /**
     * Waits until the loading flag is cleared and then either the list has an adapter or the
     * empty-result `CommonDialog` has appeared.
     */
    private static AreaActivity openArea(String query, String type) throws InterruptedException {
        Intent intent = new Intent(app(), AreaActivity.class).putExtra("query", query).putExtra("type", type);
        AreaActivity area = Robolectric.buildActivity(AreaActivity.class, intent).setup().get();
        waitFor("area", 5000, () -> !Util.mProgressDialogLoading && (list(area, R.id.areaLv).getAdapter() != null
                || ShadowDialog.getLatestDialog() instanceof CommonDialog));
        return area;
    }

    @Test
    public void areaListShowsItsPlacesAndATapRecentresHome() throws Exception {
        AreaActivity area = openArea(TOKYO, "Search");
        ListView areaLv = list(area, R.id.areaLv);
        // Tokyo has two places under `Search`. Tapping one sends home an intent whose flags are
        // exactly SINGLE_TOP | CLEAR_TOP, so an existing home is reused.
        assertEquals(2, areaLv.getAdapter().getCount());
        areaLv.performItemClick(null, 1, 0);
        Intent back = shadowOf(area).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());

        org.robolectric.android.controller.ActivityController<MainActivity> home =
                Robolectric.buildActivity(MainActivity.class).setup();
        HomeTest.waitForList(home.get(), 11);
        // `newIntent` hands the intent to the running home, which reloads its list from 11 rows
        // down to 4.
        home.newIntent(back);
        HomeTest.waitForList(home.get(), 4);
        // The last query is stored as "0|" followed by the tapped place's id, and home's first row
        // is that place.
        assertEquals("0|" + back.getStringExtra("queryID"), Util.readPreferences(app(), "lastQuery"));
        assertEquals(rowText(areaLv, 1, R.id.info_h1), rowText(HomeTest.list(home.get()), 1, R.id.info_h1));
    }

    @Test
    public void siteAreasKeepOnlySitePlacesAndAnEmptyAreaPrompts() throws Exception {
        // `SearchSite` keeps 1 of Tokyo's 2 places, while Singapore under `Search` keeps both.
        assertEquals(1, list(openArea(TOKYO, "SearchSite"), R.id.areaLv).getAdapter().getCount());
        assertEquals(2, list(openArea("Singapore(Singapore)|新加坡(新加坡)|新加坡(新加坡)", "Search"), R.id.areaLv)
                .getAdapter().getCount());

        AreaActivity osaka = openArea("Osaka(Japan)|大阪(日本)|大阪(日本)", "SearchSite");
        // Osaka has no site places: no adapter is set, and the "no results" prompt is shown
        // instead.
        assertNull(list(osaka, R.id.areaLv).getAdapter());
        CommonDialog prompt = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("沒有搜尋結果", ((TextView) prompt.findViewById(R.id.content)).getText().toString());

        // Left before its empty result arrives: no prompt on the finished screen.
        AreaActivity left = Robolectric.buildActivity(AreaActivity.class, new Intent(app(), AreaActivity.class)
                .putExtra("query", "Osaka(Japan)|大阪(日本)|大阪(日本)").putExtra("type", "SearchSite")).create().get();
        left.findViewById(R.id.leftBtn).performClick();
        waitFor("left area", 5000, () -> !Util.mProgressDialog_info.isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommonDialog);
    }

    @Test
    public void siteSearchFiltersPicksAndBuildsItsListFromTheServersPages() throws Exception {
        // The site list has 13 rows; picking row 2 puts Busan first in the site history.
        ActivityController<SearchSiteActivity> controller = openSearch(SearchSiteActivity.class);
        SearchSiteActivity site = controller.get();
        ListView lv = list(site, R.id.lv);
        assertEquals(13, lv.getAdapter().getCount());
        lv.performItemClick(null, 2, 0);
        shadowOf(site).getNextStartedActivity();
        backShowsTheHistory(controller, "Busan(Korea)");
        SearchView sv = (SearchView) site.findViewById(R.id.sv);
        sv.setQuery("SEOUL", false);
        ListView results = list(site, R.id.searchResultLv);
        assertEquals(1, results.getAdapter().getCount());
        // Tapping the one "SEOUL" result stores Seoul first in `history_site` and opens the area
        // with type `SearchSite`.
        results.performItemClick(null, 0, 0);
        assertTrue(Util.readPreferences(site, "history_site").startsWith("Seoul(Korea)|"));
        Intent area = shadowOf(site).getNextStartedActivity();
        assertEquals("SearchSite", area.getStringExtra("type"));

        // The old file is deleted so the read below sees only what this build writes.
        new File("/sdcard/Test/listSite.txt").delete();
        // The old adapter is kept so the wait can tell when `initListData` has replaced it. The
        // pages are fetched from the server with a range of 0 to 1000.
        Object cached = lv.getAdapter();
        site.initListData(HttpUtil.getRequest(Util.WebPath + "json/json_getGcatholic_siteSearch.php?start=0&end=1000"));
        waitFor("site list built", 10000, () -> lv.getAdapter() != cached);
        // No loading dialog may still be showing once the list is built.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        List<SearchContent> written = readWritten("listSite.txt");
        // The adapter has one row more than the 12 written entries; the entries have distinct
        // names, start at letter B and end with Tokyo.
        assertEquals(written.size() + 1, lv.getAdapter().getCount());
        assertEquals(12, written.size());
        assertEquals(12, written.stream().map(SearchContent::getName).distinct().count());
        assertEquals("B", written.get(0).getLetter());
        assertEquals("Tokyo(Japan)|東京(日本)|东京(日本)", written.get(11).getName());
    }

    /**
     * Reads a JSON array written under `/sdcard/Test/` and returns it as a mutable list.
     */
    private static List<SearchContent> readWritten(String name) throws Exception {
        String json = new String(Files.readAllBytes(new File("/sdcard/Test/", name).toPath()), StandardCharsets.UTF_8);
        return new ArrayList<>(List.of(new Gson().fromJson(json, SearchContent[].class)));
    }

    @Test
    public void theSearchListBuiltFromTheDatabaseIsTheBundledOne() throws Exception {
        SearchActivity search = openSearch(SearchActivity.class).get();
        List<SearchContent> built = new ArrayList<>();
        // Given an empty list, `initListData` fills it from the database and writes `list.txt`.
        search.initListData(built);
        List<SearchContent> bundled = Util.readList(search, "list.txt");
        // The lists are compared as Gson JSON, so field values are checked without relying on
        // `equals` in `SearchContent`.
        assertEquals(new Gson().toJson(bundled), new Gson().toJson(built));
        assertEquals(new Gson().toJson(bundled), new Gson().toJson(readWritten("list.txt")));
    }
}
