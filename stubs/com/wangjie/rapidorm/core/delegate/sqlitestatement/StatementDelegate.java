package com.wangjie.rapidorm.core.delegate.sqlitestatement;

import android.database.sqlite.SQLiteStatement;

/**
 * Stand-in for RapidORM (not served by the registry): binds values to a compiled statement.
 */
public class StatementDelegate {
    private final SQLiteStatement statement;

    public StatementDelegate(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindLong(int index, Long value) {
        statement.bindLong(index, value);
    }

    public void execute() {
        statement.execute();
    }
}
