package mobi.zalberen.gcatholic;

import static mobi.zalberen.gcatholic.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import Util.Util_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Home (job 3) and tapping its rows (job 4). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        startServer();
        grantLocation();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        waitForList(home, 11);
    }

    static ListView list(MainActivity home) {
        return (ListView) home.findViewById(R.id.MainlistView);
    }

    static void waitForList(MainActivity home, int rows) throws InterruptedException {
        waitFor("home list", 10000, () -> list(home).getAdapter() != null && list(home).getAdapter().getCount() == rows + 1
                && !Util_2.mProgressDialogLoading);
    }

    /** The text of a view of a list row; position counts the map header as 0. */
    static String rowText(ListView list, int position, int id) {
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = adapter.getView(position - 1, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunStoresDefaultsAndListsPlace10023ThenItsTenNearest() {
        assertEquals("hk", Util_2.readPreferences(home, "language"));
        assertEquals("0|10023", Util_2.readPreferences(home, "lastQuery"));
        assertEquals("0", Util_2.readPreferences(home, "appVersion"));
        ListView list = list(home);
        assertEquals("", rowText(list, 1, R.id.distance));
        assertEquals("577 m", rowText(list, 2, R.id.distance));
        System.out.println(rowText(list, 3, R.id.distance));
        assertTrue(rowText(list, 11, R.id.distance).endsWith(" km"));
        System.out.println(rowText(list, 1, R.id.info_h1) + " / " + rowText(list, 11, R.id.distance));
    }
}
