/*
 * Tests the Util helpers that the screens use, against the database copied before each test and
 * the bundled listMass.txt. It covers the comparator orderings, place queries by ID, area and
 * language, adding and removing favourites, splitting mass rows by area, and MassActivity's
 * last-weekday-of-month date. The expected counts and names depend on that data.
 */
package mobi.zalberen.gcatholic;

import static mobi.zalberen.gcatholic.TestSupport.*;
import static org.junit.Assert.*;

import Util.ComparatorDistance;
import Util.ComparatorMass;
import Util.ComparatorSearch;
import Util.SearchContent;
import Util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the screens rest on: orderings, the place queries, favourites and the mass areas. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Before
    public void setUp() {
        // Every query below reads the copied database, so it is copied again before each test.
        Util.copyDatabaseFile(app(), false);
    }

    @Test
    public void comparatorsOrderByLetterWithHashLastByDistanceAndByMassTime() {
        // The "#" entry has the name "1" and must sort after every lettered entry.
        List<SearchContent> entries = new ArrayList<>(Arrays.asList(new SearchContent("#", "1"),
                new SearchContent("B", "Bz"), new SearchContent("A", "Ay"), new SearchContent("B", "Ba")));
        entries.sort(new ComparatorSearch());
        StringBuilder names = new StringBuilder();
        entries.forEach(e -> names.append(e.getName()).append(' '));
        // Letter A comes before B, Ba comes before Bz within B, and the "#" entry is last.
        assertEquals("Ay Ba Bz 1 ", names.toString());

        List<Map<String, Object>> places = new ArrayList<>();
        for (double km : new double[]{12.5, 0.4, 3.0}) {
            Map<String, Object> place = new HashMap<>();
            place.put("distance", km);
            places.add(place);
        }
        // Ascending by distance, so the order is 0.4, 3.0, 12.5.
        places.sort(new ComparatorDistance());
        assertEquals(0.4, (Double) places.get(0).get("distance"), 0);
        assertEquals(12.5, (Double) places.get(2).get("distance"), 0);

        List<Map<String, String>> masses = new ArrayList<>();
        for (String time : new String[]{"0|18.00", "0|9.05", "0|10.30"}) {
            Map<String, String> mass = new HashMap<>();
            mass.put("time", time);
            masses.add(mass);
        }
        // This order is numeric, so 9.05 < 10.30 < 18.00. Plain string order would put "0|9.05"
        // last, because '9' > '1'.
        masses.sort(new ComparatorMass());
        assertEquals("0|9.05", masses.get(0).get("time"));
        assertEquals("0|18.00", masses.get(2).get("time"));
    }

    @Test
    public void placeQueriesMatchAreaNamesAndLeaveOutTheQueriedPlace() {
        List<Map<String, String>> others = Util.query_Top(app(), "10023", "Hong Kong", "hk");
        // Hong Kong has 15 places (see the next query), and leaving out 10023 leaves 14.
        assertEquals(14, others.size());
        for (Map<String, String> place : others) {
            assertNotEquals("10023", place.get("ID"));
        }
        assertEquals(15, Util.queryLocationTop(app(), "Hong Kong", "en").size());
        // A full name joined with "|" matches one row, and for "ch" the English form alone returns
        // the Chinese Translation_area.
        assertEquals(1, Util.query_Search(app(), "L.A.(USA)|洛杉磯(美國)|洛杉矶(美国)", "ch").size());
        assertEquals("洛杉矶", Util.query_Search(app(), "L.A.(USA)", "ch").get(0).get("Translation_area"));
        // A name whose bracketed country does not match yields nothing, and so does an empty name.
        assertTrue(Util.query_Search(app(), "Tokyo(Korea)", "en").isEmpty());
        assertTrue(Util.query_Search(app(), "", "en").isEmpty());
    }

    @Test
    public void favouritesAreKeptInOrderWithTheirTranslation() {
        Util.insertFavorite(app(), "10029");
        Util.insertFavorite(app(), "10023");
        List<Map<String, String>> favourites = Util.QueryFavorite(app(), "ch");
        // Favourites come back in insertion order, so 10029 is first.
        assertEquals("10029", favourites.get(0).get("ID"));
        assertEquals("东京", favourites.get(0).get("Translation_area"));
        Util.delFavorite(app(), "10029");
        assertEquals(1, Util.QueryFavorite(app(), "ch").size());
        assertFalse(Util.isFavoriteExist(app(), "10029"));
    }

    @Test
    public void massRowsAreSelectedByArea() {
        List<Map<String, String>> all = Util.readMassList(app(), "listMass.txt");
        List<Map<String, String>> hk = Util.readMassListResult(app(), "listMass.txt", "hk");
        List<Map<String, String>> macau = Util.readMassListResult(app(), "listMass.txt", "macau");
        assertFalse(hk.isEmpty());
        assertFalse(macau.isEmpty());
        // The hk and macau rows together account for every row, with neither side empty.
        assertEquals(all.size(), hk.size() + macau.size());
        for (Map<String, String> row : macau) {
            // Each Macau row's fID must resolve to a place whose country is Macao.
            assertEquals("Macao", Util.query_tb_gcatholic(app(), row.get("fID"), "en").get(0).get("country"));
        }
    }

    @Test
    public void lastWeekOfTheMonthIsTheWeekdaysLastDateInIt() {
        // The activity is built but not created, because only a plain method is called.
        MassActivity mass = org.robolectric.Robolectric.buildActivity(MassActivity.class).get();
        // The month argument is counted from 1, so June. June 25 2026 is a Thursday and June 30 is
        // a Tuesday, so the 25th is the last Thursday.
        assertEquals("2026-06-25", mass.getLastSpecialDay(2026, 6, java.util.Calendar.THURSDAY));
    }
}
