package com.wangjie.rapidorm.c.b;

import com.wangjie.rapidorm.c.a.b;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for RapidORM (not served by the registry): holds the registered table mappings and
 * the open database.
 */
public class a_2 {
    private static final a_2 instance = new a_2();
    private final Map<Class<?>, b> tables = new HashMap<>();
    private com.wangjie.rapidorm.c.d.b.a_2 openHelper;
    private com.wangjie.rapidorm.c.d.a.b db;

    public static a_2 a() {
        return instance;
    }

    /** Sets the database in use. */
    public void a(com.wangjie.rapidorm.c.d.a.b db) {
        this.db = db;
    }

    /** Creates every registered table. */
    public void a(com.wangjie.rapidorm.c.d.a.b db, boolean ifNotExists) {
        for (b table : tables.values()) {
            table.a(db, ifNotExists);
        }
    }

    /** Sets the helper that opens the database; b() opens it. */
    public void a(com.wangjie.rapidorm.c.d.b.a_2 openHelper) {
        this.openHelper = openHelper;
        this.db = null;
    }

    public void b() {
        db = openHelper.a();
    }

    void putTables(Map<Class<?>, b> tableConfigs) {
        tables.putAll(tableConfigs);
    }

    public b getTable(Class<?> tableClass) {
        return tables.get(tableClass);
    }

    public com.wangjie.rapidorm.c.d.a.b getDb() {
        return db;
    }
}
