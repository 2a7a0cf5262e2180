package com.wangjie.rapidorm.c.d.a;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for RapidORM (not served by the registry): the database delegate over Android's
 * SQLiteDatabase.
 */
public class a_2 implements b {
    private final SQLiteDatabase db;

    public a_2(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void a(String sql) {
        db.execSQL(sql);
    }

    @Override
    public Cursor rawQuery(String sql, String[] args) {
        return db.rawQuery(sql, args);
    }

    @Override
    public com.wangjie.rapidorm.c.d.c.b compileStatement(String sql) {
        return new com.wangjie.rapidorm.c.d.c.b(db.compileStatement(sql));
    }
}
