/*
 * Wraps the artikel table for reads and writes. open must be called first to obtain the writable
 * database, and close releases it through the helper. Each list query builds a WHERE string, runs
 * it through SQLiteQueryBuilder with all columns ordered by id, and turns each cursor row into an
 * Artikel via cursorToData. Favourites are a Y or N flag on the row. Category headings are rows
 * whose id other rows store in their kategori column, so several queries pull those parent rows in
 * alongside the matches.
 */
package com.pelnoto.sholawatburdah;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.util.ArrayList;

public class DBDataSource {
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	public DBDataSource(Context context) {
		dbHelper = new DBHelper(context);
	}

	public void open() throws SQLException {
		database =  dbHelper.getWritableDatabase();
	}	
	public void close() {
		dbHelper.close();
	}	
	
	/**
	 * Stores a new row with favorit preset to N and returns its id as text. SQLiteDatabase.insert
	 * yields -1 on failure, so the result is then "-1".
	 */
	public String inputData(String judul, String isi, String kategori) {
		ContentValues insertValues = new ContentValues();

		insertValues.put(DBHelper.COLUMN_JUDUL, judul);
		insertValues.put(DBHelper.COLUMN_ISI, isi);
		insertValues.put(DBHelper.COLUMN_FAVORIT, "N");
		insertValues.put(DBHelper.COLUMN_KATEGORI, kategori);		

		long insertId = database.insert(DBHelper.TABLE_ARTIKEL, null, insertValues);
		
		return String.valueOf(insertId);
	}
	
	/**
	 * Reads columns by position. This relies on a null projection returning them in the table's
	 * declared order: id, title, content, favourite flag, category.
	 */
	private Artikel cursorToData(Cursor cursor) {
		Artikel data = new Artikel();
		
		Log.v("info", "The getLONG " + cursor.getLong(0));
		Log.v("info", "The setLatLng " + cursor.getString(1));


		data.setId(cursor.getLong(0));
		data.setJudul(cursor.getString(1));
		data.setIsi(cursor.getString(2));
		data.setFavorit(cursor.getString(3));
		data.setKategori(cursor.getLong(4));
		
		return data;
	}
	
	// SEARCH
	public ArrayList<Artikel> cariData(String type, String keyword) {
		ArrayList<Artikel> dataList = new ArrayList<Artikel>();
		Cursor cursor;
		String condition;
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(DBHelper.TABLE_ARTIKEL);	
		
		// For the keyword doa, each placeholder becomes %doa%, which matches the text anywhere in
		// the title or content.
		condition = DBHelper.COLUMN_JUDUL+" LIKE ? OR "+DBHelper.COLUMN_ISI+" LIKE ?";
		
		// FAV narrows the matches to rows already flagged Y; any other type searches every row.
		if(type.equals("FAV")) {
			condition = DBHelper.COLUMN_FAVORIT+"='Y' AND ("+DBHelper.COLUMN_JUDUL+" LIKE ? OR "+DBHelper.COLUMN_ISI+" LIKE ?)";
		}
		// Also include the parent categories of the matching rows
		condition += " OR "+DBHelper.COLUMN_ID+" IN (SELECT "+DBHelper.COLUMN_KATEGORI+" FROM "+DBHelper.TABLE_ARTIKEL+" WHERE "+condition+")";

		// The keyword pattern is bound once per placeholder: two in the condition, two in the subquery
		String pattern = "%"+keyword+"%";
		String[] args = {pattern, pattern, pattern, pattern};

		cursor = qb.query(database, null, condition, args, null, null, DBHelper.COLUMN_ID+" ASC ");
		
		// On an empty result, moveToFirst fails and isAfterLast is true, so the loop adds nothing
		// and an empty list is returned.
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			Artikel artikel = cursorToData(cursor);
			dataList.add(artikel);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return dataList;
	}
	
	// KATEGORI
	public ArrayList<Artikel> getKategori(Long kategori) {
		ArrayList<Artikel> dataList = new ArrayList<Artikel>();
		Cursor cursor;

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(DBHelper.TABLE_ARTIKEL);	
		
		// Selects the rows whose kategori holds the given id, meaning the children of that
		// heading.
		String condition = DBHelper.COLUMN_KATEGORI+" = '"+kategori+"'";
		if(!kategori.equals(0)) {
			// Also selects the row that has the given id, so the heading is listed together with
			// its children.
			condition += " OR "+DBHelper.COLUMN_ID+" = '"+kategori+"'";
		}

		cursor = qb.query(database, null, condition, null, null, null, DBHelper.COLUMN_ID+" ASC ");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Artikel data = cursorToData(cursor);
			dataList.add(data);
			cursor.moveToNext();
		}
		
		cursor.close();

		return dataList;
	}
	
	// FAVORIT
	public ArrayList<Artikel> getFavorit() {
		ArrayList<Artikel> dataList = new ArrayList<Artikel>();
		Cursor cursor;

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(DBHelper.TABLE_ARTIKEL);	
		
		String condition = DBHelper.COLUMN_FAVORIT+" = 'Y'";
		// Adds each heading that a favourite points to through its kategori, so favourites can
		// still be shown under their headings.
		condition += " OR "+DBHelper.COLUMN_ID+" IN (SELECT "+DBHelper.COLUMN_KATEGORI+" FROM "+DBHelper.TABLE_ARTIKEL+" WHERE "+DBHelper.COLUMN_FAVORIT+"='Y')";

		cursor = qb.query(database, null, condition, null, null, null, DBHelper.COLUMN_ID+" ASC ");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Artikel artikel = cursorToData(cursor);
			dataList.add(artikel);
			cursor.moveToNext();
		}
		
		cursor.close();

		return dataList;
	}
	
	// NEXT PREV
	public String[] getNextPrev(Long id, String what) {
		Cursor cursor;
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		
		// The ORDER BY, and the LIMIT added at 331, sit inside the subquery. It picks the nearest
		// id above the current one, or below it for PREV, among rows with non-empty content. With
		// ids 3, 4 and 5 where row 4 has empty content, NEXT from 3 gives 5 and PREV from 5 gives
		// 3.
		String adaIsi = DBHelper.COLUMN_ID+">"+id+" ORDER BY _id ASC";
		if(what.equals("PREV")) {
			adaIsi = DBHelper.COLUMN_ID+"<"+id+" ORDER BY _id DESC";
		}
		
		qb.setTables(DBHelper.TABLE_ARTIKEL);
		String condition = DBHelper.COLUMN_ID+"=(SELECT "+DBHelper.COLUMN_ID+" FROM "+DBHelper.TABLE_ARTIKEL+" WHERE "+DBHelper.COLUMN_ISI+"<>'' AND "+adaIsi+" LIMIT 1)";

		cursor = qb.query(database, null, condition, null, null, null, DBHelper.COLUMN_ID+" ASC ");
		
        // Four empty strings mean there is no neighbour, and callers test the first entry.
        // Matching on the primary key yields at most one row, so the loop fills data at most once.
        String[] data = {"","","",""};
        if(cursor.moveToFirst()) {
        	do {
        		data = new String[] {
        			cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_ID)),
        			cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_JUDUL)),
        			cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_ISI)),
        			cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_FAVORIT))
        		};
        	} while(cursor.moveToNext());
        }
	
        cursor.close();
        
        return data;
	}
	
	// SET FAVORIT
	public void simpanFavorit(Long id) {
		// Only the flag changes; an id with no matching row updates nothing.
		String condition = DBHelper.COLUMN_ID+"="+id;

		ContentValues newValue = new ContentValues();
		newValue.put(DBHelper.COLUMN_FAVORIT, "Y");

		database.update(DBHelper.TABLE_ARTIKEL, newValue, condition, null);	
	}
	
	// SET BATAL FAVORIT
	public void hapusFavorit(Long id) {
		String condition = DBHelper.COLUMN_ID+"="+id;

		ContentValues newValue = new ContentValues();
		newValue.put(DBHelper.COLUMN_FAVORIT, "N");

		database.update(DBHelper.TABLE_ARTIKEL, newValue, condition, null);	
	}
	
	// HAPUS DB
	public void hapusData() {
		// Deletes every row but keeps the table itself.
		database.delete(DBHelper.TABLE_ARTIKEL, null, null);
	}
}
