package com.wangjie.rapidorm.core.builder;

import android.database.Cursor;

import com.wangjie.rapidorm.core.builder.where.Where;
import com.wangjie.rapidorm.core.dao.BaseDaoImpl;

/**
 * Stand-in for RapidORM (not served by the registry): a select on one table with a where clause
 * and a limit.
 */
public class QueryBuilder<T> {
    private final BaseDaoImpl<T> dao;
    private Where where;
    private int limit = -1;

    public QueryBuilder(BaseDaoImpl<T> dao) {
        this.dao = dao;
    }

    public QueryBuilder<T> setWhere(Where where) {
        this.where = where;
        return this;
    }

    public QueryBuilder<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /** Returns the first row, or null when none matches. */
    @SuppressWarnings("unchecked")
    public T queryFirst() {
        String sql = "SELECT * FROM `" + dao.getTable().getTableName() + "`"
                + (where == null ? "" : " WHERE " + where.sql) + (limit < 0 ? "" : " LIMIT " + limit);
        try (Cursor cursor = dao.getDb().rawQuery(sql, where == null ? null : where.args)) {
            return cursor.moveToFirst() ? (T) dao.getTable().parseFromCursor(cursor) : null;
        }
    }
}
