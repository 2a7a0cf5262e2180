package com.wangjie.rapidorm.c.a;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for RapidORM (not served by the registry): the table mapping a subclass fills in a():
 * table name a, all columns c, field to column d, key columns e, other columns f.
 */
public abstract class b {
    protected String a;
    protected List<a_2> c = new ArrayList<>();
    protected HashMap<String, a_2> d = new HashMap<>();
    protected List<a_2> e = new ArrayList<>();
    protected List<a_2> f = new ArrayList<>();

    public b(Class<?> tableClass) {
        a();
    }

    protected abstract void a();

    /** Binds the key columns, returns the last index used. */
    public abstract int a(Object obj, com.wangjie.rapidorm.c.d.c.b binder, int startIndex);

    /** Binds the non-key columns, returns the last index used. */
    public abstract int b(Object obj, com.wangjie.rapidorm.c.d.c.b binder, int startIndex);

    /** Binds every column in order, returns the last index used. */
    public abstract int c(Object obj, com.wangjie.rapidorm.c.d.c.b binder, int startIndex);

    public abstract Object b(Cursor cursor);

    /** Creates the table. */
    public abstract void a(com.wangjie.rapidorm.c.d.a.b db, boolean ifNotExists);

    protected a_2 a(String column, boolean autoincrement, boolean notNull, String defaultValue, boolean index,
                    boolean unique, boolean uniqueCombo, boolean primaryKey, String type) {
        return new a_2(column, primaryKey);
    }

    public String getTableName() {
        return a;
    }

    public List<a_2> getAllColumns() {
        return c;
    }
}
