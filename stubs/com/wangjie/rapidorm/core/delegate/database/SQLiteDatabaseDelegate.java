package com.wangjie.rapidorm.core.delegate.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wangjie.rapidorm.core.delegate.sqlitestatement.StatementDelegate;

/**
 * Stand-in for RapidORM (not served by the registry): the database delegate over Android's
 * SQLiteDatabase.
 */
public class SQLiteDatabaseDelegate implements DatabaseDelegate {
    private final SQLiteDatabase db;

    public SQLiteDatabaseDelegate(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    @Override
    public Cursor rawQuery(String sql, String[] args) {
        return db.rawQuery(sql, args);
    }

    @Override
    public StatementDelegate compileStatement(String sql) {
        return new StatementDelegate(db.compileStatement(sql));
    }
}
