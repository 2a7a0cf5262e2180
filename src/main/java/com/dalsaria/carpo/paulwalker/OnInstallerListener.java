package com.dalsaria.carpo.paulwalker;

import com.dalsaria.carpo.result.EmInstallerFailedType;

public interface OnInstallerListener {

    /**
     * 即将开始安装
     * @param taskId 任务Id
     * @param pn  包名
     */
    void onInstall(String taskId, String pn, String filePath, boolean isUpdate);

    /**
     * 即将开始卸载
     * @param taskId 任务Id
     * @param pn　包名
     */
    void onUninstall(String taskId, String pn);

    /**
     * 安装队列中插队状态
     * @param taskId 任务Id
     * @param pn 包名
     */
    void onInstallerWaiting(String taskId, String pn, boolean isInstall);

    /**
     * 已经开始执行安装或者卸载的操作
     * @param taskId 任务Id
     * @param pn 包名
     */
    void onInstallerExecing(String taskId, String pn, boolean isInstall);


    /**
     * 取消安装
     * @param taskId 任务Id
     * @param pn 包名
     */
    void onCancelInstll(String taskId, String pn);

    /**
     * 取消卸载
     * @param taskId 任务Id
     * @param pn 包名
     */
    void onCancelUninstall(String taskId, String pn);

    /**
     * 安装或者卸载失败
     * @param taskId  任务Id
     * @param pn 包名
     * @param failedType 失败的类型
     * @param failedMsg 失败的原因
     */
    void onInstallerFailure(String taskId, String pn, boolean isInstall, EmInstallerFailedType failedType, String failedMsg);

}
