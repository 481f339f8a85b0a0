/*
 * Builds an SQLiteHelper from the given context in its private constructor; insertPaper gets a
 * writable database from that helper and runs one SQL statement.
 */
package xd.lormerio.app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.db.SQLiteHelper;

public class SqliteDB {
	private Context context;
	private SQLiteDatabase db;
	private SQLiteHelper helper;
	private static SqliteDB sqlite;
	private SqliteDB(Context ctx){
		this.context= ctx;
		helper = new SQLiteHelper(context);
	}
	public void insertPaper(List<JsonPaper> list) {
		// The database handle is fetched again on each call and kept in the field.
		db = helper.getWriteDB();
		String sql = "";

		db.execSQL(sql);
		}
	}
