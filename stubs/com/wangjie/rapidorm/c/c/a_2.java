package com.wangjie.rapidorm.c.c;

/**
 * Stand-in for RapidORM (not served by the registry): the generic DAO of one table.
 */
public interface a_2<T> {
    void insertOrReplace(T model);
}
