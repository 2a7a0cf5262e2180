package com.dalsaria.carpo.cmd.bean;

/**
 * adb/pm uninstall 操作返回bean
 */
public class UninstallCmdBean extends BaseCmdBean {

    private boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    @Override
    public String toString() {
        return "UninstallBean{isSuccess=" + isSuccess + "}" + super.toString();
    }
}
