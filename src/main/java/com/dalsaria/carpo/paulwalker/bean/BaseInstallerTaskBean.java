package com.dalsaria.carpo.paulwalker.bean;

import android.content.Context;

import com.dalsaria.carpo.api.IInstallerCallback;
import com.dalsaria.carpo.paulwalker.EmInstallerTaskStatus;
import com.dalsaria.carpo.receiver.BaseReceiver;

import java.lang.ref.WeakReference;

/**
 * One queued install or uninstall task; its receiver is the one waiting for the system's answer.
 */
public class BaseInstallerTaskBean {

    private String taskId;
    private String packageName;
    private Context context;
    private boolean silence;
    private EmInstallerTaskStatus installerTaskStatus;
    private IInstallerCallback callback;
    private int failTimes;
    private WeakReference<BaseReceiver> receiver;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isSilence() {
        return silence;
    }

    public void setSilence(boolean silence) {
        this.silence = silence;
    }

    public EmInstallerTaskStatus getInstallerTaskStatus() {
        return installerTaskStatus;
    }

    public void setInstallerTaskStatus(EmInstallerTaskStatus installerTaskStatus) {
        this.installerTaskStatus = installerTaskStatus;
    }

    public IInstallerCallback getCallback() {
        return callback;
    }

    public void setCallback(IInstallerCallback callback) {
        this.callback = callback;
    }

    public int getFailTimes() {
        return failTimes;
    }

    public void setFailTimes(int failTimes) {
        this.failTimes = failTimes;
    }

    public WeakReference<BaseReceiver> getReceiver() {
        return receiver;
    }

    public void setReceiver(BaseReceiver receiver) {
        this.receiver = receiver == null ? null : new WeakReference<>(receiver);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{taskId='" + taskId + "', packageName='" + packageName
                + "', silence=" + silence + ", status=" + installerTaskStatus + ", failTimes=" + failTimes + "}";
    }
}
