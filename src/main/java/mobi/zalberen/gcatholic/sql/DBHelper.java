/*
 * Creates the SQLCipher database file db_gcatholic.db at schema version 1 with four tables. The
 * first holds site rows, two translation tables share its ID column, and a favorites table stores
 * fID values.
 */
package mobi.zalberen.gcatholic.sql;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "db_gcatholic.db";
	/**
	 * onUpgrade is empty, so raising this number runs it without changing the existing tables.
	 */
	private static final int VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// SQLite accepts the backticks and the int(11) and varchar(n) types but does not enforce
		// the lengths; only the favorites table declares a key.
		db.execSQL("CREATE TABLE `tb_gcatholic` (" +
				"`ID` int(11) ," +
				"`pID` int(11) ," +
				"`info_h1` varchar(100)," +
				"`address` varchar(400)," +
				"`country` varchar(50)," +
				"`area` varchar(50)," +
				"`country_img` varchar(20)," +
				"`tel` varchar(50)," +
				"`website` varchar(400)," +
				"`zuobiao` varchar(100))");
		
		db.execSQL("CREATE TABLE `tb_gcatholic_zh_hk` (" +
				"`ID` int(11) ," +
				"`Translation_h1` varchar(400)," +
				"`Translation_address` varchar(400)," +
				"`Translation_country` varchar(50)," +
				"`Translation_area` varchar(50))");
		
		db.execSQL("CREATE TABLE `tb_gcatholic_zh_ch` (" +
				"`ID` int(11) ," +
				"`Translation_h1` varchar(400)," +
				"`Translation_address` varchar(400)," +
				"`Translation_country` varchar(50)," +
				"`Translation_area` varchar(50))");
		
		// id is assigned automatically, so an insert needs only fID.
		db.execSQL("CREATE TABLE `tb_gcatholic_favorite` (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"`fID` int(11))");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
