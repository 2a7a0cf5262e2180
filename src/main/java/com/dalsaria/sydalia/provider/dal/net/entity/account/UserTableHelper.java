/*
 * Maps User to its SQLite table by hand for the ORM: parseAllConfigs registers the seven columns,
 * createTable issues the matching DDL, the bind methods fill statement parameters, and readUser
 * builds a User from a cursor row. Every bind method increments startIndex before each bind and
 * returns the last position used, so a caller passing 0 gets 1-based positions. All of them follow
 * one column order, user_id, nickname, headimgUrl, isvip, starttime, endtime, usedFlow, shared
 * with the CREATE TABLE statement, so a new column must be added in every place at the same
 * position.
 */
package com.dalsaria.sydalia.provider.dal.net.entity.account;

import android.database.Cursor;

import com.wangjie.rapidorm.core.config.ColumnConfig;
import com.wangjie.rapidorm.core.config.TableConfig;
import com.wangjie.rapidorm.core.delegate.database.DatabaseDelegate;
import com.wangjie.rapidorm.core.delegate.sqlitestatement.StatementDelegate;

public class UserTableHelper extends TableConfig {

  public UserTableHelper() {
    super(User.class);
  }

  @Override
  protected void parseAllConfigs() {
    // Must match the backquoted table name in createTable.
    tableName = "User";

    // The id column is stored under "user_id" but registered in allFieldColumnConfigMapper under
    // the key "id", the field name.
    ColumnConfig cid =  buildColumnConfig(User.USERID, false, false, "", false, false, false, true, "LONG");

    // The config lists are filled in the same column order the bind methods use.
    allColumnConfigs.add(cid);
    allFieldColumnConfigMapper.put("id", cid);
    // Only the key column goes into pkColumnConfigs; every other column goes into noPkColumnConfigs.
    pkColumnConfigs.add(cid);


    // Each remaining column repeats the same registration as TEXT, with its field name serving as
    // both map key and column name, unlike id above.
    ColumnConfig cnickname =  buildColumnConfig("nickname", false, false, "", false, false, false, false, "TEXT");

    allColumnConfigs.add(cnickname);
    allFieldColumnConfigMapper.put("nickname", cnickname);
    noPkColumnConfigs.add(cnickname);


    ColumnConfig cheadimgUrl =  buildColumnConfig("headimgUrl", false, false, "", false, false, false, false, "TEXT");

    allColumnConfigs.add(cheadimgUrl);
    allFieldColumnConfigMapper.put("headimgUrl", cheadimgUrl);
    noPkColumnConfigs.add(cheadimgUrl);


    ColumnConfig cisvip =  buildColumnConfig("isvip", false, false, "", false, false, false, false, "TEXT");

    allColumnConfigs.add(cisvip);
    allFieldColumnConfigMapper.put("isvip", cisvip);
    noPkColumnConfigs.add(cisvip);


    ColumnConfig cstarttime =  buildColumnConfig("starttime", false, false, "", false, false, false, false, "TEXT");

    allColumnConfigs.add(cstarttime);
    allFieldColumnConfigMapper.put("starttime", cstarttime);
    noPkColumnConfigs.add(cstarttime);


    ColumnConfig cendtime =  buildColumnConfig("endtime", false, false, "", false, false, false, false, "TEXT");

    allColumnConfigs.add(cendtime);
    allFieldColumnConfigMapper.put("endtime", cendtime);
    noPkColumnConfigs.add(cendtime);


    ColumnConfig cusedFlow =  buildColumnConfig("usedFlow", false, false, "", false, false, false, false, "TEXT");

    allColumnConfigs.add(cusedFlow);
    allFieldColumnConfigMapper.put("usedFlow", cusedFlow);
    noPkColumnConfigs.add(cusedFlow);


  }

  @Override
  public int bindPkArgs(Object obj, StatementDelegate binder, int startIndex) {
    // Binds only the id at startIndex + 1 and returns that position, e.g. startIndex 6 binds
    // position 7 and returns 7.
    return bindIdValue((User) obj, binder, startIndex);
  }

  @Override
  public void createTable(DatabaseDelegate binder, boolean isReCreate) {
    // With isReCreate the statement gains IF NOT EXISTS; without it, SQLite rejects the statement
    // when the User table already exists.
    binder.execSQL("CREATE TABLE " + (isReCreate ? "IF NOT EXISTS " : "") + "`User` ( \n" +
        "`user_id` LONG PRIMARY KEY ," + "\n" + "`nickname` TEXT," + "\n" + "`headimgUrl` TEXT," + "\n" + "`isvip` TEXT," + "\n" + "`starttime` TEXT," + "\n" + "`endtime` TEXT," + "\n" + "`usedFlow` TEXT);");
  }

  public int bindUpdateValues(User obj, StatementDelegate binder, int startIndex) {
    // Pre-incrementing puts the first value at startIndex + 1, so from 0 the six non-key columns
    // take positions 1 to 6 and 6 is returned; id is not bound here.
    startIndex++;

    // A null field binds SQL NULL rather than passing null to bindString; the same guard repeats
    // for every column below.
    if (null == obj.nickname) {
      binder.bindNull(startIndex);
    } else {
      binder.bindString(startIndex, obj.nickname);
    }
    startIndex++;

    if (null == obj.headimgUrl) {
      binder.bindNull(startIndex);
    } else {
      binder.bindString(startIndex, obj.headimgUrl);
    }
    startIndex++;

    if (null == obj.isvip) {
      binder.bindNull(startIndex);
    } else {
      binder.bindString(startIndex, obj.isvip);
    }
    startIndex++;

    if (null == obj.starttime) {
      binder.bindNull(startIndex);
    } else {
      binder.bindString(startIndex, obj.starttime);
    }
    startIndex++;

    if (null == obj.endtime) {
      binder.bindNull(startIndex);
    } else {
      binder.bindString(startIndex, obj.endtime);
    }
    startIndex++;

    if (null == obj.usedFlow) {
      binder.bindNull(startIndex);
    } else {
      binder.bindString(startIndex, obj.usedFlow);
    }

    return startIndex;
  }

  @Override
  public Object parseFromCursor(Cursor cursor) {
    return readUser(cursor);
  }

  @Override
  public int bindUpdateArgs(Object obj, StatementDelegate binder, int startIndex) {
    // The key column is not among these values; bindPkArgs is the method that binds it.
    return bindUpdateValues((User) obj, binder, startIndex);
  }

  @Override
  public int bindInsertArgs(Object obj, StatementDelegate binder, int startIndex) {
    // Insert binds all seven columns, id included, so a null id is bound as SQL NULL.
    return bindAllColumns((User) obj, binder, startIndex);
  }

  public User readUser(Cursor cursor) {
    User obj = new User();
    int index = -1;

    // getColumnIndex returns -1 when the cursor lacks a column, leaving that field null, so a
    // query selecting only some columns yields a partly filled User.
    index = cursor.getColumnIndex(User.USERID);
    if (-1 != index) {
      // The isNull check keeps a SQL NULL as a null Long instead of 0; getUserIdDefaultNotLogin
      // then reports it as 0.
      obj.id = cursor.isNull(index) ? null : cursor.getLong(index);
    }

    index = cursor.getColumnIndex("nickname");
    if (-1 != index) {
      obj.nickname = cursor.isNull(index) ? null : cursor.getString(index);
    }

    index = cursor.getColumnIndex("headimgUrl");
    if (-1 != index) {
      obj.headimgUrl = cursor.isNull(index) ? null : cursor.getString(index);
    }

    index = cursor.getColumnIndex("isvip");
    if (-1 != index) {
      obj.isvip = cursor.isNull(index) ? null : cursor.getString(index);
    }

    index = cursor.getColumnIndex("starttime");
    if (-1 != index) {
      obj.starttime = cursor.isNull(index) ? null : cursor.getString(index);
    }

    index = cursor.getColumnIndex("endtime");
    if (-1 != index) {
      obj.endtime = cursor.isNull(index) ? null : cursor.getString(index);
    }

    index = cursor.getColumnIndex("usedFlow");
    if (-1 != index) {
      obj.usedFlow = cursor.isNull(index) ? null : cursor.getString(index);
    }


    return obj;
  }

  public int bindAllColumns(User obj, StatementDelegate binder, int startIndex) {
    // Counts like bindUpdateValues but with id first: from 0 it fills positions 1 to 7 and returns
    // 7.
    startIndex++;

    if (null == obj.id) {
      binder.bindNull(startIndex);
    } else {
      binder.bindLong(startIndex, obj.id);
    }
    startIndex++;

    if (null == obj.nickname) {
      binder.bindNull(startIndex);
    } else {
      binder.bindString(startIndex, obj.nickname);
    }
    startIndex++;

    if (null == obj.headimgUrl) {
      binder.bindNull(startIndex);
    } else {
      binder.bindString(startIndex, obj.headimgUrl);
    }
    startIndex++;

    if (null == obj.isvip) {
      binder.bindNull(startIndex);
    } else {
      binder.bindString(startIndex, obj.isvip);
    }
    startIndex++;

    if (null == obj.starttime) {
      binder.bindNull(startIndex);
    } else {
      binder.bindString(startIndex, obj.starttime);
    }
    startIndex++;

    if (null == obj.endtime) {
      binder.bindNull(startIndex);
    } else {
      binder.bindString(startIndex, obj.endtime);
    }
    startIndex++;

    if (null == obj.usedFlow) {
      binder.bindNull(startIndex);
    } else {
      binder.bindString(startIndex, obj.usedFlow);
    }


    return startIndex;
  }

  public int bindIdValue(User obj, StatementDelegate binder, int startIndex) {
    startIndex++;

    if (null == obj.id) {
      binder.bindNull(startIndex);
    } else {
      binder.bindLong(startIndex, obj.id);
    }
    return startIndex;
  }

}
