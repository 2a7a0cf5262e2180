package com.wangjie.rapidorm.core.config;

import android.database.Cursor;

import com.wangjie.rapidorm.core.delegate.database.DatabaseDelegate;
import com.wangjie.rapidorm.core.delegate.sqlitestatement.StatementDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for RapidORM (not served by the registry): the table mapping a subclass fills in
 * parseAllConfigs(): the table name, all columns, field to column, key columns, other columns.
 */
public abstract class TableConfig {
    protected String tableName;
    protected List<ColumnConfig> allColumnConfigs = new ArrayList<>();
    protected HashMap<String, ColumnConfig> allFieldColumnConfigMapper = new HashMap<>();
    protected List<ColumnConfig> pkColumnConfigs = new ArrayList<>();
    protected List<ColumnConfig> noPkColumnConfigs = new ArrayList<>();

    public TableConfig(Class<?> tableClass) {
        parseAllConfigs();
    }

    protected abstract void parseAllConfigs();

    /** Binds the key columns, returns the last index used. */
    public abstract int bindPkArgs(Object obj, StatementDelegate binder, int startIndex);

    /** Binds the non-key columns, returns the last index used. */
    public abstract int bindUpdateArgs(Object obj, StatementDelegate binder, int startIndex);

    /** Binds every column in order, returns the last index used. */
    public abstract int bindInsertArgs(Object obj, StatementDelegate binder, int startIndex);

    public abstract Object parseFromCursor(Cursor cursor);

    /** Creates the table. */
    public abstract void createTable(DatabaseDelegate db, boolean ifNotExists);

    protected ColumnConfig buildColumnConfig(String column, boolean autoincrement, boolean notNull,
                                             String defaultValue, boolean index, boolean unique,
                                             boolean uniqueCombo, boolean primaryKey, String type) {
        // Only the name and the key flag are kept; the other settings passed in are dropped,
        // unlike RapidORM's ColumnConfig, which holds them.
        return new ColumnConfig(column, primaryKey);
    }

    public String getTableName() {
        return tableName;
    }

    public List<ColumnConfig> getAllColumns() {
        return allColumnConfigs;
    }
}
