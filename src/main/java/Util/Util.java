/*
 * Collects the static helpers the screens share: localized setting labels, UI state flags, string
 * preferences, asset reading and copying, and all access to the SQLCipher place database. Every
 * query and write opens the database through DBHelper, runs one statement and closes it again, so
 * no connection is held between calls. Place queries start from the shared SELECT built by
 * placeSelect, which joins the base table to the translation table of the language, and favourites
 * link to places through fID. Asset lists are read as UTF-8 text and parsed either with org.json
 * into string maps or with Gson into SearchContent objects.
 */
package Util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import mobi.zalberen.gcatholic.sql.DBHelper;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared settings, preferences, files and database access of the app.
 */
public class Util {

	/**
	 * Server bases. Each is a setting (a system property) so that a run points them at its own
	 * server; the geocoder defaults to its public host.
	 */
	public static final String WebSysPath = System.getProperty("gcatholic.webSysPath", "http://localhost:8080/");
	public static final String WebPath = System.getProperty("gcatholic.webPath", "http://localhost:8080/");
	public static final String MapPath = System.getProperty("gcatholic.mapPath", "https://maps.google.com/");
	public static final String apiKey = System.getProperty("gcatholic.apiKey", "");

	/**
	 * Setting rows by position, each {en, hk, ch}. Rows 12 and 16 are HTML.
	 */
	public static final String[][] SETTING = {
			{"Site search", "站點搜尋", "站点搜索"},
			{"Mass times", "彌撒時間", "弥撒时间"},
			{"Hong Kong", "香港", "香港"},
			{"Macau", "澳門", "澳门"},
			{"My favourites", "我的最愛", "我的最爱"},
			{"Language", "語言", "语言"},
			{"English", "English", "English"},
			{"繁體中文", "繁體中文", "繁體中文"},
			{"简体中文", "简体中文", "简体中文"},
			{"Other apps", "其他應用", "其他应用"},
			{"Bookshelf", "書架", "书架"},
			{"About", "關於", "关于"},
			{"<b>Version 2.3</b><br/>Churches and mass times near you",
					"<b>版本 2.3</b><br/>附近的教堂及彌撒時間", "<b>版本 2.3</b><br/>附近的教堂及弥撒时间"},
			{"About the data", "關於資料", "关于资料"},
			{"Places, addresses and mass times are updated from the server when a new version is offered.",
					"有新版本時，地點、地址及彌撒時間會從伺服器更新。", "有新版本时，地点、地址及弥撒时间会从服务器更新。"},
			{"Media", "媒體", "媒体"},
			{"<i>Media button support</i>: play/pause, previous and stop keys are shown when pressed.",
					"<i>媒體按鍵</i>：按下播放、上一首及停止鍵時會顯示。", "<i>媒体按键</i>：按下播放、上一首及停止键时会显示。"},
			{"Map", "地圖", "地图"},
			{"Google map", "Google 地圖", "Google 地图"}};

	/** Rows 2-3, 14 and 16 of the settings list are shown while these are set. */
	public static boolean massAreaShow = false;
	public static boolean gcatholicShow = false;
	public static boolean cfmShow = false;

	/** The one progress dialog the screens share, and whether it is open. */
	public static ProgressDialog mProgressDialog_info;
	/**
	 * HomeTest's waitForList treats loading as finished only once this flag is false.
	 */
	public static boolean mProgressDialogLoading = false;

	/**
	 * readPreferences and writePreferences both use this one private preference file.
	 */
	private static final String PREFERENCES = "gcatholic";
	private static final String DB_NAME = "db_gcatholic.db";

	public static void createProgressDialog(final Context context) {
		// Made on the main thread, whose looper runs, so a dismiss from any thread closes it.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// Posting makes the method run again on the main thread; a caller on another thread
			// returns at once, and mProgressDialog_info is set only once the posted call has run.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					createProgressDialog(context);
				}
			});
			return;
		}
		// Each call builds a new dialog and overwrites the shared reference.
		mProgressDialog_info = new ProgressDialog(context);
		mProgressDialog_info.setMessage("Loading...");
		// Not cancelable, so the back key cannot close it; only a dismiss call does.
		mProgressDialog_info.setCancelable(false);
		mProgressDialog_info.show();
	}

	public static String readPreferences(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// A key that was never written reads as an empty string, not null.
		return preferences.getString(key, "");
	}

	public static void writePreferences(Context context, String key, String value) {
		// commit writes synchronously, so a readPreferences right after this call sees the new
		// value.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * True when a location provider (GPS or network) is on.
	 */
	public static boolean gPSIsOPen(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, truncated to
		// 15; at density 2.625 it gives 26.25 + 0.5 = 26.75, truncated to 26.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Copies the bundled database from the assets to the app's database path, once unless forced.
	 */
	public static void copyDatabaseFile(Context context, boolean force) {
		File dbFile = context.getDatabasePath(DB_NAME);
		// The copy runs when the file is missing or force is set; otherwise the existing file,
		// with whatever has been written to it, is kept.
		if (dbFile.exists() && !force) {
			return;
		}
		// The database directory may not exist yet before the app has opened any database, and
		// FileOutputStream does not create parent directories.
		dbFile.getParentFile().mkdirs();
		try {
			InputStream in = context.getAssets().open(DB_NAME);
			OutputStream out = new FileOutputStream(dbFile);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String readAsset(Context context, String name) throws Exception {
		InputStream in = context.getAssets().open(name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		// Decoding happens only after every byte has been read, so a multi-byte UTF-8 character
		// split across two 8192-byte reads is still decoded whole.
		return out.toString("UTF-8");
	}

	/**
	 * Reads a JSON array asset into a list of string maps.
	 */
	public static List<Map<String, String>> readMassList(Context context, String name) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			// The asset must be a JSON array of objects; a parse error or a non-object element
			// ends the loop, and the rows read before it are returned.
			JSONArray array = new JSONArray(readAsset(context, name));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
					String key = keys.next();
					// Each key of the object becomes a map entry, so rows of one asset may carry
					// different keys.
					map.put(key, object.getString(key));
				}
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The rows of a mass list asset whose "area" is massArea ("hk" or "macau").
	 */
	public static List<Map<String, String>> readMassListResult(Context context, String name, String massArea) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : readMassList(context, name)) {
			// Each row must have an "area" key: a row without one throws NullPointerException
			// here, which this method does not catch.
			if (row.get("area").equals(massArea)) {
				list.add(row);
			}
		}
		return list;
	}

	/**
	 * Reads a search list asset, the JSON that the search screens write.
	 */
	public static List<SearchContent> readList(Context context, String name) {
		try {
			// The TypeToken keeps the generic List type for Gson; an empty asset makes fromJson
			// return null, and that case, like any exception, falls through to an empty list.
			List<SearchContent> list = new Gson().fromJson(readAsset(context, name),
					new TypeToken<List<SearchContent>>() {}.getType());
			if (list != null) {
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<SearchContent>();
	}

	public static void writeTxtToFile(String content, String filePath, String fileName) {
		try {
			File dir = new File(filePath);
			// Creates the whole directory path if needed; an existing file of that name is
			// overwritten.
			dir.mkdirs();
			OutputStream out = new FileOutputStream(new File(dir, fileName));
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ArrayList<String> removeDuplicateWithOrder(ArrayList<String> list) {
		// Keeps the first occurrence of each string in order: [b, a, b, c] gives [b, a, c].
		return new ArrayList<String>(new LinkedHashSet<String>(list));
	}

	// ---------------------------------------------------------------- database

	private static SQLiteDatabase openDatabase(Context context) {
		// The SQLCipher native libraries have to be loaded before a database is opened, so this
		// runs on every open.
		SQLiteDatabase.loadLibs(context);
		return new DBHelper(context).getWritableDatabase("");
	}

	/**
	 * Place columns joined with the translation of the language: "ch" reads the simplified table,
	 * any other language the Hong Kong one.
	 */
	private static String placeSelect(String language) {
		// Only "ch" selects the simplified table; "hk", "en" and any other value use the Hong Kong
		// table, and English text comes from the g.* columns.
		String translation = language.equals("ch") ? "tb_gcatholic_zh_ch" : "tb_gcatholic_zh_hk";
		// The LEFT JOIN keeps places that have no translation row; their translation columns come
		// back NULL, which query turns into empty strings. The trailing space lets callers append
		// a WHERE, JOIN or ORDER clause.
		return "SELECT g.*, t.Translation_h1, t.Translation_address, t.Translation_country, t.Translation_area"
				+ " FROM tb_gcatholic g LEFT JOIN " + translation + " t ON t.ID = g.ID ";
	}

	/**
	 * Returns every result row as a map from column name to text, in cursor order. A column name
	 * that appears twice keeps only the later value, which is why query_SearchList aliases its
	 * second set of translation columns.
	 */
	private static ArrayList<Map<String, String>> query(Context context, String sql, String[] args) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = openDatabase(context);
		try {
			Cursor cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// NULL columns become empty strings, so callers can compare and display values
					// without null checks.
					String value = cursor.getString(i);
					row.put(cursor.getColumnName(i), value == null ? "" : value);
				}
				list.add(row);
			}
			cursor.close();
		} finally {
			// The database closes even when the query throws; the exception still reaches the
			// caller.
			db.close();
		}
		return list;
	}

	private static void execute(Context context, String sql, Object[] args) {
		SQLiteDatabase db = openDatabase(context);
		try {
			db.execSQL(sql, args);
		} finally {
			db.close();
		}
	}

	public static ArrayList<Map<String, String>> query_tb_gcatholic(Context context, String ID, String language) {
		// Returns an empty list for an unknown ID, since only an exact ID match is selected.
		return query(context, placeSelect(language) + "WHERE g.ID = ?", new String[]{ID});
	}

	/**
	 * The places of a country other than the queried one.
	 */
	public static List<Map<String, String>> query_Top(Context context, String ID, String country, String language) {
		// The "<> ?" on the ID keeps the queried place itself out of the list.
		return query(context, placeSelect(language) + "WHERE g.country = ? AND g.ID <> ?", new String[]{country, ID});
	}

	public static List<Map<String, String>> queryLocationTop(Context context, String country, String language) {
		return query(context, placeSelect(language) + "WHERE g.country = ?", new String[]{country});
	}

	/**
	 * The places of the area named by the first field of a search entry, "area(country)". An empty
	 * area stands for its country, as the search lists name it.
	 */
	public static List<Map<String, String>> query_Search(Context context, String query, String language) {
		// Only the first "|" field is used. Example: "Central(Hong Kong)|..." gives name
		// "Central(Hong Kong)", area "Central" and country "Hong Kong"; lastIndexOf keeps any
		// earlier parentheses inside the area.
		String name = query.split("[|]")[0];
		int open = name.lastIndexOf('(');
		int close = name.lastIndexOf(')');
		// A name with no "(" or with ")" before it returns an empty list without opening the
		// database.
		if (open < 0 || close < open) {
			return new ArrayList<Map<String, String>>();
		}
		String area = name.substring(0, open);
		String country = name.substring(open + 1, close);
		// The third parameter compares the area text with g.country: an entry "Macau(Macau)"
		// matches places of Macau whose area is "Macau" as well as those whose area is empty.
		return query(context, placeSelect(language)
						+ "WHERE g.country = ? AND (g.area = ? OR (g.area = '' AND g.country = ?))",
				new String[]{country, area, area});
	}

	/**
	 * Every place with its names in the three languages; d, e and f are the simplified country,
	 * area and address.
	 */
	public static List<Map<String, String>> query_SearchList(Context context) {
		// The simplified columns are renamed d, e and f because the row map is keyed by column
		// name, and without the aliases they would overwrite the Hong Kong Translation_ columns;
		// there is no WHERE, so every place comes back.
		return query(context, "SELECT g.ID, g.country, g.address, g.area, hk.Translation_country,"
				+ " hk.Translation_address, hk.Translation_area, ch.Translation_country AS d,"
				+ " ch.Translation_area AS e, ch.Translation_address AS f FROM tb_gcatholic g"
				+ " LEFT JOIN tb_gcatholic_zh_hk hk ON hk.ID = g.ID"
				+ " LEFT JOIN tb_gcatholic_zh_ch ch ON ch.ID = g.ID", null);
	}

	/**
	 * The places whose ID is the fID of one of the mass rows.
	 */
	public static List<Map<String, String>> query_mass(Context context, List<Map<String, String>> massRows, String language) {
		// Repeated fIDs collapse into one entry, first occurrence first; the rows still come back
		// in the order the database returns them, not in this order.
		List<String> ids = new ArrayList<String>(new LinkedHashSet<String>(fieldOf(massRows, "fID")));
		// No mass rows means no places, and the database is not opened.
		if (ids.isEmpty()) {
			return new ArrayList<Map<String, String>>();
		}
		// One placeholder per distinct ID: three IDs give "?,?,?", bound in order to the IDs
		// below.
		StringBuilder marks = new StringBuilder("?");
		for (int i = 1; i < ids.size(); i++) {
			marks.append(",?");
		}
		return query(context, placeSelect(language) + "WHERE g.ID IN (" + marks + ")", ids.toArray(new String[0]));
	}

	private static List<String> fieldOf(List<Map<String, String>> rows, String key) {
		List<String> values = new ArrayList<String>();
		for (Map<String, String> row : rows) {
			values.add(row.get(key));
		}
		return values;
	}

	public static List<Map<String, String>> QueryFavorite(Context context, String language) {
		// The inner JOIN keeps only favourites whose place exists, ordered by the favourite row's
		// id.
		return query(context, placeSelect(language)
				+ "JOIN tb_gcatholic_favorite f ON f.fID = g.ID ORDER BY f.id", null);
	}

	public static boolean isFavoriteExist(Context context, String ID) {
		// Any matching favourite row counts, however many there are.
		return !query(context, "SELECT id FROM tb_gcatholic_favorite WHERE fID = ?", new String[]{ID}).isEmpty();
	}

	public static void insertFavorite(Context context, String ID) {
		// No check for an existing row is made here; isFavoriteExist answers that.
		execute(context, "INSERT INTO tb_gcatholic_favorite (fID) VALUES (?)", new Object[]{ID});
	}

	public static void delFavorite(Context context, String ID) {
		// Removes every favourite row for the place, not only one.
		execute(context, "DELETE FROM tb_gcatholic_favorite WHERE fID = ?", new Object[]{ID});
	}

	public static void insert_tb_gcatholic(Context context, String ID, String pID, String info_h1, String address,
			String country, String area, String country_img, String tel, String website, String zuobiao,
			String streetview_y, String streetview_h, String streetview_t) {
		// Thirteen columns and thirteen placeholders, bound in the same order as the argument
		// array.
		execute(context, "INSERT INTO tb_gcatholic (ID, pID, info_h1, address, country, area, country_img, tel,"
						+ " website, zuobiao, streetview_y, streetview_h, streetview_t) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[]{ID, pID, info_h1, address, country, area, country_img, tel, website, zuobiao,
						streetview_y, streetview_h, streetview_t});
	}

	public static void insert_tb_gcatholic_zh_ch(Context context, String ID, String h1, String address, String country, String area) {
		insertTranslation(context, "tb_gcatholic_zh_ch", ID, h1, address, country, area);
	}

	public static void insert_tb_gcatholic_zh_hk(Context context, String ID, String h1, String address, String country, String area) {
		insertTranslation(context, "tb_gcatholic_zh_hk", ID, h1, address, country, area);
	}

	private static void insertTranslation(Context context, String table, String ID, String h1, String address,
			String country, String area) {
		// The table name is joined into the SQL text; the public wrappers pass only the two fixed
		// translation table names.
		execute(context, "INSERT INTO " + table + " (ID, Translation_h1, Translation_address, Translation_country,"
				+ " Translation_area) VALUES (?,?,?,?,?)", new Object[]{ID, h1, address, country, area});
	}

	public static void update_tb_gcatholic(Context context, String ID, String info_h1, String address, String country,
			String area, String tel, String website, String zuobiao, String streetview_y, String streetview_h,
			String streetview_t) {
		// ID comes last in the argument array because it binds the WHERE placeholder after the ten
		// SET values.
		execute(context, "UPDATE tb_gcatholic SET info_h1 = ?, address = ?, country = ?, area = ?, tel = ?, website = ?,"
						+ " zuobiao = ?, streetview_y = ?, streetview_h = ?, streetview_t = ? WHERE ID = ?",
				new Object[]{info_h1, address, country, area, tel, website, zuobiao, streetview_y, streetview_h,
						streetview_t, ID});
	}

	public static void update_tb_gcatholic_zh_ch(Context context, String ID, String h1, String address, String country, String area) {
		updateTranslation(context, "tb_gcatholic_zh_ch", ID, h1, address, country, area);
	}

	public static void update_tb_gcatholic_zh_hk(Context context, String ID, String h1, String address, String country, String area) {
		updateTranslation(context, "tb_gcatholic_zh_hk", ID, h1, address, country, area);
	}

	private static void updateTranslation(Context context, String table, String ID, String h1, String address,
			String country, String area) {
		// As in update_tb_gcatholic, ID binds last to the WHERE placeholder; a missing ID updates
		// nothing.
		execute(context, "UPDATE " + table + " SET Translation_h1 = ?, Translation_address = ?, Translation_country = ?,"
				+ " Translation_area = ? WHERE ID = ?", new Object[]{h1, address, country, area, ID});
	}
}
