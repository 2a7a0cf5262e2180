/*
 * Lists the lifecycle states of a queued install or uninstall task, from idle through running and
 * finishing to removed.
 */
package com.dalsaria.carpo.paulwalker;

/**
 * 执行安装或者其他操作的任务队列，所包含的任务状态
 */
public enum EmInstallerTaskStatus {

    EM_INSTALLER_TASK_STATUS_IDLE,//空闲中（可用状态）

    EM_INSTALLER_TASK_STATUS_STARTING,//执行初始化中

    EM_INSTALLER_TASK_STATUS_PENDING,//执行任务中（禁止状态）

    EM_INSTALLER_TASK_STATUS_END,//收尾中（禁止状态）

    EM_INSTALLER_TASK_STATUS_REMOVING,//移除中（禁止状态）

    EM_INSTALLER_TASK_STATUS_REMOVED,//已移除
}
