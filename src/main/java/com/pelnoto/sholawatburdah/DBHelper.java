/*
 * Defines the name and columns of the single artikel table and creates it when the database file
 * is first opened. kategori holds the id of another row that acts as its heading, and favorit
 * holds a one-letter flag. Raising the version runs onUpgrade, which drops the table and rebuilds
 * it empty, discarding all rows including favourites.
 */
package com.pelnoto.sholawatburdah;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
	public static final String TABLE_ARTIKEL = "artikel";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_JUDUL = "judul";
	public static final String COLUMN_ISI = "isi";
	public static final String COLUMN_FAVORIT = "favorit";
	public static final String COLUMN_KATEGORI = "kategori";

	private static final String db_name = "sholawatburdah.db";
	private static final int db_version = 1;

	private static final String db_create = 
			"create table "+TABLE_ARTIKEL+"("+ 
					  COLUMN_ID+" integer primary key autoincrement, "+ 
					  COLUMN_JUDUL+" varchar(255) not null, "+
					  COLUMN_ISI+" LONGTEXT not null,"+ 
					  COLUMN_FAVORIT+" varchar(1) NULL,"+
					  COLUMN_KATEGORI+" integer(11) NULL"+ 
					  ");";

	public DBHelper(Context context) {
		super(context, db_name, null, db_version);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(db_create);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(DBHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ARTIKEL);
		onCreate(db);
	}
}
