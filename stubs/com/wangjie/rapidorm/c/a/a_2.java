package com.wangjie.rapidorm.c.a;

/**
 * Stand-in for RapidORM (not served by the registry): one column of a table mapping.
 */
public class a_2 {
    public final String name;
    public final boolean primaryKey;

    public a_2(String name, boolean primaryKey) {
        this.name = name;
        this.primaryKey = primaryKey;
    }
}
