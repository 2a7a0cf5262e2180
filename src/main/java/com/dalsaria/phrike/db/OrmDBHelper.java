/*
 * SQLiteOpenHelper for one database, named by the package name plus a suffix, with one table per
 * registered entity class. Each column is declared Text, and the first primary column is the key.
 * Tables are made when a class is first registered and in onCreate. A version change drops and
 * recreates the tables of the classes registered in this process, losing their rows.
 */
package com.dalsaria.phrike.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalsaria.phrike.aidl.helper.AnnotaionHelper;
import com.dalsaria.phrike.aidl.helper.AnnotaionHelper.TableColunm;
import com.dalsaria.phrike.aidl.helper.AnnotaionHelper.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OrmDBHelper extends SQLiteOpenHelper {

	public static final int DB_VERSION = 5;
	public static final String DB_NAME = ".phrike2";
	public static final String TAG = OrmDBHelper.class.getSimpleName();

	private final Map<Class<?>, TableInfo> downloadEntryFields = new HashMap<Class<?>, TableInfo>();
	/**
	 * Only these classes are known to onCreate and onUpgrade, so tables of classes not yet
	 * registered are neither made nor dropped there.
	 */
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	public TableInfo getDownloadEntryFields(Class<?> cls) {
		TableInfo tableInfo = downloadEntryFields.get(cls);
		if (tableInfo == null) {
			tableInfo = AnnotaionHelper.getTableInfo(cls);
			downloadEntryFields.put(cls, tableInfo);
		}
		return tableInfo;
	}

	public OrmDBHelper(Context context) {
		super(context, context.getPackageName() + DB_NAME, null, DB_VERSION);
	}

	private boolean createTableIfNotExists(SQLiteDatabase db, Class<?> cls) {
		TableInfo tableInfo = getDownloadEntryFields(cls);
		if (tableInfo == null)
			return false;
		StringBuilder sbCreate = new StringBuilder();
		sbCreate.append("create table if not exists ").append(tableInfo.tableName).append(" ( ");
		sbCreate.append(tableInfo.tableColunmPrimary[0].colunmName).append(" Text primary key ,");
		for (TableColunm tableColunm : tableInfo.tableColunms) {
			if (tableColunm.primaryKey)
				continue;
			sbCreate.append(tableColunm.colunmName).append(" Text").append(",");
		}
		// Drops the final comma. Example: id (primary), url and status give "( id Text primary key
		// ,url Text,status Text );".
		sbCreate.deleteCharAt(sbCreate.length() - 1);
		sbCreate.append(" );");
		String sql = sbCreate.toString();
		Log.d(TAG, "sql:" + sql);
		db.execSQL(sql);
		return true;
	}

	private boolean dropTable(SQLiteDatabase db, Class<?> cls) {
		TableInfo tableInfo = getDownloadEntryFields(cls);
		if (tableInfo == null)
			return false;
		String sql = "drop table if exists " + tableInfo.tableName;
		db.execSQL(sql);
		return true;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			Log.d(TAG, "onCreate");
			// Classes registered later get their tables in registerTable.
			for (Class<?> cls : tables) {
				createTableIfNotExists(db, cls);
			}
		} catch (Exception e) {
			Log.e(TAG, "error", e);
			// Thrown on, so the open is rolled back and the tables are made again at the next one.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			Log.d(TAG, "onUpgrade");
			for (Class<?> cls : tables) {
				dropTable(db, cls);
			}
			onCreate(db);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	<T> void registerTable(Class<T> cls) {
		// Set.add is false for a class already present, so the create runs once per class per
		// process.
		if (tables.add(cls))
			createTableIfNotExists(getWritableDatabase(), cls);
	}
}
