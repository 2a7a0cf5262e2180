package com.wangjie.rapidorm.core.connection;

import com.wangjie.rapidorm.core.delegate.openhelper.OpenHelperDelegate;

import java.util.HashMap;

/**
 * Stand-in for RapidORM (not served by the registry): a connection registers its table mappings
 * when created and opens a database by name.
 */
public abstract class RapidORMConnection {

    @SuppressWarnings("unchecked")
    public RapidORMConnection() {
        HashMap tables = new HashMap<>();
        registerTableConfig(tables);
        DatabaseProcessor.getInstance().putTables(tables);
    }

    protected abstract void registerTableConfig(HashMap tableHelpers);

    /** Opens the named database. */
    public abstract boolean openDatabase(String dbName);

    /** Opens the current database again. */
    public abstract boolean reopenDatabase();

    protected abstract OpenHelperDelegate getOpenHelperDelegate(String dbName);
}
