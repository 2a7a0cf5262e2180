/*
 * Declares a task store keyed by task id and also searchable by package name, with first-entry
 * access and emptiness checks.
 */
package com.dalsaria.carpo.paulwalker;

/**
 * 任务管理器
 * 管理所有待执行或正在执行中的任务，
 * 保证外部统一访问
 */
public interface ITaskProvider<T> {

    void add(T bean);

    T query(String taskId);

    T queryByPn(String packageName);

    void remove(String taskId);

    T getFirst();

    void update(T bean);

    boolean isEmpty();

    boolean isExist(String taskId);

}
