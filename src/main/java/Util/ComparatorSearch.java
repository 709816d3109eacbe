package Util;

import java.util.Comparator;

/**
 * Orders search entries by letter, with "#" after every letter, then by name.
 */
public class ComparatorSearch implements Comparator<SearchContent> {

	@Override
	public int compare(SearchContent a, SearchContent b) {
		boolean aOther = a.getLetter().equals("#");
		boolean bOther = b.getLetter().equals("#");
		if (aOther != bOther) {
			return aOther ? 1 : -1;
		}
		int byLetter = a.getLetter().compareTo(b.getLetter());
		if (byLetter != 0) {
			return byLetter;
		}
		return a.getName().compareTo(b.getName());
	}
}
