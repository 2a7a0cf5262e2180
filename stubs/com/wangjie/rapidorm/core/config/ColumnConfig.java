package com.wangjie.rapidorm.core.config;

/**
 * Stand-in for RapidORM (not served by the registry): one column of a table mapping.
 */
public class ColumnConfig {
    public final String name;
    public final boolean primaryKey;

    public ColumnConfig(String name, boolean primaryKey) {
        this.name = name;
        this.primaryKey = primaryKey;
    }
}
