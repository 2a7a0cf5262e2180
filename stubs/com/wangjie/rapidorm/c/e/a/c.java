package com.wangjie.rapidorm.c.e.a;

/**
 * Stand-in for RapidORM (not served by the registry): a where clause with its arguments.
 */
public class c {
    public final String sql;
    public final String[] args;

    private c(String sql, String[] args) {
        this.sql = sql;
        this.args = args;
    }

    /** column = value */
    public static c a(String column, Object value) {
        return new c("`" + column + "` = ?", new String[]{String.valueOf(value)});
    }
}
