package com.wangjie.rapidorm.c.b;

import java.util.HashMap;

/**
 * Stand-in for RapidORM (not served by the registry): a connection registers its table mappings
 * when created and opens a database by name.
 */
public abstract class b {

    @SuppressWarnings("unchecked")
    public b() {
        HashMap tables = new HashMap<>();
        a(tables);
        a_2.a().putTables(tables);
    }

    protected abstract void a(HashMap tableHelpers);

    /** Opens the named database. */
    public abstract boolean a(String dbName);

    /** Opens the current database again. */
    public abstract boolean b();

    protected abstract com.wangjie.rapidorm.c.d.b.a_2 c(String dbName);
}
