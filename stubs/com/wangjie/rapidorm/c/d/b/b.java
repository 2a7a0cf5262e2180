package com.wangjie.rapidorm.c.d.b;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for RapidORM (not served by the registry): opens the database through an
 * SQLiteOpenHelper, which creates or upgrades it on first open.
 */
public class b extends a_2 {
    private final SQLiteOpenHelper helper;

    public b(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    @Override
    public com.wangjie.rapidorm.c.d.a.b a() {
        return new com.wangjie.rapidorm.c.d.a.a_2(helper.getWritableDatabase());
    }
}
