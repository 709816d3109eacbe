package Util;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders places by their "distance" value, nearest first.
 */
public class ComparatorDistance implements Comparator<Map<String, Object>> {

	@Override
	public int compare(Map<String, Object> a, Map<String, Object> b) {
		return Double.compare((Double) a.get("distance"), (Double) b.get("distance"));
	}
}
