package com.wangjie.rapidorm.core.dao;

/**
 * Stand-in for RapidORM (not served by the registry): the generic DAO of one table.
 */
public interface BaseDao<T> {
    void insertOrReplace(T model);
}
