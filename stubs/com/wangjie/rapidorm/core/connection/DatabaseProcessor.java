package com.wangjie.rapidorm.core.connection;

import com.wangjie.rapidorm.core.config.TableConfig;
import com.wangjie.rapidorm.core.delegate.database.DatabaseDelegate;
import com.wangjie.rapidorm.core.delegate.openhelper.OpenHelperDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for RapidORM (not served by the registry): holds the registered table mappings and
 * the open database.
 */
public class DatabaseProcessor {
    private static final DatabaseProcessor instance = new DatabaseProcessor();
    private final Map<Class<?>, TableConfig> tables = new HashMap<>();
    private OpenHelperDelegate openHelper;
    private DatabaseDelegate db;

    public static DatabaseProcessor getInstance() {
        return instance;
    }

    /** Sets the database in use. */
    public void setDb(DatabaseDelegate db) {
        this.db = db;
    }

    /** Creates every registered table. */
    public void createTables(DatabaseDelegate db, boolean ifNotExists) {
        for (TableConfig table : tables.values()) {
            table.createTable(db, ifNotExists);
        }
    }

    /** Sets the helper that opens the database; openDb() opens it. */
    public void setOpenHelper(OpenHelperDelegate openHelper) {
        this.openHelper = openHelper;
        this.db = null;
    }

    public void openDb() {
        db = openHelper.getDb();
    }

    void putTables(Map<Class<?>, TableConfig> tableConfigs) {
        tables.putAll(tableConfigs);
    }

    public TableConfig getTable(Class<?> tableClass) {
        return tables.get(tableClass);
    }

    public DatabaseDelegate getDb() {
        return db;
    }
}
