package com.wangjie.rapidorm.c.e;

import android.database.Cursor;

/**
 * Stand-in for RapidORM (not served by the registry): a select on one table with a where clause
 * and a limit.
 */
public class b<T> {
    private final com.wangjie.rapidorm.c.c.b<T> dao;
    private com.wangjie.rapidorm.c.e.a.c where;
    private int limit = -1;

    public b(com.wangjie.rapidorm.c.c.b<T> dao) {
        this.dao = dao;
    }

    public b<T> a(com.wangjie.rapidorm.c.e.a.c where) {
        this.where = where;
        return this;
    }

    public b<T> a(int limit) {
        this.limit = limit;
        return this;
    }

    /** Returns the first row, or null when none matches. */
    @SuppressWarnings("unchecked")
    public T c() {
        String sql = "SELECT * FROM `" + dao.getTable().getTableName() + "`"
                + (where == null ? "" : " WHERE " + where.sql) + (limit < 0 ? "" : " LIMIT " + limit);
        try (Cursor cursor = dao.getDb().rawQuery(sql, where == null ? null : where.args)) {
            return cursor.moveToFirst() ? (T) dao.getTable().b(cursor) : null;
        }
    }
}
