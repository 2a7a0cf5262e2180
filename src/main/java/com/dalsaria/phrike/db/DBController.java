/*
 * Stores download entities in SQLite by reflection. OrmDBHelper supplies each class's cached
 * TableInfo (table name, columns, primary key), and the methods here build SQL and ContentValues
 * from it. Every value is written as text and parsed back according to the Java field type, so
 * only String, boolean, long, int, double, float and enum fields round-trip. Rows are found and
 * deleted by the first primary-key column, and the writable handle is cached and reopened when
 * closed.
 */
package com.dalsaria.phrike.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalsaria.phrike.aidl.entity.DownloadEntityParent;
import com.dalsaria.phrike.aidl.entity.DownloadStatus;
import com.dalsaria.phrike.aidl.helper.AnnotaionHelper.TableColunm;
import com.dalsaria.phrike.aidl.helper.AnnotaionHelper.TableInfo;
import com.dalsaria.phrike.config.DownloadConfig;
import com.dalsaria.phrike.exception.PhrikeException;

import java.util.ArrayList;
import java.util.List;

public class DBController {

	public static final String TAG = DBController.class.getSimpleName();
	private final OrmDBHelper ormDBHelper;
	private static DBController mInstance;

	/**
	 * Asks the helper again when the cached handle is null or closed; the helper's first open may
	 * run onCreate or onUpgrade.
	 */
	private SQLiteDatabase getWritableDatabase() {
		if (writableDatabase == null || !writableDatabase.isOpen()) {
			writableDatabase = ormDBHelper.getWritableDatabase();
		}
		return writableDatabase;
	}

	private SQLiteDatabase writableDatabase;

	private DBController(Context context) {
		ormDBHelper = new OrmDBHelper(context);
	}
	
	/**
	 * Built on the first call with DownloadConfig's context, so that context must be set before
	 * any database access.
	 */
	public static DBController getInstance() {
		if(mInstance == null)
			mInstance = new DBController(DownloadConfig.getInstance().getContext());
		return  mInstance;
	}

	public <T> DBController registerTable(Class<T> cls) {
		ormDBHelper.registerTable(cls);
		return this;
	}

	/**
	 * Both an id with no row and a row that failed to load are reported as idle; an unsupported
	 * field type still throws.
	 */
	public synchronized DownloadStatus findState(Class<? extends DownloadEntityParent> cls, String downloadId) {
		DownloadEntityParent downloadEntry = queryDownloadById(cls, downloadId);
		if (downloadEntry != null)
			return downloadEntry.getDownloadStatus();
		return DownloadStatus.idle;
	}


	/**
	 * Returns true whether a row matched, none did, or the delete failed, since errors are only
	 * printed.
	 */
	public boolean deleteById(Class<? extends DownloadEntityParent> cls, String downloadId) {
		try {
			TableInfo tableInfo = ormDBHelper.getDownloadEntryFields(cls);
			// The id is bound as a parameter; only the table and column names from TableInfo are
			// joined into the SQL.
			getWritableDatabase().delete(tableInfo.tableName, tableInfo.tableColunmPrimary[0].colunmName + " = ?", new String[]{downloadId});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	public boolean delete(Class<? extends DownloadEntityParent> cls,DownloadEntityParent downloadEntry) {
		// downloadEntry must be non-null, because its id is read directly.
		return deleteById(cls,downloadEntry.getDownloadId());
	}


	/**
	 * Every column is stored as text and parsed back by field type. Columns missing from the
	 * cursor or holding NULL keep the field's default. An unsupported type throws PhrikeException
	 * to the caller. Any other failure, such as a class without a no-arg constructor or
	 * unparsable text, is logged and null is returned.
	 */
	public <T> T queryDownloadById(Class<T> cls, String downloadId) {
		TableInfo tableInfo;
		Cursor cursor = null;
		T instance = null;
		try {
			tableInfo = ormDBHelper.getDownloadEntryFields(cls);
			cursor = getWritableDatabase().rawQuery("select * from " + tableInfo.tableName + " where " + tableInfo.tableColunmPrimary[0].colunmName + " = ?", new String[]{downloadId});
			// Only the first matching row is mapped.
			if (cursor != null && cursor.moveToNext()) {
				instance = cls.newInstance();
				for (TableColunm tableColunm : tableInfo.tableColunms) {
					int columnIndex = cursor.getColumnIndex(tableColunm.colunmName);
					if (columnIndex < 0 || cursor.isNull(columnIndex))
						continue;
					if (tableColunm.fieldType == String.class) {
						tableColunm.field.set(instance, cursor.getString(columnIndex));
					} else if (tableColunm.fieldType == Boolean.class || tableColunm.fieldType == boolean.class) {
						// Boolean.valueOf yields true only for the text true in any case, which
						// matches what String.valueOf wrote; any other text gives false rather
						// than an error.
						tableColunm.field.set(instance, Boolean.valueOf(cursor.getString(columnIndex)));
					} else if (tableColunm.fieldType == Long.class  || tableColunm.fieldType == long.class) {
						tableColunm.field.set(instance, Long.valueOf(cursor.getString(columnIndex)));
					} else if (tableColunm.fieldType == Integer.class || tableColunm.fieldType == int.class) {
						tableColunm.field.set(instance, Integer.valueOf(cursor.getString(columnIndex)));
					} else if (tableColunm.fieldType == Double.class || tableColunm.fieldType == double.class) {
						tableColunm.field.set(instance, Double.valueOf(cursor.getString(columnIndex)));
					} else if (tableColunm.fieldType == Float.class || tableColunm.fieldType == float.class) {
						tableColunm.field.set(instance, Float.valueOf(cursor.getString(columnIndex)));
					} else if (tableColunm.fieldType.isEnum()) {
						Log.d(TAG, "enum");
						// The column holds whatever String.valueOf wrote, which is the constant's
						// name unless the enum overrides toString.
						tableColunm.field.set(instance, Enum.valueOf(tableColunm.fieldType, cursor.getString(columnIndex)));
					} else {
						throw new PhrikeException("unsupport field type " + tableColunm.fieldType + " in " + cls.getSimpleName());
					}
				}
				return instance;
			}
		} catch (PhrikeException e) {
			// Caught first so an unsupported type reaches the caller rather than being logged;
			// finally still closes the cursor.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "err", e);

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Every field is written as String.valueOf, and a null field as SQL NULL. replace
	 * inserts a row or overwrites the one with the same primary key. Failures are only printed.
	 */
	public <T> void newOrUpdate(T t) {
		try {
			// Uses the runtime class of t, so a subclass is mapped with its own TableInfo.
			TableInfo tableInfo = ormDBHelper.getDownloadEntryFields(t.getClass());
			ContentValues values = new ContentValues();
			for (TableColunm tableColunm : tableInfo.tableColunms) {
				try {
					Object value = tableColunm.field.get(t);
					if (value == null) {
						values.putNull(tableColunm.colunmName);
					} else {
						values.put(tableColunm.colunmName, String.valueOf(value));
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			// replace deletes any row with the same primary key before inserting, so no old column
			// values survive.
			getWritableDatabase().replace(tableInfo.tableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Applies the same mapping as queryDownloadById to every row. On any failure other than
	 * PhrikeException, the rows mapped so far are returned, and the result is never null.
	 */
	public <T> List<T> queryAll(Class<T> cls) {
		TableInfo tableInfo;
		Cursor cursor = null;
		List<T> ts = new ArrayList<T>();
		try {
			tableInfo = ormDBHelper.getDownloadEntryFields(cls);
			cursor = getWritableDatabase().rawQuery("select * from " + tableInfo.tableName, null);
			while (cursor != null && cursor.moveToNext()) {
				T instance = cls.newInstance();
				for (TableColunm tableColunm : tableInfo.tableColunms) {
					int columnIndex = cursor.getColumnIndex(tableColunm.colunmName);
					if (columnIndex < 0 || cursor.isNull(columnIndex))
						continue;
					if (tableColunm.fieldType == String.class) {
						tableColunm.field.set(instance, cursor.getString(columnIndex));
					} else if (tableColunm.fieldType == Boolean.class || tableColunm.fieldType == boolean.class) {
						tableColunm.field.set(instance, Boolean.valueOf(cursor.getString(columnIndex)));
					} else if (tableColunm.fieldType == Long.class  || tableColunm.fieldType == long.class) {
						tableColunm.field.set(instance, Long.valueOf(cursor.getString(columnIndex)));
					} else if (tableColunm.fieldType == Integer.class || tableColunm.fieldType == int.class) {
						tableColunm.field.set(instance, Integer.valueOf(cursor.getString(columnIndex)));
					} else if (tableColunm.fieldType == Double.class || tableColunm.fieldType == double.class) {
						tableColunm.field.set(instance, Double.valueOf(cursor.getString(columnIndex)));
					} else if (tableColunm.fieldType == Float.class || tableColunm.fieldType == float.class) {
						tableColunm.field.set(instance, Float.valueOf(cursor.getString(columnIndex)));
					} else if (tableColunm.fieldType.isEnum()) {
						Log.d(TAG, "enum");
						tableColunm.field.set(instance, Enum.valueOf(tableColunm.fieldType, cursor.getString(columnIndex)));
					} else {
						throw new PhrikeException("unsupport field type " + tableColunm.fieldType.getName() + " in " + cls.getSimpleName());
					}
				}
				ts.add(instance);
			}
		} catch (PhrikeException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "err", e);

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return ts;
	}

}
