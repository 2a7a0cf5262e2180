package com.wangjie.rapidorm.c.d.a;

import android.database.Cursor;


/**
 * Stand-in for RapidORM (not served by the registry): the database the ORM writes to.
 */
public interface b {
    void a(String sql);

    Cursor rawQuery(String sql, String[] args);

    com.wangjie.rapidorm.c.d.c.b compileStatement(String sql);
}
