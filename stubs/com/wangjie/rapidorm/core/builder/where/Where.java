package com.wangjie.rapidorm.core.builder.where;

/**
 * Stand-in for RapidORM (not served by the registry): a where clause with its arguments.
 */
public class Where {
    public final String sql;
    public final String[] args;

    private Where(String sql, String[] args) {
        this.sql = sql;
        this.args = args;
    }

    /** column = value */
    public static Where eq(String column, Object value) {
        return new Where("`" + column + "` = ?", new String[]{String.valueOf(value)});
    }
}
