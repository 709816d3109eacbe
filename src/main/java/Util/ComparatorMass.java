package Util;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders masses by time. The "time" value is "flag|H.MM"; the H.MM part after the '|' is compared
 * as a number.
 */
public class ComparatorMass implements Comparator<Map<String, String>> {

	@Override
	public int compare(Map<String, String> a, Map<String, String> b) {
		return Double.compare(hours(a.get("time")), hours(b.get("time")));
	}

	private double hours(String time) {
		return Double.parseDouble(time.split("[|]")[1]);
	}
}
