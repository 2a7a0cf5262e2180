package com.wangjie.rapidorm.c.d.c;

import android.database.sqlite.SQLiteStatement;

/**
 * Stand-in for RapidORM (not served by the registry): binds values to a compiled statement.
 */
public class b {
    private final SQLiteStatement statement;

    public b(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void a(int index) {
        statement.bindNull(index);
    }

    public void a(int index, String value) {
        statement.bindString(index, value);
    }

    public void a(int index, Long value) {
        statement.bindLong(index, value);
    }

    public void execute() {
        statement.execute();
    }
}
