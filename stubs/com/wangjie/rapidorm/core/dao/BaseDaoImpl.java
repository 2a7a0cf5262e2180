package com.wangjie.rapidorm.core.dao;

import com.wangjie.rapidorm.core.builder.QueryBuilder;
import com.wangjie.rapidorm.core.config.ColumnConfig;
import com.wangjie.rapidorm.core.config.TableConfig;
import com.wangjie.rapidorm.core.connection.DatabaseProcessor;
import com.wangjie.rapidorm.core.delegate.database.DatabaseDelegate;
import com.wangjie.rapidorm.core.delegate.sqlitestatement.StatementDelegate;

/**
 * Stand-in for RapidORM (not served by the registry): the DAO over the table mapped for a class.
 */
public class BaseDaoImpl<T> implements BaseDao<T> {
    private final Class<T> tableClass;

    public BaseDaoImpl(Class<T> tableClass) {
        this.tableClass = tableClass;
    }

    public TableConfig getTable() {
        return DatabaseProcessor.getInstance().getTable(tableClass);
    }

    public DatabaseDelegate getDb() {
        return DatabaseProcessor.getInstance().getDb();
    }

    /** Starts a query on this table. */
    public QueryBuilder<T> queryBuilder() {
        return new QueryBuilder<>(this);
    }

    @Override
    public void insertOrReplace(T model) {
        TableConfig table = getTable();
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (ColumnConfig column : table.getAllColumns()) {
            columns.append(columns.length() == 0 ? "" : ",").append('`').append(column.name).append('`');
            values.append(values.length() == 0 ? "?" : ",?");
        }
        StatementDelegate statement = getDb().compileStatement("INSERT OR REPLACE INTO `"
                + table.getTableName() + "` (" + columns + ") VALUES (" + values + ")");
        table.bindInsertArgs(model, statement, 0);
        statement.execute();
    }
}
