package Util;

/**
 * One entry of the search lists: its index letter and its name "en|hk|ch", each part
 * "area(country)". Gson writes and reads the lists through these two fields.
 */
public class SearchContent {
	private String letter;
	private String name;

	public SearchContent(String letter, String name) {
		this.letter = letter;
		this.name = name;
	}

	public String getLetter() {
		return letter;
	}

	public String getName() {
		return name;
	}
}
