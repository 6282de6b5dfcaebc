/*
 * Opens the bingo SQLite database under the name and version passed to SQLiteOpenHelper. On first
 * creation it builds the tickets table and the drawn-numbers table, then indexes ticket name and
 * drawn number. BingoDatabase creates one of these and asks it for readable or writable handles.
 */
package br.com.elsato.android.bingodroid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHelper";

	/**
	 * Schema version passed to SQLiteOpenHelper; raising it makes onUpgrade run on an existing
	 * database instead of onCreate.
	 */
	public static final int DATABASE_VERSION = 2;

    DatabaseHelper(Context context) {
	   super(context, BingoDatabase.DATABASE_NAME, null, DATABASE_VERSION);
    }
    

    @Override
    public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + BingoDatabase.TICKET_TABLE_NAME + " (" + 
				TicketColumns._ID + " INTEGER PRIMARY KEY," +
				TicketColumns.NAME + " VARCHAR(10)," +
				TicketColumns.NUMBERS + " TEXT," +
				TicketColumns.CREATED + " INTEGER" +
				");");
		
		db.execSQL("CREATE TABLE " + BingoDatabase.NUMBER_TABLE_NAME + " (" + 
				NumberColumns._ID + " INTEGER PRIMARY KEY," + 
				NumberColumns.NUMBER + " INTEGER," + 
				NumberColumns.CREATED + " INTEGER" + ");");
		
		createIndexes(db);
    }

    
    /**
     * Only logs the old and new version numbers; no table is altered or recreated here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "Upgrading database from version " + oldVersion + " to "
			+ newVersion + ".");
    }
    
    
    private void createIndexes(SQLiteDatabase db) {
		db.execSQL("create index tickets_idx1 on " + BingoDatabase.TICKET_TABLE_NAME + " (" + TicketColumns.NAME + ");");
		db.execSQL("create index numbers_idx1 on " + BingoDatabase.NUMBER_TABLE_NAME + " (" + NumberColumns.NUMBER + ");");
    }
}
