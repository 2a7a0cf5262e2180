package com.wangjie.rapidorm.c.c;


/**
 * Stand-in for RapidORM (not served by the registry): the DAO over the table mapped for a class.
 */
public class b<T> implements a_2<T> {
    private final Class<T> tableClass;

    public b(Class<T> tableClass) {
        this.tableClass = tableClass;
    }

    public com.wangjie.rapidorm.c.a.b getTable() {
        return com.wangjie.rapidorm.c.b.a_2.a().getTable(tableClass);
    }

    public com.wangjie.rapidorm.c.d.a.b getDb() {
        return com.wangjie.rapidorm.c.b.a_2.a().getDb();
    }

    /** Starts a query on this table. */
    public com.wangjie.rapidorm.c.e.b<T> b() {
        return new com.wangjie.rapidorm.c.e.b<>(this);
    }

    @Override
    public void insertOrReplace(T model) {
        com.wangjie.rapidorm.c.a.b table = getTable();
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (com.wangjie.rapidorm.c.a.a_2 column : table.getAllColumns()) {
            columns.append(columns.length() == 0 ? "" : ",").append('`').append(column.name).append('`');
            values.append(values.length() == 0 ? "?" : ",?");
        }
        com.wangjie.rapidorm.c.d.c.b statement = getDb().compileStatement("INSERT OR REPLACE INTO `"
                + table.getTableName() + "` (" + columns + ") VALUES (" + values + ")");
        table.c(model, statement, 0);
        statement.execute();
    }
}
