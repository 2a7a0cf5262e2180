package com.wangjie.rapidorm.core.delegate.database;

import android.database.Cursor;

import com.wangjie.rapidorm.core.delegate.sqlitestatement.StatementDelegate;

/**
 * Stand-in for RapidORM (not served by the registry): the database the ORM writes to.
 */
public interface DatabaseDelegate {
    void execSQL(String sql);

    Cursor rawQuery(String sql, String[] args);

    StatementDelegate compileStatement(String sql);
}
